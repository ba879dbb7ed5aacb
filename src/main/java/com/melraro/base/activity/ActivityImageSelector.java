/*
 * Lets the user browse JPEG and PNG images on external storage, grouped by parent directory, and
 * return the chosen paths to the caller. onCreate reads maxSelect from the intent and clears the
 * shared selection. getImages then scans MediaStore on a worker thread and fills mImageFloders,
 * putting an aggregate "all" entry at index 0. When the scan is done, mHandler shows entry 0
 * through upView. The folder dialog reuses mImageFloders and flags the folders that hold selected
 * images. Save returns mSelectedImage under the extra "Images".
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsScreen;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterImageSelector;
import com.melraro.base.adapter.AdapterImageSelectorDir;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.model.ImageFloder;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 从相册选取照片
 */
public class ActivityImageSelector extends BaseNavigateActivity implements InterfacesUpdateView {
    private static final String TAG = "ActivityImageSelector";
    private GridView activity_image_selector_gv;
    private View include_rl_no_content, activity_image_selector_rl;
    private TextView activity_image_selector_tv_choose_dir, activity_image_selector_tv_total_count;
    /**
     * Flat list of full paths from every scanned folder, created lazily by the worker thread.
     * upView shows it for the aggregate entry, which has no directory.
     */
    private ArrayList<String> mImgs;

    /**
     * Public and static, so other classes can read or change the selection without a reference to
     * this activity. initData and onDestroy both clear it, so a selection never carries over into
     * a new launch.
     */
    public static ArrayList<String> mSelectedImage = new ArrayList<String>();

    private Dialog dialog;
    private ListView id_list_dir;

    private AdapterImageSelector adapterImageSelector;
    private AdapterImageSelectorDir adapterImageSelectorDir;

    private UtilsDialog utilsDialog;
    /**
     * A value of -1 means no limit was passed, and in that case updateView leaves the title
     * counter unchanged.
     */
    public static int maxSelect = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        action_bar_right_tv.setVisibility(View.VISIBLE);
        action_bar_right_tv.setText(getString(com.melnevex.basemodule.R.string.save));
        include_rl_no_content = (View) findViewById(R.id.include_rl_no_content);
        activity_image_selector_rl = (View) findViewById(R.id.activity_image_selector_rl);
        activity_image_selector_tv_choose_dir = (TextView) findViewById(R.id.activity_image_selector_tv_choose_dir);
        activity_image_selector_tv_total_count = (TextView) findViewById(R.id.activity_image_selector_tv_total_count);
        activity_image_selector_gv = (GridView) findViewById(R.id.activity_image_selector_gv);

    }

    private void initData() {
        utilsDialog = new UtilsDialog(this);

        // The list is cleared and maxSelect is read before updateView(0), so the counter starts
        // empty. For example, maxSelect 9 shows "(0/9)".
        mSelectedImage.clear();
        maxSelect = getIntent().getIntExtra("maxSelect", -1);
        updateView(0);

        getImages();
    }

    private void initListener() {
        activity_image_selector_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        action_bar_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns whatever mSelectedImage holds, even an empty list, with RESULT_OK, and
                // then leaves through the base class's back handler.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("Images", mSelectedImage);
                setResult(Activity.RESULT_OK, intent);
                onClickTopBack(null);
            }
        });

    }

    /**
     * Removes duplicate directories during the scan. It is set to null once the scan finishes, so
     * getImages can run only once per instance.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    /**
     * Sum of the per-folder file counts taken from directory listings, not the cursor row count.
     * For example, folders holding 3 and 5 matching files give 8.
     */
    int totalCount = 0;

    /**
     * If storage is not mounted, this only shows a toast. mHandler is then never signalled, and
     * upView is not called.
     */
    private void getImages() {
        // 显示进度条
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            utilsDialog.showToast(getString(R.string.no_sd_selector_phone));
            return;
        }

        utilsDialog.showWaiting(getString(R.string.msg_wait));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstImage = null;

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ActivityImageSelector.this
                        .getContentResolver();

                // The sort order names DATE_MODIFIED with no direction, so rows come back in
                // ascending order of modification time.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);

                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    if (firstImage == null)
                        firstImage = path;

                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    // Only the first row seen for a directory creates an entry, so that row's
                    // path, the earliest-modified match, becomes the folder's cover.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);

                        ImageFloder imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);

                        // Counts files by name suffix on disk, independently of MediaStore. The
                        // check is case-sensitive, so a name ending in ".JPG" is not counted.
                        String[] picNames = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.endsWith(".jpg")
                                        || filename.endsWith(".png")
                                        || filename.endsWith(".jpeg"))
                                    return true;
                                return false;
                            }
                        });
                        // list returns null when the directory cannot be read. Such a directory
                        // stays in mDirPaths but gets no folder entry.
                        if (picNames == null)
                            continue;
                        int picSize = picNames.length;
                        totalCount += picSize;

                        imageFloder.setCount(picSize);
                        mImageFloders.add(imageFloder);

                    }
                }

                // A second pass over the folders lists each directory again and builds the flat
                // mImgs list used by the aggregate entry.
                for (int i = 0; i < mImageFloders.size(); i++) {
                    ImageFloder imageFloder = mImageFloders.get(i);

                    if (!UtilsString.isEmpty(imageFloder.getDir())) {
                        File mImgDir = new File(imageFloder.getDir());
                        if (mImgs == null) {
                            mImgs = new ArrayList<String>();
                        }

                        List<String> mImgsTemp = Arrays.asList(mImgDir
                                .list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir,
                                                          String filename) {
                                        if (filename.endsWith(".jpg")
                                                || filename.endsWith(".png")
                                                || filename.endsWith(".jpeg"))
                                            return true;
                                        return false;
                                    }
                                }));

                        List<String> mImgsTemp2 = new ArrayList<String>();
                        for (int j = 0; j < mImgsTemp.size(); j++) {
                            // Joins the directory and the file name with "/" into a full path, the
                            // same form that showDialog splits apart again.
                            mImgsTemp2.add(imageFloder.getDir() + "/" + mImgsTemp.get(j));
                        }

                        mImgs.addAll(mImgsTemp2);
                    }

                }
                // The aggregate entry has no directory. upView relies on that empty directory to
                // choose mImgs, and inserting it at index 0 shifts every real folder up by one.
                ImageFloder imageFloder = new ImageFloder();
                imageFloder.setCount(totalCount);
                imageFloder.setName(getString(R.string.all_phone));

                if (mImageFloders.size() > 0)
                    imageFloder.setFirstImagePath(mImageFloders.get(0).getFirstImagePath());
                mImageFloders.add(0, imageFloder);
                // The cursor is closed only after all folder entries have been built from it.
                mCursor.close();

                mDirPaths = null;

                mHandler.sendEmptyMessage(272);

            }
        }).start();

    }

    /**
     * The Handler is created during field initialisation on the thread that builds the activity,
     * so handleMessage runs there. It ignores msg.what.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismisses the waiting dialog that getImages showed before starting the worker
            // thread.
            utilsDialog.dismissConfirm();
            upView(0);
        }
    };


    /**
     * position indexes mImageFloders, where 0 is the aggregate entry. For a real folder, the
     * directory is listed again from disk, so files added since the scan appear. The local mImgs
     * shadows the field.
     */
    private void upView(int position) {
        ImageFloder imageFloder = mImageFloders.get(position);

        ArrayList<String> mImgs = new ArrayList<String>();

        if (UtilsString.isEmpty(imageFloder.getDir())) {
            if (this.mImgs != null) {
                mImgs = this.mImgs;
            }
        } else {
            File mImgDir = new File(imageFloder.getDir());

            String[] dirNames = mImgDir
                    .list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    });
            // A directory that cannot be listed becomes an empty list, so the no-content view is
            // shown.
            List<String> mImgsTemp = dirNames == null ? new ArrayList<String>() : Arrays.asList(dirNames);

            for (int j = 0; j < mImgsTemp.size(); j++) {
                mImgs.add(imageFloder.getDir() + "/" + mImgsTemp.get(j));
            }
        }

        if (mImgs.size() == 0) {
            include_rl_no_content.setVisibility(View.VISIBLE);
        } else {
            include_rl_no_content.setVisibility(View.GONE);
        }

        // The grid adapter is created once. Later calls only hand it the new list.
        if (adapterImageSelector == null) {
            adapterImageSelector = new AdapterImageSelector(this, mImgs,
                    ActivityImageSelector.this);
            activity_image_selector_gv.setAdapter(adapterImageSelector);
        } else {
            adapterImageSelector.setData(mImgs);
        }

        // Shows the count stored during the scan, which is not necessarily the size of the list
        // just built.
        activity_image_selector_tv_total_count.setText(String.format(getString(R.string.phone_number),
                imageFloder.getCount()));
        activity_image_selector_tv_choose_dir.setText(imageFloder.getName());

    }

    /**
     * The dialog is built lazily on first open. lp.y takes the bar height measured at that moment.
     * Height uses integer division: a 1920-pixel screen gives 1920 / 10 * 7 = 1344.
     */
    private void showDialog() {
        if (dialog == null) {
            View customerView = LayoutInflater.from(ActivityImageSelector.this).inflate(R.layout.list_dir, null);

            id_list_dir = (ListView) customerView.findViewById(R.id.id_list_dir);
            dialog = new Dialog(this, R.style.DialogLoading);
            dialog.setContentView(customerView);
            // 获取Dialog所在的窗体
            Window dialogWindow = dialog.getWindow();
            // 设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM);
            // 获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 设置窗口宽度为屏幕宽度
            lp.width = UtilsScreen.getWidth(this);
            // 设置窗口高度为屏幕高度的十分之七
            lp.height = UtilsScreen.getHeight(this) / 10 * 7;
            // 窗口向上偏移底部栏的高度，再将属性设置给窗体
            lp.y = activity_image_selector_rl.getHeight();
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.anim_popup_dir);

            id_list_dir.setAdapter(new AdapterImageSelectorDir(this, mImageFloders));
            id_list_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    upView(position);
                    dialog.dismiss();
                }
            });
        }

        // Resets every flag. The aggregate entry at index 0 is flagged whenever anything is
        // selected.
        for (int i = 0; i < mImageFloders.size(); i++) {
            if (i == 0 && mSelectedImage.size() != 0) {
                mImageFloders.get(i).setSele(true);
            } else {
                mImageFloders.get(i).setSele(false);
            }
        }

        for (int i = 0; i < mSelectedImage.size(); i++) {
            String image = mSelectedImage.get(i);
            if (!UtilsString.isEmpty(image)) {
                // Strips the file name to get the directory, so "/a/b/c.jpg" becomes "/a/b". That
                // matches the absolute parent paths stored on folder entries.
                image = image.substring(0, image.lastIndexOf("/"));

                for (int j = 0; j < mImageFloders.size(); j++) {
                    String dir = mImageFloders.get(j).getDir();
                    if (!UtilsString.isEmpty(dir)) {
                        if (image.equals(dir)) {
                            LogUtil.v(TAG, "##-->>image:" + image + "\n##-->>dir:" + dir);
                            if (image.equals(dir)) {
                                mImageFloders.get(j).setSele(true);
                            }
                        }
                    }

                }

            }
        }

        if (adapterImageSelectorDir == null) {
            adapterImageSelectorDir = new AdapterImageSelectorDir(this, mImageFloders);
            id_list_dir.setAdapter(adapterImageSelectorDir);
        } else {
            adapterImageSelectorDir.setData(mImageFloders);
        }
        // Shown each time, with flags recomputed from the current selection.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectedImage.clear();

    }


    @Override
    public void updateView(int type) {
        if (maxSelect != -1) {
            titleTextView2.setText("(" + mSelectedImage.size() + "/" + maxSelect + ")");
        }
    }

}
