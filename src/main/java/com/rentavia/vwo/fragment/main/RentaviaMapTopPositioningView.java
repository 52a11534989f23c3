/*
 * A slide-down banner that shows a device's label, its round icon and a positioning status line,
 * with a close button. setData fills the label and starts the icon load, and bitmapLoadCallBack
 * puts the loaded bitmap on the icon. setPositionState switches the status text; in the
 * positioning state it shows a prompt that slides up and disappears five seconds later. showView
 * and hideView move the whole view vertically by its own height. A tap on the close button
 * notifies the listener and then calls hideView. Each animator is built on first use and reused
 * afterwards, so its distance is the height measured at that first call.
 */
package com.rentavia.vwo.fragment.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 地图头部定位视图
 */

public class RentaviaMapTopPositioningView extends FrameLayout implements View.OnClickListener {

    /**
     * Called from onClick before the hide animation starts, so the listener runs while the banner
     * is still visible.
     */
    interface OnViewCloseListener {
        void onViewClose();
    }

    private TextView deviceInfo;
    private RoundImageViewByXfermode icon;
    private TextView tvPosition;
    private TextView tvPrompt;
    private ImageService imageService;
    /**
     * Built on the first showView call and reused, so the slide distance is the height at that
     * moment.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Built the first time the delayed prompt-hide runnable runs, then restarted on later runs.
     */
    private ObjectAnimator promptHideAnimator;

    /**
     * May stay null; onClick checks it before calling.
     */
    OnViewCloseListener onViewCloseListener;

    public PositionState getPositionState() {
        return positionState;
    }

    /**
     * Starts as POSITION_STATE_OPENING; setPositionState is the only method here that changes it.
     */
    enum PositionState {
        POSITION_STATE_POSITIONING, POSITION_STATE_OPENING
    }

    private PositionState positionState = PositionState.POSITION_STATE_OPENING;

    public RentaviaMapTopPositioningView(Context context) {
        this(context, null);
    }

    public RentaviaMapTopPositioningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RentaviaMapTopPositioningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With a non-null root, View.inflate attaches the layout to this view and returns it, so
        // the findViewById lookups search this banner's own children.
        View inflate = View.inflate(context, R.layout.map_top_possition_layout, this);
        icon = (RoundImageViewByXfermode) inflate.findViewById(R.id.iv_device_icon);
        deviceInfo = (TextView) inflate.findViewById(R.id.tv_device_info);
        tvPosition = (TextView) inflate.findViewById(R.id.tv_position);
        tvPrompt = (TextView) inflate.findViewById(R.id.tv_prompt);
        inflate.findViewById(R.id.bt_close).setOnClickListener(this);

        imageService = new ImageService(null);
    }

    /**
     * The label is the device name, or a fallback string when the name is empty, followed by the
     * group in parentheses; for example "Car" and "Fleet" give "Car(Fleet)", and "Car" with an
     * empty group gives "Car".
     */
    public void setData(String deviceName, String groupName, String deviceUserId) {
        if (TextUtils.isEmpty(deviceName))
            deviceInfo.setText(getContext().getString(R.string.no_set_device_name) + stringAddKuohao(groupName));
        else
            deviceInfo.setText(deviceName + stringAddKuohao(groupName));

        // The load runs asynchronously; on success bitmapLoadCallBack sets the bitmap on the icon,
        // and on failure the icon is left as it was.
        imageService.setImage(icon, deviceUserId, bitmapLoadCallBack);
    }

    public void setPositionState(PositionState positionState) {
        this.positionState = positionState;

        // OPENING hides the prompt at once. POSITIONING shows the prompt and schedules its removal
        // 5000 ms later.
        switch (positionState) {
            case POSITION_STATE_OPENING:
                tvPosition.setText(R.string.possition_in);
                tvPrompt.setVisibility(GONE);
            break;
            case POSITION_STATE_POSITIONING:
                tvPosition.setText(R.string.possition_opened);
                tvPrompt.setVisibility(VISIBLE);
                // Every POSITIONING call posts another delayed runnable, and nothing in this class
                // removes the earlier ones.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (promptHideAnimator == null) {
                            // The height is read when the runnable runs, five seconds after the
                            // prompt became visible, so it has been laid out; moving it from 0 to
                            // -height slides it up over its own height in 300 ms.
                            promptHideAnimator = ObjectAnimator.ofFloat(tvPrompt, "translationY", 0, -tvPrompt.getHeight()).setDuration(300);
                            promptHideAnimator.addListener(new ObjectAnimator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Clearing the translation puts the prompt back in its normal
                                    // spot for the next time it is shown; GONE removes it from the
                                    // layout.
                                    tvPrompt.setTranslationY(0);
                                    tvPrompt.setVisibility(GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                        promptHideAnimator.start();
                    }
                }, 5000);
                break;
        }
    }

    public void showView() {
        // The view is made visible before the animation so the slide can be seen.
        setVisibility(VISIBLE);
        if (showAnimator == null) {
            // The slide runs from -height to 0, in from above. If the height is still 0 on this
            // first call, the stored animator covers no distance on every later call as well.
            showAnimator = ObjectAnimator.ofFloat(this, "translationY", -getHeight(), 0).setDuration(300);
        }
        showAnimator.start();
    }

    public void hideView() {
        if (hideAnimator == null) {
            // The slide runs from 0 up to -height over 300 ms, mirroring showView.
            hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -getHeight()).setDuration(300);
            hideAnimator.addListener(new ObjectAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view becomes GONE only after the slide ends, so it takes no layout space
                    // and gets no touches once hidden.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        hideAnimator.start();
    }

    BitmapLoadCallBack bitmapLoadCallBack = new BitmapLoadCallBack() {
        @Override
        public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            icon.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(View view, String url, Drawable errorDrawable) {
        }
    };

    /**
     * Returns "" for null or empty input, otherwise the text wrapped in round brackets; "A"
     * becomes "(A)".
     */
    public String stringAddKuohao(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return new StringBuffer("(").append(s).append(")").toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                // The listener is notified first, then the view slides out through hideView.
                if (onViewCloseListener != null) {
                    onViewCloseListener.onViewClose();
                }
                hideView();
                break;
        }
    }

    public void setOnViewCloseListener(OnViewCloseListener onViewCloseListener) {
        this.onViewCloseListener = onViewCloseListener;
    }
}
