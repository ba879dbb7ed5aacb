/*
 * Plays a recording from a local path or an http(s) URL through one MediaPlayer. startPlay first
 * stops any current playback or download. A URL maps to a cached file in the music directory,
 * named by UtilsSDCard.MD5. That file plays at once if it is present and not empty; otherwise
 * DownloadTask fetches it and plays it when done. release must come last, since the player can't
 * be used after it.
 */
package com.melnevex.base.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.melnevex.base.interfaces.InterfacesRecordPlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放录音：本地文件直接播放，网络地址先下载到音频目录（已下载过的直接播放）
 */
public class UtilsRecordPlay {
    private static final String TAG = "UtilsRecordPlay";

    public MediaPlayer mediaPlayer;
    private Context context;
    private InterfacesRecordPlay interfacesRecordPlay;
    // 当前播放（或正在下载）的地址
    private String audioUrl;
    private DownloadTask downloadTask;

    public UtilsRecordPlay(Context context, InterfacesRecordPlay interfacesRecordPlay) {
        this.context = context;
        this.interfacesRecordPlay = interfacesRecordPlay;
        this.mediaPlayer = new MediaPlayer();
        initListener();
    }

    private void initListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                interfacesRecordPlay.onPlayCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                UtilsLog.e(TAG, "##-->>onError():" + what + "," + extra);
                mp.reset();
                interfacesRecordPlay.onPlayError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener. reset returns the player to idle so play can reuse it.
                return true;
            }
        });
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean isPlaying() {
        // Calling isPlaying in a disallowed state, such as after release, throws
        // IllegalStateException, which counts here as not playing.
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * 播放本地路径或网络地址的录音，会先停止正在播放的录音
     */
    public void startPlay(String url) {
        stopPlay();
        // audioUrl is set even for an empty or missing source, so getAudioUrl reports the last
        // request rather than what is actually playing.
        audioUrl = url;
        if (UtilsString.isEmpty(url)) {
            interfacesRecordPlay.onFileNull();
            return;
        }
        if (url.startsWith("http")) {
            // The directory string is joined straight to the name, so this relies on the directory
            // ending with a separator. A zero-length cached file counts as absent and is
            // downloaded again.
            File file = new File(UtilsSDCard.getExternalFilesDirMusic(context) + UtilsSDCard.MD5(url));
            if (file.exists() && file.length() > 0) {
                play(file.getPath());
            } else {
                downloadTask = new DownloadTask(url, file);
                downloadTask.execute();
            }
        } else if (new File(url).exists()) {
            play(url);
        } else {
            interfacesRecordPlay.onFileNull();
        }
    }

    private void play(String path) {
        try {
            // reset lets the same player take a new source after an earlier play, stop or error.
            // prepare is synchronous, so the calling thread waits until the file is ready.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            UtilsLog.e(TAG, "##-->>play():" + e.toString());
            mediaPlayer.reset();
            interfacesRecordPlay.onPlayError();
        }
    }

    /**
     * 停止播放，并取消未完成的下载
     */
    public void stopPlay() {
        // A cancelled task finishes through onCancelled instead of onPostExecute, so it never
        // starts playing.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        if (isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * 释放播放器，之后不能再播放
     */
    public void release() {
        stopPlay();
        mediaPlayer.release();
    }

    /**
     * 下载录音文件，进度通过onProgressUpdate回调，完成后播放
     */
    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        private String url;
        private File file;

        DownloadTask(String url, File file) {
            this.url = url;
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            interfacesRecordPlay.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Data goes to a .tmp file and is renamed only after a complete read. The cached name
            // therefore never holds a partial download that startPlay would treat as ready.
            File temp = new File(file.getPath() + ".tmp");
            HttpURLConnection connection = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // getContentLength is -1 when the length is unknown, and then no progress is
                // published.
                int total = connection.getContentLength();
                is = connection.getInputStream();
                os = new FileOutputStream(temp);
                byte[] buffer = new byte[4096];
                int len;
                long count = 0;
                int lastProgress = -1;
                while ((len = is.read(buffer)) > 0) {
                    if (isCancelled()) {
                        return false;
                    }
                    os.write(buffer, 0, len);
                    count += len;
                    if (total > 0) {
                        // For example, 2048 of 4096 bytes gives 50. Publishing only on change
                        // sends at most one update per percentage point.
                        int progress = (int) (count * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                }
                // Closing the stream before the rename makes sure the data is written, and nulling
                // os keeps the finally block from closing it again.
                os.close();
                os = null;
                return temp.renameTo(file);
            } catch (IOException e) {
                UtilsLog.e(TAG, "##-->>download:" + e.toString());
                return false;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        UtilsLog.e(TAG, "##-->>download close:" + e.toString());
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        UtilsLog.e(TAG, "##-->>download close:" + e.toString());
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // A leftover temp file is removed whenever the target doesn't exist, which covers
                // errors, cancels and a failed rename.
                if (temp.exists() && !file.exists()) {
                    temp.delete();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            interfacesRecordPlay.onProgressUpdate(values[0]);
        }

        @Override
        protected void onCancelled(Boolean result) {
            interfacesRecordPlay.onPostExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Clearing the reference keeps a later stopPlay from cancelling a finished task. A
            // false result, from a non-200 response, an IOException or a failed rename, is
            // reported as onFileNull.
            downloadTask = null;
            interfacesRecordPlay.onPostExecute();
            if (result) {
                play(file.getPath());
            } else {
                interfacesRecordPlay.onFileNull();
            }
        }
    }
}
