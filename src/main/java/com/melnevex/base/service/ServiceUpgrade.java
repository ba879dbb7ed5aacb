/*
 * Downloads an APK from a URL passed in the start intent, shows its progress in one notification
 * and opens the package installer when it finishes. onStartCommand picks the target directory and
 * file name and starts a DownloadFile task. The task writes the file on a worker thread and
 * updates the notification from the main thread. Tapping the finished or failed notification sends
 * a package-scoped broadcast, and BroadcaseDownload handles it by reopening the installer or
 * retrying. The service, receiver and task share downloadURL, updateDir, updateFile and the
 * isDownload flag, and that flag keeps a second task from starting while one runs.
 */
package com.melnevex.base.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melnevex.base.ConstBaseLibrary;
import com.melnevex.base.R;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description :下载升级
 */
public class ServiceUpgrade extends Service {
    /**
     * Intent extra key under which callers put the URL of the file to download.
     */
    public static final String DOWNLOAD_URL = "downloadURL";
    private String TAG = ServiceUpgrade.class.getName();
    private BroadcaseDownload broadcaseDownload;
    /**
     * Default action, replaced in onCreate by one prefixed with the package name. The receiver
     * filter and both broadcast PendingIntents read the current value.
     */
    private String ACTION_DOWNLOAD_FILE = "com.broadcase.action.download.file";
    /* 保存下载文件路径 */
    private File updateDir = null;
    /* 保存下载文件 */
    private File updateFile = null;

    private String downloadURL;

    /**
     * True while a DownloadFile task runs. It is set before execute so repeated commands or
     * broadcasts start no second task, and it is cleared on the failure update and in
     * onPostExecute.
     */
    private boolean isDownload = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The package prefix gives each app that includes this service its own action, and it must
        // be set before the filter below is built.
        ACTION_DOWNLOAD_FILE = getPackageName() + ".broadcase.action.download.file";
        broadcaseDownload = new BroadcaseDownload();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOAD_FILE);
        // Stays registered for the whole service lifetime and is unregistered in onDestroy.
        registerReceiver(broadcaseDownload, intentFilter);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UtilsLog.v(TAG, "##-->>Broadcase Action:" + ACTION_DOWNLOAD_FILE);

        // The intent can be null when the system restarts the service, since the default
        // onStartCommand result returned below requests a sticky restart.
        if (intent != null) {
            downloadURL = intent.getStringExtra(DOWNLOAD_URL);
            if (!UtilsString.isEmpty(downloadURL)) {
                // Uses the external app downloads directory when an SD card is present, otherwise
                // the app's internal files directory.
                if (UtilsSDCard.hasSDcard()) {
                    updateDir = new File(UtilsSDCard.getExternalFilesDirDownloads(this));
                } else {
                    updateDir = getFilesDir();
                }
                String apkName = "";
                if (downloadURL.contains("/")) {
                    String[] downloadUrls = downloadURL.split("/");
                    apkName = downloadUrls[downloadUrls.length - 1];
                }
                if (UtilsString.isEmpty(apkName)) {
                    apkName = "app.apk";
                }
                // The task and the receiver read these fields later, so the receiver expects a
                // start command to have set them first.
                updateFile = new File(updateDir.getPath(), apkName);
                // A command that arrives during a download only refreshes the fields above and
                // starts no new task.
                if (!isDownload) {
                    isDownload = true;
                    new DownloadFile(this).execute(downloadURL);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (broadcaseDownload != null) {
            unregisterReceiver(broadcaseDownload);
        }
    }

    /*广播接收器*/
    private class BroadcaseDownload extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UtilsString.equals(action, ACTION_DOWNLOAD_FILE)) {
                // Broadcasts are ignored while a download runs. Otherwise the installer opens if
                // the file is on disk, or the download retries with the stored URL, which is the
                // case after a failure because the task deletes the file.
                if (!isDownload) {
                    if (updateFile.exists()) {
                        Intent intentInstall = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(updateFile);
                        intentInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                        // NEW_TASK is required to start an activity from a receiver or service
                        // context, which has no task of its own.
                        intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加上这个标识
                        context.startActivity(intentInstall);
                    } else {
                        // Set before execute so a second broadcast that arrives before the task's
                        // first callback does not start another task.
                        isDownload = true;
                        new DownloadFile(context).execute(downloadURL);
                    }
                }
            }
        }
    }

    /**
     * Runs one download. The constructor posts the starting notification, doInBackground fetches
     * into updateFile, and onProgressUpdate and onPostExecute update that same notification on the
     * main thread.
     */
    private class DownloadFile extends AsyncTask<String, Integer, Long> {
        private Context context;
        /**
         * Every task uses this id, so each notify call replaces the single notification instead of
         * adding another.
         */
        private int notifyId = 102;

        private int progress = 0;

        private UtilsSDCard sDcardUtil;

        public NotificationManager mNotificationManager;
        private NotificationCompat.Builder mBuilder; // 设置通知管理

        public DownloadFile(Context context) {
            this.context = context;
            sDcardUtil = new UtilsSDCard();
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 下载进度提示
            mBuilder = new NotificationCompat.Builder(context);
            // The notification stays ongoing during the download so it cannot be swiped away. Its
            // content intent targets an empty Intent until failure or completion swaps in the
            // broadcast.
            mBuilder.setWhen(System.currentTimeMillis()) //通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                    .setContentIntent(PendingIntent.getActivity(context, 1, new Intent(), 0))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT) //设置该通知优先级
                    .setOngoing(true)
                    .setSmallIcon(ConstBaseLibrary.icLauncher);

            mBuilder.setContentTitle(getString(R.string.download_start_title));
            mBuilder.setContentText(getString(R.string.download_ing_message) + "0%");
            mBuilder.setTicker(getString(R.string.download_start_title));
            mBuilder.setProgress(100, progress, false);
            // Posted as soon as the task is constructed, before execute runs, at 0 percent.
            mNotificationManager.notify(notifyId, mBuilder.build());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            HttpURLConnection httpConnection = null;
            long total = 0;
            try {
                /* 建立保存目录 */
                if (!updateDir.exists()) {
                    // Missing parent directories are created too. If the directory still does not
                    // exist, createNewFile below throws and the catch reports a failed download.
                    updateDir.mkdirs();
                }

                /* 建立下载文件 */
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                int downloadCount = 0;
                int currentSize = 0;
                int updateTotalSize = 0;
                URL url = new URL(params[0]);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    httpConnection = (HttpURLConnection) url
                            .openConnection();
                    httpConnection.setRequestProperty("User-Agent",
                            "PacificHttpClient");
                    if (currentSize > 0)
                        httpConnection.setRequestProperty("RANGE",
                                "bytes=" + currentSize + "-");
                    httpConnection.setConnectTimeout(30000);
                    httpConnection.setReadTimeout(30000);
                    // getContentLength returns -1 when the server sends no length. In that case no
                    // progress is published, and only the final result updates the notification.
                    updateTotalSize = httpConnection.getContentLength();
                    // If the file on disk already matches the reported length, the download is
                    // skipped and that length is returned. A positive length then sends
                    // onPostExecute straight to the installer.
                    if (sDcardUtil.isFileComplete(updateFile, updateTotalSize)) {
                        total = updateTotalSize;
                        return total;
                    } else {
                        // Only a 404 is treated as an error here, and the exception jumps to the
                        // outer catch.
                        if (httpConnection.getResponseCode() == 404) {
                            throw new Exception("fail!");
                        }
                        is = httpConnection.getInputStream();
                        // append is false, so every download rewrites the file from its first
                        // byte.
                        fos = new FileOutputStream(updateFile, false);
                        byte[] buffer = new byte[4096];
                        int readsize = 0;
                        while ((readsize = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, readsize);
                            total += readsize;
                            if (updateTotalSize > 0) {
                                // downloadCount rises by at most one per read, so it can trail the
                                // real percentage. With a 200000-byte file, the first 4096-byte
                                // read gives value 409600 / 200000 = 2 but publishes 1.
                                long value = (total * 100) / updateTotalSize;
                                if (value > downloadCount) {
                                    downloadCount++;
                                    UtilsLog.v(TAG, "##-->>value:" + value);
                                    publishProgress((int) downloadCount);
                                }
                            }
                        }
                    }

                } finally {
                    // Runs on every exit, including the early return for a complete file and any
                    // exception.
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
                // 下载失败
                updateFile.delete();
                // The partial file was just removed, so a later broadcast retries instead of
                // installing it. -1 is the failure signal onProgressUpdate checks, and returning 0
                // makes onPostExecute report failure too.
                publishProgress(-1);
                return 0L;
            }
            return total;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The -1 value clears isDownload and points the notification at the broadcast, so
            // tapping retries. FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with
            // request code 0.
            if (values[0] == -1) {
                isDownload = false;
                Intent myIntent = new Intent();
                myIntent.setAction(ACTION_DOWNLOAD_FILE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setContentTitle(getString(R.string.download_fail_title));
                mBuilder.setContentText(getString(R.string.download_fail_message));
                mBuilder.setProgress(100, 0, false);
            } else {
                // Any other value is a percentage from 1 to 100 and goes into both the text and
                // the progress bar.
                isDownload = true;
                mBuilder.setContentTitle(getString(R.string.download_ing_title));

                mBuilder.setContentText(getString(R.string.download_ing_message) + values[0] + "%");
                /* 通知 */
                mBuilder.setProgress(100, values[0], false);
            }
            mNotificationManager.notify(notifyId, mBuilder.build());
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            // Cleared before either branch so the receiver acts on the next tap, whether that
            // installs or retries.
            isDownload = false;

            Intent myIntent = new Intent();
            myIntent.setAction(ACTION_DOWNLOAD_FILE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            // Zero covers both a caught failure and an empty response body. A positive byte count
            // launches the installer at once.
            if (result > 0) {
                mBuilder.setContentTitle(getString(R.string.download_success_title));
                mBuilder.setContentText(getString(R.string.download_success_message));
                mBuilder.setProgress(100, 100, false);
                Intent intentInstall = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(updateFile);
                intentInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加上这个标识
                context.startActivity(intentInstall);
            } else {
                mBuilder.setContentTitle(getString(R.string.download_fail_title));
                mBuilder.setContentText(getString(R.string.download_fail_message));
                mBuilder.setProgress(100, 0, false);
            }
            // Once the task finishes, the notification can be swiped away and is dismissed when
            // tapped.
            mBuilder.setOngoing(false).setAutoCancel(true);
            mNotificationManager.notify(notifyId, mBuilder.build());
        }
    }
}
