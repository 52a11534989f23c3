/*
 * Shows the user's feedback conversation and opens an input page for writing a new message. Each
 * resume hides both views, shows a loading dialog and asks UserService for the feedback.
 * UserService was built with this class's Handler, which receives the result, dismisses the dialog
 * and shows either the list or the default text. While resumed, the fragment also listens on
 * EventBus for a FEEDBACK_SENT Message and reloads when one arrives. The title-bar edit button
 * swaps in FeedbackInputMsgFragment on the back stack.
 */
package com.rentavia.vwo.fragment.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.adapter.FeedbackFeedInfoAdapter;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Feedback;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackGuideFragment extends BaseFragment {
	/**
	 * This field is assigned in onAttach before super.onAttach, and every use in this class reads
	 * it.
	 */
	private Activity activity; 
	private LoadingDialog loadingDialog;
	private UserService userService;
	private FeedbackInputMsgFragment inputMsgFragment;
	private TextView tvDefInfo; 
	private ListView lvFeedbackInfo;  

	@Override
	public void onAttach(Activity activity) {
		// The handler is a field initializer, so it already exists when onAttach runs, even though
		// it is declared further down.
		userService = new UserService(handler);
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_feednack_guide_layout, null);
		tvDefInfo = (TextView) view.findViewById(R.id.tv_def_info);
		lvFeedbackInfo = (ListView) view.findViewById(R.id.lv_feedback_info);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getResources().getString(R.string.feed_back));
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSure(R.drawable.nav_editor, new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,
							R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);

					// One input fragment is reused across clicks, and it clears its own text when
					// paused.
					if (inputMsgFragment == null) {
						inputMsgFragment = new FeedbackInputMsgFragment();  
					}

					transaction.replace(R.id.fl_content, inputMsgFragment, "input_msg");
					// Pressing back pops the input page and returns here, where onResume reloads
					// the conversation.
					transaction.addToBackStack("");
					transaction.commit();

					return false;
				}			
			});
		} 

		// Both views stay hidden until the handler decides which one to show.
		tvDefInfo.setVisibility(View.GONE);
		lvFeedbackInfo.setVisibility(View.GONE); 

		// The dialog is created once and then reused on each resume.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}

		loadingDialog.show();

		userService.getFeedbackInfo(RentaviaCommonConstants.USER_ID);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Unregistering pairs with the registration in onResume. The dialog is dismissed so it
		// does not outlive the page.
		EventBus.getDefault().unregister(this);
	}

	/** A message sent from the input page is stored now: the conversation is loaded again. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFeedbackSent(Message msg) {
		// Every Message posted on EventBus reaches this method, and codes other than FEEDBACK_SENT
		// are ignored.
		if (msg.what == UserService.FEEDBACK_SENT) {
			userService.getFeedbackInfo(RentaviaCommonConstants.USER_ID);
		}
	}

	/**
	 * The list is cleared and refilled, never replaced, so it always holds only the latest reply.
	 */
	List<Feedback.Feedbacks> infos = new ArrayList<Feedback.Feedbacks>();

	private Handler handler = new Handler() { 
		private FeedbackFeedInfoAdapter adapter;

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for any message code, including unknown ones.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			} 

			// what MESSAGE_FEEDBACK_INFOS carries the feedback list in obj, and
			// MESSAGE_FEEDBACK_INFOS_NO_DATA shows the default text. Other codes only dismiss the
			// dialog.
			switch (msg.what) {
			case UserService.MESSAGE_FEEDBACK_INFOS:
				tvDefInfo.setVisibility(View.GONE);
				lvFeedbackInfo.setVisibility(View.VISIBLE); 

				// The unchecked cast requires obj to be a List of Feedbacks. Any other type fails
				// in addAll or in the adapter.
				List<Feedback.Feedbacks> temp = (List<Feedback.Feedbacks>) msg.obj; 
				infos.clear();
				infos.addAll(temp);
				adapter = new FeedbackFeedInfoAdapter(activity,infos);
				lvFeedbackInfo.setAdapter(adapter);  
				break;

			case UserService.MESSAGE_FEEDBACK_INFOS_NO_DATA:
				tvDefInfo.setVisibility(View.VISIBLE);
				lvFeedbackInfo.setVisibility(View.GONE); 
				break;

			default:
				break;
			}
		}
	}; 
}
