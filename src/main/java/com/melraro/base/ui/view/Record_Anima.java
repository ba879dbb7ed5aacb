/*
 * Wraps a centered, full-size dialog holding a single microphone image as a speaking indicator.
 * The constructor builds the dialog, and showAnima and disAnima show and dismiss it.
 */
package com.melraro.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melraro.patients.picc.R;

public class Record_Anima {

    private long startTime;

    private Dialog recordIndicator;

    /**
     * Static, so each new instance replaces the image view shared by all instances.
     */
    private static ImageView view;
    private static int[] res = {R.drawable.mic_2, R.drawable.mic_3, R.drawable.mic_4, R.drawable.mic_5};
    private Context mContext;


    public Record_Anima(Context con) {
        this.mContext = con;
        initAnima();
    }

    // 产生动画
    private void initAnima() {
        // Set to the construction time in milliseconds since the epoch.
        startTime = System.currentTimeMillis();
        // 正在说话弹出框
        recordIndicator = new Dialog(mContext, R.style.like_toast_dialog_style);
        view = new ImageView(mContext);
        view.setImageResource(R.drawable.mic_2);

        // The image fills the dialog, whose window is styled by like_toast_dialog_style and
        // centered through its window attributes.
        recordIndicator.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        recordIndicator.setOnDismissListener(onDismiss);
        recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;

    }

    /**
     * Attached to the dialog; it takes no action on dismissal.
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    /**
     * Shows the dialog the constructor built through initAnima; disAnima dismisses it.
     */
    public void showAnima() {
        if (recordIndicator != null) {
            recordIndicator.show();
        }
    }

    public void disAnima() {
        if (recordIndicator != null) {
            recordIndicator.dismiss();
        }
    }

    public static interface OnFinishedRecordListener {

        /**
         * 录音完毕回调
         */
        public void onFinishedRecord(String recordPath);

    }
}
