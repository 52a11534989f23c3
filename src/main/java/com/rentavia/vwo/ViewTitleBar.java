package com.rentavia.vwo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar used at the top of most screens. Left: back zone holding the cancel image (nav_back
 * by default), and right of it an optional cancel text that stays when the back zone is hidden.
 * Centre: title, with an optional image on each side. Right: optional image left of the "sure"
 * button, the sure button (text or image, with a notice count badge) and the optional
 * device-list image. A layout can give the title and the sure button's word or image (attributes
 * title_text, sure_text, sure_image); code that sets them replaces them.
 */
public class ViewTitleBar extends RelativeLayout {
	private View llBack;
	private ImageView ivCancle;
	private TextView tvCancle;
	private ImageView ivLeftImage;
	private TextView tvTitle;
	private ImageView ivCenterRight;
	private ImageView ivSureLeft;
	private View flSure;
	private TextView tvSure;
	private ImageView ivSure;
	private TextView tvNoticeCount;
	private ImageView ivRightImage;
	private int sureNoticeCount;

	public ViewTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
		// Keep a background given in the layout xml.
		if (getBackground() == null) {
			setBackgroundResource(R.color.title_bar_bg);
		}
		llBack = findViewById(R.id.ll_title_back);
		ivCancle = (ImageView) findViewById(R.id.iv_title_cancle);
		tvCancle = (TextView) findViewById(R.id.tv_title_cancle);
		ivLeftImage = (ImageView) findViewById(R.id.iv_title_left_image);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivCenterRight = (ImageView) findViewById(R.id.iv_title_center_right);
		ivSureLeft = (ImageView) findViewById(R.id.iv_title_sure_left);
		flSure = findViewById(R.id.fl_title_sure);
		tvSure = (TextView) findViewById(R.id.tv_title_sure);
		ivSure = (ImageView) findViewById(R.id.iv_title_sure);
		tvNoticeCount = (TextView) findViewById(R.id.tv_title_notice_count);
		ivRightImage = (ImageView) findViewById(R.id.iv_title_right_image);

		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ViewTitleBar);
		CharSequence title = t.getText(R.styleable.ViewTitleBar_title_text);
		CharSequence sureText = t.getText(R.styleable.ViewTitleBar_sure_text);
		int sureImage = t.getResourceId(R.styleable.ViewTitleBar_sure_image, 0);
		t.recycle();
		if (title != null) {
			tvTitle.setText(title);
		}
		if (sureImage != 0) {
			setSureImageViewDrawable(sureImage);
		} else if (sureText != null) {
			setSureText(sureText.toString());
		}
	}

	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	/** Click on the cancel image or the left text; elsewhere in the back zone goes to setBackllListen. */
	public void setCancleListen(OnClickListener listener) {
		ivCancle.setOnClickListener(listener);
		tvCancle.setOnClickListener(listener);
	}

	public void setImagev_title_cancle(int resId) {
		ivCancle.setImageResource(resId);
	}

	public void setLeftImageVisible(int visibility) {
		ivCancle.setVisibility(visibility);
	}

	public void setLeftTextVisible(int visibility) {
		tvCancle.setVisibility(visibility);
	}

	public void setCancleText(String text) {
		tvCancle.setText(text);
		tvCancle.setVisibility(VISIBLE);
	}

	/** Shows or hides the back zone (its arrow and its own click); a cancel text stays as it is. */
	public void setBackVisible(boolean visible) {
		llBack.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setBackllListen(OnClickListener listener) {
		llBack.setOnClickListener(listener);
	}

	public void setSureListen(OnClickListener listener) {
		flSure.setOnClickListener(listener);
	}

	/** Shows the sure button as text (replacing an image), also after setSureDisable(true). */
	public void setSureText(String text) {
		flSure.setVisibility(VISIBLE);
		tvSure.setText(text);
		tvSure.setVisibility(VISIBLE);
		ivSure.setVisibility(GONE);
	}

	public void setSureTextColor(int color) {
		tvSure.setTextColor(color);
	}

	public void setSureImage(int resId) {
		setSureImageViewDrawable(resId);
	}

	/** Shows the sure button as an image (replacing a text), also after setSureDisable(true). */
	public void setSureImageViewDrawable(int resId) {
		flSure.setVisibility(VISIBLE);
		ivSure.setImageResource(resId);
		ivSure.setVisibility(VISIBLE);
		tvSure.setVisibility(GONE);
	}

	/** true hides the sure button (so it can't be clicked), false shows it again. */
	public void setSureDisable(boolean disable) {
		flSure.setVisibility(disable ? GONE : VISIBLE);
	}

	/** The image left of the sure button; hidden until made visible. */
	public void setSure_left_ImageVisiable(boolean visible) {
		ivSureLeft.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setSure_left_ImageListen(OnClickListener listener) {
		ivSureLeft.setOnClickListener(listener);
	}

	/** Image right of the title; a colour resource (e.g. transparent) blanks it. */
	public void setCenterRightImage(int resId) {
		ivCenterRight.setImageResource(resId);
		ivCenterRight.setVisibility(VISIBLE);
	}

	/** Image left of the title (device model icon). */
	public void setImagev_title_left_image(boolean show, int resId) {
		if (show) {
			ivLeftImage.setImageResource(resId);
		}
		ivLeftImage.setVisibility(show ? VISIBLE : GONE);
	}

	/** Right-most image (device list menu). */
	public void setImagev_title_right_image(boolean show, OnClickListener listener) {
		ivRightImage.setOnClickListener(listener);
		ivRightImage.setVisibility(show ? VISIBLE : GONE);
	}

	/** Red dot on the right-most image. */
	public void setRedDotShow(boolean show) {
		ivRightImage.setImageResource(show ? R.drawable.nav_menu_red_dot : R.drawable.nav_menu);
	}

	/** Badge on the sure button; 0 hides it, more than 99 shows "99+". */
	public void setSureNoticeCount(int count) {
		sureNoticeCount = count;
		tvNoticeCount.setText(count > 99 ? "99+" : String.valueOf(count));
		tvNoticeCount.setVisibility(count > 0 ? VISIBLE : GONE);
	}

	public int getSureNoticeCount() {
		return sureNoticeCount;
	}
}
