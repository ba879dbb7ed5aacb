/*
 * Shows a bottom popup with two linked wheels for picking a value from a two-level list. The first
 * wheel lists the keys from setParams, and the second lists the array mapped to the selected key.
 * setParams must be called before showPopupWindow, because binding reads both collections. Turning
 * the first wheel refills the second and resets it, turning the second records the chosen entry,
 * and tapping the right image passes that entry to the ResultListener. Any tap on either image
 * closes the popup.
 */
package com.melraro.base.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melraro.base.utils.StringUtil;
import com.melraro.patients.picc.R;

import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PopupTwoWheel implements View.OnClickListener, OnWheelChangedListener {
    private static final String TAG = "PopupTwoWheel";
    private WheelView wheelView1;
    private WheelView wheelView2;

    private String[] mItem1;

    private Map<String, String[]> mItem2;

    private ArrayWheelAdapter mArrayWheelAdapter1;
    private ArrayWheelAdapter mArrayWheelAdapter2;

    private Activity mActivity;
    /**
     * Created lazily on the first show and reused afterwards; the wheel view fields are assigned
     * only when it is created.
     */
    PopupWindow poup;
    private ResultListener mResultListener;
    private LayoutInflater mInflater;
    private String curWheel1ItemName;
    private String curWheel2ItemName;

    public PopupTwoWheel(Activity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    public void setResultListener(ResultListener l) {
        this.mResultListener = l;
    }

    public void setParams(String[] mItem1, Map<String, String[]> mItem2) {

        this.mItem1 = mItem1;
        this.mItem2 = mItem2;

    }

    /**
     * Each call re-binds the data, so both wheels return to their first item every time the popup
     * opens.
     */
    public void showPopupWindow(View root) {
        if (poup == null) {
            poup = initPopuptWindow();
        }
        poup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        poup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        poup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        bindViewData();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poup.isShowing()) {
                    poup.dismiss();
                }
            }
        };

    }

    /**
     * Fills the first wheel from mItem1, then lets updateWheel2 fill the second from the key now
     * selected, so the pair is consistent before any scrolling.
     */
    private void bindViewData() {

        mArrayWheelAdapter2 = new ArrayWheelAdapter<String>(mActivity, mItem1);
        mArrayWheelAdapter2.setItemResource(R.layout.wheel_textview_item);
        mArrayWheelAdapter2.setItemTextResource(R.id.wheel_name);
        wheelView1.setViewAdapter(mArrayWheelAdapter2);

        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);

        wheelView1.setVisibleItems(5);
        wheelView2.setVisibleItems(5);
        wheelView1.setCurrentItem(0);
        wheelView2.setCurrentItem(0);

        updateWheel2();
    }


    private PopupWindow initPopuptWindow() {

        View popupWindow_view = LayoutInflater.from(mActivity).inflate(R.layout.two_wheelview, null);
        popupWindow_view.findViewById(R.id.left_wheel_img).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.right_wheel_img).setOnClickListener(this);

        wheelView1 = (WheelView) popupWindow_view.findViewById(R.id.wheelView1);
        wheelView2 = (WheelView) popupWindow_view.findViewById(R.id.wheelView2);

        wheelView1.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView1.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView1.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

        wheelView2.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView2.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView2.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

        // The FILL_PARENT size given here is replaced by showPopupWindow, which sets full width
        // and content height before showing.
        PopupWindow popupWindow = new PopupWindow(popupWindow_view,
                android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.FILL_PARENT,
                true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }

    private void dissPoup(PopupWindow poup) {
        if (poup != null) {
            if (poup.isShowing()) {
                poup.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the right image reports a result; a tap on the left image, or on any other
        // view, goes straight to dismissing.
        if (v.getId() != R.id.left_wheel_img && v.getId() == R.id.right_wheel_img) {

            if (mResultListener != null) {
                // If no entry has been recorded yet, or StringUtil.checkStr rejects it, the first
                // entry of the current group is used.
                if (!StringUtil.checkStr(curWheel2ItemName)) {
                    curWheel2ItemName = getTextResult(0);
                }

                mResultListener.result(curWheel2ItemName);
            }
        }
        poup.dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // For example, say keys {"A", "B"} map to {"a1", "a2"} and {"b1"}. Moving the first wheel
        // to index 1 sets the key to "B" and refills the second wheel with {"b1"}, and
        // getTextResult(0) then records "b1".
        if (wheel == wheelView1) {
            updateWheel2();
            getTextResult(0);
        } else if (wheel == wheelView2) {
            getTextResult(newValue);
        }
    }

    /**
     * Looks up entry x in the array for the current first-wheel key, stores it as the current
     * selection and returns it. When mItem2 is null or empty it returns null and stores nothing. x
     * must be a valid index into that array.
     */
    private String getTextResult(int x) {
        String s = null;
        if (mItem2 != null && mItem2.size() > 0) {
            s = (mItem2.get(curWheel1ItemName)[x]);
            curWheel2ItemName = s;
        }
        return s;
    }

    /**
     * Rebuilds the second wheel's adapter from the array mapped to the first wheel's current key
     * and resets it to index 0. This way an index left over from the previous group is not kept.
     */
    private void updateWheel2() {
        curWheel1ItemName = mItem1[wheelView1.getCurrentItem()];
        String[] item2Array = mItem2.get(curWheel1ItemName);
        mArrayWheelAdapter2 = new ArrayWheelAdapter<String>(mActivity, item2Array);
        mArrayWheelAdapter2.setItemResource(R.layout.wheel_textview_item);
        mArrayWheelAdapter2.setItemTextResource(R.id.wheel_name);
        wheelView2.setViewAdapter(mArrayWheelAdapter2);
        wheelView2.setCurrentItem(0);
    }

    /**
     * Receives the chosen second-level entry when the right image is tapped.
     */
    public interface ResultListener {
        public void result(String name);
    }

}
