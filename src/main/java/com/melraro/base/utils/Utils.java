/*
 * Groups small helpers around a stored Context: picking the APK download URL, turning gender codes
 * into localized labels, checking file names for image extensions, spotting the four
 * municipalities by province title, and checking whether a process with a given name is running.
 * The download URL comes from a saved preference first and is otherwise built from an upgrade base
 * URL plus an app-specific file name. The instance methods use the Context passed to the
 * constructor, while the two static checks take everything they need as arguments.
 */
package com.melraro.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.melnevex.basemodule.R;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.ServiceConstantsMod;

import java.util.List;

public class Utils {

    private static final String TAG = "Utils";
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    // APK下载地址

    public String getDownloadUrl() {
        // An empty saved value, which includes the empty default returned when the key is absent,
        // falls through to the built URL below.
        String url = SharedPreferencesUtil.getSharedPreferences(context, "DOWNLOAD_APK_URL", "");
        if (TextUtils.isEmpty(url)) {
            String apkName;
            // ApplicationInfo.isDoctor picks the file name: a doctor build gets doctor.apk and any
            // other gets patients.apk, which is then appended to the upgrade base URL.
            if (ApplicationInfo.isDoctor) {
                apkName = "doctor.apk";
            } else {
                apkName = "patients.apk";
            }
            url = ServiceConstantsMod.UPGRADE_APK_URL + apkName;
        }
        return url;
    }

    public String getGender(String gender) {
        String strGender = "";
        if (TextUtils.isEmpty(gender)) {
            return "";
        } else {
            // The short and long codes map to the same label: "1" or "100" gives male, "2" or
            // "200" gives female, and any other non-empty code returns an empty string.
            if (gender.equals("1") || gender.equals("100")) {
                strGender = context.getString(R.string.male);
            } else if (gender.equals("2") || gender.equals("200")) {
                strGender = context.getString(R.string.female);
            }
        }
        return strGender;
    }

    /**
     * 是否是图片
     */
    public boolean isImage(String fileString) {
        if (!TextUtils.isEmpty(fileString)) {
            // Only all-lowercase or all-uppercase extensions match, so "photo.Jpg" returns false,
            // and formats other than jpg, jpeg and png are never counted.
            if (fileString.endsWith(".jpg") || fileString.endsWith(".JPG")
                    || fileString.endsWith(".JPEG") || fileString.endsWith(".jpeg")
                    || fileString.endsWith(".png") || fileString.endsWith(".PNG")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是直辖市
     */
    public static boolean getProvinceIsCity(String provinceTitle) {// 直辖市
        if (!TextUtils.isEmpty(provinceTitle)) {
            // The match uses contains, so a title with extra text around one of the four names
            // still counts.
            if (provinceTitle.contains("北京") || provinceTitle.contains("天津")
                    || provinceTitle.contains("上海") || provinceTitle.contains("重庆")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断进程是否在运行
     */
    public static boolean isProessRunning(Context context, String proessName) {

        LogUtil.v("Utils", "##-->>isProessRunning-proessName:" + proessName);

        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        // The loop keeps going after a match, and the result is true if any listed process has
        // exactly this name.
        for (ActivityManager.RunningAppProcessInfo info : lists) {// 循环判断所有的
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }
}
