/*
 * Shows the confirmation screen opened after a greeting card is sent. On resume it sets the title
 * and the title-bar button types on a BaseFragmentActivity, and it installs a back handler that
 * finishes the whole activity, so back does not return to the card editor.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;

public class GreetCardSuccFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return View.inflate(activity, R.layout.fragment_greet_card_succ, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity
                    .getString(R.string.greet_card2));
            ((BaseFragmentActivity)activity).setTitleBarCancleType(2);
            ((BaseFragmentActivity)activity).setTitleBarSureType(4, null);
            ((BaseFragmentActivity)activity).setBackPreesedListener(new BaseFragmentActivity.OnBackPreesedListener() {
                @Override
                public void onBackPress() {
                    activity.finish();   
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
