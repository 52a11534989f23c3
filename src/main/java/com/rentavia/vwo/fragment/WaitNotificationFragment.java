/*
 * Shows a notice screen with a banner image and a tappable text that reports acknowledgement
 * through SureWaitNoticeCallback. The banner is sized from the screen width while the view is
 * built. Tapping the text calls the callback only if setCallback has supplied one.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.AndroidUtil;

public class WaitNotificationFragment extends BaseFragment {
    private static final float IMAGE_SCALE = 0.5f;
    private ViewTitleBar viewtitle_wait_notice;
    private ImageView imagev_verification_banner;
    private TextView tv_know;

    private SureWaitNoticeCallback mCallback;

    public void setCallback(SureWaitNoticeCallback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sure_wait_notice, container, false);
        viewtitle_wait_notice = (ViewTitleBar) view.findViewById(R.id.viewtitle_wait_notice);
        imagev_verification_banner = (ImageView) view.findViewById(R.id.imagev_verification_banner);
        // Width and height both use half the screen width, giving a square banner: on a
        // 1080-pixel-wide screen it is 540 by 540. The params are changed before the view is
        // attached, so the new size applies at first layout.
        imagev_verification_banner.getLayoutParams().width = (int) (AndroidUtil.getScreenWidth(getActivity()) * IMAGE_SCALE);
        imagev_verification_banner.getLayoutParams().height = (int) (AndroidUtil.getScreenWidth(getActivity()) * IMAGE_SCALE);
        tv_know = (TextView) view.findViewById(R.id.tv_know);
        // Must run after tv_know is looked up, since initView attaches its click listener to that
        // view.
        initView();
        return view;
    }

    private void initView() {
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onWaitCallback();
                }
            }
        });
    }

    public interface SureWaitNoticeCallback {
        void onWaitCallback();
    }
}
