/*
 * Lets the user pick one of two repeat values, "1" or "2", for a Repeat object read from the
 * fragment arguments under "info", and writes the pick back into that object. onResume reads the
 * current value and marks the matching row. A tap on either row moves the mark, updates nowRepeat
 * and posts a message delayed by 500 ms. The handler then stores the value with setRepeat and
 * presses back. Pending messages are removed on every tap and in onPause, so only the latest
 * choice can be stored.
 */
package com.rentavia.vwo.fragment.healthyset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Repeat;

public class ChangeRepeatFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message code for the "1" choice; the "2" choice posts what 0, and the handler treats both
     * codes the same way.
     */
    private static final int CHANGE_USER_SEX = 1;
    private static final int CHANGE_DEVICE_SEX = 2;
    private String nowRepeat;
    private View boyChoose;
    private View girlChoose;
    private Activity activity;

    private Repeat serializable;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),
                R.layout.fragment_golder_year_change_repeat, null);
        view.findViewById(R.id.rl_boy).setOnClickListener(this);
        view.findViewById(R.id.rl_girl).setOnClickListener(this);
        boyChoose = view.findViewById(R.id.iv_boy_choose);
        girlChoose = view.findViewById(R.id.iv_girl_choose);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
        }
        // getData must run before freshUI so the marks reflect the argument value. Because it runs
        // on every resume, a choice whose message was dropped in onPause is replaced by the stored
        // value again.
        getData();
        freshUI();
    }

    //获取数据
    private void getData() {
        Bundle bundle = getArguments();
        // With no arguments, nowRepeat and serializable keep their old values, which are null the
        // first time, so freshUI hides both marks.
        if (bundle != null && bundle.size() > 0) {
            serializable = (Repeat) bundle.getSerializable("info");
            nowRepeat = serializable.getRepet();
        }
    }

    private void freshUI() {
        // Three cases: an empty or null value shows no mark, "1" marks the first row, and any
        // other value, such as "2", marks the second row.
        if (TextUtils.isEmpty(nowRepeat)) {
            boyChoose.setVisibility(View.INVISIBLE);
            girlChoose.setVisibility(View.INVISIBLE);
        } else if ("1".equals(nowRepeat)) {
            boyChoose.setVisibility(View.VISIBLE);
            girlChoose.setVisibility(View.INVISIBLE);
        } else {
            boyChoose.setVisibility(View.INVISIBLE);
            girlChoose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both codes are removed before posting, so quick taps keep only the last choice. For
        // example, tapping the first row and then the second within 500 ms stores only "2".
        handler.removeMessages(CHANGE_USER_SEX);
        handler.removeMessages(0);
        Message msg = Message.obtain();
        switch (v.getId()) {
            case R.id.rl_boy:
                // Tapping the row that is already chosen returns without posting anything, so the
                // screen stays open and nothing is written.
                if ("1".equals(nowRepeat)) {
                    return;
                }
                boyChoose.setVisibility(View.VISIBLE);
                girlChoose.setVisibility(View.INVISIBLE);
                msg.what = CHANGE_USER_SEX;
                nowRepeat = "1";
                handler.sendMessageDelayed(msg, 500);
                break;
            case R.id.rl_girl:
                if ("2".equals(nowRepeat)) {
                    return;
                }
                nowRepeat = "2";
                boyChoose.setVisibility(View.INVISIBLE);
                girlChoose.setVisibility(View.VISIBLE);
                msg.what = 0;
                handler.sendMessageDelayed(msg, 500);
                break;
            default:
                break;
        }
    }

    /**
     * Messages CHANGE_USER_SEX and 0 are handled alike: the chosen value is written into the
     * argument object and the screen goes back. The 500 ms delay lets the new check mark show
     * first.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_USER_SEX:
                case 0:
                    serializable.setRepeat(nowRepeat);
                    activity.onBackPressed();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // Dropping both pending messages here stops the handler from writing the value or pressing
        // back once the fragment has paused.
        handler.removeMessages(0);
        handler.removeMessages(CHANGE_USER_SEX);
    }

}
