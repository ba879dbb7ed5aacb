/*
 * Builds, caches and shows a set of reusable dialogs and one toast for a single Context: a waiting
 * spinner, a confirm box, a text-entry box, a right-hand list, a bottom wheel picker, a date/time
 * picker, a two-button bottom menu and an account message. Each show method inflates its layout
 * and creates its Dialog only on the first call, keeps the views in fields, and on every call
 * rebinds text, visibility and listeners before calling show(). Callers read results afterwards
 * through getters that read those same cached views. The wheel picker's listeners share the fields
 * wheelCitys, wheelCityString and scrolling with updateCities. Dialogs that size their window cast
 * the context to Activity, so for those the context must be an Activity.
 */
package com.melnevex.base.utils.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melnevex.base.R;
import com.melnevex.base.adapter.AdapterDialogListRight;
import com.melnevex.base.model.ModelDialogListRight;
import com.melnevex.base.utils.UtilsDate;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsScreen;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.base.view.MyDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 弹窗工具类
 */
public class UtilsDialog {
    /**
     * Log tag used when dismiss() catches an exception.
     */
    private final String TAG = UtilsDialog.class.getName();
    /**
     * Each dialog stays null until its show method first builds it; dismiss() and the getters rely
     * on that null check.
     */
    private Dialog dialogWaiting, dialogConfirm, dialogEdit, dialogListRight, dialogTime, dialogAccount;
    private Dialog dialogWheel;//地址选择及更多等
    private MyDialog dialogMenu2;//底部菜单
    private TextView dialogWaitingMessage, dialogConfirmTitle, dialogConfirmMessage, dialogWheelTitle, dialog_account_content;
    private ImageView dialogConfirmDivider1, dialogConfirmDivider2;
    private TextView dialogEditTitle;
    private EditText dialogEditMessage;
    private Button dialogConfirmBtRight, dialogConfirmBtLeft, dialog_menu2_bt_1, dialog_menu2_bt_2;
    private Toast baseToast;
    private TextView baseToastMessage;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Context context;
    /**
     * Applies drawable backgrounds to views; used to switch the confirm dialog's rounded corners
     * between title, message and buttons.
     */
    private UtilsCompatible utilsCompatible;

    private WheelView wheelView;//价格及一级科室等
    private RelativeLayout dialogWheel_ViewOne;//价格及一级科室等
    private LinearLayout dialogWheel_ViewTwo;//二级科室和地址

    private WheelView wheel_two_a;//二级联动第一列
    private WheelView wheel_two_b;//二级联动第二列
    private View dialogWheelView;
    private TextView dialogWheelLeft, dialogWheelRight;

    private ListView dialogList;//右侧列表
    private AdapterDialogListRight adapterDialogListRight;
    private UtilsDate utilsDate;
    /**
     * True while the user drags the first column of the two-column wheel; it lets the change
     * listener skip refilling the second column until the drag finishes.
     */
    private boolean scrolling = false;
    /**
     * City table and preferred city from the latest showWheel call; the listeners are registered
     * once, so they read these fields instead of capturing the arguments.
     */
    private String[][] wheelCitys;
    private String wheelCityString;
    /**
     * Kept as a field, but only used while dialogTime is first built.
     */
    private AlertDialog.Builder builder;

    /**
     * No views are built here; every dialog is built lazily on its first show call, so
     * constructing this object is cheap.
     */
    public UtilsDialog(Context context) {
        this.context = context;
        utilsCompatible = new UtilsCompatible(context);
        utilsDate = new UtilsDate(context);
    }

    /**
     * Closes every dialog built so far, whether or not it is showing. Confirm and waiting are
     * dismissed without an isShowing check. An exception from any dismiss is caught and logged,
     * and the dismisses after it in this call are skipped.
     */
    public void dismiss() {
        try {
            if (dialogConfirm != null) {
                dialogConfirm.dismiss();
            }
            if (dialogWaiting != null) {
                dialogWaiting.dismiss();
            }
            if (dialogEdit != null && dialogEdit.isShowing()) {
                dialogEdit.dismiss();
            }
            if (dialogListRight != null && dialogListRight.isShowing()) {
                dialogListRight.dismiss();
            }
            if (dialogWheel != null && dialogWheel.isShowing()) {
                dialogWheel.dismiss();
            }
            if (dialogTime != null && dialogTime.isShowing()) {
                dialogTime.dismiss();
            }
            if (dialogMenu2 != null && dialogMenu2.isShowing()) {
                dialogMenu2.dismiss();
            }
            if (dialogAccount != null && dialogAccount.isShowing()) {
                dialogAccount.dismiss();
            }
        } catch (Exception e) {
            if (!UtilsString.isEmpty(e.toString())) {
                UtilsLog.e(TAG, "##-->>dismiss():" + e.toString());
            }
        }
    }

    /**
     * 显示等待弹窗
     */
    public void showWaiting(String message) {
        // A null or empty message falls back to the wait string resource, so the spinner always
        // has text.
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.wait);
        }
        if (dialogWaiting == null) {
            View customerView = LayoutInflater.from(context).inflate(R.layout.base_dialog_waiting, null);
            dialogWaitingMessage = (TextView) customerView.findViewById(R.id.base_dialog_waiting_message);
            ImageView dialogWaitingImage = (ImageView) customerView.findViewById(R.id.base_dialog_waiting_image);
            // The layout's image background must be an AnimationDrawable or this cast throws; the
            // animation is started only once, when the dialog is built.
            AnimationDrawable spinner = (AnimationDrawable) dialogWaitingImage.getBackground();
            spinner.start();
            dialogWaiting = new Dialog(context, R.style.Base_DialogLoading);
            dialogWaiting.setContentView(customerView);
            Window dialogWindow = dialogWaiting.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // The window attributes are written back unchanged, so this dialog keeps the width its
            // layout and style give it, unlike the others, which set five sixths of the screen.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
        }
        // Set on every call, so a cached dialog shows the new message.
        dialogWaitingMessage.setText(message);
        dialogWaiting.show();
    }

    /**
     * 判断等待弹窗是否显示
     */
    public boolean isShowing() {
        // Reports only the waiting dialog; returns false when it has never been built.
        return dialogWaiting != null ? dialogWaiting.isShowing() : false;
    }

    /**
     * 显示toast
     */
    public void showToast(String message) {
        // One Toast is built on the first call and reused, centred and with long duration.
        if (baseToast == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.base_toast, null);
            baseToastMessage = (TextView) view.findViewById(R.id.base_toast_message);
            baseToast = new Toast(context);
            baseToast.setView(view);
            baseToast.setGravity(Gravity.CENTER, 0, 0);
            baseToast.setDuration(Toast.LENGTH_LONG);
        }
        // A null or empty message shows nothing, although the toast is still built on a first
        // call.
        if (!TextUtils.isEmpty(message)) {
            baseToastMessage.setText(message);
            baseToast.show();
        }
    }

    /**
     * 显示普通弹窗
     */
    public void showConfirm(String title, String message, View.OnClickListener listenerRight, View.OnClickListener listenerLeft) {
        // Two buttons with default labels: right is the confirm string, left the cancel string.
        showConfirmDialog(title, message, "", "", listenerRight, listenerLeft, false);
    }

    /**
     * Two buttons with caller labels; an empty label falls back to the default.
     */
    public void showConfirm(String title, String message, String btRight, String btLeft, View.OnClickListener listenerRight, View.OnClickListener listenerLeft) {
        showConfirmDialog(title, message, btRight, btLeft, listenerRight, listenerLeft, false);
    }

    /**
     * Right button only; the dialog cannot be dismissed by touching outside or by keys.
     */
    public void showConfirm(String title, String message, String btRight, View.OnClickListener listenerRight) {
        showConfirmDialog(title, message, btRight, "", listenerRight, null, true);
    }

    /**
     * Right button only, with the default confirm label.
     */
    public void showConfirm(String title, String message, View.OnClickListener listenerRight) {
        showConfirmDialog(title, message, "", "", listenerRight, null, true);
    }

    /**
     * 用方法重载实现了多种方式组合，和bt是否显示
     */
    private void showConfirmDialog(String title, String message, String btRight, String btLeft, View.OnClickListener listenerRight, View.OnClickListener listenerLeft, final boolean isShowOnlyOneBt) {
        // Views are looked up once and kept in fields so later calls only rebind them.
        if (dialogConfirm == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View customerView = inflater.inflate(R.layout.base_dialog_confirm, null);
            dialogConfirmDivider1 = (ImageView) customerView.findViewById(R.id.base_dialog_confirm_divider_1);
            dialogConfirmDivider2 = (ImageView) customerView.findViewById(R.id.base_dialog_confirm_divider_2);
            dialogConfirmTitle = (TextView) customerView.findViewById(R.id.base_dialog_confirm_title);
            dialogConfirmMessage = (TextView) customerView.findViewById(R.id.base_dialog_confirm_message);
            dialogConfirmBtRight = (Button) customerView.findViewById(R.id.base_dialog_confirm_bt_right);
            dialogConfirmBtLeft = (Button) customerView.findViewById(R.id.base_dialog_confirm_bt_left);
            dialogConfirm = new Dialog(context, R.style.Base_DialogLoading);
            dialogConfirm.setContentView(customerView);
            Window dialogWindow = dialogConfirm.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is five sixths of the screen, divided first: for a 1081-pixel screen, 1081 / 6
            // = 180, times 5 gives 900.
            lp.width = UtilsScreen.getWidth((Activity) context) / 6 * 5;
            dialogWindow.setAttributes(lp);
        }
        // Listeners are attached on every call, so the buttons run this call's listeners.
        dialogConfirmBtRight.setOnClickListener(listenerRight);
        dialogConfirmBtLeft.setOnClickListener(listenerLeft);
        // With a title, the title gets the rounded top background and the message a flat colour;
        // without one, the message takes the rounded top so the dialog's top corners stay rounded.
        // Both branches reset the other view, because the dialog is reused.
        if (!TextUtils.isEmpty(title)) {
            dialogConfirmTitle.setVisibility(View.VISIBLE);
            dialogConfirmDivider1.setVisibility(View.VISIBLE);
            dialogConfirmTitle.setText(title);
            utilsCompatible.setBg(dialogConfirmTitle, R.drawable.base_shape_menu_top_bg_b);
            dialogConfirmMessage.setBackgroundColor(context.getResources().getColor(R.color.base_dialog_menu_item_bg_b));
        } else {
            dialogConfirmTitle.setVisibility(View.GONE);
            dialogConfirmDivider1.setVisibility(View.GONE);
            utilsCompatible.setBg(dialogConfirmMessage, R.drawable.base_shape_menu_top_bg_b);
            dialogConfirmTitle.setBackgroundColor(context.getResources().getColor(R.color.base_dialog_menu_item_bg_b));
        }
        if (!TextUtils.isEmpty(message)) {
            dialogConfirmMessage.setText(message);
        } else {
            // Cleared so a reused dialog does not show the previous message.
            dialogConfirmMessage.setText("");
        }
        if (!TextUtils.isEmpty(btRight)) {
            dialogConfirmBtRight.setText(btRight);
        } else {
            // An empty label falls back to the confirm string resource; the left button likewise
            // falls back to cancel.
            dialogConfirmBtRight.setText(R.string.confirm);
        }
        if (!TextUtils.isEmpty(btLeft)) {
            dialogConfirmBtLeft.setText(btLeft);
        } else {
            dialogConfirmBtLeft.setText(R.string.cancel);
        }
        // In one-button mode the left button and its divider are hidden, and the right button
        // takes the full-width bottom background instead of the right-corner one.
        if (isShowOnlyOneBt) {//只显示右侧确认按钮
            dialogConfirmBtLeft.setVisibility(View.GONE);
            dialogConfirmDivider2.setVisibility(View.GONE);
            utilsCompatible.setBg(dialogConfirmBtRight, R.drawable.base_selector_menu_bottom_bg);
        } else {
            dialogConfirmBtLeft.setVisibility(View.VISIBLE);
            dialogConfirmDivider2.setVisibility(View.VISIBLE);
            utilsCompatible.setBg(dialogConfirmBtRight, R.drawable.base_selector_dialog_bottom_right_bg);
        }
        // In one-button mode, touching outside does not cancel, and the key listener returns true
        // for every key, back included, so only code such as the button's listener or dismiss()
        // closes it. In two-button mode it returns false and keys behave normally.
        dialogConfirm.setCanceledOnTouchOutside(!isShowOnlyOneBt);
        dialogConfirm.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return isShowOnlyOneBt;
            }
        });
        dialogConfirm.show();
    }

    /**
     * 显示编辑弹窗
     */
    public void showConfirmEdit(String title, String hint, String message, View.OnClickListener listenerRight, View.OnClickListener listenerLeft) {
        // Built once; the input type, the show listener and the window width are fixed at that
        // point.
        if (dialogEdit == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View customerView = inflater.inflate(R.layout.base_dialog_edit, null);
            dialogEditTitle = (TextView) customerView.findViewById(R.id.base_dialog_edit_title);
            dialogEditMessage = (EditText) customerView.findViewById(R.id.base_dialog_edit_message);
            // Plain single-line text input.
            dialogEditMessage.setInputType(InputType.TYPE_CLASS_TEXT);
            dialogEdit = new Dialog(context, R.style.Base_DialogLoading);
            dialogEdit.setContentView(customerView);
            dialogEdit.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override public void onShow(DialogInterface dialog) {
                    // Each time the dialog is shown, the soft keyboard is opened so typing can
                    // start at once.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    dialogEditMessage.requestFocus();
                    imm.showSoftInput(dialogEditMessage, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            Window dialogWindow = dialogEdit.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = UtilsScreen.getWidth((Activity) context) / 6 * 5;
            dialogWindow.setAttributes(lp);
        }
        // As with the confirm dialog, the button listeners are attached on every call.
        Button dialogEditBtRight = (Button) dialogEdit.findViewById(R.id.base_dialog_edit_right);
        Button dialogEditBtLeft = (Button) dialogEdit.findViewById(R.id.base_dialog_edit_left);
        dialogEditBtRight.setOnClickListener(listenerRight);
        dialogEditBtLeft.setOnClickListener(listenerLeft);
        if (!TextUtils.isEmpty(title)) {
            dialogEditTitle.setText(title);
        } else {
            // Empty title, hint or message clear the old value, so nothing leaks from a previous
            // use.
            dialogEditTitle.setText("");
        }
        if (!TextUtils.isEmpty(hint)) {
            dialogEditMessage.setHint(hint);
        } else {
            dialogEditMessage.setHint("");
        }
        if (!TextUtils.isEmpty(message)) {
            dialogEditMessage.setText(message);
        } else {
            dialogEditMessage.setText("");
        }
        dialogEdit.show();
    }

    /**
     * 获取编辑弹窗输入的内容
     */
    public String getDialogEditString() {
        // Returns the current text of the edit field, usually read from the right button's
        // listener. It returns an empty string if the edit dialog was never built.
        String editString = "";
        if (dialogEditMessage != null) {
            editString = dialogEditMessage.getText().toString();
        }
        return editString;
    }

    /**
     * 显示右侧弹窗
     */
    public void showDialogListRight(List<ModelDialogListRight> datas, AdapterView.OnItemClickListener onItemClickListener) {
        // Built once; tapping the outer layout view closes the dialog.
        if (dialogListRight == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.base_dialog_list_right, null);
            dialogList = (ListView) dialogView.findViewById(R.id.base_dialog_list_right_lv);
            dialogView.findViewById(R.id.base_dialog_list_right_rl).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialogListRight.dismiss();
                }
            });
            dialogListRight = new Dialog(context, R.style.Base_DialogLoading);
            dialogListRight.setContentView(dialogView);
            Window window = dialogListRight.getWindow();
            // Anchored to the top-right corner at one third of the screen width, e.g. 1080 / 3 =
            // 360 pixels.
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = UtilsScreen.getWidth((Activity) context) / 3;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.base_mystyle_dialog_top_in_top_out);
        }
        // The item click listener is this call's.
        dialogList.setOnItemClickListener(onItemClickListener);
        // The adapter is created with the first list; later calls hand their list to setData
        // instead of replacing the adapter.
        if (adapterDialogListRight == null) {
            adapterDialogListRight = new AdapterDialogListRight(context, datas);
            dialogList.setAdapter(adapterDialogListRight);
        } else {
            adapterDialogListRight.setData(datas);
        }
        dialogListRight.show();
    }

    /**
     * 显示底部弹窗
     */
    public void showWheel(List<Map<String, String>> priceList, String[] parentDepartOne, final String[] parentDepartTwo, final String[][] citys, final String provinceString, final String cityString, View.OnClickListener onClickListener, String title) {
        // Same as the full form with the window animation turned on.
        showWheel(priceList, parentDepartOne, parentDepartTwo, citys, provinceString, cityString, onClickListener, title, true);
    }

    public void showWheel(List<Map<String, String>> priceList, String[] parentDepartOne, final String[] parentDepartTwo, final String[][] citys, final String provinceString, final String cityString, View.OnClickListener onClickListener, String title, boolean isShowAnimation) {
        // The view tree and the wheel listeners are built once and kept. The Dialog itself is
        // created further down, also once, so isShowAnimation only matters on the call that
        // creates it.
        if (dialogWheelView == null) {
            dialogWheelView = LayoutInflater.from(context).inflate(R.layout.base_dialog_wheel, null);
            dialogWheelLeft = (TextView) dialogWheelView.findViewById(R.id.base_include_dialog_title_bar_left);
            dialogWheelRight = (TextView) dialogWheelView.findViewById(R.id.base_include_dialog_title_bar_right);
            dialogWheelTitle = (TextView) dialogWheelView.findViewById(R.id.base_include_dialog_title_bar_title);
            dialogWheelLeft.setVisibility(View.VISIBLE);
            dialogWheelRight.setVisibility(View.VISIBLE);
            // The left title-bar button always closes the dialog; the right one is rebound to the
            // caller's listener on each call.
            dialogWheelLeft.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (dialogWheel != null) {
                        dialogWheel.dismiss();
                    }
                }
            });

            dialogWheel_ViewOne = (RelativeLayout) dialogWheelView.findViewById(R.id.base_wheel_one);
            wheelView = (WheelView) dialogWheelView.findViewById(R.id.base_wheel);
            dialogWheel_ViewTwo = (LinearLayout) dialogWheelView.findViewById(R.id.base_wheel_two);
            wheel_two_a = (WheelView) dialogWheelView.findViewById(R.id.base_wheel_two_a);
            wheel_two_b = (WheelView) dialogWheelView.findViewById(R.id.base_wheel_two_b);
            // Each wheel shows seven rows with the same background, foreground and shadow, so the
            // one- and two-column modes look alike.
            wheelView.setVisibleItems(7);
            wheelView.setWheelBackground(R.drawable.base_wheel_bg_holo);
            wheelView.setWheelForeground(R.drawable.base_wheel_val_holo);
            wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_a.setVisibleItems(7);
            wheel_two_a.setWheelBackground(R.drawable.base_wheel_bg_holo);
            wheel_two_a.setWheelForeground(R.drawable.base_wheel_val_holo);
            wheel_two_a.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_b.setVisibleItems(7);
            wheel_two_b.setWheelBackground(R.drawable.base_wheel_bg_holo);
            wheel_two_b.setWheelForeground(R.drawable.base_wheel_val_holo);
            wheel_two_b.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            // These wheel listeners are attached only when the view is first built. They read the
            // citys and cityString of the latest call.
            wheel_two_a.addChangingListener(new OnWheelChangedListener() {
                // A change that is not part of a drag refills the second column at once; during a
                // drag this is skipped and done once in onScrollingFinished.
                @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!scrolling) {
                        updateCities(wheel_two_b, wheelCitys, newValue, wheelCityString);
                    }
                }
            });

            // Brackets a drag with the scrolling flag; when it ends, column b is rebuilt from
            // column a's final item.
            wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
                @Override public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                @Override public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    updateCities(wheel_two_b, wheelCitys, wheel_two_a.getCurrentItem(), wheelCityString);
                }
            });
        }
        // The confirm listener is replaced on each call; the caller reads the chosen positions
        // from the getters inside it.
        dialogWheelRight.setOnClickListener(onClickListener);
        wheelCitys = citys;
        wheelCityString = cityString;
        // Reset first so a price list opens at its first row; department mode may then move it.
        wheelView.setCurrentItem(0);//默认选中
        // Only one mode is used, in this order: price list, one-level department, two-level list.
        // If all three are null, no visibility changes and the previous layout stays as it was.
        if (priceList != null) {//区间
            dialogWheel_ViewOne.setVisibility(View.VISIBLE);
            dialogWheel_ViewTwo.setVisibility(View.GONE);
            wheelView.setViewAdapter(new PriceAdapter(context, priceList));
        } else if (parentDepartOne != null) {//一级科室
            dialogWheel_ViewOne.setVisibility(View.VISIBLE);
            dialogWheel_ViewTwo.setVisibility(View.GONE);
            wheelView.setViewAdapter(new ParentAdapter(context, parentDepartOne));
            // In one-column mode cityString is the value to preselect. If it appears several times
            // the last match wins: for {"A","B","A"} and "A", item 2 is selected.
            if (!UtilsString.isEmpty(cityString)) {
                for (int i = 0; i < parentDepartOne.length; i++) {
                    if (cityString.equals(parentDepartOne[i])) {
                        wheelView.setCurrentItem(i);
                    }
                }
            }
        } else if (parentDepartTwo != null) {//二级科室和地址
            // Two-column mode: citys must be non-null here, since updateCities reads its length;
            // row i of citys lists the second-column entries for item i of parentDepartTwo.
            dialogWheel_ViewOne.setVisibility(View.GONE);
            dialogWheel_ViewTwo.setVisibility(View.VISIBLE);
            wheel_two_a.setViewAdapter(new ParentAdapter(context, parentDepartTwo));
            // The first column is moved to the last entry equal to provinceString. When
            // provinceString is empty, the column keeps its previous position.
            if (!UtilsString.isEmpty(provinceString)) {
                int i = 0;
                String department = provinceString;
                for (String c : parentDepartTwo) {
                    if (department.equals(c)) {
                        wheel_two_a.setCurrentItem(i);
                    }
                    i++;
                }
            }
            // Fills the second column for the first column's current item and preselects
            // cityString in it.
            updateCities(wheel_two_b, citys, wheel_two_a.getCurrentItem(), cityString);
        }
        // A null title becomes empty so the previous title is cleared.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        dialogWheelTitle.setText(title);
        if (dialogWheel == null) {
            dialogWheel = new Dialog(context, R.style.Base_DialogLoading);
            dialogWheel.setContentView(dialogWheelView);
            Window window = dialogWheel.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom-anchored at the full screen width.
            lp.width = UtilsScreen.getWidth((Activity) context);
            window.setAttributes(lp);
            // The animation is applied only when the dialog is created; the flag of later calls
            // has no effect.
            if (isShowAnimation) {
                window.setWindowAnimations(R.style.base_mystyle_dialog_bottom_in_bottom_out);
            }
        }
        dialogWheel.show();
    }

    /**
     * 更新城市
     */
    private void updateCities(WheelView city, String[][] cities, int index, String cityString) {
        // An index beyond the table leaves the second column unchanged: with three rows, index 3
        // does nothing. Otherwise the column gets a new adapter over cities[index].
        if (index < cities.length) {
            // Uses the same row layout and text view as the one-column adapters so both columns
            // match.
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, cities[index]);
            adapter.setItemResource(R.layout.base_wheel_layout);
            adapter.setItemTextResource(R.id.base_wheel_name);
            city.setViewAdapter(adapter);
            // If several entries equal cityString, the last one wins. If none match, the current
            // item is left as it was, unless it lies beyond the new list's length.
            if (!UtilsString.isEmpty(cityString)) {
                int i = 0;
                String department = cityString;
                for (String c : cities[index]) {
                    if (department.equals(c)) {
                        city.setCurrentItem(i);
                    }
                    i++;
                }
                if (city.getCurrentItem() >= cities[index].length) {
                    city.setCurrentItem(0);
                }
            } else {
                city.setCurrentItem(0);
            }
        }
    }

    /**
     * Selected row of the one-column wheel, or -1 if the wheel was never built.
     */
    public int getWheelViewCurrentItem() {
        return wheelView != null ? wheelView.getCurrentItem() : -1;
    }

    /**
     * First-column position in two-column mode, or -1 if never built; it is the row index into the
     * citys table.
     */
    public int getWheelViewACurrentItem() {
        return wheel_two_a != null ? wheel_two_a.getCurrentItem() : -1;
    }

    /**
     * Second-column position, an index into citys at the first column's position, or -1 if never
     * built.
     */
    public int getWheelViewBCurrentItem() {
        return wheel_two_b != null ? wheel_two_b.getCurrentItem() : -1;
    }

    /**
     * @param title               标题
     * @param date                默认内容
     * @param onClickListenerTime 点击响应
     * @param isShowTime          是否显示时间选择器
     * @param isBirthday          是否是生日,无默认日期时默认为20年前的1月1日
     * @param isSetMax            是否设置最大值
     * @param isSetMin            是否设置最小值
     */
    public void showDialogTime(String title, Date date,
                               DialogInterface.OnClickListener onClickListenerTime, boolean isShowTime,
                               boolean isBirthday, boolean isSetMax, boolean isSetMin) {
        // Built once through AlertDialog.Builder with a confirm button and the custom picker
        // layout.
        if (dialogTime == null) {
            builder = new AlertDialog.Builder(context);
            View view = View.inflate(context, R.layout.base_dialog_time, null);
            datePicker = (DatePicker) view.findViewById(R.id.base_dialog_time_date_picker);
            timePicker = (TimePicker) view.findViewById(R.id.base_dialog_time_time_picker);
            builder.setView(view);
            // The date limits are applied only when the dialog is first built. The title and the
            // confirm listener are set again on every call.
            builder.setPositiveButton(context.getString(R.string.confirm), onClickListenerTime);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            dialogTime = builder.create();
            dialogTime.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialogTime.getWindow();
            dialogWindow.setWindowAnimations(R.style.base_mystyle_dialog_left_in_right_out);
            // The limit is the current time at the moment of first build: isSetMax allows only
            // dates up to then, isSetMin only dates from then. The flags of later calls are
            // ignored.
            if (isSetMax) {
                datePicker.setMaxDate(System.currentTimeMillis());
            }
            if (isSetMin) {
                datePicker.setMinDate(System.currentTimeMillis());
            }
        }
        ((AlertDialog) dialogTime).setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm), onClickListenerTime);
        if (!TextUtils.isEmpty(title)) {
            dialogTime.setTitle(title);
        }
        // The date is turned into a Calendar by UtilsDate; day and time fields are taken from it.
        Calendar cal = utilsDate.parseDateToCalendar(date);
        // For a birthday with no date, the picker opens on 1 January, twenty years before the
        // calendar's year: year Y becomes Y - 20.
        if (date == null && isBirthday) {
            datePicker.init(cal.get(Calendar.YEAR) - 20, Calendar.JANUARY, 1, null);
        } else {
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        }
        // The calendar view is hidden so only the spinner fields show.
        datePicker.setCalendarViewShown(false);
        // The time picker uses 24-hour mode and takes hour and minute from the same calendar.
        if (isShowTime) {
            timePicker.setVisibility(View.VISIBLE);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        } else {
            // When hidden, the time picker keeps whatever it held before, and getTimeCalendar
            // still reads it.
            timePicker.setVisibility(View.GONE);
        }
        dialogTime.show();
    }

    /**
     * Starts from the current time; if the pickers were never built, that is what it returns.
     */
    public Calendar getTimeCalendar() {
        Calendar calendar = Calendar.getInstance();
        if (datePicker != null) {
            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int day = datePicker.getDayOfMonth();
            int hourOfDay = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();
            // Both DatePicker and Calendar count months from 0, so the month needs no conversion.
            // Seconds and milliseconds keep the values from the moment this method runs.
            calendar.set(year, month, day, hourOfDay, minute);
        }
        return calendar;
    }

    /**
     * Same values as getTimeCalendar, turned into a Date by UtilsDate.
     */
    public Date getTimeDate() {
        return utilsDate.parseCalendarToDate(getTimeCalendar());
    }

    /**
     * 显示底部菜单
     */
    public void showDialogMenuBottom(String bt1, String bt2, View.OnClickListener onClickListenerMenuBottom1, View.OnClickListener onClickListenerMenuBottom2) {
        // Built once, with a cancel button that always closes the menu, anchored to the bottom at
        // five sixths of the screen width.
        if (dialogMenu2 == null) {
            View customerView = LayoutInflater.from(context).inflate(R.layout.base_dialog_menu, null);
            dialog_menu2_bt_1 = (Button) customerView.findViewById(R.id.base_dialog_menu_bt_1);
            dialog_menu2_bt_2 = (Button) customerView.findViewById(R.id.base_dialog_menu_bt_2);
            Button dialog_menu_bt_cancel = (Button) customerView.findViewById(R.id.base_dialog_menu_bt_cancel);
            dialog_menu_bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (dialogMenu2 != null) {
                        dialogMenu2.dismiss();
                    }
                }
            });
            dialogMenu2 = new MyDialog(context, R.style.Base_DialogLoading);
            dialogMenu2.setContentView(customerView);

            Window dialogWindow = dialogMenu2.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = UtilsScreen.getWidth((Activity) context) / 6 * 5;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.base_mystyle_dialog_bottom_in_bottom_out);
        }
        // Listeners are attached on every call.
        dialog_menu2_bt_1.setOnClickListener(onClickListenerMenuBottom1);
        // The second button's listener is replaced together with the first.
        dialog_menu2_bt_2.setOnClickListener(onClickListenerMenuBottom2);
        // An empty label keeps the button's previous text, or the layout's text on first use.
        if (!TextUtils.isEmpty(bt1)) {
            dialog_menu2_bt_1.setText(bt1);
        }
        if (!TextUtils.isEmpty(bt2)) {
            dialog_menu2_bt_2.setText(bt2);
        }
        dialogMenu2.show();
    }

    /**
     * Shows a centred message dialog, built once and reused.
     */
    public void showDialogAccountSuccess(String content) {
        if (dialogAccount == null) {
            View customerView = LayoutInflater.from(context).inflate(R.layout.base_dialog_account, null);
            dialog_account_content = (TextView) customerView.findViewById(R.id.dialog_account_content);
            dialogAccount = new MyDialog(context, R.style.Base_DialogLoading);
            dialogAccount.setContentView(customerView);
            Window dialogWindow = dialogAccount.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Half the screen width: for 1080 pixels, 1080 / 6 = 180, times 3 gives 540.
            lp.width = UtilsScreen.getWidth((Activity) context) / 6 * 3;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.base_mystyle_dialog_bottom_in_bottom_out);
        }
        // An empty content keeps the previous text.
        if (!TextUtils.isEmpty(content)) {
            // Set only for a non-empty content; otherwise the dialog shows its previous text.
            dialog_account_content.setText(content);
        }
        dialogAccount.show();
    }

    /**
     * Wheel adapter over a price list. Each row's text is the "title" entry of the matching map,
     * and the row count is the list size.
     */
    private class PriceAdapter extends AbstractWheelTextAdapter {
        private List<Map<String, String>> priceList;

        protected PriceAdapter(Context context, List<Map<String, String>> priceList) {
            super(context, R.layout.base_wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.base_wheel_name);
            this.priceList = priceList;
        }

        @Override public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override public int getItemsCount() {
            return priceList.size();
        }

        /**
         * Reads the "title" key of the map at the row index.
         */
        @Override protected CharSequence getItemText(int index) {
            return priceList.get(index).get("title");
        }
    }

    /**
     * Wheel adapter over a string array, with one row per element shown as is; used for the
     * one-column mode and for the first column in two-column mode.
     */
    private class ParentAdapter extends AbstractWheelTextAdapter {
        private String[] parent;

        protected ParentAdapter(Context context, String[] parent) {
            super(context, R.layout.base_wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.base_wheel_name);
            this.parent = parent;
        }

        @Override public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        /**
         * The row count follows the array length, so an empty array gives an empty wheel.
         */
        @Override public int getItemsCount() {
            return parent.length;
        }

        @Override protected CharSequence getItemText(int index) {
            return parent[index];
        }
    }

}
