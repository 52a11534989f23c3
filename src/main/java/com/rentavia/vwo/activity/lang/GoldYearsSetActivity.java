/*
 * Hosts the golden-years settings screen, returning a new GolderYearsSetFragment whenever the base
 * activity asks for its fragment.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.GolderYearsSetFragment;

public class GoldYearsSetActivity extends BaseFragmentActivity {

    @Override
    public Fragment createFragment() {
        return new GolderYearsSetFragment();
    }
}
