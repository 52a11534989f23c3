/*
 * First page of binding a watch. It shows the app's name and a per-package image, then starts the
 * barcode scanner. The start button checks camera permission and either launches CaptureActivity
 * or asks for the permission. Both requests go through the host activity with request code 1, so
 * the activity gets the scan result and the permission answer, not this fragment.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.fragment.BaseFragment;

public class AddWatchSplashFragment extends BaseFragment implements View.OnClickListener{
    private View v;

    private ImageView ivInfo;
    private TextView tvWatchInfo;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_addwatch_splash, null);
        view.findViewById(R.id.btn_start).setOnClickListener(this);
        ivInfo = (ImageView)view.findViewById(R.id.iv_info);
        tvWatchInfo = (TextView)view.findViewById(R.id.tv_watch_info);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar is set up only when hosted by AddWatchActivity.
        if(activity instanceof AddWatchActivity){
            ((BaseFragmentActivity)activity).setTitleBarCancleType(2);

            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.bind_device));
            ((BaseFragmentActivity) activity).setTitleBarSureType(4,null);
        }
        // Runs on every resume. After the first run the text holds no "RENTAVIA" any more, so
        // repeating the replace changes nothing.
        setWatchType();
    }

    private void setWatchType(){
        String showConent = tvWatchInfo.getText().toString();
        String packageName = activity.getPackageName();
        String appName = activity.getString(R.string.app_name);
        // Replaces "RENTAVIA" in the layout text with app_name, so each package shows its own name.
        showConent = showConent.replace("RENTAVIA",appName);
        tvWatchInfo.setText(showConent);
        // The image depends on the package name. "com.rentavia.vwo" falls through to default.
        switch (packageName){
            case "com.jswnbj":
                ivInfo.setImageResource(R.drawable.golden_binding_equipment );
                break;
            case "com.homeplus":
                ivInfo.setImageResource(R.drawable.e_home_plus_binding_equipment );
                break;
            case "com.rentavia.vwo":

            default:
                ivInfo.setImageResource(R.drawable.rentavia_binding_equipment );
                break;


        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_start){
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA);
            if(permissionCheck == PackageManager.PERMISSION_GRANTED){
                startActivity();
            }else{
                // The grant is delivered to the activity's permission callback. This fragment does
                // not launch the scanner by itself after a grant.
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},1 );
            }

        }
    }
    public void startActivity(){
        // Started from the activity, so the scan result goes to the activity's onActivityResult
        // with request code 1. The slide animation is applied right after.
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent,1);
        activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
