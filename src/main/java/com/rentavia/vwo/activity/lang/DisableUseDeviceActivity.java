/*
 * Hosts DisableUseDeviceFragment, passing on the device's disable settings when the caller
 * supplied them.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.DisableUseDeviceFragment;
import com.rentavia.vwo.modle.BabyCareSetState;
import com.rentavia.vwo.modle.InstructionClassDisable;

public class DisableUseDeviceActivity extends BaseFragmentActivity {

    @Override
    public Fragment createFragment() {
        DisableUseDeviceFragment fragment = new DisableUseDeviceFragment();

        Intent intent = getIntent();
        // The "FORBIDDON" extra is wrapped in an InstructionClassDisable and given to the fragment
        // as its "instruction" argument; without the extra the fragment gets no arguments.
        BabyCareSetState state = (BabyCareSetState) intent.getSerializableExtra("FORBIDDON");
        if (state != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("instruction", new InstructionClassDisable(state));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_no_margin_layout_lang;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the base class's finishWithX after the normal finish.
        finishWithX();
    }
}
