/*
 * Shows modal dialogs, a toast and pickers for one Activity, and lets callers read back what the
 * user picked or typed. Every show method follows the same path: on the first call it builds the
 * dialog into fields, then it applies this call's text, visibility and listeners and shows the
 * dialog. The reading methods getDialogEditString, getWheelView*CurrentItem and getTimeCalendar
 * look at the widgets left behind by the matching show method, so they belong after it, typically
 * inside its confirm listener. Called before that, they return an empty string, -1 or the current
 * time. dismissConfirm closes whichever built dialog is open.
 */
package com.melraro.base.utils;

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

import com.bumptech.glide.Glide;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.basemodule.R;
import com.melraro.base.adapter.AdapterDialogListView;
import com.melraro.base.adapter.AdapterDialogListViewDoctorCase;
import com.melraro.base.model.DoctorCaseTitleRightListViewItem;
import com.melraro.base.ui.view.MyDialog;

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
 * Builds and reuses this screen's dialogs, toast and wheel pickers. Each dialog is inflated on its
 * first show and kept in a field. Later calls refresh text, visibility and the listeners they are
 * given; other setup passed on the first call stays for the life of this object.
 */
public class UtilsDialog {

    /**
     * Home window dialog, built by showHomeWindow and also closed by dismissConfirm.
     */
    private Dialog dialogHomeWindow;
    /**
     * Used for inflating, resources and the dialogs themselves. The show methods that size their
     * window cast it to Activity, so for them it must be an Activity. Otherwise their first build
     * throws ClassCastException, which only showHomeWindow catches.
     */
    private Context context;
    /**
     * Two-button confirm dialog from showConfirm. The views in the fields below are looked up once
     * when it is built and reused on every later call.
     */
    private Dialog dialog2;
    private Button confirm_bt_on;
    private Button confirm_bt_off;
    private TextView titleTextView2,messageTextView2;

    /**
     * Single-button confirm dialog from showConfirmOnlyOk. It ignores every key, back included,
     * and touches outside it, so only its button listener or dismissConfirm can close it.
     */
    protected Dialog dialogOnlyOk;
    protected Button confirmBtOnOnlyOk;
    protected TextView confirmTitleOnlyOk,messageTextView;
    protected ImageView dialog_confirm_iv_dividerOnlyOk;

    /**
     * Single-button dialog from showConfirmOnlyOkNew, with its own layout and a close icon that
     * dismisses it.
     */
    protected Dialog dialogOnlyOkNew;
    protected Button confirmBtOnOnlyOkNew;
    protected TextView titleTextViewNew,messageTextViewNew;
    protected ImageView dialogOnlyOkCloseNew;

    /**
     * Progress dialog from showWaiting. isShowing reports on this dialog only.
     */
    private Dialog dialogWaiting;
    private TextView textViewWaiting;

    /**
     * Text input dialog from showConfirmEdit. etDialog is what getDialogEditString reads.
     */
    private Dialog dialogEdit;
    private TextView titleTextView;
    private EditText etDialog;

    /**
     * One dialog shared by showDialogListTitle and showDialogListTitle1. Whichever of the two ran
     * last decides which adapter listViewTitle holds.
     */
    private Dialog dialogTitle;
    private ListView listViewTitle;

    /**
     * Date and time dialog created from the builder below. datePicker and timePicker are read back
     * by getTimeCalendar.
     */
    private Dialog dialogTime;
    private android.app.AlertDialog.Builder builder;
    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * Full-width bottom menu from showDialogMenu. dialog_menu_divider is hidden when the menu
     * shows only one button.
     */
    private MyDialog dialogMenu;
    private Button dialog_menu_bt_1;
    private Button dialog_menu_bt_2;
    private View dialog_menu_divider;

    /**
     * Bottom menu from showDialogMenuBottom. It has its own button views, so changes made by
     * showDialogMenu never reach it.
     */
    private MyDialog dialogMenu2;
    private Button dialog_menu2_bt_1;
    private Button dialog_menu2_bt_2;

    /**
     * Divider between title and message in dialog2. It is hidden and shown together with the
     * title.
     */
    private ImageView dialog_confirm_iv_divider;

    /**
     * Each adapter is created on the first call of its list method and refilled with setData
     * afterwards, so settings made at creation, such as the centered text of
     * adapterDialogListView, stay.
     */
    private AdapterDialogListViewDoctorCase adapterDialogListViewDoctorCase;
    private AdapterDialogListView adapterDialogListView;
    /**
     * Sets view backgrounds for the confirm and menu dialogs.
     */
    private UtilsCompatible utilsCompatible;

    /**
     * Wheel picker content built once by showWheel. It holds both the one-wheel group and the
     * two-wheel group, and showWheel leaves only one of them visible.
     */
    private View sigleWheelView;
    /**
     * Dialog that hosts sigleWheelView. The left text of its title bar dismisses it, and
     * dismissConfirm closes it too.
     */
    private Dialog menuDialog;
    private TextView title_bar_dialog_tv_left;
    private TextView title_bar_dialog_tv_right;
    private TextView title_bar_dialog_tv_title;

    /**
     * Message view inside toast, looked up once when the toast is built.
     */
    private TextView textView;
    private Toast toast;
    /**
     * Converts between Date and Calendar for the date and time dialog.
     */
    private UtilsDate utilsDate;

    /**
     * Only stores the context and creates the helpers. No dialog is built until its show method
     * runs.
     */
    public UtilsDialog(Context context) {
        this.context = context;
        utilsCompatible=new UtilsCompatible(context);
        utilsDate=new UtilsDate(context);
    }
    /**
     * Dismisses each built dialog that is showing, not only the confirm ones: the wheel, both
     * menus, the time picker, the waiting, list and home dialogs too. Dialogs never built are null
     * and skipped. Any exception is caught and dropped, and dialogs later in this order are then
     * not reached.
     */
    public void dismissConfirm(){
        try {
            if(dialog2!=null && dialog2.isShowing()){
                dialog2.dismiss();
            }
            if(dialogEdit!=null && dialogEdit.isShowing()){
                dialogEdit.dismiss();
            }
            if(dialogOnlyOk!=null && dialogOnlyOk.isShowing()){
                dialogOnlyOk.dismiss();
            }
            if(dialogWaiting!=null && dialogWaiting.isShowing()){
                dialogWaiting.dismiss();
            }
            if(dialogTitle!=null && dialogTitle.isShowing()){
                dialogTitle.dismiss();
            }
            if(menuDialog!=null && menuDialog.isShowing()){
                menuDialog.dismiss();
            }
            if(dialogTime!=null && dialogTime.isShowing()){
                dialogTime.dismiss();
            }
            if(dialogMenu2!=null && dialogMenu2.isShowing()){
                dialogMenu2.dismiss();
            }
            if(dialogMenu!=null && dialogMenu.isShowing()){
                dialogMenu.dismiss();
            }
            if(dialogOnlyOkNew!=null && dialogOnlyOkNew.isShowing()){
                dialogOnlyOkNew.dismiss();
            }
            if(dialogHomeWindow!=null && dialogHomeWindow.isShowing()){
                dialogHomeWindow.dismiss();
            }
        }catch (Exception e){

        }
    }
    /**
     * Passes empty button texts so the ok and cancel strings are used.
     */
    public void showConfirm(String title,String message,
                              View.OnClickListener doConfirmDialogOn,
                              View.OnClickListener doConfirmDialogOff,int gravity) {
        showConfirm(title, message, "", "", doConfirmDialogOn, doConfirmDialogOff,gravity);
    }
    /**
     * Takes the default labels here and, through the next overload, the default message gravity of
     * 3.
     */
    public void showConfirm(String title,String message,
                              View.OnClickListener doConfirmDialogOn,
                              View.OnClickListener doConfirmDialogOff) {
        showConfirm(title,message,"","",doConfirmDialogOn,doConfirmDialogOff);
    }

    /**
     * Passes 3, the value of Gravity.LEFT, as the message gravity.
     */
    public void showConfirm(String title,String message,
                            String btOnString,
                            String btOffString,
                            View.OnClickListener doConfirmDialogOn,
                            View.OnClickListener doConfirmDialogOff) {
        showConfirm(title,message,btOnString,btOffString,doConfirmDialogOn,doConfirmDialogOff,3);
    }
    /**
     * Builds dialog2 on first use and sizes its window to 5/6 of the screen width. The division
     * runs first in integer math, so a 1080-pixel screen gives 1080 / 6 = 180, then 180 * 5 = 900.
     * Every call then applies the title, message, labels, gravity and listeners.
     */
    public void showConfirm(String title,String message,String btOnString,String btOffString,
                            View.OnClickListener doConfirmDialogOn,
                            View.OnClickListener doConfirmDialogOff,int gravity)
    {
        if (dialog2 == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the layout's own root size gives way to the window
            // width set below.
            View customerView = inflater.inflate(R.layout.dialog_confirm, null);
            dialog_confirm_iv_divider= (ImageView) customerView.findViewById(R.id.dialog_confirm_iv_divider);

            titleTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_title);
            messageTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_message);
            dialog2 = new Dialog(context, R.style.DialogLoading);
            dialog2.setContentView(customerView);
            confirm_bt_on = (Button) customerView.findViewById(R.id.dialog_confirm_bt_on);
            confirm_bt_off = (Button) customerView.findViewById(R.id.dialog_confirm_bt_off);

            Window dialogWindow = dialog2.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) ((ScreenUtil.getWidth((Activity) context)) / 6 * 5); // 宽度，占屏幕宽度的5/6
            dialogWindow.setAttributes(lp);
        }
        // Bound on every call, so the buttons run this call's listeners. A click only runs the
        // listener. The dialog stays open unless that listener or dismissConfirm closes it.
        confirm_bt_on.setOnClickListener(doConfirmDialogOn);
        confirm_bt_off.setOnClickListener(doConfirmDialogOff);
        // With a title, the title takes the top background and the message a plain color. Without
        // one, the title and divider are hidden and the message takes the top background instead.
        // Both branches set both views, so a reused dialog looks right after a call of the other
        // kind.
        if(!TextUtils.isEmpty(title)){
            titleTextView2.setVisibility(View.VISIBLE);
            dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
            titleTextView2.setText(title);

            utilsCompatible.setBg(titleTextView2,R.drawable.shape_menu_top_bg_b);
            messageTextView2.setBackgroundColor
                        (context.getResources().getColor(R.color.menu_item_bg_b));
        }else{
            titleTextView2.setVisibility(View.GONE);
            dialog_confirm_iv_divider.setVisibility(View.GONE);
            utilsCompatible.setBg(messageTextView2,R.drawable.shape_menu_top_bg_b);

		titleTextView2.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_b));
        }
        // Reapplied on each call because the message view is shared by all calls.
        messageTextView2.setGravity(gravity);
        // An empty message clears the text left by the previous call.
        if(!TextUtils.isEmpty(message)){
            messageTextView2.setText(message);
        }else{
            messageTextView2.setText("");
        }
        // Empty labels fall back to the ok and cancel strings instead of keeping the previous
        // call's labels.
        if(!TextUtils.isEmpty(btOnString)){
            confirm_bt_on.setText(btOnString);
        }else{
            confirm_bt_on.setText(R.string.ok);
        }
        if(!TextUtils.isEmpty(btOffString)){
            confirm_bt_off.setText(btOffString);
        }else{
            confirm_bt_off.setText(R.string.cancel);
        }
        dialog2.show();
    }


    /**
     * Single-button variant that uses the same dialog_confirm layout with the cancel button and
     * its separator hidden. Unlike showConfirm, an empty message or button text leaves whatever
     * the view already showed.
     */
    public void showConfirmOnlyOk(String title,String message,String btOkText,
                                  View.OnClickListener doConfirmDialogOn,int gravity) {
        if (dialogOnlyOk == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View customerView = inflater.inflate(R.layout.dialog_confirm, null);
            confirmTitleOnlyOk = (TextView) customerView.findViewById(R.id.dialog_confirm_title);
      messageTextView = (TextView) customerView.findViewById(R.id.dialog_confirm_message);
      dialog_confirm_iv_dividerOnlyOk=(ImageView)customerView.findViewById(R.id.dialog_confirm_iv_divider);
            dialogOnlyOk = new Dialog(context, R.style.DialogLoading);
            dialogOnlyOk.setContentView(customerView);
            // Together with the key listener below, this leaves the user no way to close the
            // dialog by back or by tapping outside.
            dialogOnlyOk.setCanceledOnTouchOutside(false);
            dialogOnlyOk.setOnKeyListener(new DialogInterface.OnKeyListener() {   //监听按键事件
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;//拦截所有按键，不响应返回键
                }
            });
            confirmBtOnOnlyOk = (Button) customerView.findViewById(R.id.dialog_confirm_bt_on);
            utilsCompatible.setBg(confirmBtOnOnlyOk,R.drawable.selector_menu_bottom_bg);
            // Local lookup used only to hide the button. The confirm_bt_off field belongs to
            // dialog2 and is a different view.
            Button confirm_bt_off = (Button) customerView.findViewById(R.id.dialog_confirm_bt_off);
            ImageView dialog_confirm_iv_fenge= (ImageView) customerView.findViewById(R.id.dialog_confirm_iv_fenge);
            dialog_confirm_iv_fenge.setVisibility(View.GONE);
            confirm_bt_off.setVisibility(View.GONE);
            Window dialogWindow = dialogOnlyOk.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Same 5/6 width as showConfirm; for example, 720 / 6 * 5 = 600 pixels on a 720-pixel
            // screen.
            lp.width = (ScreenUtil.getWidth((Activity) context) / 6 *5 );
            dialogWindow.setAttributes(lp);
        }
        // Applied on every call, like the click listener.
        confirmBtOnOnlyOk.setOnClickListener(doConfirmDialogOn);
        messageTextView.setGravity(gravity);
        // Same title and message background swap as in showConfirm, so the backgrounds stay
        // consistent across calls with and without a title.
        if(!TextUtils.isEmpty(title)){
            confirmTitleOnlyOk.setVisibility(View.VISIBLE);
		dialog_confirm_iv_dividerOnlyOk.setVisibility(View.VISIBLE);
            confirmTitleOnlyOk.setText(title);
                utilsCompatible.setBg(confirmTitleOnlyOk,R.drawable.shape_menu_top_bg_b);
                messageTextView.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_b));
        }else{
			utilsCompatible.setBg(messageTextView,R.drawable.shape_menu_top_bg_b);
                confirmTitleOnlyOk.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_b));
		confirmTitleOnlyOk.setVisibility(View.GONE);
		dialog_confirm_iv_dividerOnlyOk.setVisibility(View.GONE);
        }
        // An empty message leaves the previous text in place.
        if(!TextUtils.isEmpty(message)){
            messageTextView.setText(message);
        }
        if(!TextUtils.isEmpty(btOkText)){
            confirmBtOnOnlyOk.setText(btOkText);
        }
        dialogOnlyOk.show();
    }


    /**
     * Like showConfirmOnlyOk but with its own layout, no gravity argument and an entry animation.
     * Back and outside taps are blocked as there, but the close icon dismisses the dialog without
     * running doConfirmDialogOn. An empty title, message or label keeps the view's current text.
     */
    public void showConfirmOnlyOkNew(String title,String message,String btOkText,
                                  View.OnClickListener doConfirmDialogOn) {
        if (dialogOnlyOkNew == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View customerView = inflater.inflate(R.layout.dialog_confirm_only_ok_new, null);
            titleTextViewNew = (TextView) customerView.findViewById(R.id.dialog_confirm_only_ok_new_title);
            messageTextViewNew = (TextView) customerView.findViewById(R.id.dialog_confirm_only_ok_new_message);
            dialogOnlyOkCloseNew = (ImageView) customerView.findViewById(R.id.dialog_confirm_only_ok_new_close);
            dialogOnlyOkNew = new Dialog(context, R.style.DialogLoading);
            dialogOnlyOkNew.setContentView(customerView);
            dialogOnlyOkNew.setCanceledOnTouchOutside(false);
            dialogOnlyOkNew.setOnKeyListener(new DialogInterface.OnKeyListener() {   //监听按键事件
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;//拦截所有按键，不响应返回键
                }
            });
            // Set once. This listener only dismisses and calls nothing the caller passed in.
            dialogOnlyOkCloseNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOnlyOkNew.dismiss();
                }
            });
            confirmBtOnOnlyOkNew = (Button) customerView.findViewById(R.id.dialog_confirm_only_ok_new_ok);
            Window dialogWindow = dialogOnlyOkNew.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (ScreenUtil.getWidth((Activity) context) / 6 *5 );
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.mystyle_dialog_left_in_right_out);//显示动画
        }
        // Bound again on each call, so the OK button runs the newest listener.
        confirmBtOnOnlyOkNew.setOnClickListener(doConfirmDialogOn);
        if(!TextUtils.isEmpty(title)){
            titleTextViewNew.setText(title);
        }
        if(!TextUtils.isEmpty(message)){
            messageTextViewNew.setText(message);
        }
        if(!TextUtils.isEmpty(btOkText)){
            confirmBtOnOnlyOkNew.setText(btOkText);
        }
        dialogOnlyOkNew.show();
    }

    /**
     * Delegates with isPassword false, so the text is shown in plain form.
     */
    public void showConfirmEdit(String title,String hint,String message,
                                View.OnClickListener doConfirmDialogOn,
                                View.OnClickListener doConfirmDialogOff) {
        showConfirmEdit(title,hint,message,doConfirmDialogOn,doConfirmDialogOff,false);
    }

    /**
     * Text input confirm. Input type, title, hint and text are reset on every call because the
     * EditText is reused. The button listeners are bound on every call as well.
     */
    public void showConfirmEdit(String title,String hint,String message,
                                View.OnClickListener doConfirmDialogOn,
                                View.OnClickListener doConfirmDialogOff,boolean isPassword){
        // On later calls only the part after this block runs. The two buttons are found on the
        // dialog each time and given this call's listeners, which have to dismiss the dialog
        // themselves.
        if (dialogEdit == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View customerView = inflater.inflate(R.layout.customer_edittext, null);
            titleTextView = (TextView) customerView.findViewById(R.id.confirm_title);
            // Kept in a field so getDialogEditString can read it, even after the dialog is closed.
            etDialog = (EditText) customerView.findViewById(R.id.confirm_edit);
            dialogEdit = new Dialog(context, R.style.DialogLoading);
            dialogEdit.setContentView(customerView);

            // The soft keyboard is opened on the edit field each time the dialog shows.
            dialogEdit.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Focus is requested before showSoftInput because the keyboard attaches to the
                    // focused view. SHOW_IMPLICIT is only a request that the system may decline.
                    InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    etDialog.requestFocus();
                    inputManager.showSoftInput(etDialog, InputMethodManager.SHOW_IMPLICIT);//弹出软键盘
                }
            });
            Window dialogWindow = dialogEdit.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (ScreenUtil.getWidth((Activity) context) / 6 *5 );
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.mystyle_dialog_left_in_right_out);//显示动画

        }

        ((Button) dialogEdit.findViewById(R.id.confirm_bt_on)).setOnClickListener(doConfirmDialogOn);
        ((Button) dialogEdit.findViewById(R.id.confirm_bt_off)).setOnClickListener(doConfirmDialogOff);

        if(isPassword){
            etDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            etDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        if(!TextUtils.isEmpty(title)){
            titleTextView.setText(title);
        }else{
            titleTextView.setText("");
        }
        if(!TextUtils.isEmpty(hint)){
            etDialog.setHint(hint);
        }else{
            etDialog.setHint("");
        }
        // An empty message clears the field, so text typed during an earlier call does not carry
        // over.
        if(!TextUtils.isEmpty(message)){
            etDialog.setText(message);
        }else{
            etDialog.setText("");
        }
        dialogEdit.show();
    }
    /**
     * Returns the text now in the edit field, or an empty string if showConfirmEdit has never run.
     * Read it in the confirm listener: the field keeps its text after dismiss, but the next
     * showConfirmEdit overwrites it.
     */
    public String getDialogEditString(){
        String editString="";
        if(etDialog!=null){
            editString=etDialog.getText().toString();
        }
        return editString;
    }




    //右上角列表弹窗
    public void showDialogListTitle(List<DoctorCaseTitleRightListViewItem> list,
                                         AdapterView.OnItemClickListener onItemClickListener) {
        // This dialog and its list view are shared with showDialogListTitle1. Whichever method
        // runs first builds them; each call puts its own adapter and item click listener on.
        if (dialogTitle == null) {
            // Tapping the dialog_listview_rl view dismisses the dialog. Taps on list items go to
            // the listener set after this block.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_listview_title, null);
            listViewTitle = (ListView) dialogView.findViewById(R.id.dialog_listview);
            dialogView.findViewById(R.id.dialog_listview_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTitle.dismiss();
                }
            });
            dialogTitle = new Dialog(context, R.style.DialogLoading);
            dialogTitle.setContentView(dialogView);
            Window window = dialogTitle.getWindow();
            // Anchored at the top right corner, one third of the screen wide; a 1080-pixel screen
            // gives 1080 / 3 = 360 pixels.
            window.setGravity(Gravity.RIGHT | Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (ScreenUtil.getWidth((Activity) context) / 3);
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.mystyle_dialog_top_in_top_out);//显示动画
        }
        // This adapter is created once and later calls replace its data in place. It is put back
        // on the shared list view on every call.
        listViewTitle.setOnItemClickListener(onItemClickListener);
        if(adapterDialogListViewDoctorCase==null){
            adapterDialogListViewDoctorCase = new AdapterDialogListViewDoctorCase(context, list);
            listViewTitle.setAdapter(adapterDialogListViewDoctorCase);
        }else{
            // setAdapter is repeated because showDialogListTitle1 may have put its own adapter on
            // the shared list since the last call.
            adapterDialogListViewDoctorCase.setData(list);
            listViewTitle.setAdapter(adapterDialogListViewDoctorCase);
        }
        // Choosing an item only runs the listener. The dialog stays open unless that listener or a
        // tap on dialog_listview_rl closes it.
        dialogTitle.show();
    }


   //右上角列表弹窗，文字居中
    public void showDialogListTitle1(List<Map<String, String>> items,
                                    AdapterView.OnItemClickListener onItemClickListener) {
        // Same shared build as showDialogListTitle. The centered adapter without a selection
        // background is created once here and goes onto the list on every call.
        if (dialogTitle == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_listview_title, null);
            listViewTitle = (ListView) dialogView.findViewById(R.id.dialog_listview);
            dialogView.findViewById(R.id.dialog_listview_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTitle.dismiss();
                }
            });
            dialogTitle = new Dialog(context, R.style.DialogLoading);
            dialogTitle.setContentView(dialogView);
            Window window = dialogTitle.getWindow();
            window.setGravity(Gravity.RIGHT | Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (ScreenUtil.getWidth((Activity) context) / 3 );
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.mystyle_dialog_top_in_top_out);//显示动画
        }
        listViewTitle.setOnItemClickListener(onItemClickListener);
        // Gravity and the selection background are set only here, when the adapter is created.
        // Later calls change only its data.
        if(adapterDialogListView==null){
            adapterDialogListView = new AdapterDialogListView(context, items);
            adapterDialogListView.setTextViewGravity(Gravity.CENTER);
            adapterDialogListView.setIsSeleTypeBg(false);
            listViewTitle.setAdapter(adapterDialogListView);
        }else{
            adapterDialogListView.setData(items);
            listViewTitle.setAdapter(adapterDialogListView);
        }
        dialogTitle.show();
    }


    /**
     * Shows the wheel with a title and the slide-up animation. The animation takes effect only if
     * this call is the one that creates menuDialog.
     */
    public void showWheel( List<Map<String, String>> priceList,
                           String[] parentDepartOne,
                           String[] parentDepartTwo,
                           String[][] citys, String provinceString,
             String cityString, View.OnClickListener onClickListener,
                           String title) {
        showWheel(priceList,parentDepartOne,parentDepartTwo,citys,provinceString,cityString,onClickListener,title,true);
    }
    /**
     * Shows the wheel with no title and no animation. The same first-build rule for the animation
     * holds.
     */
    public void showWheel( List<Map<String, String>> priceList,
                           String[] parentDepartOne,
                           String[] parentDepartTwo,
                           String[][] citys, String provinceString,
             String cityString, View.OnClickListener onClickListener) {
        showWheel(priceList,parentDepartOne,parentDepartTwo,citys,provinceString,cityString,onClickListener,"",false);
    }
    /**
     * Picks one mode from the first non-null of priceList, parentDepartOne and parentDepartTwo.
     * These give one wheel of price titles, one wheel of names preselected by cityString, or two
     * linked wheels. In the linked pair, the left wheel lists parentDepartTwo preselected by
     * provinceString, and the right wheel lists the matching row of citys preselected by
     * cityString. If all three are null, the wheels keep their previous adapters.
     */
    public void showWheel( List<Map<String, String>> priceList,
                           String[] parentDepartOne,
                           String[] parentDepartTwo,
                           String[][] citys,
                           String provinceString,
             String cityString,
             View.OnClickListener onClickListener,
                           String title,boolean isShowAnimation) {

        // The view and its listeners are built only once. The first-level wheel listeners read
        // citys and cityString from the latest call.
        wheelCitys = citys;
        wheelCityString = cityString;
        if(sigleWheelView==null) {
            sigleWheelView = LayoutInflater.from(context).inflate(R.layout.wheel_sigle_new_city, null);
            title_bar_dialog_tv_left=(TextView) sigleWheelView.findViewById(R.id.title_bar_dialog_tv_left);
            title_bar_dialog_tv_right=(TextView)sigleWheelView.findViewById(R.id.title_bar_dialog_tv_right);
            title_bar_dialog_tv_title=(TextView)sigleWheelView.findViewById(R.id.title_bar_dialog_tv_title);
            title_bar_dialog_tv_left.setVisibility(View.VISIBLE);
            title_bar_dialog_tv_right.setVisibility(View.VISIBLE);

            title_bar_dialog_tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(menuDialog!=null) {
                        menuDialog.dismiss();
                    }
                }
            });

            // Both wheel groups live in the one layout. Each call makes exactly one of them
            // visible, except when all three lists are null.
            wheel_one = (RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
            wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);

            wheel_two = (LinearLayout) sigleWheelView.findViewById(R.id.wheel_two);
            wheel_two_a = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_a);
            wheel_two_b = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_b);

            wheelView.setVisibleItems(7);
            wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelView.setWheelForeground(R.drawable.wheel_val_holo);
            wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_a.setVisibleItems(7);
            wheel_two_a.setWheelBackground(R.drawable.wheel_bg_holo);
            wheel_two_a.setWheelForeground(R.drawable.wheel_val_holo);
            wheel_two_a.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);
            wheel_two_b.setVisibleItems(7);
            wheel_two_b.setWheelBackground(R.drawable.wheel_bg_holo);
            wheel_two_b.setWheelForeground(R.drawable.wheel_val_holo);
            wheel_two_b.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            // Any change of the left wheel made outside a scroll refills the right wheel at once.
            // During a scroll the flag holds the refill back until onScrollingFinished, so the
            // right list is rebuilt once per scroll instead of once per passing row.
            wheel_two_a.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!scrolling) {
                        updateCities(wheel_two_b, wheelCitys, newValue, wheelCityString);
                    }
                }
            });

            wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    // Clears the flag first, then rebuilds from the item the wheel settled on,
                    // using the latest citys and cityString.
                    scrolling = false;
                    updateCities(wheel_two_b, wheelCitys, wheel_two_a.getCurrentItem(),wheelCityString);
                }
            });
        }

        // The confirm action is this call's. Callers read the choice with
        // getWheelViewCurrentItem, getWheelViewACurrentItem or getWheelViewBCurrentItem.
        title_bar_dialog_tv_right.setOnClickListener(onClickListener);
        // Reset to the first row before the mode is chosen, so a price list, or a name list with
        // no match for cityString, starts at the top.
        wheelView.setCurrentItem(0);
        if (priceList != null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            PriceAdapter priceAdapter = new PriceAdapter(context, priceList);
            wheelView.setViewAdapter(priceAdapter);
        } else if (parentDepartOne != null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            ParentAdapter parentAdapter = new ParentAdapter(context, parentDepartOne);
            wheelView.setViewAdapter(parentAdapter);
            // Each name equal to cityString selects its index, so with duplicates the last match
            // wins. For example, names A, B, B with cityString B leave item 2 selected.
            if(StringUtil.isNotEmpty( cityString)){
                for (int i=0;i<parentDepartOne.length;i++){
                    String department = parentDepartOne[i];
                    if(cityString.equals(department)){//这里显示部门
                        wheelView.setCurrentItem(i);
                    }
                }
            }
        }else if(parentDepartTwo!=null){
            wheel_one.setVisibility(View.GONE);

            wheel_two.setVisibility(View.VISIBLE);
            ParentAdapter parentAdapter = new ParentAdapter(context, parentDepartTwo);
            wheel_two_a.setViewAdapter(parentAdapter);
            // Same last-match rule for provinceString on the left wheel. The right wheel is filled
            // afterwards, so it lists the citys row of the selected province.
            if(StringUtil.isNotEmpty(provinceString)){
                String department=provinceString;
                int index=0;
                for (String departmentArr:parentDepartTwo){
                    if(department.equals(departmentArr)){//这里显示省
                        wheel_two_a.setCurrentItem(index);
                    }
                    index++;
                }
            }
            // Uses this call's citys directly. The fields set at the top hold the same values for
            // the listeners.
            updateCities(wheel_two_b, citys, wheel_two_a.getCurrentItem(),cityString);

        }
        String str;
        // An empty title clears the previous call's text.
        if(TextUtils.isEmpty(title)){
            str="";
        }else {
            str=title;
        }
        title_bar_dialog_tv_title.setText(str);
        // Window setup, including the animation choice, runs only when menuDialog is first
        // created. Later calls reuse the window unchanged.
        if(menuDialog==null){
            menuDialog = new Dialog(context, R.style.DialogLoading);
            menuDialog.setContentView(sigleWheelView);
            Window window = menuDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full screen width, at the bottom edge.
            lp.width = (ScreenUtil.getWidth((Activity) context));
            window.setAttributes(lp);
            if(isShowAnimation) {
                window.setWindowAnimations(R.style.mystyle_dialog_bottom_in_bottom_out);//显示动画
            }
        }
        menuDialog.show();
    }


    /**
     * True while the user scrolls wheel_two_a. Only its scrolling listener sets and clears it, and
     * the changing listener reads it.
     */
    private boolean scrolling = false;
    private WheelView wheel_two_a;
    private WheelView wheel_two_b;
    private LinearLayout wheel_two;
    private WheelView wheelView;
    private RelativeLayout wheel_one;
    /**
     * Copies of the latest showWheel arguments, read by the wheel listeners created on the first
     * call. Parameters captured by those listeners would keep the first call's data.
     */
    private String[][] wheelCitys;
    private String wheelCityString;

    /**
     * Fills the city wheel with row index of areas. It selects the entry equal to cityString, or
     * the first entry when cityString is empty. An index at or beyond areas.length leaves the
     * wheel as it was: with 3 rows, index 2 shows areas[2] and index 3 does nothing. Exceptions,
     * such as from a null areas, are printed and dropped.
     */
    private void updateCities(WheelView city, String areas[][], int index,String cityString) {
		try{
        UtilsLog.e("UtilsDialog", "##-->>index:"+index+";cities:"+areas);
        if (index<areas.length) {
                ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(context, areas[index]);
                adapter.setItemResource(R.layout.wheel_layout);
                adapter.setItemTextResource(R.id.wheel_name);
                city.setViewAdapter(adapter);
                if(StringUtil.isNotEmpty(cityString)){
                    String department=cityString;
                    int index1=0;
                    for (String departmentArr:areas[index]){
                        // Last match wins, as in showWheel.
                        if(department.equals(departmentArr)){//这里显示区
                            city.setCurrentItem(index1);
                        }
                        index1++;
                    }
                    // With no match, an index kept from a longer list goes back to the first item.
                    if(city.getCurrentItem()>=areas[index].length){
                        city.setCurrentItem(0);
                    }
                }else{
                    city.setCurrentItem(0);
                }

        }
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    /**
     * 数据源
     */
    private class ParentAdapter extends AbstractWheelTextAdapter {
        /**
         * Backing array of the single-name wheel, held by reference. Each row draws its name into
         * wheel_name of wheel_layout, and the count is the array length.
         */
        private String[] parent;
        protected ParentAdapter(Context context, String[] parent) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.parent = parent;
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        @Override
        public int getItemsCount() {
            return parent.length;
        }
        @Override
        protected CharSequence getItemText(int index) {
            return parent[index];
        }
    }

    /**
     * Wheel adapter over maps. Each row's text is the value under the "title" key, so a map
     * without that key gives null for that row.
     */
    private class PriceAdapter extends AbstractWheelTextAdapter {
        private List<Map<String, String>> priceList;
        protected PriceAdapter(Context context, List<Map<String, String>> priceList) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.priceList = priceList;
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        @Override
        public int getItemsCount() {
            return priceList.size();
        }
        @Override
        protected CharSequence getItemText(int index) {
            return priceList.get(index).get("title");
        }
    }
    /**
     * Index on the single wheel, or -1 if showWheel has never run. In two-wheel mode this still
     * returns the single wheel's index, which is 0 after that call's reset.
     */
    public int getWheelViewCurrentItem(){
        if(wheelView!=null){
            return wheelView.getCurrentItem();
        }
        return -1;
    }
    /**
     * Index on the left wheel in two-wheel mode, which is the row of citys in use. Returns -1
     * before the first showWheel.
     */
    public int getWheelViewACurrentItem(){
        if(wheel_two_a!=null){
            return wheel_two_a.getCurrentItem();
        }
        return -1;
    }
    /**
     * Index chosen on the right wheel within citys[getWheelViewACurrentItem()]. Returns -1 before
     * the first showWheel.
     */
    public int getWheelViewBCurrentItem(){
        if(wheel_two_b!=null){
            return wheel_two_b.getCurrentItem();
        }
        return -1;
    }

    /**
     * Shows the date picker, plus the time picker when isShowTime is set, with no birthday default
     * and no date limits.
     */
    public void showDialogTime(String title,Date date,
                               DialogInterface.OnClickListener onClickListenerTime,
                               boolean isShowTime){
        showDialogTime(title,date,onClickListenerTime,isShowTime,false,false,false);
    }
    //显示日期时间选择
    public void showDialogTime(String title,Date date,
                               DialogInterface.OnClickListener onClickListenerTime,
                               boolean isShowTime,boolean isBirthday,boolean isSetMax,boolean isSetMin) {

        // The min/max limits are applied only when the dialog is first built. The limits use the
        // time at that moment, and the flags passed to later calls are ignored. The title and the
        // OK listener are set again on every call.
        if (dialogTime == null) {
            builder = new android.app.AlertDialog.Builder(context);
            View view = View.inflate(context, R.layout.date_time_dialog, null);
            datePicker = (DatePicker) view.findViewById(R.id.date_picker);
            timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            builder.setView(view);
            // This listener is replaced by setButton further down on every call, the first call
            // included.
            builder.setPositiveButton(context.getString(R.string.ok),onClickListenerTime );
            if(!TextUtils.isEmpty(title)){
                builder.setTitle(title);
            }
            dialogTime = builder.create();
            // Unlike the confirm dialogs, an outside tap closes this dialog without running the OK
            // listener.
            dialogTime.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialogTime.getWindow();
            dialogWindow.setWindowAnimations(R.style.mystyle_dialog_left_in_right_out);//显示动画
            if(isSetMax){
                datePicker.setMaxDate(System.currentTimeMillis());
            }
            if(isSetMin){
                datePicker.setMinDate(System.currentTimeMillis());
            }
        }
        ((android.app.AlertDialog) dialogTime).setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), onClickListenerTime);
        // An empty title keeps the previous title.
        if(!TextUtils.isEmpty(title)){
            dialogTime.setTitle(title);
        }
        Calendar cal = utilsDate.parseDateToCalendar(date);
        // With no date and isBirthday set, the picker opens on January 1, twenty years before the
        // calendar's year (month 0 is January in DatePicker.init). A calendar year Y gives January
        // 1 of Y - 20. Otherwise it shows the calendar's own day. The null listener means date
        // changes are not observed.
        if(date==null && isBirthday){
            datePicker.init(cal.get(Calendar.YEAR)-20, 0, 1, null);
        }else{
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        }
        datePicker.setCalendarViewShown(false);//隐藏datepcikerView
        if(isShowTime) {
            timePicker.setVisibility(View.VISIBLE);
            // 24-hour mode, so the HOUR_OF_DAY value of 0 to 23 can be set as it is.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));//获取小时数
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));//获取分钟数
        }else{
            // When hidden, the time picker keeps its earlier values, and getTimeCalendar still
            // reads them.
            timePicker.setVisibility(View.GONE);
        }

        dialogTime.show();
    }


    /**
     * Combines the two pickers into one calendar, or returns the current time before the first
     * showDialogTime. Seconds and milliseconds are not set, so they keep the values
     * Calendar.getInstance gave.
     */
    public Calendar getTimeCalendar(){
        Calendar calendar=Calendar.getInstance();
        if(datePicker!=null){
            int year = datePicker.getYear();
            int monthOfYear = datePicker.getMonth();
            int dayOfMonth = datePicker.getDayOfMonth();
            // getCurrentHour gives 0 to 23 in either display mode. The hour and minute come from
            // the time picker even when it was hidden.
            int hour = timePicker.getCurrentHour();
            int min = timePicker.getCurrentMinute();
            calendar.set(year,monthOfYear,dayOfMonth,hour,min);
        }
        return calendar;
    }
    /**
     * Same reading as getTimeCalendar, converted to a Date by utilsDate.
     */
    public Date getTimeDate(){
        return utilsDate.parseCalendarToDate(getTimeCalendar());
    }



    /**
     * Two-button form of the menu: isOne is false.
     */
    public void showDialogMenu(String bt1,String bt2,
                               View.OnClickListener onClick1,
                               View.OnClickListener onClick2){
        showDialogMenu(bt1,bt2,onClick1,onClick2,false);
    }
    //底部菜单 param.isOne 是否只有一个按钮
    public void showDialogMenu(String bt1,String bt2,
                               View.OnClickListener onClick1,
                               View.OnClickListener onClick2,boolean isOne) {

        // The buttons are bound on every call. A null listener leaves that button's listener as
        // it was.
        if (dialogMenu == null) {
            View customerView = LayoutInflater.from(context).inflate(R.layout.dialog_menu_2, null);
            dialog_menu_divider=customerView.findViewById(R.id.dialog_menu_divider);
            dialog_menu_bt_1 = (Button) customerView.findViewById(R.id.dialog_menu_bt_1);
            dialog_menu_bt_2 = (Button) customerView.findViewById(R.id.dialog_menu_bt_2);
            Button dialog_menu_bt_cancel = (Button) customerView.findViewById(R.id.dialog_menu_bt_cancel);

            dialog_menu_bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // dialogMenu is assigned below, before this button can ever be clicked.
                        dialogMenu.dismiss();
                }
            });
            dialogMenu = new MyDialog(context, R.style.DialogLoading);
            dialogMenu.setContentView(customerView);
            Window dialogWindow = dialogMenu.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (ScreenUtil.getWidth((Activity) context));
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.mystyle_dialog_bottom_in_bottom_out);//显示动画
        }
        if(onClick1!=null)
        dialog_menu_bt_1.setOnClickListener(onClick1);
        if(onClick2!=null)
        dialog_menu_bt_2.setOnClickListener(onClick2);
        // Empty labels keep the previous text.
        if(!TextUtils.isEmpty(bt1)){
            dialog_menu_bt_1.setText(bt1);
        }
        if(!TextUtils.isEmpty(bt2)){
            dialog_menu_bt_2.setText(bt2);
        }
        // With one button, the first button takes selector_menu_bg, and the second button and the
        // divider are hidden. With two, the first button takes selector_menu_top_bg and both come
        // back. Each branch sets all three views, so a two-button call after a one-button call
        // restores the second button.
        if(isOne){
            utilsCompatible.setBg(dialog_menu_bt_1,R.drawable.selector_menu_bg);
            dialog_menu_bt_2.setVisibility(View.GONE);
            dialog_menu_divider.setVisibility(View.GONE);
        }else{
            utilsCompatible.setBg(dialog_menu_bt_1,R.drawable.selector_menu_top_bg);
            dialog_menu_bt_2.setVisibility(View.VISIBLE);
            dialog_menu_divider.setVisibility(View.VISIBLE);
        }
        dialogMenu.show();
    }

    /**
     * Separate dialog built from the same layout as showDialogMenu, at 5/6 of the screen width
     * instead of full width. Listeners are bound on every call, and empty labels keep the
     * previous text.
     */
    public void showDialogMenuBottom(String bt1, String bt2, View.OnClickListener onClickListenerMenuBottom1, View.OnClickListener onClickListenerMenuBottom2) {
        if (dialogMenu2 == null) {
            View customerView = LayoutInflater.from(context).inflate(R.layout.dialog_menu_2, null);
            dialog_menu2_bt_1 = (Button) customerView.findViewById(R.id.dialog_menu_bt_1);
            dialog_menu2_bt_2 = (Button) customerView.findViewById(R.id.dialog_menu_bt_2);
            Button dialog_menu_bt_cancel = (Button) customerView.findViewById(R.id.dialog_menu_bt_cancel);
            dialog_menu_bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialogMenu2!=null){
                        dialogMenu2.dismiss();
                    }
                }
            });
            dialogMenu2 = new MyDialog(context, R.style.DialogLoading);
            dialogMenu2.setContentView(customerView);
            Window dialogWindow = dialogMenu2.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Same 5/6 width rule as the confirm dialogs; for example, 1080 / 6 * 5 = 900 pixels,
            // at the bottom edge.
            lp.width = (int) ((ScreenUtil.getWidth((Activity) context))/6*5);
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.mystyle_dialog_bottom_in_bottom_out);//显示动画
        }
        dialog_menu2_bt_1.setOnClickListener(onClickListenerMenuBottom1);
        dialog_menu2_bt_2.setOnClickListener(onClickListenerMenuBottom2);
        if(!TextUtils.isEmpty(bt1)){
            dialog_menu2_bt_1.setText(bt1);
        }

        if(!TextUtils.isEmpty(bt2)){
            dialog_menu2_bt_2.setText(bt2);
        }
        dialogMenu2.show();
    }


    /**
     * Shows the progress dialog with text, or with the msg_wait string when text is empty. A
     * repeated call while it is showing only updates the text on the same dialog.
     */
    public void showWaiting(String text){
        if(TextUtils.isEmpty(text)){
            text=context.getString(R.string.msg_wait);
        }
        if (dialogWaiting == null) {
            View customerView = LayoutInflater.from(context).inflate(R.layout.progress_hud, null);
            textViewWaiting = (TextView) customerView.findViewById(R.id.message);
            ImageView imageView = (ImageView) customerView.findViewById(R.id.spinnerImageView);
            // The spinner animation starts once here and later calls do not restart it. The
            // spinner's background has to be an AnimationDrawable, or this cast throws
            // ClassCastException.
            AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
            spinner.start();
            dialogWaiting = new Dialog(context, R.style.DialogLoading);
            dialogWaiting.setContentView(customerView);
            Window dialogWindow = dialogWaiting.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The attributes are read and written back unchanged, so the window keeps its style's
            // size.
            dialogWindow.setAttributes(lp);
        }
        textViewWaiting.setText(text);
        dialogWaiting.show();
    }
    /**
     * Reports only the waiting dialog. Returns false before showWaiting has run.
     */
    public boolean isShowing(){
        if(dialogWaiting!=null){
            return dialogWaiting.isShowing();
        }
        return false;
    }

    /**
     * The toast is built once and reused: centered, with the long duration. An empty or null
     * message shows nothing and leaves the previous text in the view.
     */
    public void showToast(CharSequence message){
        if(toast==null){
            View view = LayoutInflater.from(context).inflate(R.layout.customer_toast, null);
            textView = (TextView) view.findViewById(R.id.toast_message);
            toast=new Toast(context);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        if(!TextUtils.isEmpty(message)){
            textView.setText(message);
            toast.show();
        }
    }

    /**
     * The image is loaded from this call's url and bound to this call's listener on every call.
     * A failed load shows the bundled dialog_home_window drawable. Exceptions, including from a
     * context that is not an Activity, are swallowed and nothing is shown.
     */
    public void showHomeWindow(String url,View.OnClickListener doConfirmHomeWindow){
        try{
        if (dialogHomeWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View customerView = inflater.inflate(R.layout.dialog_home_window, null);
            Button btnClose=(Button)customerView.findViewById(R.id.dialog_home_close);
            dialogHomeWindow = new Dialog(context, R.style.DialogLoading);
            dialogHomeWindow.setContentView(customerView);
            Window dialogWindow = dialogHomeWindow.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (ScreenUtil.getWidth((Activity) context) / 6 * 5 );                // 宽度
            dialogWindow.setAttributes(lp);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHomeWindow.dismiss();
                }
            });
        }
            // Looked up on the dialog on each call instead of being kept in a field.
            ImageView imageView = (ImageView) dialogHomeWindow.findViewById(R.id.dialog_home_window);
            // Glide.with(context) ties the load to the Activity's lifecycle when context is an
            // Activity.
            Glide.with(context)
                    .load(url)
                    .error(R.drawable.dialog_home_window)
                    .into(imageView);
            // Tapping the image only runs the caller's listener. The dialog stays open unless that
            // listener or the close button dismisses it.
            imageView.setOnClickListener(doConfirmHomeWindow);
            dialogHomeWindow.show();
        }catch (Exception e){

        }
    }



}
