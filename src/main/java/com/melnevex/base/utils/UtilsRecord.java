/*
 * Turns touches on a hold-to-talk button into a recording session. A press checks the permission,
 * names a file and starts UtilsRecordWav, and a main-looper Handler then runs tickRunnable every
 * second. Lifting the finger, a system cancel or the 60-second limit calls stopRecord. stopRecord
 * sorts out the result, deletes any unwanted file and reports through InterfacesRecord.
 * isRecording guards every move, up and tick, so none of them act outside a live session.
 */
package com.melnevex.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.melnevex.base.interfaces.InterfacesRecord;

import java.io.File;

/**
 * 按住说话：按下开始录音，上滑取消，松开结束；最长MAX_SECONDS秒，最后10秒倒计时
 */
public class UtilsRecord {
    // 录音类型：聊天语音（AMR，发送给环信）；其他为病历语音（WAV，上传到服务器）
    private static final int TYPE_CHAT = 0;

    // 最长录音时间（秒）
    private static final int MAX_SECONDS = 60;
    // 开始倒计时的剩余秒数
    private static final int TICK_SECONDS = 10;
    // 最短录音时间（毫秒）
    private static final long MIN_MILLIS = 1000;
    // 上滑取消的距离（dp）
    private static final int CANCEL_DISTANCE_DP = 50;

    private Context context;
    private InterfacesRecord interfacesRecord;
    private int type;

    private UtilsRecordWav utilsRecordWav;
    private String path;
    private String fileName;
    private long startTime;
    private long duration;
    private boolean isRecording = false;
    // 0：提示上滑取消；1：松开取消
    private int typeMove = 0;
    private boolean isAudio = false;
    /**
     * Bound to the main looper, so ticks run on the UI thread whichever thread built this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param type 0：聊天语音（AMR）；1：病历语音（WAV）
     */
    public UtilsRecord(Context context, InterfacesRecord interfacesRecord, int type) {
        this.context = context;
        this.interfacesRecord = interfacesRecord;
        this.type = type;
    }

    /**
     * 是否有录音权限
     */
    public boolean getIsAudio() {
        isAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        return isAudio;
    }

    /**
     * 最近一次录音的时长（秒）
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 录音按钮的触摸监听
     */
    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isRecording) {
                        // getY is measured from the button's top, so a negative value lies above
                        // it. A finger more than CANCEL_DISTANCE_DP (converted to pixels) above
                        // the top gives 1, and actionMove fires only when the state changes.
                        int newTypeMove = event.getY() < -UtilsScreen.dip2px(context, CANCEL_DISTANCE_DP) ? 1 : 0;
                        if (newTypeMove != typeMove) {
                            typeMove = newTypeMove;
                            interfacesRecord.actionMove(typeMove);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isRecording) {
                        stopRecord(typeMove == 1);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (isRecording) {
                        stopRecord(true);
                    }
                    break;
                default:
                    break;
            }
            // Returns true for every event so the view keeps receiving the move and up events of
            // the gesture.
            return true;
        }
    };

    private void startRecord() {
        if (!getIsAudio()) {
            interfacesRecord.onAudioError(0);
            return;
        }
        path = UtilsSDCard.getExternalFilesDirMusic(context);
        boolean isChat = type == TYPE_CHAT;
        // The chat type gives a "chat_" name ending in .amr; any other type gives a "case_" name
        // ending in .wav.
        fileName = (isChat ? "chat_" : "case_") + System.currentTimeMillis() + (isChat ? ".amr" : ".wav");
        utilsRecordWav = UtilsRecordWav.getInstanse(!isChat);
        utilsRecordWav.recordChat(path, fileName);
        // If UtilsRecordWav did not start, the permission error code is reported and no session
        // begins, so later move and up events are ignored.
        if (!utilsRecordWav.isRecording()) {
            interfacesRecord.onAudioError(0);
            return;
        }
        isRecording = true;
        typeMove = 0;
        duration = 0;
        startTime = SystemClock.elapsedRealtime();
        interfacesRecord.actionDown();
        interfacesRecord.actionMove(typeMove);
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * 每秒检查一次：最后10秒倒计时，到最长时间时自动结束
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            // Elapsed time is read from the clock rather than counted in ticks, so late posts
            // don't stretch the limit. At 50 s, remain is 10 and onTick(10) fires; at 60 s,
            // onTick(0) fires and a normal stop follows.
            int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            int remain = MAX_SECONDS - seconds;
            if (remain <= 0) {
                interfacesRecord.onTick(0);
                stopRecord(false);
                return;
            }
            if (remain <= TICK_SECONDS) {
                interfacesRecord.onTick(remain);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * @param isCancel 是否取消（删除录音文件）
     */
    private void stopRecord(boolean isCancel) {
        // Clearing isRecording and the pending tick first keeps a late tick from stopping the
        // session a second time.
        isRecording = false;
        handler.removeCallbacks(tickRunnable);
        long millis = SystemClock.elapsedRealtime() - startTime;
        // Rounds to whole seconds and caps at MAX_SECONDS, so 1600 ms gives 2 and 61000 ms gives
        // 60.
        duration = Math.min(MAX_SECONDS, Math.round(millis / 1000.0));
        utilsRecordWav.stopRecord();
        File file = new File(path, fileName);
        int typeUp;
        // The order decides the code. A cancel wins even for a short recording, then anything
        // under 1000 ms is too short, then a missing or empty file is a failure.
        if (isCancel) {
            typeUp = 2;
        } else if (millis < MIN_MILLIS) {
            typeUp = 1;
        } else if (!file.exists() || file.length() == 0) {
            typeUp = 3;
        } else {
            typeUp = 0;
        }
        // Every result except success deletes the file, so only a successful recording is left in
        // path.
        if (typeUp != 0 && file.exists()) {
            file.delete();
        }
        interfacesRecord.actionUp(typeUp, path, fileName);
    }
}
