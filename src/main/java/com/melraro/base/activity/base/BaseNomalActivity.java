/*
 * Base activity that gives subclasses three reusable dialogs, a custom centered toast and an
 * AsyncTask for HTTP calls whose outcome goes to overridable hooks. showAlert, showConfirm and
 * showConfirmEdit2 each build their dialog on first use, keep it in fields, and only refresh its
 * text on later calls. Their buttons call back into doConfirmAction, doConfirmDialogOff or
 * doConfirmEditAction. TimeConsumingTask runs a GET or POST through HttpClientUtil off the main
 * thread, turns the response into a Message via MessageUtil, and dispatches on its what code to
 * doSuccess, doError or doFailed, logging out on code 3. Subclasses override the empty hooks to
 * react.
 */
package com.melraro.base.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevex.basemodule.R;
import com.melraro.base.application.LoginUtil;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.widgets.ProgressHUD;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class BaseNomalActivity extends Activity{


    /**
     * Edit dialog and its input field, created together on the first showConfirmEdit2 call and
     * reused afterwards; etDialog is read by the confirm button and cleared before each later
     * show.
     */
    protected Dialog dialogEdit;
    protected EditText etDialog;

    /**
     * Confirm dialog built once by showConfirm; the views below with suffix 2 are its title and
     * message, and they are restyled on every call.
     */
    protected Dialog dialog2;

    protected TextView messageTextView2;

    protected TextView titleTextView2;

    /**
     * Divider between the title and message of the showConfirm dialog; it is shown only when a
     * title is given.
     */
    protected ImageView dialog_confirm_iv_divider;

    /**
     * Alert dialog built once by showAlert, with its title and message views below.
     */
    protected Dialog dialog3;

    protected TextView messageTextView3;

    protected TextView titleTextView3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * 如果当前Client是否医生端
     */
    protected boolean isDoctor() {
        // Compares with the literal on the left, so a null client value yields false instead of
        // throwing.
        return "1".equals(ManifestUtil.getClient(this));
    }

    /**
     * Hook for result code 1 from TimeConsumingTask; it receives msg.obj unchanged and does
     * nothing unless overridden.
     */
    protected void doSuccess(Object obj) {
    }

    protected void doFailed(Object obj) {
        // Default text, used when obj is null or is exactly the string "null"; otherwise obj's
        // toString is shown.
        String msg = "请求失败";
        if(obj!=null&&!"null".equals(obj)){
            msg = obj.toString();
        }
        showToast(msg);
    }
    
    protected void doError() {
        showToast(getText(R.string.error_netlink));
    }
    
    protected void goMain() {
        
    }

    /**
     * Inflates a fresh customer_toast layout on each call and shows it centered for the long
     * duration, so repeated calls create separate toasts.
     */
    protected void showToast(CharSequence message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customer_toast, null);
        TextView messageTextView = (TextView) layout.findViewById(R.id.toast_message);
        messageTextView.setText(message);
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    protected void showAlert(CharSequence message) {
        if (dialog3 == null) {
            LayoutInflater inflater = getLayoutInflater();
            View customerView = inflater.inflate(R.layout.dialog_confirm, null);
            // This divider belongs to the alert's own layout and is always hidden; it is a local
            // reference, so the showConfirm divider field is untouched.
            final ImageView dialog_confirm_iv_divider  = (ImageView) customerView.findViewById(R.id.dialog_confirm_iv_divider);
            dialog_confirm_iv_divider.setVisibility(View.GONE);
            titleTextView3 = (TextView) customerView.findViewById(R.id.dialog_confirm_title);
            messageTextView3 = (TextView) customerView.findViewById(R.id.dialog_confirm_message);
            dialog3 = new Dialog(this, R.style.DialogLoading);
            dialog3.setContentView(customerView);
            Button confirm_bt_on = (Button) customerView.findViewById(R.id.dialog_confirm_bt_on);
            Button confirm_bt_off = (Button) customerView.findViewById(R.id.dialog_confirm_bt_off);
            // Both buttons only dismiss, so an alert never triggers any hook.
            confirm_bt_on.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog3.dismiss();
                }
            });
            confirm_bt_off.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog3.dismiss();
                }
            });
            Window dialogWindow = dialog3.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Integer division happens first: a 1080-pixel width gives 1080 / 6 = 180, times 5 =
            // 900, while a 1000-pixel width gives 166 * 5 = 830, slightly under five sixths.
            lp.width = ScreenUtil.getWidth(this) / 6 * 5;
            dialogWindow.setAttributes(lp);
        }
        // The title is hidden on every call and the message view takes the top background, so the
        // alert shows only its message.
        titleTextView3.setVisibility(View.GONE);
        messageTextView3.setBackground(getResources().getDrawable(R.drawable.shape_menu_top_bg_b));
        titleTextView3.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));

        // An empty or null message leaves the text from the previous call on the reused dialog.
        if (!TextUtils.isEmpty(message)) {
            messageTextView3.setText(message);
        }
        dialog3.show();
    }

    protected void showConfirm(String title, String message) {
        // The view lookups and listeners run only while dialog2 is null; afterwards only the title
        // and message visibility, backgrounds and text below change.
        if (dialog2 == null) {
            LayoutInflater inflater = getLayoutInflater();
            View customerView = inflater.inflate(R.layout.dialog_confirm, null);
            dialog_confirm_iv_divider  = (ImageView) customerView.findViewById(R.id.dialog_confirm_iv_divider);
            titleTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_title);
            messageTextView2 = (TextView) customerView.findViewById(R.id.dialog_confirm_message);
            dialog2 = new Dialog(this, R.style.DialogLoading);
            dialog2.setContentView(customerView);
            Button confirm_bt_on = (Button) customerView.findViewById(R.id.dialog_confirm_bt_on);
            Button confirm_bt_off = (Button) customerView.findViewById(R.id.dialog_confirm_bt_off);
            // The positive button dismisses and then runs doConfirmAction; the negative one
            // dismisses and runs doConfirmDialogOff.
            confirm_bt_on.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    doConfirmAction();
                }
            });
            confirm_bt_off.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    doConfirmDialogOff();
                }
            });
            Window dialogWindow = dialog2.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = ScreenUtil.getWidth(this) / 6 * 5;
            dialogWindow.setAttributes(lp);
        }


        // With a title, the title view gets the top background; without one, the title and divider
        // are gone and the message view takes the top background instead, so that background
        // always sits on the first visible view.
        if(StringUtil.checkStr(title)){
            titleTextView2.setVisibility(View.VISIBLE);
            dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
            titleTextView2.setText(title);
            titleTextView2.setBackground(getResources().getDrawable(R.drawable.shape_menu_top_bg_b));
            messageTextView2.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));
        }else {
            titleTextView2.setVisibility(View.GONE);
            dialog_confirm_iv_divider.setVisibility(View.GONE);
            messageTextView2.setBackground(getResources().getDrawable(R.drawable.shape_menu_top_bg_b));
            titleTextView2.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_b));
        }

        // As in showAlert, an empty message keeps the previous call's text.
        if(StringUtil.checkStr(message)){
            messageTextView2.setText(message);
        }
        dialog2.show();
    }

    /**
     * titleId and messageId take effect only on the first call: the title, the hint and the toast
     * shown for empty input are fixed when the dialog is built, and later calls only clear the
     * field.
     */
    protected void showConfirmEdit2(int titleId, final int messageId) {
        if (dialogEdit == null) {
            LayoutInflater inflater = getLayoutInflater();
            View customerView = inflater.inflate(R.layout.customer_edittext, null);
            TextView titleTextView = (TextView) customerView.findViewById(R.id.confirm_title);
            etDialog = (EditText) customerView.findViewById(R.id.confirm_edit);
            titleTextView.setText(titleId);
            etDialog.setInputType(InputType.TYPE_CLASS_TEXT);
            etDialog.setHint(messageId);
            dialogEdit = new Dialog(this, R.style.DialogLoading);
            dialogEdit.setContentView(customerView);
            Button confirm_bt_on = (Button) customerView.findViewById(R.id.confirm_bt_on);
            Button confirm_bt_off = (Button) customerView.findViewById(R.id.confirm_bt_off);
            // Accepts only non-empty text, which dismisses the dialog and passes the text to
            // doConfirmEditAction; empty input keeps the dialog open and shows the hint string as
            // a toast.
            confirm_bt_on.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String messageString = etDialog.getText().toString();
                    if (!TextUtils.isEmpty(messageString)) {
                        dialogEdit.dismiss();
                        doConfirmEditAction(etDialog.getText().toString());
                    } else {
                        showToast(getResources().getString(messageId));
                    }
                }
            });
            confirm_bt_off.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogEdit.dismiss();
                }
            });

            // Runs on every show, moving focus to the field and asking the input method to show
            // the keyboard implicitly.
            dialogEdit.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    etDialog.requestFocus();
                    inputManager.showSoftInput(etDialog, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            Window dialogWindow = dialogEdit.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = ScreenUtil.getWidth(this) / 6 * 5;
            dialogWindow.setAttributes(lp);
        } else {
            // Clears text left from the previous use so the hint shows again.
            if (etDialog != null) {
                etDialog.setText("");
            }
        }
        dialogEdit.show();
    }


    /**
     * Called after the showConfirm dialog is dismissed by its second button.
     */
    protected void doConfirmDialogOff() {

    }

    /**
     * Receives the non-empty text entered in the showConfirmEdit2 dialog.
     */
    protected void doConfirmEditAction(String string) {

    }

    /**
     * Called after the showConfirm dialog is dismissed by its first button.
     */
    protected void doConfirmAction() {

    }

    /**
     * Inner class, so its callbacks reach the outer activity's hooks, and a subclass overriding
     * doSuccess sees the results of tasks it starts. With isShow false no progress HUD is created,
     * and every HUD access below is guarded by isShow.
     */
    public class TimeConsumingTask extends AsyncTask<Object, String, String>
            implements DialogInterface.OnCancelListener {

        /**
         * Created only in onPreExecute when isShow is true; it stays null otherwise.
         */
        ProgressHUD mProgressHUD;

        Context cotext;

        boolean isShow = true;

        public TimeConsumingTask(Context context) {
            this.cotext = context;
        }

        public TimeConsumingTask(Context context, boolean isShow) {
            this.cotext = context;
            this.isShow = isShow;
        }

        @Override
        protected void onPreExecute() {
            if (isShow) {
                // Passing the task as the cancel listener lets a cancelled HUD reach onCancel and
                // stop the request.
                mProgressHUD = ProgressHUD.show(cotext, getText(R.string.msg_connect), true, true,
                        this);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = "";
            // Expects at least four params: [0] the URL, [1] a Map of POST fields, [2] the
            // progress text and [3] "GET" or "POST". Any other method leaves result empty, and [2]
            // is converted to text even when isShow is false, so it must not be null.
            String url = params[0].toString();
            String method = params[3].toString();
            String message = params[2].toString();
            if (isShow) {
                publishProgress(message);
            }
            // Protocol and I/O failures are printed and swallowed, so an empty string is returned
            // and MessageUtil decides the outcome.
            try {
                if ("GET".equals(method)) {
                    result = HttpClientUtil.get(url, BaseNomalActivity.this);
                } else if ("POST".equals(method)) {
                    Map param = (Map) params[1];
                    result = HttpClientUtil.post(url, param, BaseNomalActivity.this);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.d("result", result);
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (isShow) {
                // Replaces the connecting text with params[2] once the background work has
                // started.
                mProgressHUD.setMessage(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            if (isShow) {
                mProgressHUD.dismiss();
            }
            // Dispatches on msg.what: 1 goes to doSuccess, 2 to doError, -1 to doFailed, and 3 to
            // doFailed followed by logout; 0 and any other code do nothing.
            Message msg = MessageUtil.genMessage(result, BaseNomalActivity.this);
            switch (msg.what) {
                case 0 :
                    break;
                case 1 :
                    doSuccess(msg.obj);
                    break;
                case 2 :
                    doError();
                    break;
                case -1 :
                    doFailed(msg.obj);
                    break;
                case 3 :      //未登录
                    doFailed(msg.obj);
                    LoginUtil.getInstance().doLogout(BaseNomalActivity.this);
                    break;
                default:
                    break;
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) interrupts the background thread if it is running, and AsyncTask then
            // calls onCancelled instead of onPostExecute, so no hook fires.
            this.cancel(true);
            if (isShow) {
                mProgressHUD.dismiss();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the platform's handling unchanged; subclasses can override this to intercept
        // keys.
        boolean b = super.onKeyDown(keyCode, event);
        return b;
    }

    /**
     * The lifecycle overrides below only forward to Activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



}
