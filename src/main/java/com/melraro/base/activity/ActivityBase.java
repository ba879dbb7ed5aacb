/*
 * A base activity with shared UI helpers: a two-button confirm dialog that is built once per
 * activity and then reused, a centred custom toast, and a press-twice-to-exit routine. Subclasses
 * react to the dialog by overriding doConfirmAction and doConfirmDialogOff, which do nothing here.
 * The exit routine keeps its timestamp and dialog helper in static fields shared by all callers.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevex.basemodule.R;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;

public class ActivityBase extends Activity {

    /**
     * Starts at 0, so the first ExitApp call always shows the hint.
     */
    public static long exitTime = 0;


    protected Dialog dialog2;
    protected TextView titleTextView2, messageTextView2;
    protected ImageView dialog_confirm_iv_divider;

    private static UtilsDialog utilsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The view, buttons and window width are set up only on the first call; later calls reuse
     * dialog2 and only update the title and message.
     */
    protected void showConfirmCustom(String title, String msg){
        if(dialog2 == null){
            LayoutInflater inflater = getLayoutInflater();
            View customerView = inflater.inflate(R.layout.dialog_confirm, null);
            dialog_confirm_iv_divider = (ImageView) customerView.findViewById(R.id.dialog_confirm_iv_divider);
            titleTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_title);
            messageTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_message);
            dialog2 = new Dialog(this, R.style.DialogLoading);
            dialog2.setContentView(customerView);
            Button confirm_bt_on = (Button) customerView.findViewById(R.id.dialog_confirm_bt_on);
            Button confirm_bt_off = (Button) customerView.findViewById(R.id.dialog_confirm_bt_off);

            // Each button dismisses the dialog before its hook runs.
            confirm_bt_on.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    doConfirmAction();
                }

            });

            confirm_bt_off.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    doConfirmDialogOff();
                }

            });

            Window dialogWindow = dialog2.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Integer division comes first, so a width of 1080 gives 1080/6*5 = 900.
            lp.width = ScreenUtil.getWidth(this)/6*5;
            dialogWindow.setAttributes(lp);
        }

        // With a title, the title takes the rounded top background. Without one, the title and
        // divider are hidden and the message takes that background instead.
        if(StringUtil.checkStr(title)){
            titleTextView2.setVisibility(View.VISIBLE);
            dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
            titleTextView2.setText(title);
            titleTextView2.setBackgroundResource(R.drawable.shape_menu_top_bg_b);
            messageTextView2.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));
        }else{
            titleTextView2.setVisibility(View.GONE);
            dialog_confirm_iv_divider.setVisibility(View.GONE);
            messageTextView2.setBackgroundResource(R.drawable.shape_menu_top_bg_b);
            titleTextView2.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));
        }
        // An empty message leaves the text from the previous call in place.
        if(StringUtil.checkStr(msg)){
            messageTextView2.setText(msg);
        }
        dialog2.show();
    }

    protected void doConfirmAction() {
    }


    protected void doConfirmDialogOff() {

    }

    /**
     * Shows nothing for null or empty text; otherwise shows a long, centred toast built from the
     * custom layout.
     */
    public static void showToast(Context context, CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            View view = LayoutInflater.from(context).inflate(R.layout.customer_toast, null);
            TextView textView = (TextView) view.findViewById(R.id.toast_message);
            textView.setText(message);
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Needs two calls within 2000 ms. The first shows a hint and records the time; the second
     * finishes the activity and ends the process. Calls at 10,000 and 11,500 ms exit, while calls
     * at 10,000 and 12,500 ms show the hint again. The context must be an Activity for the cast on
     * the second call.
     */
    public static void ExitApp(Context context) {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            utilsDialog = new UtilsDialog(context);
            utilsDialog.showToast(context.getText(R.string.msg_exit_app));
            exitTime = System.currentTimeMillis();
        } else {
            // utilsDialog is the helper created by the earlier call.
            utilsDialog.dismissConfirm();
            ((Activity) context).finish();
            System.exit(0);
        }
    }
}
