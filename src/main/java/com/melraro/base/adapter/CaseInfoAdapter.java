/*
 * Binds case record fields into list rows, showing the field name, text, an optional image grid
 * and an optional audio seek bar. Taps route either to editing screens or to a read-only content
 * view. Audio for all rows goes through one shared UtilsRecordPlay. Each play start launches a
 * SeekBarThread that polls the MediaPlayer every 100 ms and posts progress to the UI thread.
 * bindDetailViewData writes the current row's values into adapter fields (imgUrls, audioUrl, text,
 * play_or_pause, seekBar). showItemImgList, showItemTextContent and the playback callbacks then
 * read those fields, so they act on the row bound most recently. The context must be an
 * ActivityHealthRecordCaseInfo, since clicks, the image grid, permissions and progress updates
 * cast to it.
 */
package com.melraro.base.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnevex.base.interfaces.InterfacesRecordPlay;
import com.melnevex.base.utils.UtilsRecordPlay;
import com.melnevex.basemodule.healthrecord.R;
import com.melraro.base.activity.ActivityHealthRecordCaseField;
import com.melraro.base.activity.ActivityHealthRecordCaseInfo;
import com.melraro.base.activity.ActivityHealthRecordEditName;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.List;

public class CaseInfoAdapter extends BaseAdapter {
    private static final String TAG = "AdapterCaseCourse";
    private List<CaseRecordInfo> caseRecordInfos;
    private Context mContext;
    private UtilsDialog utilsDialog;
    private UtilsRecordPlay utilsRecordPlay;
    private Drawable drawablePlay;
    private Drawable drawablePause;
    private TextView TextViewPlaying;
    private ViewHolder vhCache;
    private AccessPermissionUtils mAccessPermissionUtils;
    private String type;
    protected LayoutInflater mInflater;
    private boolean flage = false;
    private String caseId;
    /**
     * While this is true, SeekBarThread stops polling.
     */
    private boolean isChanging = false;

    public CaseInfoAdapter(Context context, List<CaseRecordInfo> caseRecordInfos) {
        this.caseRecordInfos = caseRecordInfos;
        mContext = context;
        utilsDialog = new UtilsDialog(context);
        // Bounds are set to the minimum size because setCompoundDrawables, used in stopPlay, draws
        // a drawable with the bounds it already has.
        drawablePlay = context.getResources().getDrawable(R.drawable.play);
        drawablePlay.setBounds(0, 0, drawablePlay.getMinimumWidth(), drawablePlay.getMinimumHeight());
        drawablePause = context.getResources().getDrawable(R.drawable.pause);
        drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(), drawablePause.getMinimumHeight());
        // interfacesRecordPlay is a field initializer, so it has already run and is non-null when
        // the constructor body reaches here.
        utilsRecordPlay = new UtilsRecordPlay(context, interfacesRecordPlay);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return caseRecordInfos == null ? 0 : caseRecordInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return caseRecordInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CaseRecordInfo caseRecordInfo = (CaseRecordInfo) getItem(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_health_record_case_info_detail, null);
            vh = new ViewHolder();
            vh.text1 = (TextView) convertView.findViewById(R.id.text1);
            vh.text2 = (TextView) convertView.findViewById(R.id.text2);
            vh.gridView = (GridView) convertView.findViewById(R.id.img_gridview);
            vh.rl_audio = (RelativeLayout) convertView.findViewById(R.id.health_record_case_info_audio);
            vh.rl_main = (RelativeLayout) convertView.findViewById(R.id.health_record_case_info_update_asked_rl);
            vh.rl_seekBar = (RelativeLayout) convertView.findViewById(R.id.rl_seekBar);
            vh.seekbar_time = (TextView) convertView.findViewById(R.id.seekbar_time);
            vh.play = (ImageView) convertView.findViewById(R.id.audio_pause);
            vh.seekbar = (SeekBar) convertView.findViewById(R.id.seekBar);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.text1.setText(caseRecordInfo.getFieldname());
        vh.text2.setText(caseRecordInfo.getText());
        // Returns the same view after hiding or showing its image grid, audio and text areas.
        convertView = bindDetailViewData(convertView, vh, caseRecordInfo);//将数据绑定到布局
        final String kind = caseRecordInfo.getKind();
        final String attr_val = caseRecordInfo.getAttr_val();
        final String record_id = caseRecordInfo.getRecord_id();
        final String fieldname = caseRecordInfo.getFieldname();
        final String key = caseRecordInfo.getKey();
        final String text = caseRecordInfo.getText();


        vh.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is offered only off the doctor side and when type is not "order"; in
                // every other case the text is shown read-only.
                if (!ApplicationInfo.isDoctor && (TextUtils.isEmpty(type) || !"order".equals(type))) {
                    // An empty kind marks the name row, which opens the name editor with caseId;
                    // caseId is null unless setCaseId was called.
                    if (TextUtils.isEmpty(kind)) {//姓名
                        Intent intent = new Intent(mContext, ActivityHealthRecordEditName.class);
                        intent.putExtra("CASE_ID", caseId);
                        mContext.startActivity(intent);
                        Const.overridePendingTransition((ActivityHealthRecordCaseInfo) mContext);
                    } else if (!getPermissionUtil().needCheckPermission()
                            || getPermissionUtil().insertDummyContactWrapper(5,
                            Manifest.permission.RECORD_AUDIO)) {
                        Intent intent = new Intent(mContext, ActivityHealthRecordCaseField.class);
                        intent.putExtra("INTENT_EXTRA_RECORD_ID", record_id);
                        intent.putExtra("INTENT_EXTRA_FIELD", key);
                        intent.putExtra("INTENT_EXTRA_FIELD_NAME", fieldname);
                        intent.putExtra("INTENT_EXTRA_ATTR_VAL", attr_val);
                        intent.putExtra("INTENT_EXTRA_KIND", kind);
                        mContext.startActivity(intent);
                        Const.overridePendingTransition((ActivityHealthRecordCaseInfo) mContext);
                    }
                } else {
                    // A read-only row with empty text does nothing on tap.
                    if (!TextUtils.isEmpty(text)) {
                        ((ActivityHealthRecordCaseInfo) mContext).showContent(fieldname, text);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setData(List<CaseRecordInfo> caseRecordInfos) {
        this.caseRecordInfos = caseRecordInfos;
        notifyDataSetChanged();
    }

    /**
     * Read only by the name-edit path in getView.
     */
    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    /**
     * The value "order" makes every row read-only.
     */
    public void setType(String type) {
        this.type = type;
    }

    private static class ViewHolder {
        TextView text1;
        TextView text2;
        ImageView play;
        LinearLayout bingcheng_detail_viewgroup;
        GridView gridView;
        RelativeLayout rl_main;
        RelativeLayout rl_audio;
        RelativeLayout rl_seekBar;
        TextView seekbar_time;
        View chakan_detail;
        SeekBar seekbar;
    }

    /**
     * Overwritten on every bind, so these hold the values of the row bound last.
     */
    ArrayList<String> imgUrls = null;
    private String audioUrl = null;
    String audioDuration;
    String text = null;


    /**
     * All three media areas are hidden first so that a recycled row does not keep the previous
     * row's grid or audio. They are shown only when kind is non-empty and there is audio or at
     * least one picture. Example: a non-empty kind with no audio and 2 pictures shows the grid and
     * the text, and keeps the seek bar hidden.
     */
    public View bindDetailViewData(View convertView, ViewHolder vh, CaseRecordInfo caseRecordInfo) {
        String kind = caseRecordInfo.getKind();
        // getPictures must return an ArrayList or null, or this cast throws.
        imgUrls = (ArrayList<String>) caseRecordInfo.getPictures();
        audioUrl = caseRecordInfo.getAudio_url();
        audioDuration = caseRecordInfo.getAudio_duration();
        text = caseRecordInfo.getText();
        // The playback callbacks reset these two views, so they always point at the row bound
        // last.
        play_or_pause = vh.play;
        seekBar = vh.seekbar;
        vh.gridView.setVisibility(View.GONE);
        vh.rl_audio.setVisibility(View.GONE);
        vh.rl_seekBar.setVisibility(View.GONE);
        if (TextUtils.isEmpty(kind) || (TextUtils.isEmpty(audioUrl) && (imgUrls == null || imgUrls.size() <= 0))) {
        } else {
            vh.rl_audio.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(audioUrl)) {
                vh.rl_seekBar.setVisibility(View.VISIBLE);
            }
            if (imgUrls != null && imgUrls.size() > 0) {
                vh.gridView.setVisibility(View.VISIBLE);
                showItemImgList(convertView);
            }
            showItemTextContent(convertView);

            // A final copy is captured because the listener must keep this row's URL after
            // audioUrl is overwritten by later binds.
            final String audio_url = audioUrl;
            // This runs only for rows with audio, whose audioDuration must be an integer string
            // of seconds or parseInt throws.
            if (!TextUtils.isEmpty(audioUrl)) {
                vh.seekbar_time.setText(transferTime(audioDuration));//设置录音时长
            }
            vh.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean playing = utilsRecordPlay.isPlaying();
                    String url = utilsRecordPlay.getAudioUrl();
                    // Tapping while this row's own URL is playing stops it and rewinds the bar.
                    // Otherwise this row's URL starts on the shared player, replacing whatever it
                    // played, and a new polling thread starts.
                    if (playing && !TextUtils.isEmpty(url) && url.equals(audio_url)) {
                        vh.play.setImageResource(R.drawable.audio_play);
                        utilsRecordPlay.stopPlay();
                        seekBar.setProgress(0);
                    } else {
                        vh.play.setImageResource(R.drawable.audio_pause);
                        utilsRecordPlay.startPlay(audio_url);
                        // The maximum is the duration in milliseconds, the same unit
                        // getCurrentPosition gives SeekBarThread.
                        vh.seekbar.setMax(utilsRecordPlay.mediaPlayer.getDuration());
                        Thread thread = new Thread(new SeekBarThread(utilsRecordPlay.mediaPlayer, vh.seekbar, vh.play, vh.seekbar_time, audioDuration));
                        thread.start();
                    }
                }
            });

        }
        return convertView;
    }


    private ImageView play_or_pause;
    private SeekBar seekBar;

    /**
     * 将音频时长转化为 mm:ss 格式
     *
     * @param audioDuration
     * @return 返回转化后的时间字符串
     */
    private String transferTime(String audioDuration) {
        String minute = "";
        String second = "";
        // Example: "125" gives 125/60 = 2, so "02:", and 125%60 = 5, so "05", making "02:05". "59"
        // gives "00:59". Minutes are not capped, so "3700" gives "61:40". A non-integer string
        // throws NumberFormatException.
        if (Integer.parseInt(audioDuration) / 60 == 0) {
            minute = "00" + ":";
        } else {
            minute = String.format("%02d", Integer.parseInt(audioDuration) / 60) + ":";
        }
        if (Integer.parseInt(audioDuration) % 60 > 9) {
            second = "" + Integer.parseInt(audioDuration) % 60;
        } else {
            second = "0" + Integer.parseInt(audioDuration) % 60;
        }
        return minute + second;
    }

    /**
     * Runs off the UI thread and pushes the position to the bar through runOnUiThread, since views
     * may only be changed on the UI thread.
     */
    class SeekBarThread implements Runnable {
        private MediaPlayer m;
        private SeekBar seekbar;
        private ImageView play;
        private TextView seekbar_time;
        private String audioDuration;

        public SeekBarThread(MediaPlayer mediaPlayer, SeekBar seekbar, ImageView play, TextView seekbar_time, String audioDuration) {
            this.m = mediaPlayer;
            this.seekbar = seekbar;
            this.play = play;
            this.seekbar_time = seekbar_time;
            this.audioDuration = audioDuration;
        }

        @Override
        public void run() {
            // Each pass posts one UI update and then sleeps 100 ms. The loop ends once playback
            // stops or isChanging becomes true.
            while (!isChanging && m.isPlaying()) {
                ((ActivityHealthRecordCaseInfo) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekbar.setProgress(m.getCurrentPosition());
                        play.setImageResource(R.drawable.audio_pause);
                    }
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is only logged and polling continues.
                    e.printStackTrace();
                }
            }
            // The bar and icon are reset only if playback has actually stopped. Leaving the loop
            // through isChanging while audio still plays keeps them as they are.
            if (!m.isPlaying()) {
                ((ActivityHealthRecordCaseInfo) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekbar.setProgress(0);
                        play.setImageResource(R.drawable.audio_play);
                    }
                });
            }


        }

    }

    /**
     * Converts milliseconds to mm:ss. Example: 125000 ms is 125 s, giving minute 2 and seconds 5,
     * so "02:05". Minutes wrap at 60 and hours are not printed, so 3725000 ms also gives "02:05".
     */
    public String ShowTime(int time) {
        int microsecond = (time / 1000) % 60;
        int minute = (time / 1000) / 60 % 60;
        int hour = (time / 1000) / 60 / 60;
        return String.format("%02d:%02d", minute, microsecond);
    }


    private InterfacesRecordPlay interfacesRecordPlay = new InterfacesRecordPlay() {
        @Override
        public void onProgressUpdate(Integer progress) {
            // Example: progress 40 shows the wait message followed by "(40%)".
            utilsDialog.showWaiting(mContext.getString(R.string.msg_wait) + "(" + progress + "%)");
        }

        @Override
        public void onPreExecute() {
            utilsDialog.showWaiting(mContext.getString(R.string.msg_wait));
        }

        @Override
        public void onPostExecute() {
            utilsDialog.dismissConfirm();
        }

        @Override
        public void onPlayError() {
            // Resets the views of the row bound last, which may not be the row that was playing.
            play_or_pause.setImageResource(R.drawable.audio_play);
            seekBar.setProgress(0);
        }

        @Override
        public void onPlayCompletion() {
            play_or_pause.setImageResource(R.drawable.audio_play);
            seekBar.setProgress(0);
        }

        @Override
        public void onFileNull() {
            utilsDialog.showToast(mContext.getString(R.string.case_edit_record_info_field_audio_play_null));
        }

    };


    /**
     * Reads the text field set by bindDetailViewData and hides text2 when StringUtil.checkStr
     * rejects it.
     */
    private void showItemTextContent(View convertView) {
        TextView text2 = (TextView) convertView.findViewById(R.id.text2);
        if (StringUtil.checkStr(text)) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(text);
        } else {
            text2.setVisibility(View.GONE);
        }
    }

    /**
     * 展示图片列表
     *
     * @param convertView
     */
    public void showItemImgList(View convertView) {
        // Rows come from ceiling division and each row is one column-width tall, so the cells are
        // square. Example: with 3 columns, 5 images give 2 rows, and a 1080-pixel screen gives 2 ×
        // 360 = 720 pixels. The layout params cast requires the grid's parent to be a
        // LinearLayout.
        GridView img_gridview = (GridView) convertView.findViewById(R.id.img_gridview);
        img_gridview.setNumColumns(Const.caseImageRowNum);
        if (imgUrls != null && imgUrls.size() > 0) {
            img_gridview.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_gridview.getLayoutParams();
            int rows = 0;
            if (imgUrls.size() % Const.caseImageRowNum == 0) {
                rows = imgUrls.size() / Const.caseImageRowNum;
            } else {
                rows = imgUrls.size() / Const.caseImageRowNum + 1;
            }
            layoutParams.height = rows * (ScreenUtil.getWidth((Activity) mContext) / Const.caseImageRowNum);
            img_gridview.setLayoutParams(layoutParams);
            // A new image adapter is made on every bind of the row.
            final AdapterCaseImages adapterCaseImage = new AdapterCaseImages((ActivityHealthRecordCaseInfo) mContext, imgUrls, null, false, true);
            img_gridview.setAdapter(adapterCaseImage);
        } else {
            img_gridview.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the shared player only while it is playing.
     */
    public void stopPlay() {
        if (utilsRecordPlay != null && utilsRecordPlay.isPlaying())
            utilsRecordPlay.stopPlay();
        if (TextViewPlaying != null)
            TextViewPlaying.setCompoundDrawables(drawablePlay, null, null, null);
    }

    public void releaseAudio() {
        // Releases the single player shared by every row.
        utilsRecordPlay.release();
    }

    public AccessPermissionUtils getPermissionUtil() {
        // Created on first use so that the cast to ActivityHealthRecordCaseInfo happens only when
        // a permission check is needed.
        if (mAccessPermissionUtils == null) {
            mAccessPermissionUtils = new AccessPermissionUtils((ActivityHealthRecordCaseInfo) mContext);
        }
        return mAccessPermissionUtils;
    }


}
