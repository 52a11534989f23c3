/*
 * Hosts the feedback guide screen by supplying a new FeedbackGuideFragment to the fragment-hosting
 * base activity.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.feedback.FeedbackGuideFragment;

public class FeedbackActivity extends BaseFragmentActivity {
    @Override
    public Fragment createFragment() {
        return new FeedbackGuideFragment();
    }
}
