/*
 * Shows the logged-in user's card: name, a hospital or a province and city line, nickname, a round
 * avatar and a QR image that encodes a URL built from the login user id. onCreate binds the views
 * and then calls initData, which reads the user and doctor records from the GreenDao repositories
 * and fills the card. Long-pressing the QR image or tapping the navigation save button opens a
 * one-item menu dialog. Choosing that item screenshots the activity into a timestamped PNG on the
 * SD card, asks the media scanner to index the file and shows a toast with the saved path.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.basemodule.R;
import com.melnevex.zxing.utils.UtilsBitmap;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.ScreenShot;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.io.File;

public class BarcodeCardScreen extends BaseNavigateActivity {

    private RelativeLayout layout = null;

    private ImageView imageView = null;
    private ImageView barcodeImageView = null;
    private TextView nameTextView = null;
    private TextView hospitalTextView = null;
    private TextView nickTextView = null;
    private View menuView = null;

    /**
     * Stays null when the login id is empty or QR encoding throws.
     */
    private Bitmap bitmap = null;
    /**
     * Set to false while the menu overlay from showShader is attached, and set back to true by
     * hideShader.
     */
    private boolean clickable = true;

    private DaoUserInfo daoUserInfo;
    private DaoDoctorInfo daoDoctorInfo;
    private DisplayImageOptions options;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
    private UtilsDialog utilsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids come from the app's R class, while the strings and drawables used
        // below come from the base module's R class.
        setContentView(com.melraro.patients.picc.R.layout.barcode_card);
        utilsDialog = new UtilsDialog(this);
        layout = (RelativeLayout) findViewById(com.melraro.patients.picc.R.id.barcode_card_layout);

        imageView = (ImageView) findViewById(com.melraro.patients.picc.R.id.barcodecard_image);
        nameTextView = (TextView) findViewById(com.melraro.patients.picc.R.id.barcodecard_name);
        hospitalTextView = (TextView) findViewById(com.melraro.patients.picc.R.id.barcodecard_hospital);
        nickTextView = (TextView) findViewById(com.melraro.patients.picc.R.id.barcodecard_nick);

        barcodeImageView = (ImageView) findViewById(com.melraro.patients.picc.R.id.barcode_barcode);
        barcodeImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showDialog();
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });

        setSaveBarcodeVisibility(true);
        initData();
    }

    private void initData() {
        // me_log is shown for an empty URI or a failed load. RGB_565 uses 2 bytes per pixel
        // instead of 4. A corner radius of 999 px exceeds normal avatar sizes, so a square avatar
        // is drawn as a circle.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.me_log)
                .showImageOnFail(R.drawable.me_log).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999))
                .build();
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(
                BarcodeCardScreen.this);
        // Both lookups are keyed by MyApplication.loginUserId. daoUserInfo is dereferenced below
        // without a check, and daoDoctorInfo is dereferenced when the user is a doctor, so a
        // stored record is expected for that id.
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);

        greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(
                BarcodeCardScreen.this);
        daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(MyApplication.loginUserId);

        nameTextView.setText(daoUserInfo.getUserName());
        // Doctors see the hospital title from the doctor record; everyone else sees province and
        // city joined by one space.
        if (MyApplication.isDoctor) {
            hospitalTextView.setText(daoDoctorInfo.getHospitalTitle());
        } else {
            hospitalTextView.setText(daoUserInfo.getProvinceTitle() + " " + daoUserInfo.getCityTitle());
        }
        String value = MyApplication.loginUserId;
        nickTextView.setText(daoUserInfo.getUserNameNickname());
        // The QR image is generated only for a non-empty id; otherwise the image view keeps
        // whatever the layout gives it.
        if (StringUtil.isNotEmpty(value)) {
            try {
                // With id 42 the encoded text is BASEURL + WAP_JUMP_MEMBER + "42", or BASEURL +
                // WAP_DOCTOR + "42" when isDoctor() holds.
                String path = ServiceConstants.BASEURL
                        + ServiceConstants.WAP_JUMP_MEMBER
                        + value;
                if (isDoctor()) {
                    path = ServiceConstants.BASEURL
                            + ServiceConstants.WAP_DOCTOR
                            + value;
                }
                bitmap = UtilsBitmap.create2DCode(path);
                Log.d("BarcodeCardScreen", ServiceConstants.BASEURL
                        + ServiceConstants.WAP_DOCTOR
                        + value);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // This also runs after a WriterException, and the view is then given a null bitmap.
            barcodeImageView.setImageBitmap(bitmap);
        }
        ImageLoader.getInstance().displayImage(daoUserInfo.getUserHead(), imageView, options);
    }

    /**
     * Inflates the two-button menu layout, relabels its first button with the save text and
     * overlays it on the root layout; hideShader removes that same view.
     */
    public void showShader() {
        menuView = getLayoutInflater().inflate(com.melraro.patients.picc.R.layout.menu_two_button, null);
        Button button = (Button) menuView.findViewById(com.melraro.patients.picc.R.id.menu_item_one);
        button.setText(getText(R.string.menu_save));
        layout.addView(menuView);
        clickable = false;
    }

    public void hideShader() {
        layout.removeView(menuView);
        clickable = true;
    }

    public void onClick(View view) {
        int id = view.getId();
        // Only the navigation save-barcode view is handled; clicks on any other id are ignored.
        if (id == com.melraro.patients.picc.R.id.navigate_save_barcode) {
            showDialog();
        }
    }

    private void showDialog() {
        // onClick1 is passed as the handler for the menu's single save item.
        utilsDialog.showDialogMenu(getString(R.string.menu_save),
                "", onClick1, null, true);
    }

    private View.OnClickListener onClick1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (UtilsSDCard.hasSDcard()) {
                // getSDPath's value is concatenated directly with the folder name, with no
                // separator between them, so that value must already end in a separator.
                String directory = UtilsSDCard.getSDPath()
                        + "DOCTOR/CARD_IMAGES";
                UtilsSDCard.newCatalogue(directory);
                // The current millisecond count makes names unique across saves made in different
                // milliseconds.
                String fileNmae = "CARD_" + System.currentTimeMillis() + ".png";
                // The overlay is removed before the screenshot so that it does not appear in the
                // saved image.
                hideShader();
                ScreenShot.shoot(BarcodeCardScreen.this, directory
                        + File.separator + fileNmae);
                // The scan broadcast lets gallery apps see the new PNG without waiting for a full
                // media rescan.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(directory + File.separator
                        + fileNmae));
                intent.setData(uri);
                sendBroadcast(intent);
                showToast(getText(R.string.msg_barcode_save) + directory
                        + File.separator + fileNmae);
            } else {
                showToast(getText(com.melraro.patients.picc.R.string.no_sd));
            }
            // The dialog is dismissed on both paths, whether or not an SD card was found.
            utilsDialog.dismissConfirm();
        }
    };
}
