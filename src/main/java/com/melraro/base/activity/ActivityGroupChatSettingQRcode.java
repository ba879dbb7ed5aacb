/*
 * Shows a group chat's QR code card and lets the user save or share it. The group name, head image
 * URL and QR URL come from the launching intent, and the QR image is drawn as a square sized to
 * the screen width minus 40dp, with a logo drawable passed to the QR generator. Sharing goes
 * through ShareSDK's OnekeyShare, and the share button first makes sure an image of the QR view is
 * cached under the QR URL: ImageAsyncTask writes it in the background and then calls showShare.
 * Saving runs ThreadShow, which screenshots the card layout to external storage, asks the media
 * scanner to index the file and posts the path to handler for a toast.
 */
package com.melraro.base.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.basemodule.R;
import com.melnevex.zxing.utils.UtilsBitmap;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.model.ShareSDKParms;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ScreenShot;
import com.melraro.base.utils.ScreenUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 功能：群聊二维码名片界面
 *
 */
public class ActivityGroupChatSettingQRcode extends BaseNavigateActivity implements PlatformActionListener {
    private static final String TAG = "ActivityGroupChatSettingQRcode";
    private LinearLayout group_qr_code_ll_card;
    private ImageView group_qr_code_iv_head;
    private ImageView group_qr_code_iv_qr_code;
    private TextView group_qr_code_tv_name;
    private Button group_qr_code_iv_qr_share;
    /**
     * Name of the logged-in user, read in initData and put in the share title when it is not
     * empty.
     */
    private String realName;
    /**
     * These three values come from intent extras in initData and may be null if the caller left
     * them out.
     */
    private String Group_Name;
    private String Group_Head;
    private String Group_QRcodeUrl;
    /**
     * The loading dialog is built on the first share click that needs a cached image, then reused
     * and dismissed by ImageAsyncTask.
     */
    private Dialog dialog;
    private DisplayImageOptions options;
    /**
     * QR side length in pixels, set in initView and read by initData and both async tasks.
     */
    private int width;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melraro.patients.picc.R.layout.activity_group_chat_setting_qr_code);
        // initView must run before initData, because initData draws the QR at width; if the order
        // were swapped, width would still be 0.
        initView();
        initData();
        initListener();
    }
    private void initView() {
        setSaveBarcodeVisibility(true);
        group_qr_code_ll_card = (LinearLayout) findViewById(com.melraro.patients.picc.R.id.group_qr_code_ll_card);
        group_qr_code_iv_head = (ImageView) findViewById(com.melraro.patients.picc.R.id.group_qr_code_iv_head);
        group_qr_code_iv_qr_code = (ImageView) findViewById(com.melraro.patients.picc.R.id.group_qr_code_iv_qr_code);
        group_qr_code_tv_name = (TextView) findViewById(com.melraro.patients.picc.R.id.group_qr_code_tv_name);
        group_qr_code_iv_qr_share = (Button) findViewById(com.melraro.patients.picc.R.id.group_qr_code_iv_qr_share);

        width = ScreenUtil.getWidth(this);
        // For example, a 1080px-wide screen at density 3 loses 120px here, so the QR view becomes
        // 960 by 960.
        width -= ScreenUtil.dip2px(this, 40.0F);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) group_qr_code_iv_qr_code.getLayoutParams();
        LogUtil.v(TAG,"##-->>linearParams.width:"+width);
        linearParams.width = width;
        linearParams.height = width;
        group_qr_code_iv_qr_code.setLayoutParams(linearParams);
        // 设置ImageView大小
    }

    private void initData() {
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        // The user record is looked up by MyApplication.loginUserId.
        realName = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId).getUserName();
        // Head images show a default group logo while loading, on an empty URI and on failure, and
        // are cached in memory and on disk. They are decoded as RGB_565 and drawn with a very
        // large corner radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.melraro.patients.picc.R.drawable.group_chat_logo_default)
                .showImageForEmptyUri(com.melraro.patients.picc.R.drawable.group_chat_logo_default).showImageOnFail(com.melraro.patients.picc.R.drawable.group_chat_logo_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(999)).build();

        Intent intent = getIntent();
        Group_Name = intent.getStringExtra("Group_Name");
        Group_Head = intent.getStringExtra("Group_Head");
        Group_QRcodeUrl = intent.getStringExtra("Group_QRcodeUrl");

        // With an empty name, the TextView keeps whatever text the layout gives it.
        if(! TextUtils.isEmpty(Group_Name)){
            group_qr_code_tv_name.setText(Group_Name);
        }

        if(! TextUtils.isEmpty(Group_Head)){
                ImageLoader.getInstance().displayImage(Group_Head, group_qr_code_iv_head,
                        options);
        }

        // A WriterException is printed and any other exception is ignored; in both cases the QR
        // view stays empty.
        try {
            // This local Options hides the field of the same name, so the image loader options
            // above are not touched.
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.yi_sheng_jia_logo, options);
            Bitmap bitmap = UtilsBitmap.create2DCode(Group_QRcodeUrl, width, width, bitmap1);
            group_qr_code_iv_qr_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

    }

    private void initListener() {
        // Returning false leaves the long press unconsumed, so a click listener on this view, if
        // there were one, could still fire on release.
        group_qr_code_iv_qr_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The two menu entries are save and share, which this class handles in
                // onClickAddPatients and onClickAddDoctor.
                showDialogMenuBottom( getString( com.melraro.patients.picc.R.string.group_chat_setting_qr_code_card_save ), getString( com.melraro.patients.picc.R.string.group_chat_setting_qr_code_card_share ) );
                return false;
            }
        });

        group_qr_code_iv_qr_share.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an image is already stored for Group_QRcodeUrl, share at once. Otherwise external
                // storage is needed to write one first, under a loading dialog. ImageAsyncTask
                // then calls showShare.
                if( UtilsSDCard.isBitmapExistInFiles(getApplicationContext(),Group_QRcodeUrl) ){
                    showShare();
                }else if ( UtilsSDCard.hasSDcard() ){
                    // The dialog is inflated only once; later clicks just show it again.
                    if (dialog == null) {
                        View customerView = getLayoutInflater().inflate(com.melraro.patients.picc.R.layout.progress_hud, null);
                        ((TextView) customerView.findViewById(com.melraro.patients.picc.R.id.message)).setText(getString(R.string.loading_waiting));
                        dialog = new Dialog(ActivityGroupChatSettingQRcode.this,
                                com.melraro.patients.picc.R.style.DialogLoading);
                        dialog.setContentView(customerView);
                    }
                    dialog.show();
                    // ImageAsyncTask dismisses the dialog and opens the share panel when it
                    // finishes.
                    new ImageAsyncTask( ).execute();
                } else {
                    // Without external storage, nothing is written and the share panel does not
                    // open.
                    showToast( getText(com.melraro.patients.picc.R.string.no_sd) );
                }
            }
        } );
    }

    /**
     * Opens the same save and share menu as the long press on the QR image.
     */
    public void onClick(View view) {
        showDialogMenuBottom( getString( com.melraro.patients.picc.R.string.group_chat_setting_qr_code_card_save ), getString( com.melraro.patients.picc.R.string.group_chat_setting_qr_code_card_share ) );
    }

    @Override
    public void onClickAddPatients(View view) {
        super.onClickAddPatients(view);
        // Saving needs external storage; the screenshot and file write run on a new thread, not
        // the UI thread.
        if (UtilsSDCard.hasSDcard()) {
            new Thread(new ThreadShow()).start(); // 线程启动
        } else {
            showToast(getText(com.melraro.patients.picc.R.string.no_sd));
        } 
    }

    @Override
    public void onClickAddDoctor(View view) {
        super.onClickAddDoctor(view);
        // Unlike the share button, this path does not write the cached QR image first.
        showShare();
    }


    private void showShare() {
        // The image path is built from the MD5 of the QR URL. It must stay in
        // step with the cache file that the share button checks for.
        String pathString = UtilsSDCard.getExternalFilesDirDocuments(this ) + UtilsSDCard.MD5(Group_QRcodeUrl);

        String url = Group_QRcodeUrl;
        // The notification icon and the lead text depend on isDoctor; the text ends up as the
        // recommendation string, a newline, then the QR URL.
        int ico = 0 ;
        String text = "";

        if( isDoctor() ){
            ico = com.melraro.patients.picc.R.drawable.icon_doctor;
            text = getString( com.melraro.patients.picc.R.string.recommended_doctor_group );
        }else{
            ico = com.melraro.patients.picc.R.drawable.icon_patient;
            text = getString( com.melraro.patients.picc.R.string.recommended_patients_group );
        }
        text = text + "\n" + url ;

        // ShareSDK and the WeChat parameters are set up again each time the panel opens.
        ShareSDK.initSDK(this);
        ShareSDKParms.getInstance().initWeiXin();
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(ico, getString(com.example.calendarview.R.string.app_name));

        // With no user name, the title is the plain share string; otherwise it is the name in
        // curly quotes followed by the recommended-group string.
        if( TextUtils.isEmpty( realName ) )
            oks.setTitle(getString(com.melraro.patients.picc.R.string.share));
        else
            oks.setTitle("“"+realName+"”" + getString(com.melraro.patients.picc.R.string.recommended_group));

        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setUrl(url);
        oks.setImagePath(pathString);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), com.melraro.patients.picc.R.drawable.logo_copy);
        String label = getResources().getString(R.string.copy);
        // text is reassigned above, so the anonymous classes below need this separate copy to
        // capture it.
        String textFinal = text ;

        // An extra copy button in the panel puts the share text, including the URL, on the
        // clipboard.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("copy", textFinal);
                clip.setPrimaryClip(clipData);
                showToast(getString(R.string.copy_successful));
            }
        };

        oks.setCustomerLogo(logo, logo, label, listener);
        oks.setDialogMode();
        oks.setSilent(false);
        // Per platform: WeChat Moments gets the full text as its title, and SMS gets no image, so
        // the message carries only text.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if( "WechatMoments".equals(platform.getName()) ){
                    paramsToShare.setTitle(textFinal);
                }else if( "ShortMessage".equals( platform.getName() )){
                    paramsToShare.setImagePath( null );
                }
            }
        });
        // The share outcome comes back to onCancel, onComplete or onError below, each of which
        // shows a toast.
        oks.setCallback(this);
        oks.show(this);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        showToast( getString(R.string.SHARE_CANCEL) );
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        showToast( getString(R.string.SHARE_SUCCESS) );
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        showToast( getString(R.string.SHARE_ERROR) );
    }

    /**
     * The handler is created with the activity on the UI thread, so handleMessage runs there and
     * can show toasts for ThreadShow. Only what == 1 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showToast(getText( R.string.msg_barcode_save) + msg.obj.toString());
            }
        }
    };

    /**
     * 保存当前屏幕详情
     */
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            // Card images go into a DOCTOR/CARD_IMAGES folder under the path that getSDPath
            // returns, and the folder is created if needed.
            String path = UtilsSDCard.getSDPath() + "DOCTOR/CARD_IMAGES";

            UtilsSDCard.newCatalogue(path);
            // The millisecond timestamp makes each save a new file, e.g. CARD_1700000000000.png,
            // instead of overwriting the last one.
            String fileName = "CARD_" + System.currentTimeMillis()
                    + ".png";

            // The capture covers the whole card layout (head, name and QR), not just the QR image.
            ScreenShot.shoot(group_qr_code_ll_card, path + File.separator + fileName);
            // The media scanner broadcast lets gallery apps list the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path + File.separator + fileName));
            intent.setData(uri);
            sendBroadcast(intent);

            // The full file path travels in msg.obj so that the toast can show where the card was
            // saved.
            Message msg = new Message();
            msg.obj = path + File.separator + fileName;
            msg.what = 1;
            handler.sendMessage(msg);
        }

    }

    /**
     * 截图处理
     */
    class ImageAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            // Only the QR ImageView is captured here; the cache file is keyed by Group_QRcodeUrl,
            // the same key the share button checks and showShare hashes for its image path.
            Bitmap bitmap = ScreenShot.takeScreenShot( group_qr_code_iv_qr_code ) ;
            // A failed write is followed by deleting the cache entry for Group_QRcodeUrl, so the next
            // share click does not find it as existing.
            if( ! UtilsSDCard.bitmapCacheWrite( getApplicationContext() , Group_QRcodeUrl , bitmap )){
                UtilsSDCard.deleteCacheBitmap( getApplicationContext(), Group_QRcodeUrl );
            }

            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // The dialog is closed before the share panel opens.
            if (dialog != null) {
                dialog.dismiss();
            }

            showShare();
        }
    }

    /**
     * Loads the group head bitmap in the background, then rebuilds the QR image with that bitmap
     * passed to the QR generator.
     */
    class ImageAsyncTask2 extends AsyncTask<Integer, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            // The head may be a local path or a network URL, and it is fetched off the UI thread.
            Bitmap bitmap  = UtilsSDCard.GetLocalOrNetBitmap( Group_Head );

            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                // Any failure here, including a null result, is swallowed, and the QR view keeps
                // its previous image.
                final Bitmap bitmap = UtilsBitmap.cretaeQRcode( Group_QRcodeUrl, result, width, width );
                group_qr_code_iv_qr_code.setImageBitmap( bitmap );
            } catch (Exception e) {
            }
        }
    }
}
