/*
 * Edits one field of a health-record case: free text, up to Const.caseImageTotal pictures, and one
 * voice recording. initData reads the intent extras and parses the attr_val JSON into the text,
 * audio URL, duration and picture list, then fills the views. New pictures enter serverimgUrls as
 * local paths and are uploaded one at a time by the uploadImages and parseResult chain, which
 * swaps each path for the returned server URL. Recording runs through the InterfacesRecord
 * callbacks, and a finished recording is uploaded the same way. The shared flag field tells
 * doNetGetPostResultNew which kind of upload a response belongs to. Saving first checks for
 * pictures that are still local, then posts the field as JSON through netUpload.
 */
package com.melraro.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnevex.base.interfaces.InterfacesRecord;
import com.melnevex.base.interfaces.InterfacesRecordPlay;
import com.melnevex.base.interfaces.InterfacesUpdateView;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsRecord;
import com.melnevex.base.utils.UtilsRecordPlay;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.healthrecord.R;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.adapter.AdapterCaseImages;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.utils.UtilsCompatible;
import com.melraro.base.utils.UtilsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helpers built in initData (UtilsRecord, UtilsRecordPlay, AdapterCaseImages) and the
 * TimeConsumingTask uploads receive this activity as their listener, so the interface methods
 * below run on its state.
 */
public class ActivityHealthRecordCaseField extends BaseNavigateActivityMod implements InterfacesUpdateView, InterfacesRecord,
        InterfacesRecordPlay, NetGetPostResult {
    /***
     * TAG 标签
     **/
    private static final String TAG = "AudioTextEditActivity";
    @Override
    public void doNetGetPostResult(Message msg) {

    }

    /**
     * Request codes checked in onActivityResult. The image pager is started with the literal code
     * 5, so any new code must not be 0, 2 or 5.
     */
    private static final int CAMERA_REQUEST_CODE = 0;
    private static final int IMAGE_REQUEST_CODE_MORE = 2;
    /**
     * Keys for the extras read in initData. INTENT_EXTRA_ATTR_VAL carries the JSON that
     * parseParamJson turns into text, audio and pictures. A non-empty INTENT_EXTRA_KIND makes the
     * record button and the image grid visible.
     */
    public static final String INTENT_EXTRA_RECORD_ID = "INTENT_EXTRA_RECORD_ID";
    public static final String INTENT_EXTRA_KIND = "INTENT_EXTRA_KIND";
    public static final String INTENT_EXTRA_FIELD_NAME = "INTENT_EXTRA_FIELD_NAME";
    public static final String INTENT_EXTRA_FIELD = "INTENT_EXTRA_FIELD";
    public static final String INTENT_EXTRA_ATTR_VAL = "INTENT_EXTRA_ATTR_VAL";
    /****
     * 控件
     ****/
    private EditText content;
    private GridView img_grid;
    private Button audio_upload;
    private View audio_show;
    private TextView audio_time_text, field_seekbar_time;
    private ImageView audio_text_edit_iv_voice, field_audio_pause;
    private Button pic_upload;
    private SeekBar seekBar;
    private ScrollView audio_text_edit_sv;

    /**
     * initData gives both drawables bounds, because setCompoundDrawables in onPlayError draws a
     * drawable only at the bounds it already has.
     */
    private Drawable drawablePlay, drawablePause;
    /*** 音频服务 ***/
    private UtilsRecordPlay utilsRecordPlay;
    private UtilsRecord utilsRecord;
    private AnimationDrawable animaition;
    private AdapterCaseImages adapterCaseImage;
    private JSONUtil jsonUtil;
    private UtilsCompatible utilsCompatible;
    private UtilsDialog utilsDialog;
    /*****
     * 数据
     **/
    private Activity activity;
    private String text, record_id, field, fieldname, attr_val, kind;
    /**
     * Holds server URLs and local file paths side by side. The only sign that an entry still needs
     * uploading is that it does not start with "http", and onClickSave and uploadImages both rely
     * on that. parseParamJson replaces this list with the parsed picture list.
     */
    private ArrayList<String> serverimgUrls = new ArrayList<String>();
    /**
     * Indexes of not-yet-uploaded pictures, filled by onClickSave in ascending order and read by
     * doConfirmDialogOnBtOff.
     */
    private List<Integer> integers = new ArrayList<Integer>();
    /**
     * Output path for the camera picture. It is kept in the saved instance state so the
     * CAMERA_REQUEST_CODE result still finds it if the activity is recreated while the camera app
     * is open.
     */
    private String tempFile;
    /**
     * Holds the local recording path after actionUp. A successful upload replaces it with the
     * server URL, and del_audio sets it to null.
     */
    private String audioUrl = "";
    private String mainClassName = "";
    private CaseRecordInfo caseRecordInfo;
    /**
     * Stops a second image upload from starting while one is in flight. uploadImages resets it
     * when the stored task has already finished.
     */
    private boolean isImageUpload = false;
    private TimeConsumingTask imageUploadTask;
    /**
     * Set just before each upload starts. Only the kind of upload started last is recognized when
     * a response arrives.
     */
    private String flag = "";
    /**
     * transferTime reads this as seconds.
     */
    private long duration;
    private AccessPermissionUtils mAccessPermissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tempFile is restored before anything else, because a pending camera result will read it
        // in onActivityResult.
        if (savedInstanceState != null) {
            tempFile = savedInstanceState.getString("tempFile");
        }
        setContentView(R.layout.activity_health_record_case_field);
        // The order matters: initData fills views found by initView, and initListener uses the
        // utilsRecord instance that initData creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempFile", tempFile);
    }

    private void initView() {
        setSaveVisibility(true);
        audio_text_edit_sv = (ScrollView) findViewById(R.id.audio_text_edit_sv);
        content = (EditText) findViewById(R.id.content);
        img_grid = (GridView) findViewById(R.id.img_grid);
        audio_upload = (Button) findViewById(R.id.audio_upload);
        audio_show = findViewById(R.id.audio_show);
        audio_time_text = (TextView) findViewById(R.id.audio_time_text);
        field_seekbar_time = (TextView) findViewById(R.id.field_seekbar_time);
        audio_text_edit_iv_voice = (ImageView) findViewById(R.id.audio_text_edit_iv_voice);
        field_audio_pause = (ImageView) findViewById(R.id.field_audio_pause);
        pic_upload = (Button) findViewById(R.id.pic_upload);
        seekBar = (SeekBar) findViewById(R.id.field_seekBar);
        // refreshImgList uses the same column count to size the grid's height.
        img_grid.setNumColumns(Const.caseImageRowNum);
    }

    private void initData() {
        jsonUtil = new JSONUtil(this);
        drawablePlay = getResources().getDrawable(R.drawable.play);
        drawablePlay.setBounds(0, 0, drawablePlay.getMinimumWidth(), drawablePlay.getMinimumHeight());
        drawablePause = getResources().getDrawable(R.drawable.pause);
        drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(), drawablePause.getMinimumHeight());
        utilsRecordPlay = new UtilsRecordPlay(ActivityHealthRecordCaseField.this, ActivityHealthRecordCaseField.this);
        utilsRecord = new UtilsRecord(ActivityHealthRecordCaseField.this, ActivityHealthRecordCaseField.this, 1);
        utilsRecord.getIsAudio();
        activity = this;
        utilsDialog = new UtilsDialog(this);
        utilsCompatible = new UtilsCompatible(activity);

        Intent intent = getIntent();
        record_id = intent.getStringExtra(INTENT_EXTRA_RECORD_ID);
        field = intent.getStringExtra(INTENT_EXTRA_FIELD);
        fieldname = intent.getStringExtra(INTENT_EXTRA_FIELD_NAME);
        attr_val = intent.getStringExtra(INTENT_EXTRA_ATTR_VAL);
        kind = intent.getStringExtra(INTENT_EXTRA_KIND);

        // This must run before the views are filled below, because it sets text, audioUrl,
        // duration and serverimgUrls.
        parseParamJson();

        if (!TextUtils.isEmpty(kind)) {
            audio_upload.setVisibility(View.VISIBLE);
            img_grid.setVisibility(View.VISIBLE);
        }

        titleTextView.setText("" + fieldname);
        if (!TextUtils.isEmpty(text))
            content.setText(text);
        if (serverimgUrls.size() > 0) {
            img_grid.setVisibility(View.VISIBLE);
        } else {
            img_grid.setVisibility(View.GONE);
        }
        // Only audio with an http URL, meaning it is already on the server, shows the player and
        // disables the record button. A local path is not shown here.
        if ( StringUtil.checkStr(audioUrl)&&audioUrl.startsWith("http")){
            showAudio();
            audio_upload.setEnabled(false);
            audio_upload.setText(getString(R.string.case_edit_record_info_field_audio_down));
            audio_upload.setBackgroundColor(Color.parseColor("#F16161"));
        }

        pic_uploadState();
    }

    private void parseParamJson() {

        // The attr_val extra is parsed into a CaseRecordInfo, and the getters below read from that
        // result.
        caseRecordInfo = jsonUtil.JSONToCaseRecordInfo_attr_val(caseRecordInfo, attr_val);

        audioUrl = caseRecordInfo.getAudio_url();

        // duration is parsed only when non-empty. A value that is not a number makes
        // Long.parseLong throw.
        if (!TextUtils.isEmpty(caseRecordInfo.getAudio_duration())) {
            duration = Long.parseLong(caseRecordInfo.getAudio_duration());
        }
        text = caseRecordInfo.getText();
        // From here on the field refers to the parsed picture list itself, and the adapter created
        // in refreshImgList is built on that list.
        serverimgUrls = (ArrayList<String>) caseRecordInfo.getPictures();

        refreshImgList(false);
    }

    private void initListener() {
        pic_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offers the camera/gallery menu only while there is room under
                // Const.caseImageTotal. Otherwise it shows a toast formatted with the limit.
                if (serverimgUrls != null && serverimgUrls.size() < Const.caseImageTotal) {
                    String bt1 = getString(R.string.menu_camera);
                    String bt2 = getString(R.string.menu_photo);
                    utilsDialog.showDialogMenuBottom(bt1, bt2, onClickListenerMenuBottom1, onClickListenerMenuBottom2);
                } else {
                    utilsDialog.showToast(String.format(getString(R.string.dialog_title_case_image_upload_6), Const.caseImageTotal));
                }

                pic_uploadState();
            }
        });
        findViewById(R.id.save_upload).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        /** * 暂停和播放录音 **/
        field_audio_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isPlaying = utilsRecordPlay.isPlaying();
                String playingAudioUrl = utilsRecordPlay.getAudioUrl();
                // Stops playback only when this field's own audio is the one playing. In every
                // other case it starts playing audioUrl, even if another clip was playing.
                if (isPlaying && !TextUtils.isEmpty(playingAudioUrl) && playingAudioUrl.equals(audioUrl)) {
                    field_audio_pause.setImageResource(R.drawable.audio_play);
                    utilsRecordPlay.stopPlay();
                    seekBar.setProgress(0);
                } else {
                    field_audio_pause.setImageResource(R.drawable.audio_pause);
                    utilsRecordPlay.startPlay(audioUrl);
                    // The seek bar is scaled to the player's duration, and SeekBarThread then
                    // moves it by the player's current position, both in the player's units.
                    seekBar.setMax(utilsRecordPlay.mediaPlayer.getDuration());
                    Thread thread = new Thread(new SeekBarThread(utilsRecordPlay.mediaPlayer));
                    thread.start();
                }
            }
        });

        /*** 图片点击显示 **/
        img_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The pager class name comes from manifest meta-data. Its result comes back
                    // under request code 5, where the returned path is removed with delImg.
                    mainClassName = ManifestUtil.getActivityMetaValue(activity, getComponentName(), "ActivityImagePager");
                    Intent intent = new Intent(activity, Class.forName(mainClassName));
                    intent.putStringArrayListExtra("image_urls", serverimgUrls);
                    intent.putExtra("image_index", position);
                    intent.putExtra("EXTRA_IMAGE_RIGHT", 1);
                    activity.startActivityForResult(intent, 5);
                    Const.overridePendingTransition(activity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.del_audio).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                del_audio();
            }
        });
        // UtilsRecord handles touches on this button. Its results come back through actionDown,
        // actionMove, actionUp and onTick below.
        audio_upload.setOnTouchListener(utilsRecord.getOnTouchListener());

    }

    public void onClickSave(View view) {
        integers.clear();
        for (int i = 0; i < serverimgUrls.size(); i++) {
            String imageurl = serverimgUrls.get(i);
            if (!imageurl.startsWith("http")) {
                integers.add(i);
            }
        }
        if (integers.size() != 0) {
            String title = getString(R.string.dialog_title_warm_prompt);
            String message = getString(R.string.case_edit_record_info_field_image_upload_unfinished);
            String btOnString = getString(R.string.case_edit_record_info_field_image_upload_unfinished_bt_on);
            String btOffString = getString(R.string.case_edit_record_info_field_image_upload_unfinished_bt_off);
            utilsDialog.showConfirm(title, message, btOnString, btOffString, doConfirmDialogOnBtOn, doConfirmDialogOnBtOff);

        } else {
            String content_s = content.getText().toString();
            // The field value is built from the current text, audio URL, duration as a string and
            // the picture list.
            String fieldValue = jsonUtil.TextToJSON(record_id, content_s, audioUrl, duration + "", serverimgUrls);
            netUpload(fieldValue);
        }
    }

    /**
     * With no network this does nothing and shows no message. The value is sent under a key named
     * by the field itself, with "field" naming that key.
     */
    private void netUpload(String fieldValue) {
        if (NetworkUtil.isNetworkAvailable(ActivityHealthRecordCaseField.this)) {
            String url = UrlsUtil.getHealthRecordCaseUpdate();
            TimeConsumingTask t = new TimeConsumingTask(ActivityHealthRecordCaseField.this, true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("recordId", record_id);
            params.put("field", field);
            params.put(field, fieldValue);
            params.put("accountType", ApplicationInfo.getInstance().getAccountType());
            t.execute(url, params, "正在加载...", "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        utilsDialog.showToast(getString(R.string.save_success));
        onClickTopBack(null);
    }

    /**
     * Stops playback first so the file is not deleted while it is playing. The file is deleted
     * only when audioUrl is an existing local file; for an http URL, exists() is false and nothing
     * is deleted.
     */
    private void del_audio() {
        if (utilsRecordPlay.isPlaying()) {
            utilsRecordPlay.stopPlay();
        }
        if ( StringUtil.checkStr(audioUrl) ){
            File audioFile = new File(audioUrl);
            if (audioFile.exists())
                audioFile.delete();
        }
        duration = 0;
        audioUrl = null;
        audio_show.setVisibility(View.GONE);
        audio_uploadState(true);
    }

    /**
     * Enabled shows the case_edit_record_info_field_audio_down label, and disabled shows the
     * case_edit_record_info_field_audio_up label.
     */
    private void audio_uploadState(boolean isEnable) {
        audio_upload.setEnabled(isEnable);
        if (isEnable) {
            audio_upload.setText(getString(R.string.case_edit_record_info_field_audio_down));
        } else {
            audio_upload.setText(getString(R.string.case_edit_record_info_field_audio_up));
        }
    }

    /**
     * Removes every entry equal to imgurl. The i-- re-checks the index after a removal, so
     * back-to-back duplicates are not skipped.
     */
    private void delImg(String imgurl) {

        if ( StringUtil.checkStr(imgurl) ){
            for (int i = 0; i < serverimgUrls.size(); i++) {
                String url = serverimgUrls.get(i);
                if (imgurl.equals(url)) {
                    serverimgUrls.remove(i);
                    i--;
                }
            }
            refreshImgList(false);
        }
    }

    /**
     * Creates the adapter on the first call and passes the list to it after that. The grid height
     * is rows times the square cell width. For example, with 4 columns and 5 pictures, 5 % 4 != 0
     * gives 2 rows, so the height is 2 * (screenWidth / 4).
     */
    private void refreshImgList(boolean isRemove) {
        if (adapterCaseImage == null) {
            adapterCaseImage = new AdapterCaseImages(this, serverimgUrls, ActivityHealthRecordCaseField.this, true, false);
            img_grid.setAdapter(adapterCaseImage);
        } else
            adapterCaseImage.setData(serverimgUrls);
        if (serverimgUrls.size() > 0) {
            img_grid.setVisibility(View.VISIBLE);
            // The cast requires the grid's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_grid.getLayoutParams();
            int rownum;
            if (serverimgUrls.size() % Const.caseImageRowNum == 0) {
                rownum = serverimgUrls.size() / Const.caseImageRowNum;
            } else {
                rownum = serverimgUrls.size() / Const.caseImageRowNum + 1;
            }
            layoutParams.height = rownum * (ScreenUtil.getWidth(activity) / Const.caseImageRowNum);
            img_grid.setLayoutParams(layoutParams);
        } else {
            img_grid.setVisibility(View.GONE);
        }
        pic_uploadState();
    }

    /*****
     * 拍照 和选择照片后的回调
     ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and super is called only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The camera path is added as a local entry. The upload starts, and the grid
                    // shows the image at once.
                    if (!TextUtils.isEmpty(tempFile)) {
                        serverimgUrls.add(tempFile);
                        uploadImages();
                        refreshImgList(false);
                    }
                    break;
                case IMAGE_REQUEST_CODE_MORE:
                    // Selected paths are appended after the existing entries, so the upload chain
                    // picks them up in order.
                    ArrayList<String> images = data.getStringArrayListExtra("Images");
                    serverimgUrls.addAll(images);
                    uploadImages();
                    refreshImgList(false);
                    break;
                // The pager reports a picture the user deleted under "localimgpath".
                case 5:// image
                    if (data != null) {
                        String imgurl = data.getStringExtra("localimgpath");
                        delImg(imgurl);
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called from actionUp after a successful recording. It starts uploading the local file and
     * shows the player with the recorded duration.
     */
    public void uploadAudioFIle() {
        uploadAudio(audioUrl);
        audio_upload.setText(getString(R.string.case_edit_record_info_field_audio_down));
        showAudio();
    }

    public void showAudio() {
        audio_show.setVisibility(View.VISIBLE);
        field_seekbar_time.setText(transferTime(duration + ""));
        audio_uploadState(false);
    }

    /**
     * Formats seconds as mm:ss. For example, 125 gives 2 minutes, so "02:", and 5 seconds, so
     * "05", which makes "02:05". An input of 7 gives "00:07".
     */
    private String transferTime(String audioDuration) {
        String minute = "0" + (Integer.parseInt(audioDuration) / 60) + ":";
        if (Integer.parseInt(audioDuration) / 60 == 0) {
            minute = "00" + ":";
        }
        String second;
        if (Integer.parseInt(audioDuration) % 60 > 9) {
            second = (Integer.parseInt(audioDuration) % 60) + "";
        } else {
            second = "0" + Integer.parseInt(audioDuration) % 60;
        }
        return minute + second;
    }

    /**
     * Camera option. If a permission check is needed and the camera permission is not granted
     * (request code 4), it returns without launching. tempFile is set before the launch so the
     * result can find the file. Without an SD card, no camera is started.
     */
    private View.OnClickListener onClickListenerMenuBottom1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            utilsDialog.dismissConfirm();
            // Android M Permission
            if (getPermissionUtil().needCheckPermission()
                    && !getPermissionUtil().insertDummyContactWrapper(4, Manifest.permission.CAMERA)) {
                return;
            }

            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tempFile = TakePicUtil.getLocalImgPath(activity);

            if ( UtilsSDCard.hasSDcard() ){
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFile)));
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
            }

        }
    };
    /**
     * Gallery option, gated on storage permissions with request code 3. maxSelect is the number of
     * free slots; for example, a total of 9 with 3 pictures allows 6 more.
     */
    private View.OnClickListener onClickListenerMenuBottom2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            // Android M Permission
            if (getPermissionUtil().needCheckPermission()
                    && !getPermissionUtil().insertDummyContactWrapper(3,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }
            try {
                mainClassName = ManifestUtil.getActivityMetaValue(activity, getComponentName(), "ActivityImageSelector");
                Intent intent = new Intent(activity, Class.forName(mainClassName));
                intent.putExtra("maxSelect", Const.caseImageTotal - serverimgUrls.size());
                startActivityForResult(intent, IMAGE_REQUEST_CODE_MORE);

                Const.overridePendingTransition(activity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            return;
        }
    };
    /**
     * The "on" answer to the unfinished-upload prompt retries the uploads and does not save. The
     * user has to press save again.
     */
    private View.OnClickListener doConfirmDialogOnBtOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            uploadImages();
            return;
        }
    };

    /**
     * The "off" answer saves without the local pictures.
     */
    private View.OnClickListener doConfirmDialogOnBtOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            // drop the images that are not uploaded yet, by index, from the last one
            for (int i = integers.size() - 1; i >= 0; i--) {
                // Indexes are removed from the largest down, so each removal leaves the smaller
                // indexes still to be removed in place. The (int) cast selects remove(int index),
                // not remove(Object). For example, [1, 3] removes index 3 and then index 1.
                serverimgUrls.remove((int) integers.get(i));
            }
            String content_s = content.getText().toString();
            String fieldValue = jsonUtil.TextToJSON(record_id, content_s, audioUrl, duration + "", serverimgUrls);
            netUpload(fieldValue);
            return;
        }
    };

    /***
     * 控制上传图片按钮的状态
     ***/
    private void pic_uploadState() {
        // Disables the add-picture button once the list reaches Const.caseImageTotal.
        if (serverimgUrls.size() >= Const.caseImageTotal) {
            pic_upload.setEnabled(false);
        } else {
            pic_upload.setEnabled(true);
        }

    }

    /** 录音相关 **/
    private void showRecordImage() {
        audio_text_edit_iv_voice.setVisibility(View.VISIBLE);
        audio_text_edit_iv_voice.setBackgroundResource(R.drawable.recording1);
        // The cast requires recording1 to be an animation drawable.
        animaition = (AnimationDrawable) audio_text_edit_iv_voice.getBackground();
        animaition.start();
    }

    private void showRecordCancel() {
        audio_text_edit_iv_voice.setVisibility(View.VISIBLE);
        audio_text_edit_iv_voice.setBackgroundResource(R.drawable.undo_sending);
    }

    private void hideRecordImage() {
        if (animaition != null && animaition.isRunning()) {
            animaition.stop();
        }
        audio_text_edit_iv_voice.setVisibility(View.GONE);
    }

    /**
     * The too-short image is hidden again by countDownTimer after one second.
     */
    private void showTooShort() {
        audio_text_edit_iv_voice.setVisibility(View.VISIBLE);
        audio_text_edit_iv_voice.setBackgroundResource(R.drawable.too_short);
        countDownTimer.start();
    }

    /**
     * A one-second timer that only hides the record indicator when it ends.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            audio_text_edit_iv_voice.setVisibility(View.GONE);
        }
    };

    @Override
    public void onAudioError(int errorType) {
        switch (errorType) {
            case 0:
                String title = getString(R.string.dialog_title_warm_prompt);
                String message = getString(R.string.audio_permissions_no);
                utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        utilsRecordPlay.release();
        serverimgUrls.clear();
    }

    @Override
    public void updateView(int type) {
        switch (type) {
            case 0:
                refreshImgList(false);
                break;
            case 1:
                uploadImages();
                break;
        }
    }

    @Override
    public void actionDown() {
        // Keeps the scroll view from taking the gesture while the finger moves during recording.
        audio_text_edit_sv.requestDisallowInterceptTouchEvent(true);
        audio_upload.setText(getString(R.string.case_edit_record_info_field_audio_up));
        showRecordImage();
    }

    @Override
    public void actionMove(int typeMove) {
        switch (typeMove) {
            // 提示上滑
            case 0:
                showRecordImage();
                break;
            // 取消上传
            case 1:
                showRecordCancel();
                break;

        }
    }

    @Override
    public void actionUp(int typeUp, String path, String audioFile) {
        // duration and audioUrl are set only for a successful recording (typeUp 0).
        if (typeUp == 0) {
            duration = utilsRecord.getDuration();
            audioUrl = path + audioFile;
        }

        // The button label is reset for every outcome, including a too-short or failed recording.
        audio_upload.setText(getString(R.string.case_edit_record_info_field_audio_down));
        switch (typeUp) {
            case 0:
                hideRecordImage();
                uploadAudioFIle();
                break;
            // 录音过短
            case 1:
                showTooShort();
                break;
            // 录音失败或上传失败
            default:
                hideRecordImage();
                break;
        }
    }

    @Override
    public void onTick(int time) {
        // Times 0 to 10 index Const.DRAWABLE_RECORD_TICK, so that array needs at least 11 entries.
        // At 10 the running animation is stopped. Larger values change nothing.
        if (time <= 10) {
            if (time == 10 && animaition != null && animaition.isRunning()) {
                animaition.stop();
            }
            utilsCompatible.setBg(audio_text_edit_iv_voice, Const.DRAWABLE_RECORD_TICK[time]);
        }
    }

    @Override
    public void onPlayCompletion() {
        field_audio_pause.setImageResource(R.drawable.audio_play);
        seekBar.setProgress(0);
    }

    @Override
    public void onPlayError() {
        // On a play error, the play icon is restored and the seek bar is reset to 0.
        audio_time_text.setCompoundDrawables(drawablePlay, null, null, null);
        field_audio_pause.setImageResource(R.drawable.audio_play);
        seekBar.setProgress(0);
    }

    @Override
    public void onPreExecute() {
        // Shows the shared waiting dialog. onProgressUpdate updates its text with a percentage,
        // and onPostExecute closes it through dismissConfirm.
        utilsDialog.showWaiting(getString(R.string.msg_wait));

    }

    @Override
    public void onPostExecute() {
        utilsDialog.dismissConfirm();

    }

    @Override
    public void onFileNull() {
        utilsDialog.showToast(getString(R.string.case_edit_record_info_field_audio_play_null));

    }

    @Override
    public void onProgressUpdate(Integer values) {
        utilsDialog.showWaiting(getString(R.string.msg_wait) + "(" + values + "%)");
    }

    /**
     * Polls the player every 100 ms on its own thread. View updates are posted with runOnUiThread
     * because views may only be changed on the UI thread.
     */
    class SeekBarThread implements Runnable {
        private MediaPlayer m;

        public SeekBarThread(MediaPlayer mediaPlayer) {
            m = mediaPlayer;
        }

        @Override
        public void run() {
            while (m.isPlaying()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        seekBar.setProgress(m.getCurrentPosition());
                        field_audio_pause.setImageResource(R.drawable.audio_pause);
                    }
                });

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // When playback ends, the seek bar is reset to 0 and the play icon is restored.
            if (!m.isPlaying()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        seekBar.setProgress(0);
                        field_audio_pause.setImageResource(R.drawable.audio_play);
                    }
                });
            }
        }
    }

    /**
     * 上传音频
     *
     * @param url
     */
    private void uploadAudio(String url) {
        // The flag is set before execute so that doNetGetPostResultNew sends the response to
        // doSuccessUploadAudioNew.
        flag = "uploadAudio";
        Map<String, Object> params = new HashMap<>();
        params.put("file", new File(url));
        params.put("accountType", ApplicationInfo.getInstance().getAccountType());
        params.put("type", "3");
        String url2 = UrlsUtil.getHealthRecordUpLoadPic();
        TimeConsumingTask t = new TimeConsumingTask(activity, this, true);
        t.execute(url2, params, getString(R.string.msg_uploading), "POST");

    }

    @Override
    public void doNetGetPostResultNew(Object o) {
        LogUtil.v(TAG, "##-->>doSuccessUpload;" + o.toString());
        if ("uploadAudio".equals(flag)) {
            doSuccessUploadAudioNew(o);
        } else if ("uploadImages".equals(flag)) {
            isImageUpload = false;
            parseResult(o);
        }
    }

    /**
     * Success means "error" is present and equals 0. The returned "url" then replaces the local
     * audioUrl, so a later save sends the server URL. Any exception is silently ignored.
     */
    private void doSuccessUploadAudioNew(Object o) {
        JSONObject jsonObject;
        try {
            jsonObject = (JSONObject) o;

            if (jsonObject != null) {
                if(!jsonObject.isNull("error")&&jsonObject.getInt("error") == 0) {
                    String vurl = UtilsMy.JSONGetString(jsonObject, "url", "");
                    String id = UtilsMy.JSONGetString(jsonObject, "fileId", "");
                    utilsDialog.showToast(getString(R.string.upload_success));
                    audioUrl = vurl;
                    audio_upload.setText(getString(R.string.case_edit_record_info_field_audio_down));
                }else{
                    utilsDialog.showToast(getString(R.string.upload_failure));
                }
            } else {
                utilsDialog.showToast(getString(R.string.upload_failure));
            }
        } catch (Exception e) {
        }
    }

    private void doSuccessUploadAudio(Object obj) {
        if (obj != null) {
            try {
                JSONObject jsonObject = (JSONObject) obj;
                String vurl = UtilsMy.JSONGetString(jsonObject, "url", "");
                String id = UtilsMy.JSONGetString(jsonObject, "id", "");
                utilsDialog.showToast(getString(R.string.upload_success));
                audioUrl = vurl;
                audio_upload.setText(getString(R.string.case_edit_record_info_field_audio_down));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Index of the picture currently uploading. parseResult writes the returned URL back at this
     * position.
     */
    int postion = -1;
    /**
     * 上传图片
     */
    private void uploadImages() {
        // With no network, the error dialog is shown and every local entry stays in the list.
        if (!NetworkUtil.isNetworkAvailable3(this)) {
            showUploadImageError();
        } else {
            if (adapterCaseImage.isShowError()) {
                adapterCaseImage.setShowError(false);
            }
            // Images upload one at a time. The first entry not starting with "http" is a local
            // path still to be sent. Its index goes to postion, and parseResult calls back here
            // after each success, so the chain ends once every entry is a server URL.
            // A failed, empty or cancelled upload ends without calling back, so a finished task
            // no longer counts as in flight.
            if (isImageUpload && imageUploadTask != null && imageUploadTask.getStatus() == AsyncTask.Status.FINISHED) {
                isImageUpload = false;
            }
            // A search finds the first local path, and nothing is sent when every entry is already
            // a server URL.
            if (serverimgUrls.size() > 0 && !isImageUpload) {
                String imgPath = null;
                for (int i = 0; i < serverimgUrls.size(); i++) {
                    String imgurl = serverimgUrls.get(i);
                    if (!imgurl.startsWith("http")) {
                        postion = i;
                        imgPath = imgurl;
                        break;
                    }
                }

                if ( !UtilsString.isEmpty(imgPath)){
                    flag = "uploadImages";
                    String url = UrlsUtil.getHealthRecordUpLoadPic();
                    Map<String, Object> params = new HashMap<String, Object>();

                    params.put("file", new File(imgPath));
                    params.put("accountType", "picc");
                    // Pictures are uploaded with type "5", while audio uses "3".
                    params.put("type", "5");

                    // The guard is set before execute, so a call made while this task runs starts
                    // nothing.
                    isImageUpload = true;
                    TimeConsumingTask t = new TimeConsumingTask(activity, this, true);
                    imageUploadTask = t;
                    t.execute(url, params, getString(R.string.msg_uploading), "POST");
                }

            }
        }
    }

    private void parseResult(Object o) {

        try {
            JSONObject jsonObject = (JSONObject) o;

            if (jsonObject != null){
                // Same success rule as for audio. An empty or non-http URL leaves the local entry
                // in place and shows the upload error.
                if( !jsonObject.isNull("error") && jsonObject.getInt("error") == 0  ){
                    String imgurl = UtilsMy.JSONGetString(jsonObject, "url", "");
                    String id = UtilsMy.JSONGetString(jsonObject, "fileId", "");
                    if (!UtilsString.isEmpty(imgurl) && imgurl.startsWith("http")) {
                        serverimgUrls.remove(postion);
                        serverimgUrls.add(postion, imgurl);
                    } else {
                        showUploadImageError();
                        return;
                    }
                    refreshImgList(false);
                    uploadImages();
                } else{
                    showUploadImageError();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Replaces the entry at position when "url" is non-empty, then redraws the grid and continues
     * the upload chain. Any exception is ignored.
     */
    private void doSuccessUploadImages(Object obj, int position) {
        if (obj != null) {
            try {
                JSONObject jsonObject = (JSONObject) obj;
                String imgurl = UtilsMy.JSONGetString(jsonObject, "url", "");
                String id = UtilsMy.JSONGetString(jsonObject, "id", "");
                if (!UtilsString.isEmpty(imgurl)) {
                    serverimgUrls.remove(position);
                    serverimgUrls.add(position, imgurl);
                }
                refreshImgList(false);
                uploadImages();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Puts the adapter into its error display and shows an OK-only dialog. uploadImages clears the
     * error display on the next attempt.
     */
    private void showUploadImageError() {
        adapterCaseImage.setShowError(true);
        String title = getString(R.string.case_edit_record_info_field_image_upload_error_title);
        String message = getString(R.string.case_edit_record_info_field_image_upload_error);
        utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn, 3);
    }

    /**
     * 获取权限检查的类。
     */
    public AccessPermissionUtils getPermissionUtil() {
        if (mAccessPermissionUtils == null) {
            mAccessPermissionUtils = new AccessPermissionUtils(this);
        }
        return mAccessPermissionUtils;
    }

}
