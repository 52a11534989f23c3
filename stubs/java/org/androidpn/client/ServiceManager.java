// Stand-in for the androidpn push client's ServiceManager (not served; its push server commands
// other machines). It connects nowhere: it only records what the app asked for.
//   running            static, since the app starts and stops the push service through different
//                      ServiceManager objects: true after startService, false after stopService.
//   notificationIcon   the drawable id set on this object for push notifications (0 if none).
package org.androidpn.client;

import android.content.Context;

public final class ServiceManager {

    public static volatile boolean running;

    public int notificationIcon;

    private final Context context;

    public ServiceManager(Context context) {
        this.context = context;
    }

    public void setNotificationIcon(int iconId) {
        notificationIcon = iconId;
    }

    public void startService() {
        running = true;
    }

    public void stopService() {
        running = false;
    }
}
