/*
 * Queues an APK download with the system DownloadManager and returns the download's id.
 */
package com.selmevia.xianlaizhuan.utils.upgrade;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a new version's APK through the system DownloadManager, with its notification.
 */
public class UpgradeManagerWrapper {

    public static long upgrade(Activity activity, String url, String appName, String versionName, String message) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName + " " + versionName);
        request.setDescription(message);
        // Setting the MIME type records the file as an Android package, whatever type the server
        // reports.
        request.setMimeType("application/vnd.android.package-archive");
        // The notification shows while the file downloads and stays after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the Downloads folder in the app's own external files directory, named
        // appName_versionName.apk, for example "App_1.2.0.apk".
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, appName + "_" + versionName + ".apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id identifies this download to DownloadManager, for example to query its status or
        // to match its completion broadcast.
        return manager.enqueue(request);
    }
}
