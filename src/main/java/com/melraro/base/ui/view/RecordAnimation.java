/*
 * Draws a 121 dp square overlay through the WindowManager to show recording feedback, swapping its
 * content between states. showRecordImage adds the recording animation, and showCountdown and
 * showCancel replace the current overlay with the countdown animation or the undo_sending image.
 * hideRecordImage removes the overlay. The fields recordImageView, mWindowManager and animaition
 * hold the overlay currently on screen and are shared by these methods, so showRecordImage must
 * run first. When removal fails, hideRecordImage instead shows the tooshort animation for one
 * second.
 */
package com.melraro.base.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.patients.picc.R;

public class RecordAnimation {
    RelativeLayout recordImageView = null;
    private WindowManager mWindowManager = null;
    AnimationDrawable animaition = null;
    private Context mContext;

    private View root;
    /**
     * Touch coordinates saved by MyTouchListener: (x1, y1) at press and (x2, y2) at release.
     */
    float x1, x2, y1, y2;

    private class MyTouchListener implements View.OnTouchListener {

        /**
         * Records the press and release positions and logs them. Returning true consumes every
         * event, including moves, which are otherwise ignored.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d("MyTouchListener", "event.getAction() is " + event.getAction());
            switch (event.getAction()) {
                // 按下
                case MotionEvent.ACTION_DOWN:

                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                // 抬起
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();

                    LogUtil.d("MyTouchListener", "x1 is " + x1 + ",y1 is " + y1 + ",x2 is " + x2 + ",y2 is " + y2);

                    break;
                // 移动
                case MotionEvent.ACTION_MOVE:

                    break;
            }
            return true;
        }
    }

    public RecordAnimation(Context con) {
        mContext = con;
    }

    public void showRecordImage() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 获得recordImageView的实例
        recordImageView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recording, null);
        // The background comes from an animation resource and is read back as an
        // AnimationDrawable, which plays only after start() is called below.
        recordImageView.setBackgroundResource(R.anim.recording);
        // 获得动画的实例
        animaition = (AnimationDrawable) recordImageView.getBackground();
        // 设置recordImageView的LayoutParams,设置和录音动画一样的大小。

        LayoutParams lp = new LayoutParams(ScreenUtil.dip2px(mContext, 121.0F), ScreenUtil.dip2px(mContext, 121.0F),
                LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

        lp.type = -1;
        // The same recordImageView instance must later be passed to removeView, which is why it is
        // kept in a field.
        mWindowManager.addView(recordImageView, lp);
        root = recordImageView.findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "点击了我", Toast.LENGTH_LONG).show();
            }
        });

        animaition.start();

    }

    /**
     * If removeView throws, for example because recordImageView is null or not attached, a fresh
     * overlay with the tooshort animation is added instead. A CountDownTimer removes it again
     * after one second.
     */
    public void hideRecordImage() {

        try {
            mWindowManager.removeView(recordImageView);
        } catch (Exception e) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            recordImageView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recording, null);
            recordImageView.setBackgroundResource(R.anim.tooshort);
            animaition = (AnimationDrawable) recordImageView.getBackground();
            LayoutParams lp = new LayoutParams(ScreenUtil.dip2px(mContext, 121.0F), ScreenUtil.dip2px(mContext, 121.0F),
                    LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

            mWindowManager.addView(recordImageView, lp);
            animaition.start();
            // The timer captures the current manager, view and animation in final locals. A later
            // show call that replaces the fields therefore does not change which overlay the timer
            // removes.
            final WindowManager shortManager = mWindowManager;
            final RelativeLayout shortView = recordImageView;
            final AnimationDrawable shortAnimation = animaition;
            // A 1000 ms total with a 1000 ms interval makes onFinish fire once after about one
            // second; onTick does nothing.
            CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    try {
                        shortAnimation.stop();
                        shortManager.removeView(shortView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();

        }
    }

    /**
     * Needs a prior showRecordImage: it stops and removes the current overlay before adding the
     * countdown one, and throws NullPointerException if none was created.
     */
    public void showCountdown() {
        animaition.stop();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.removeView(recordImageView);

        recordImageView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recording, null);
        recordImageView.setBackgroundResource(R.anim.countdown);
        animaition = (AnimationDrawable) recordImageView.getBackground();
        LayoutParams lp = new LayoutParams(ScreenUtil.dip2px(mContext, 121.0F), ScreenUtil.dip2px(mContext, 121.0F),
                LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        mWindowManager.addView(recordImageView, lp);
        animaition.start();

    }

    /**
     * Needs a prior show call, since mWindowManager and animaition are used before being
     * reassigned. The new background is a plain drawable, so nothing is started and animaition
     * keeps referring to the previous, stopped animation.
     */
    public void showCancel() {

        animaition.stop();
        mWindowManager.removeView(recordImageView);

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        recordImageView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recording, null);
        recordImageView.setBackgroundResource(com.melnevex.basemodule.R.drawable.undo_sending);
        LayoutParams lp = new LayoutParams(ScreenUtil.dip2px(mContext, 121.0F), ScreenUtil.dip2px(mContext, 121.0F),
                LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        mWindowManager.addView(recordImageView, lp);

    }

}
