/*
 * Hosts GolderYearsChangeTargetFragment in the fragment-hosting base activity and, on finish, also
 * runs the base class's finishWithX after the normal finish.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.GolderYearsChangeTargetFragment;

public class GolderYearChangeTargetActivity extends BaseFragmentActivity {
    @Override
    public Fragment createFragment() {
        return new GolderYearsChangeTargetFragment();
    }

    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }
}
