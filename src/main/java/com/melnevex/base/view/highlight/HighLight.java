/*
 * Builds a guide overlay on an Activity's decor view: callers register views, each with a tip
 * layout and a position callback, then call show. show waits until the decor view has a size,
 * measures every registered view relative to it and asks each callback for tip margins. Only after
 * that does it create the overlay, whose constructor inflates the tips using those margins. The
 * overlay fills the decor view, paints the mask and clears a rounded hole over each view. A tap
 * removes the overlay and then notifies the click callback.
 */
package com.melnevex.base.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：在界面上盖一层半透明蒙板，挖空要高亮的View，并在其旁边显示提示布局；点击蒙板关闭
 */
public class HighLight {

    /**
     * 提示布局相对蒙板的边距，由OnPosCallback填写
     */
    public static class MarginInfo {
        /**
         * A margin left at 0 counts as unset when the tip's gravity is chosen in
         * buildLayoutParams.
         */
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /**
     * 计算提示布局的位置
     */
    public interface OnPosCallback {
        /**
         * @param rightMargin  高亮View右边到蒙板右边的距离
         * @param bottomMargin 高亮View下边到蒙板下边的距离
         * @param rectF        高亮View在蒙板中的位置
         * @param marginInfo   要填写的提示布局边距
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /**
     * 点击蒙板（蒙板已关闭）
     */
    public interface OnClickCallback {
        void onClick();
    }

    /**
     * Per-view state: computePos fills rectF in place and onDraw reads it for the hole, while
     * marginInfo feeds the tip's layout params.
     */
    private static class ViewPosInfo {
        View view;
        int decorLayoutId;
        OnPosCallback onPosCallback;
        RectF rectF = new RectF();
        MarginInfo marginInfo = new MarginInfo();
    }

    // 蒙板颜色
    private static final int MASK_COLOR = 0xCC000000;
    // 高亮区域比View大出的边距（像素）
    private static final float PADDING = 10;

    private Context context;
    private ViewGroup anchor;
    private List<ViewPosInfo> viewPosInfos = new ArrayList<ViewPosInfo>();
    private OnClickCallback clickCallback;
    private HighLightView highLightView;

    public HighLight(Context context) {
        this.context = context;
        // The context must be an Activity or this cast fails; the overlay goes onto the decor view
        // so it covers the whole window.
        this.anchor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
    }

    /**
     * 添加高亮的View及其提示布局
     */
    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback) {
        ViewPosInfo viewPosInfo = new ViewPosInfo();
        viewPosInfo.view = view;
        viewPosInfo.decorLayoutId = decorLayoutId;
        viewPosInfo.onPosCallback = onPosCallback;
        viewPosInfos.add(viewPosInfo);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * 显示蒙板；界面还没布局完成时等布局完成后再显示
     */
    public void show() {
        // Only one overlay exists at a time, so further calls while it is shown do nothing.
        if (highLightView != null) {
            return;
        }
        // Before the first layout pass the sizes are 0, so the call is re-posted to the decor
        // view's queue until layout has happened.
        if (anchor.getWidth() == 0 || anchor.getHeight() == 0) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        // Positions must be computed before the overlay is constructed, because its constructor
        // reads each marginInfo to place the tips.
        for (ViewPosInfo viewPosInfo : viewPosInfos) {
            computePos(viewPosInfo);
        }
        highLightView = new HighLightView(context);
        highLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is gone before the callback runs, matching the callback's contract
                // that the mask is already closed.
                remove();
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
        anchor.addView(highLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 关闭蒙板
     */
    public void remove() {
        if (highLightView != null) {
            anchor.removeView(highLightView);
            highLightView = null;
        }
    }

    /**
     * 算出View在蒙板中的位置，再由回调算出提示布局的边距
     */
    private void computePos(ViewPosInfo viewPosInfo) {
        int[] anchorLocation = new int[2];
        int[] viewLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        viewPosInfo.view.getLocationInWindow(viewLocation);
        // Both locations are window coordinates, so subtracting the decor view's location gives
        // the position inside the overlay; a 200x80 view at (100, 300) with the anchor at (0, 0)
        // becomes the rect (90, 290, 310, 390) after PADDING.
        float left = viewLocation[0] - anchorLocation[0];
        float top = viewLocation[1] - anchorLocation[1];
        viewPosInfo.rectF.set(left - PADDING, top - PADDING,
                left + viewPosInfo.view.getWidth() + PADDING, top + viewPosInfo.view.getHeight() + PADDING);
        // With a 1080 px wide anchor, that rect leaves rightMargin 770, the distance from the rect
        // to the anchor's right edge.
        float rightMargin = anchor.getWidth() - viewPosInfo.rectF.right;
        float bottomMargin = anchor.getHeight() - viewPosInfo.rectF.bottom;
        // A fresh MarginInfo on each computation keeps margins from an earlier show out of a
        // callback that sets only some fields.
        viewPosInfo.marginInfo = new MarginInfo();
        viewPosInfo.onPosCallback.getPos(rightMargin, bottomMargin, viewPosInfo.rectF, viewPosInfo.marginInfo);
    }

    /**
     * 蒙板View：画半透明背景并挖空高亮区域，放入各提示布局
     */
    private class HighLightView extends FrameLayout {
        private Paint paint;

        HighLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            // 清除模式需要软件绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            LayoutInflater inflater = LayoutInflater.from(context);
            for (ViewPosInfo viewPosInfo : viewPosInfos) {
                // Inflating against the overlay without attaching keeps the layout's own width and
                // height params, which buildLayoutParams copies.
                View tipView = inflater.inflate(viewPosInfo.decorLayoutId, this, false);
                addView(tipView, buildLayoutParams(tipView, viewPosInfo.marginInfo));
            }
        }

        /**
         * 设了右边距时靠右，否则靠左；设了下边距时靠下，否则靠上
         */
        private LayoutParams buildLayoutParams(View tipView, MarginInfo marginInfo) {
            LayoutParams lp;
            ViewGroup.LayoutParams source = tipView.getLayoutParams();
            if (source != null) {
                lp = new LayoutParams(source.width, source.height);
            } else {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            lp.leftMargin = (int) marginInfo.leftMargin;
            lp.topMargin = (int) marginInfo.topMargin;
            lp.rightMargin = (int) marginInfo.rightMargin;
            lp.bottomMargin = (int) marginInfo.bottomMargin;
            // Example: rightMargin 30 with bottomMargin 0 gives RIGHT | TOP, placing the tip 30 px
            // from the right edge and topMargin below the top; fractional margins were truncated
            // to int above.
            int gravity = lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT;
            gravity |= lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP;
            lp.gravity = gravity;
            return lp;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(MASK_COLOR);
            for (ViewPosInfo viewPosInfo : viewPosInfos) {
                // Half the shorter side as radius rounds the short ends fully: the 220x100 rect
                // gets radius 50, a pill shape.
                float radius = Math.min(viewPosInfo.rectF.width(), viewPosInfo.rectF.height()) / 2;
                // CLEAR makes the pixels under the rect transparent in the overlay's layer, so the
                // highlighted view shows through the mask.
                canvas.drawRoundRect(viewPosInfo.rectF, radius, radius, paint);
            }
            // The tip views are children, which draw after onDraw, so they appear above both the
            // mask and the holes.
            super.onDraw(canvas);
        }
    }
}
