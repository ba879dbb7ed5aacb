/*
 * Shows web content in a WebView. The page is either an arbitrary URL passed in the "webUrl"
 * extra, titled from the page itself, or a fixed page chosen by the "type" extra from pageMap,
 * titled from a string resource. All navigation goes through the custom WebViewClient: tel:,
 * mailto: and geo: links go to the system, and every other URL is loaded in place. URLs for
 * payment success or failure trigger follow-up actions. A waiting dialog shows while each page
 * loads. The activity registers with ScreenManager, and after a successful payment it closes every
 * registered screen.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenManager;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebScreen extends BaseNavigateActivity {
    /**
     * Maps each "type" key to a pair of values: a title string resource id and the URL to load.
     */
    private static Map<String, Object[]> pageMap = new HashMap<String, Object[]>();

    static {
        pageMap.put("protocol", new Object[]{R.string.regist_protocol, ServiceConstants.WAP_PICC_PROTOCOL_NEW});
        pageMap.put("about", new Object[]{R.string.label_about, ServiceConstants.WAP_PICC_ABOUT_NEW});
        // Some entries add BASEURL in front and others use the constant as it is, so each constant
        // must already hold the form its entry expects.
        pageMap.put("declare", new Object[]{R.string.label_declare, ServiceConstants.BASEURL + ServiceConstants.WAP_PROTOCOL});
        pageMap.put("pay", new Object[]{R.string.label_pay, ServiceConstants.POST_PAY_ORDER_PAYMENT});
        pageMap.put("help", new Object[]{R.string.label_common_problems, ServiceConstants.BASEURL + ServiceConstants.WAP_HELP});
        pageMap.put("helpDoctor", new Object[]{R.string.label_common_problems, ServiceConstants.BASEURL + ServiceConstants.WAP_HELP_DOCTOR});
        pageMap.put("useHelp", new Object[]{R.string.label_use_help, ServiceConstants.BASEURL + ServiceConstants.WAP_USER_HELP});
        pageMap.put("useHelpDoctor", new Object[]{R.string.label_use_help, ServiceConstants.BASEURL + ServiceConstants.WAP_USER_HELP_DOCTOR});
    }

    private UtilsDialog utilsDialog;
    /**
     * The title resource id; it is set only on the "type" path.
     */
    private int title;
    WebView webView = null;
    private String TAG = "WebScreen";
    private AccessPermissionUtils mAccessPermissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        utilsDialog = new UtilsDialog(this);
        webView = (WebView) findViewById(com.melnevex.basemodule.R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果是拨号、发邮件、等地址，把他交给手机系统处理
                if (!url.startsWith("mailto:") && !url.startsWith("geo:")
                        && !url.startsWith("tel:")) {
                    // Loaded inside this WebView; returning true at the end stops the WebView's
                    // own handling, so the URL is not loaded twice.
                    LogUtil.e(TAG, url);
                    view.loadUrl(url);
                } else {
                    try {
                        if (url.startsWith("tel:")) {
                            // The call starts only when no runtime check is needed or the
                            // permission wrapper agrees; 2 is the request code passed along with
                            // CALL_PHONE.
                            if (!getPermissionUtil().needCheckPermission() || getPermissionUtil().insertDummyContactWrapper(2, "android.permission.CALL_PHONE")) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        // 系统无法处理该地址时提示用户
                        if (url.startsWith("mailto:")) {
                            // Reached when startActivity throws, for example when no app handles
                            // the URI. A toast appears only for mailto: and geo:, and a tel:
                            // failure stays silent.
                            showToast(getResources().getString(R.string.label_about_mail_null));
                        }

                        if (url.startsWith("geo:")) {
                            showToast(getResources().getString(R.string.label_about_geo_null));
                        }
                    }
                }
                // Checked for every URL, after scheme handling. For
                // "…/payment/pay/failed?msg=Card%20declined", splitting on "msg=" gives
                // "Card%20declined", which decodes to "Card declined". Anything after that
                // parameter is kept as part of the text too.
                if (url.contains("/payment/pay/success")) {
                    doAlertAction();
                } else if (url.contains("/payment/pay/failed")) {
                    String[] parts = url.split("msg=");
                    showAlert(parts.length > 1 ? Uri.decode(parts[1]) : "");
                }
                // Always true, so the WebView never loads a URL on its own; every case above is
                // handled explicitly.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both a finished page and an error dismiss the dialog opened in onPageStarted.
                utilsDialog.dismissConfirm();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                utilsDialog.showWaiting("页面加载中，请稍后..");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                utilsDialog.dismissConfirm();
            }
        });
        Intent intent = getIntent();
        String webUrl = intent.getStringExtra("webUrl");
        if (!TextUtils.isEmpty(webUrl)) {
            // For an arbitrary URL the title bar follows the page's own title; on the "type" path
            // the resource title is used instead.
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    LogUtil.e(TAG, "##-->>网址标题：" + title);
                    titleTextView.setText(title);

                }
            };
            webView.setWebChromeClient(wvcc);
            LogUtil.e(TAG, webUrl);
            webView.loadUrl(webUrl);
        } else {

            String type = intent.getStringExtra("type");
            // The type must be one of pageMap's keys; any other value makes content null, and the
            // next line throws.
            Object[] content = pageMap.get(type);
            // The resource id was boxed as an Integer in the map, so it goes through toString and
            // back to int.
            title = Integer.parseInt(content[0].toString());
            String url = content[1].toString();
            LogUtil.e(TAG, "##-->>url：" + url);
            // For "pay", the map's URL is replaced by the payment endpoint with the query added.
            // For example, accountId "A1" and orderIds "7,9" give "…?accountId=A1&orderIds=7,9".
            // The values are not URL-encoded.
            if ("pay".equals(type)) {
                String accountId = getIntent().getStringExtra("accountId");
                String orderIds = getIntent().getStringExtra("orderIds");
                LogUtil.e(TAG, ServiceConstants.POST_PAY_ORDER_PAYMENT + "?accountId=" + accountId + "&orderIds=" + orderIds);
                webView.loadUrl(ServiceConstants.POST_PAY_ORDER_PAYMENT + "?accountId=" + accountId + "&orderIds=" + orderIds);
            } else {
                LogUtil.e(TAG, url);
                webView.loadUrl(url);
            }
            // setText with an int resolves the string resource.
            titleTextView.setText(title);
        }


        // Registered so that doAlertAction can close it along with the other screens.
        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.pushActivity(this);

    }

    /**
     * Posts the payment details from the intent extras; doSuccess then loads the WAP_PAY page for
     * the returned flow_id.
     */
    private void genPayflowId() {
        String money = getIntent().getStringExtra("money");
        String payType = getIntent().getStringExtra("pay_type");
        String payMethod = getIntent().getStringExtra("pay_method");
        String bank = getIntent().getStringExtra("bank");
        String type = getIntent().getStringExtra("ptype");
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("money", money);
            params.put("pay_type", payType);
            params.put("pay_method", payMethod);
            params.put("bank", bank);
            params.put("type", type);
            TimeConsumingTask t = new TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_PAYMENTS_GEN, params, "正在生成订单页...", "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // Expects a JSONObject with "flow_id"; if the key is missing, the exception is logged and
        // no page loads.
        Log.i(TAG, ((JSONObject) obj).toString());
        try {
            LogUtil.e(TAG, ServiceConstants.BASEURL + ServiceConstants.WAP_PAY + ((JSONObject) obj).getString("flow_id"));
            webView.loadUrl(ServiceConstants.BASEURL + ServiceConstants.WAP_PAY + ((JSONObject) obj).getString("flow_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClickTopBack(View view) {
        // RESULT_OK is set before the base class back handling runs.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
        super.onClickTopBack(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first, and leaves the screen only when no
        // history is left; the key is consumed in both cases.
        boolean returnBoolean = true;
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // 设置webView可回退
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 设置webView不可回退时，点击Back键回到上一个Activity
            onClickTopBack(null);
        } else
            returnBoolean = super.onKeyDown(keyCode, event);
        return returnBoolean;
    }

    @Override
    protected void doAlertAction() {
        // With no "return" extra, AccountDetailScreen is started first. Then every activity
        // ScreenManager holds is popped and this one finishes.
        String ret = getIntent().getStringExtra("return");
        if (StringUtil.isEmpty(ret)) {
            Intent intent = new Intent(WebScreen.this, AccountDetailScreen.class);
            startActivity(intent);
        }

        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.popAllActivity();
        finish();
    }

    public AccessPermissionUtils getPermissionUtil() {
        // Created on first use and then reused for every tel: link.
        if (mAccessPermissionUtils == null) {
            mAccessPermissionUtils = new AccessPermissionUtils(this);
        }
        return mAccessPermissionUtils;
    }
}
