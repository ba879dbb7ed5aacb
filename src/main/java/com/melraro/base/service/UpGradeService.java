/*
 * Downloads an app update package from a URL saved in shared preferences, shows its progress in a
 * notification, and opens the package installer when the download finishes. onStartCommand picks
 * the target file, starts at most one DownloadFile task at a time using the isDownload flag, and
 * registers a receiver once. When a download fails, tapping the notification sends an
 * ACTION_DOWNLOAD_FILE broadcast, and BroadcaseDownload turns that broadcast into a new attempt.
 * The service, the receiver and the task's main-thread callbacks all share updateFile and
 * isDownload.
 */
package com.melraro.base.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsSDCard;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpGradeService extends Service {
    private File updateDir = null;
    private File updateFile = null;

    /**
     * True while a task is running. It is set before each execute() and cleared again on failure
     * or on completion, so that repeated start commands or retry broadcasts do not start
     * overlapping downloads.
     */
    private boolean isDownload = false;

    /**
     * Created and registered on the first start command only, and unregistered in onDestroy.
     */
    private BroadcaseDownload broadcaseDownload;

    /**
     * The package-name prefix keeps the retry action distinct from other apps' broadcasts.
     */
    private static final String ACTION_DOWNLOAD_FILE = MyApplication.packageName + "com.broadcase.action.download.file";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags,
                              int startId) {

        // Uses the public download folder when external storage is mounted, and otherwise falls
        // back to app-private storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory(), ServiceConstants.DOWNLOAD_DIR);
        } else {
            updateDir = this.getFilesDir();
        }
        String apkName = "patients_picc.apk";
        // The file name is fixed, so every download writes over the same file.
        updateFile = new File(updateDir.getPath(), apkName);

        if (!isDownload) {
            isDownload = true;
            new DownloadFile(this).execute(getDownloadUrl());
        }


        // The null check keeps later start commands from registering the receiver a second time.
        if (broadcaseDownload == null) {
            broadcaseDownload = new BroadcaseDownload();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DOWNLOAD_FILE);
            registerReceiver(broadcaseDownload, intentFilter);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns an empty string when no URL has been saved. new URL("") then throws inside the task,
     * and this surfaces as a failed download.
     */
    private String getDownloadUrl() {
        String updateUrl = SharedPreferencesUtil.getSharedPreferences(
                this, Const.SHARED_PREFERENCES_UPGRADE_URL, "");


        return updateUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcaseDownload);
    }

    private class BroadcaseDownload extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Restarts the download only for the retry action, and only when no task is already
            // running.
            if (!TextUtils.isEmpty(action) && action.equals(ACTION_DOWNLOAD_FILE)) {
                if (!isDownload) {
                    isDownload = true;
                    new DownloadFile(context).execute(getDownloadUrl());
                }
            }
        }

    }

    /**
     * Runs the HTTP download off the main thread. The result is the number of bytes written, or
     * the expected length when the file is already complete, and 0 on any exception.
     */
    private class DownloadFile extends AsyncTask<String, Integer, Long> {

        private int progress = 0;
        public NotificationManager mNotificationManager;
        private NotificationCompat.Builder mBuilder;
        /**
         * Every update from this task reuses this id, so each one replaces the same notification
         * instead of adding a new one.
         */
        private int notifyId = 102;
        private Context context;
        private UtilsSDCard sDcardUtil;

        /**
         * Posts the initial 0% notification as soon as the task is constructed, before execute()
         * runs.
         */
        @SuppressWarnings("deprecation")
        public DownloadFile(Context context) {
            this.context = context;
            sDcardUtil = new UtilsSDCard();
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(
                    PendingIntent.getActivity(context, 1, new Intent(), 0))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(true)
                    .setSmallIcon((MyApplication.isDoctor ? R.drawable.icon_doctor : R.drawable.icon_patient));
            mBuilder.setContentTitle(getString(R.string.start_download_title));
            mBuilder.setContentText(getString(R.string.download_count_title) + "0%");
            mBuilder.setTicker(getString(R.string.start_download_title));
            mBuilder.setProgress(100, progress, false);
            mNotificationManager.notify(notifyId, mBuilder.build());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            HttpURLConnection httpConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            // Counts the progress updates already published, and is used to throttle
            // notifications.
            int downloadCount = 0;
            int currentSize = 0;
            long totalSize = 0;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                try {
                    URL url = new URL(params[0]);
                    httpConnection = (HttpURLConnection) url.openConnection();
                    httpConnection.setRequestProperty("User-Agent",
                            "PacificHttpClient");
                    if (currentSize > 0) {
                        httpConnection.setRequestProperty("RANGE", "bytes="
                                + currentSize + "-");
                    }
                    httpConnection.setConnectTimeout(10000);
                    httpConnection.setReadTimeout(20000);
                    // getContentLength opens the connection and returns -1 when the server sends
                    // no length. With -1, the progress updates in the loop below are skipped.
                    int updateTotalSize = httpConnection.getContentLength();
                    // When the existing file is reported complete for this length, the size is
                    // returned at once and onPostExecute goes straight to the install step.
                    if (sDcardUtil.isFileComplete(updateFile, updateTotalSize)) {
                        totalSize = updateTotalSize;
                        return totalSize;
                    }

                    // A 404 is rejected explicitly. For other error codes, getInputStream throws
                    // an IOException, which reaches the same catch.
                    if (httpConnection.getResponseCode() == 404) {
                        throw new Exception("fail!");
                    }
                    is = httpConnection.getInputStream();
                    // Passing false truncates any partial file left by an earlier attempt.
                    fos = new FileOutputStream(updateFile, false);
                    byte[] buffer = new byte[4096];
                    int readsize = 0;
                    while ((readsize = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, readsize);
                        totalSize += readsize;
                        // 为了防止频繁的通知导致应用吃紧，百分比超过已通知次数加一时才通知一次
                        if (updateTotalSize > 0 && ((downloadCount == 0)
                                || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount)) {
                            downloadCount += 1;
                            publishProgress((int) (((totalSize * 100) / updateTotalSize)));
                        }
                    }
                } finally {
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                // -1 is the failure signal for onProgressUpdate and never a real percentage.
                publishProgress(-1);
                // Resetting to 0 makes onPostExecute take its failure branch, even if some bytes
                // were already written.
                totalSize = 0;
            }

            return totalSize;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // On failure, clears isDownload and points the notification's tap at the retry
            // broadcast that BroadcaseDownload listens for.
            if (values[0] == -1) {
                isDownload = false;
                Intent intent = new Intent();
                intent.setAction(ACTION_DOWNLOAD_FILE);
                PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                        0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setContentTitle(getString(R.string.auto_update_fail));
                mBuilder.setContentText(getString(com.melnevex.basemodule.R.string.download_fail_message));
                mBuilder.setProgress(100, 0, false);
            } else {
                // Runs on the main thread for each published percentage and updates the same
                // notification's text and bar.
                isDownload = true;
                mBuilder.setContentTitle(getString(com.melnevex.basemodule.R.string.download_ing_message));
                mBuilder.setContentText(getString(R.string.download_count_title) + values[0] + "%");
                mBuilder.setProgress(100, values[0], false);
            }
            mNotificationManager.notify(notifyId, mBuilder.build());
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Any positive byte count counts as success. An empty response body returns 0 and is
            // shown as a failure.
            if (result > 0) {
                isDownload = false;
                // The file Uri and the package-archive MIME type make ACTION_VIEW open the system
                // installer for the downloaded file.
                Uri uri = Uri.fromFile(updateFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setContentTitle(getString(com.melnevex.basemodule.R.string.download_success_message));
                mBuilder.setContentText(getString(com.melnevex.basemodule.R.string.download_success_title));
                mBuilder.setProgress(100, 100, false);
                // Opens the installer immediately. The notification's tap intent can open it again
                // later.
                context.startActivity(intent);
            } else {
                isDownload = false;
                Intent intent = new Intent();
                intent.setAction(ACTION_DOWNLOAD_FILE);
                PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                        0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setContentTitle(getString(R.string.auto_update_fail));
                mBuilder.setContentText(getString(com.melnevex.basemodule.R.string.download_fail_message));
                mBuilder.setProgress(100, 0, false);
            }
            // Once the task has finished, the notification can be swiped away and dismisses itself
            // when tapped.
            mBuilder.setOngoing(false).setAutoCancel(true);
            mNotificationManager.notify(notifyId, mBuilder.build());
        }
    }

}
