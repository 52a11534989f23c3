/*
 * Offers three admin actions for one device: remote power off, factory reset and unbind. Each
 * action runs only after its confirmation dialog's right button is pressed. The UserService is
 * created in onAttach and shared by all three actions, and deviceId is read from the "device_id"
 * argument on each resume. Power off and reset send a command name through instruction. Unbind
 * builds a REST-style URL and passes it to connect. Every reply is judged by the JSON "success"
 * flag and reported with a 5000 toast, and only a successful unbind closes the screen.
 */
package com.rentavia.vwo.fragment.device;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.OneTextTwoButtonDialog;
import com.rentavia.vwo.view.dialog.TwoTextTwoButtonDialog;

import org.json.JSONObject;

public class DeviceAdminSetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds 0 until the first onResume reads it from the arguments. It is re-read on every resume.
     */
    private int deviceId;
    /**
     * A single instance serves the power-off, reset and unbind requests.
     */
    private UserService userService;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userService = new UserService();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.more_set));
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
        }
        // Bundle.getInt returns 0 when "device_id" is absent, so a missing argument silently
        // targets device 0. Null arguments would throw here.
        deviceId = getArguments().getInt("device_id");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_device_admin_set_layout, null);
        // All three rows share this listener, and onClick tells them apart by view id.
        view.findViewById(R.id.tv_remote_close).setOnClickListener(this);
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
        view.findViewById(R.id.tv_unbind).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-if. Because the ids differ, at most one
        // branch runs per click.
        int clickId = v.getId();
        if (clickId == R.id.tv_remote_close) {
            // Nothing is sent when the dialog is only opened or cancelled. The request goes out
            // from the right-button handler, after the dialog is dismissed.
            final OneTextTwoButtonDialog oneTextTwoButtonDialog = new OneTextTwoButtonDialog(activity);
            oneTextTwoButtonDialog.setTitleText(activity.getString(R.string.close_device));
            oneTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneTextTwoButtonDialog.dismiss();
                    // The int id is sent as a string. A failed request shows set_fail.
                    userService.instruction(deviceId + "", "POWEROFF", new IVolleyHttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject res) {
                            // optBoolean yields false when "success" is missing or not a boolean,
                            // so such replies count as a failure.
                            if (res.optBoolean("success")) {
                                ToastUtil.showToast(activity, R.string.set_succ, 5000);
                            } else {
                                ToastUtil.showToast(activity, R.string.set_fail, 5000);
                            }
                        }

                        @Override
                        public void onError(Object object) {
                            ToastUtil.showToast(activity, R.string.set_fail, 5000);
                        }
                    });
                }
            });
            oneTextTwoButtonDialog.show();
        }
        // This branch matches the power-off branch except for its dialog title and the command it
        // sends.
        if (clickId == R.id.tv_reset) {
            final OneTextTwoButtonDialog oneTextTwoButtonDialog = new OneTextTwoButtonDialog(activity);
            oneTextTwoButtonDialog.setTitleText(activity.getString(R.string.device_data_will_clear));
            oneTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneTextTwoButtonDialog.dismiss();
                    // Same flow as power off, but sends "FACTORY". Errors again show set_fail.
                    userService.instruction(deviceId + "", "FACTORY", new IVolleyHttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject res) {
                            if (res.optBoolean("success")) {
                                ToastUtil.showToast(activity, R.string.set_succ, 5000);
                            } else {
                                ToastUtil.showToast(activity, R.string.set_fail, 5000);
                            }
                        }

                        @Override
                        public void onError(Object object) {
                            ToastUtil.showToast(activity, R.string.set_fail, 5000);
                        }
                    });
                }
            });
            oneTextTwoButtonDialog.show();
        }

        if (clickId == R.id.tv_unbind) {
            // Unbind uses the two-text dialog so it can show an explanatory line under the title.
            final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new TwoTextTwoButtonDialog(activity);
            twoTextTwoButtonDialog.setTitleText(activity.getString(R.string.sure_unbind_device));
            twoTextTwoButtonDialog.setInfoText(activity.getString(R.string.sure_unbind_device_info));

            twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twoTextTwoButtonDialog.dismiss();
                    StringBuilder builder = new StringBuilder();
                    // For example, USER_ID "12" and device 34 give the base URL followed by
                    // "hm/user/relieve/12/34".
                    builder.append(Constats.RENTAVIA_HTTP_URL).append("hm/user/relieve/")
                            .append(RentaviaCommonConstants.USER_ID).append("/").append(deviceId);
                    String url = builder.toString();
                    userService.connect(url, 3, new IVolleyHttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject res) {
                            if (res.optBoolean("success")) {
                                ToastUtil.showToast(activity, R.string.unbind_succ, 5000);
                                // The activity is finished first, then finishWithX is called on
                                // it.
                                activity.finish();
                                activity.finishWithX();
                            } else {
                                // On failure or error the screen stays open so the user can retry.
                                ToastUtil.showToast(activity, R.string.unbind_fail, 5000);
                            }
                        }

                        @Override
                        public void onError(Object object) {
                            ToastUtil.showToast(activity, R.string.unbind_fail, 5000);
                        }
                    });
                }
            });

            twoTextTwoButtonDialog.show();
        }
    }
}
