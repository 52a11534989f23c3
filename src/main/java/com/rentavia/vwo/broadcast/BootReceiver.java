/*
 * Starts the push service with the app logo as its notification icon whenever this receiver gets a
 * broadcast of any action.
 */
package com.rentavia.vwo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentavia.vwo.R;

import org.androidpn.client.ServiceManager;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startPushService(context);
    }

    /**
     * Start the push service.
     * 
     */
    private void startPushService(Context context) {
        ServiceManager serviceManager =
                new ServiceManager(context);
        // The icon is set before the service starts.
        serviceManager.setNotificationIcon(R.drawable.applogo);
        serviceManager.startService();
    }
}
