// Stand-in for the androidpn push client's ServiceManager (not served; its push server commands
// other machines). It connects nowhere: it records what the app asked for, and the stand-in server
// of this machine hands it notices in-process, as the push server would over its connection.
//   running            static, since the app starts and stops the push service through different
//                      ServiceManager objects: true after startService, false after stopService.
//   notificationIcon   the drawable id set on this object for push notifications (0 if none).
//   push(...)          static, called by the stand-in server for a new notice of a user: the client
//                      that runs, if its app is logged in as that user (the "userid" of the app's
//                      "preferences_key" preferences), sends the app's broadcast GET_NEW_NOTIFIER
//                      with the extras NOTIFIER_TYPE (the push type, e.g. "30001") and DEVICE_ID.
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;

public final class ServiceManager {

    public static volatile boolean running;

    /** The client started last; the one that receives while running. */
    private static volatile ServiceManager started;

    public int notificationIcon;

    private final Context context;

    public ServiceManager(Context context) {
        this.context = context;
    }

    public void setNotificationIcon(int iconId) {
        notificationIcon = iconId;
    }

    public void startService() {
        started = this;
        running = true;
    }

    public void stopService() {
        running = false;
        started = null;
    }

    /** Delivers a notice for the user to the running client; true if the app's broadcast was sent. */
    public static boolean push(int userId, String pushType, int deviceId) {
        ServiceManager client = started;
        if (!running || client == null) {
            return false;
        }
        Context app = client.context.getApplicationContext();
        String session = app.getSharedPreferences("preferences_key", Context.MODE_PRIVATE).getString("userid", null);
        if (!String.valueOf(userId).equals(session)) {
            return false;
        }
        Intent intent = new Intent("GET_NEW_NOTIFIER");
        intent.putExtra("NOTIFIER_TYPE", pushType);
        intent.putExtra("DEVICE_ID", String.valueOf(deviceId));
        app.sendBroadcast(intent);
        return true;
    }
}
