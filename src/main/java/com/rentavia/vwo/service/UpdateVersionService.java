/*
 * Downloads an APK update into an appvendor folder on external storage and hands it to the system
 * installer. onStartCommand reads the address from the DOWNLOADURL extra and derives the file
 * name; a file already present that passes checkApkFile is installed at once, otherwise a progress
 * notification is posted and AppUpgradeThread starts. The thread calls DownloadUtils.download with
 * downloadListener, which redraws the notification for each percentage and, when done, checks the
 * file and posts the outcome to mHandler. updateFile, updateNotification and its manager are
 * fields set in onStartCommand before the thread starts and read by the listener and handler.
 */
package com.rentavia.vwo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.util.DownloadUtils;
import com.rentavia.vwo.util.ToastUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 升级版本service
 */
public class UpdateVersionService extends Service {
    /**
     * Values for Message.what; the thread and the listener send them, and handleMessage branches
     * on them.
     */
    private static final int DOWNLOAD_FAIL = -1;
    private static final int DOWNLOAD_SUCCESS = 0;

    /**
     * Intent extra key whose string value is the download address read in onStartCommand.
     */
    public static final String DOWNLOADURL = "downloadUrl"; //网络地址

    private File updateDir = null;
    private File updateFile = null;
    /**
     * Default address, replaced by the DOWNLOADURL extra whenever onStartCommand receives a
     * non-null intent.
     */
    private String mDownloadUrl = "http://download.vendor.example/app/img/app_v2.0.2_20151030.apk";
    /**
     * File name of the APK inside updateDir: the last '/'-separated segment of mDownloadUrl.
     */
    private String destFile = "";


    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;

    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    private NotificationCompat.Builder mBuilder;
    /**
     * One id shared by every notify and cancel call, so each progress update replaces the same
     * notification.
     */
    public static final int mNotificationId = 100;

    /**
     * Built with the no-argument Handler constructor while the service object is created on the
     * main thread, so the toasts and install run there, not on the download thread. FAIL drops the
     * progress notification; SUCCESS installs updateFile, which the listener has just checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    ToastUtil.showToast(getApplicationContext(), R.string.app_download_faile, 3000);
                    if(updateNotificationManager != null) {
                        updateNotificationManager.cancel(mNotificationId);
                    }
                    break;
                case DOWNLOAD_SUCCESS:
                    ToastUtil.showToast(getApplicationContext(), R.string.app_download_success, 3000);
                    install(updateFile);
                    break;
            }
        }
    };

    private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {

        @Override
        public void downloading(int p) {
            // A fresh RemoteViews is inflated on every call, so each update carries only the
            // current progress; p is a percentage, e.g. 42 fills 42 of 100 and shows 42%.
            updateNotification.contentView = new RemoteViews(getApplication().getPackageName(),
                    R.layout.app_upgrade_notification);
            updateNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, p, false);
            updateNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, p + "%");
            // 重新添加notify
            updateNotificationManager.notify(mNotificationId, updateNotification);
        }

        @Override
        public void downloaded() {
            // 删除进度
            updateNotification.contentView.setViewVisibility(R.id.app_upgrade_progressblock, View.GONE);
            // 在状态栏显示声音提示，点击notify直接执行updatePendingIntent
            updateNotification.defaults = Notification.DEFAULT_SOUND;
            updateNotification.contentIntent = updatePendingIntent;
            updateNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext,
                    getResources().getString(R.string.update_version_finish_download));
            // 执行notify
            updateNotificationManager.notify(mNotificationId, updateNotification);

            // The file must exist, be a regular file and pass checkApkFile; an archive that cannot
            // be parsed or is signed differently leads to DOWNLOAD_FAIL.
            if (updateFile.exists() && updateFile.isFile() && checkApkFile(updateFile.getPath())) {
                Message msg = mHandler.obtainMessage();
                msg.what = DOWNLOAD_SUCCESS;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }
            // The notification is removed whatever the outcome; the toast posted through mHandler
            // reports the result.
            updateNotificationManager.cancel(mNotificationId);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, leaves mDownloadUrl and destFile at their current
        // values. Example: an address ending in /app/update.apk gives destFile update.apk.
        if(intent != null) {
            mDownloadUrl = intent.getStringExtra(UpdateVersionService.DOWNLOADURL);
            final String[] strs = mDownloadUrl.split("/");
            destFile = strs[strs.length - 1];
        }

        // Without mounted external storage nothing is checked, shown or downloaded.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory(), "appvendor");
            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
            updateFile = new File(updateDir.getPath(), destFile);

            // A file already on disk that passes checkApkFile is installed without downloading,
            // and the service stops itself.
            if (updateFile.exists() && updateFile.isFile() && checkApkFile(updateFile.getPath())) {
                install(updateFile);
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }

            updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            updateNotification = new Notification();
            // 设置下载过程中，点击通知栏，回到主界面
            updateNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.app_upgrade_notification);
            updateIntent = new Intent();
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            updateIntent.setClass(getApplication().getApplicationContext(), MainActivity.class);
            // The request code is the app_name resource id; FLAG_UPDATE_CURRENT makes a repeat
            // call with an equal intent reuse and update the existing PendingIntent.
            updatePendingIntent = PendingIntent.getActivity(this, R.string.app_name, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // 设置通知栏显示内容
            updateNotification.icon = R.drawable.ic_launcher;
            updateNotification.tickerText = getResources().getString(R.string.update_version_start_download);
            updateNotification.contentIntent = updatePendingIntent;

            updateNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
            updateNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");

            // 发出通知
            updateNotificationManager.cancel(mNotificationId);
            updateNotificationManager.notify(mNotificationId, updateNotification);
            // 开启一个新的线程更新apk文件
            new AppUpgradeThread().start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs the download off the main thread. It repeats the directory and file checks from
     * onStartCommand, and calls stopSelf once download returns or throws.
     */
    class AppUpgradeThread extends Thread {
        @Override
        public void run() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                updateDir = new File(Environment.getExternalStorageDirectory(), "appvendor");
                // Goes on only if the folder exists or mkdirs creates it.
                if (updateDir.exists() || updateDir.mkdirs()) {
                    updateFile = new File(updateDir.getPath(), destFile);

                    if (updateFile.exists() && updateFile.isFile() && checkApkFile(updateFile.getPath())) {
                        install(updateFile);

                    } else {
                        try {
                            DownloadUtils.download(mDownloadUrl, updateFile, false, downloadListener);
                        } catch (Exception e) {
                            // Any exception from download becomes DOWNLOAD_FAIL, which shows the
                            // failure toast and cancels the notification.
                            Message msg = mHandler.obtainMessage();
                            msg.what = DOWNLOAD_FAIL;
                            mHandler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                }

            }
            stopSelf();
        }
    }


    /**
     * 检查下载的完整性
     */
    public boolean checkApkFile(String apkFilePath) {
        boolean result = false;
        try {
            // Reads package name and signatures from the archive without installing it. The result
            // is true only when the archive names this app's package, carries at least one
            // signature, and its signature array equals the installed app's element by element; an
            // archive of the same package signed with another key gives false. A null parse result
            // or any exception also gives false.
            PackageManager pm = getPackageManager();
            PackageInfo pInfo = pm.getPackageArchiveInfo(apkFilePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (pInfo == null) {
                result = false;
            } else {
                PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                result = getPackageName().equals(pInfo.packageName)
                        && pInfo.signatures != null && pInfo.signatures.length > 0
                        && installedInfo.signatures != null
                        && Arrays.equals(pInfo.signatures, installedInfo.signatures);
            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 安装下载好的apk
     */
    public void install(File apkFile) {
        // Opens the installer on a file Uri with the APK MIME type; FLAG_ACTIVITY_NEW_TASK is
        // required because startActivity is called from a Service rather than an Activity.
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
