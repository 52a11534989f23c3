/*
 * Lets the user pick a device desktop background from eight preset cards or from a gallery photo,
 * and previews the choice in ivBgImage. The title-bar save action sends that preview drawable to
 * DeviceService.changeDeviceDesktopBg and shows a loading dialog. Results come back as EventBus
 * events: an Integer result closes the dialog, a Message swaps the card thumbnails for server
 * images, and a sticky Intent carries a picked file path. Events are only received between the
 * register in onResume and the unregister in onDestroy. onCreateView selects card 1, so some card
 * is always chosen when the screen first shows.
 */
package com.rentavia.vwo.fragment.w9;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.photopick.imageloader.PhotoPickActivity;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.RoundImageView;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DesktopSetFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "DesktopSetFragment";
	
	private View view;

	/**
	 * Selection marks, one per card. After a card click only that card's mark is enabled; after a
	 * gallery pick none are.
	 */
	TextView vCheck1, vCheck2, vCheck3, vCheck4, vCheck5, vCheck6, vCheck7,
			vCheck8;

	TextView tvCustom;

	/**
	 * Thumbnails the user taps to choose a preset. Once server URLs arrive they show those images
	 * instead of the layout's own.
	 */
	private RoundImageView ivCard1, ivCard2, ivCard3, ivCard4, ivCard5,
			ivCard6, ivCard7, ivCard8;

	/**
	 * Preview image. Its current drawable is exactly what the save action uploads, whether it came
	 * from a preset, a URL or a file.
	 */
	private ImageView ivBgImage;
	View flWatchBg;
	
	/**
	 * The two card rows. onPreDraw gives them a height equal to one card's width.
	 */
	private View ivContent;
	private View ivContent2;

	private LoadingDialog loadingDialog;
	/**
	 * Stays null until a Message with what == GET_FAMILY_REMMCONDED_HEAD_SUCC arrives. Until then
	 * setImage fails quietly and the cards show only the local bj_ drawables.
	 */
	private ArrayList<String> imageUrls;
	private ImageService imageService;
	private UserService userService;
	private DeviceService deviceService;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		deviceService = new DeviceService(null);
		userService = new UserService(null);
		imageService = new ImageService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(activity, R.layout.fragment_w9_desktop_set_layout, null);
		ViewUtils.inject(this, view);
		
		loadingDialog = new LoadingDialog(activity);

		vCheck1 = (TextView) view.findViewById(R.id.v_card_1);
		vCheck2 = (TextView) view.findViewById(R.id.v_card_2);
		vCheck3 = (TextView) view.findViewById(R.id.v_card_3);
		vCheck4 = (TextView) view.findViewById(R.id.v_card_4);
		vCheck5 = (TextView) view.findViewById(R.id.v_card_5);
		vCheck6 = (TextView) view.findViewById(R.id.v_card_6);
		vCheck7 = (TextView) view.findViewById(R.id.v_card_7);
		vCheck8 = (TextView) view.findViewById(R.id.v_card_8);

		tvCustom = (TextView) view.findViewById(R.id.tv_custom);

		ivCard1 = (RoundImageView) view.findViewById(R.id.iv_card_1);
		ivCard2 = (RoundImageView) view.findViewById(R.id.iv_card_2);
		ivCard3 = (RoundImageView) view.findViewById(R.id.iv_card_3);
		ivCard4 = (RoundImageView) view.findViewById(R.id.iv_card_4);
		ivCard5 = (RoundImageView) view.findViewById(R.id.iv_card_5);
		ivCard6 = (RoundImageView) view.findViewById(R.id.iv_card_6);
		ivCard7 = (RoundImageView) view.findViewById(R.id.iv_card_7);
		ivCard8 = (RoundImageView) view.findViewById(R.id.iv_card_8);

		ivBgImage = (ImageView) view.findViewById(R.id.iv_bg);
		flWatchBg = view.findViewById(R.id.fl_watch_bg);
		
		ivContent = view.findViewById(R.id.ll_iv_content1);
		ivContent2 = view.findViewById(R.id.ll_iv_content2);

		ivCard1.setOnClickListener(this);
		ivCard2.setOnClickListener(this);
		ivCard3.setOnClickListener(this);
		ivCard4.setOnClickListener(this);
		ivCard5.setOnClickListener(this);
		ivCard6.setOnClickListener(this);
		ivCard7.setOnClickListener(this);
		ivCard8.setOnClickListener(this);
		tvCustom.setOnClickListener(this);
		
		// Make the card rows square once the card width is known
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
            @Override  
            public boolean onPreDraw() {  
            	// Widths are only known after layout, which is why this runs in a pre-draw
            	// callback rather than in onCreateView.
            	int measuredWidth = ivCard1.getWidth();
            	ivContent.getLayoutParams().height = measuredWidth;
            	ivContent2.getLayoutParams().height = measuredWidth;
            	
                // Removing the listener makes the resize happen once. Returning false cancels this
                // draw, so the frame is not shown with the old row heights.
                view.getViewTreeObserver().removeOnPreDrawListener(this);  
                return false;  
            }  
        });  
		
		// Initial selection. Before any URLs arrive, setImage fails quietly and the preview keeps
		// bj_1.
		onClick(ivCard1);
		
		return view;
	}

	/**
	 * Clears every selection mark. Callers enable at most one mark afterwards.
	 */
	private void setCardEnableFalse() {
		vCheck1.setEnabled(false);
		vCheck2.setEnabled(false);
		vCheck3.setEnabled(false);
		vCheck4.setEnabled(false);
		vCheck5.setEnabled(false);
		vCheck6.setEnabled(false);
		vCheck7.setEnabled(false);
		vCheck8.setEnabled(false);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onResult(Intent data)
	{
		// Removing the sticky event stops a later registration, such as the next onResume, from
		// delivering the same picked photo again.
		EventBus.getDefault().removeStickyEvent(data);
		if (data != null) {
			setCardEnableFalse();
			String filePath = data.getStringExtra("path");
			// The path is read from the "path" extra. If the file cannot be decoded,
			// createFromPath gives null and the preview goes blank.
			Drawable mDrawable = Drawable.createFromPath(filePath);
			ivBgImage.setImageDrawable(mDrawable);
		}
	}
	
	/**
	 * Every posted Integer dismisses the loading dialog. Only MESSAGE_DESKTOP_SET_SUCC also leaves
	 * the screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSetDesktopRequest(Integer requestId)
	{
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		if(requestId == DeviceService.MESSAGE_DESKTOP_SET_SUCC){
			activity.onBackPressed();
		}
		
		if(requestId == DeviceService.MESSAGE_DESKTOP_SET_FAIL){
		}
	}

	/**
	 * Receives every Message posted on the bus; only what == GET_FAMILY_REMMCONDED_HEAD_SUCC is
	 * handled. obj must be an ArrayList<String> with at least 8 URLs. With fewer, the later cards
	 * stay unchanged and card 1 is not reselected.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getServiceImageRequest(Message msg) {
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
			if (msg.what == UserService.GET_FAMILY_REMMCONDED_HEAD_SUCC) {
				// Unchecked cast: obj is trusted to be a list of String URLs.
				imageUrls = (ArrayList<String>) msg.obj;
				try {
					imageService.setImageByurl(ivCard1, imageUrls.get(0));
					imageService.setImageByurl(ivCard2, imageUrls.get(1));
					imageService.setImageByurl(ivCard3, imageUrls.get(2));
					imageService.setImageByurl(ivCard4, imageUrls.get(3));
					imageService.setImageByurl(ivCard5, imageUrls.get(4));
					imageService.setImageByurl(ivCard6, imageUrls.get(5));
					imageService.setImageByurl(ivCard7, imageUrls.get(6));
					imageService.setImageByurl(ivCard8, imageUrls.get(7));
					
					// Puts the selection back on card 1 even if the user had chosen another card,
					// so the preview shows URL 0.
					onClick(ivCard1);
				} catch (Exception e) {
				}
			}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity
					.getString(R.string.desktop_set));
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSure(
					activity.getString(R.string.preservation),
					new BaseFragmentActivity.SureTitleClickListener() {
						@Override
						public boolean onClick() {
							LogUtil.i(TAG, "保存中~~~~");

							// Uploads whatever the preview shows at the moment of the tap. The
							// dialog is closed later by onSetDesktopRequest.
							deviceService.changeDeviceDesktopBg(RentaviaCommonConstants.INTERACT_DEVICE_ID, ivBgImage.getDrawable());
							if(loadingDialog!=null){
								loadingDialog.show();
							}
							return false;
						}
					});
		}
		// onResume runs each time the screen comes back, but unregister happens only in onDestroy.
		// A repeated register on the same subscriber throws in EventBus, and this catch absorbs
		// it.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onResume. Events posted while paused still reach this
		// fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_custom:
			LogUtil.i(TAG, "onCustomUpdateClick");
			// Request code 4444. The picked path is read in onResult from a sticky Intent event;
			// this fragment has no onActivityResult override.
			Intent intent = new Intent(activity, PhotoPickActivity.class);
			activity.startActivityForResult(intent, 4444);
			break;
		default:
			// Any other registered view is a card. For card N the preset bj_N is set first, then
			// URL N-1 replaces it if one is loaded. For example, card 3 shows bj_3, then
			// imageUrls.get(2).
			setCardEnableFalse();

			if (view.getId() == R.id.iv_card_1) {
				ivBgImage.setImageResource(R.drawable.bj_1);
				setImage(ivBgImage,0);
				vCheck1.setEnabled(true);
			}
			if (view.getId() == R.id.iv_card_2) {
				ivBgImage.setImageResource(R.drawable.bj_2);
				setImage(ivBgImage,1);
				vCheck2.setEnabled(true);
			}
			if (view.getId() == R.id.iv_card_3) {
				ivBgImage.setImageResource(R.drawable.bj_3);
				setImage(ivBgImage,2);
				vCheck3.setEnabled(true);
			}
			if (view.getId() == R.id.iv_card_4) {
				ivBgImage.setImageResource(R.drawable.bj_4);
				setImage(ivBgImage,3);
				vCheck4.setEnabled(true);
			}
			if (view.getId() == R.id.iv_card_5) {
				ivBgImage.setImageResource(R.drawable.bj_5);
				setImage(ivBgImage,4);
				vCheck5.setEnabled(true);
			}
			if (view.getId() == R.id.iv_card_6) {
				ivBgImage.setImageResource(R.drawable.bj_6);
				setImage(ivBgImage,5);
				vCheck6.setEnabled(true);
			}
			if (view.getId() == R.id.iv_card_7) {
				ivBgImage.setImageResource(R.drawable.bj_7);
				setImage(ivBgImage,6);
				vCheck7.setEnabled(true);
			}
			if (view.getId() == R.id.iv_card_8) {
				ivBgImage.setImageResource(R.drawable.bj_8);
				setImage(ivBgImage,7);
				vCheck8.setEnabled(true);
			}
			break;
		}
	}
	
	/**
	 * Loads URL number into imageView. A null list (NullPointerException) or a short list
	 * (IndexOutOfBoundsException) is swallowed, so the view keeps what it already showed.
	 */
	public void setImage(ImageView imageView,int number){
		try {
			imageService.setImageByurl(imageView, imageUrls.get(number));
		} catch (Exception e) {
		}
	}

}
