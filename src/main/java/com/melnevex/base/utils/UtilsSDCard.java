/*
 * Collects storage helpers for several jobs: resolving app directories on external or internal
 * storage, caching images in files named by MD5, and loading images from a path, file uri or HTTP
 * address. It also shrinks gallery images to JPEG, resolves content uris to files and downloads
 * files. Directory strings returned here end with a separator, so callers append file names
 * directly, as getCacheBitmapFile does with the MD5 of an address. Bitmap writing and byte copying
 * go through the private writeBitmap and copy helpers, which create missing parent directories.
 * Streams are closed through the null-tolerant close helper.
 */
package com.melnevex.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SD卡及文件工具类；目录路径都以"/"结尾
 */
public class UtilsSDCard {
    private static final String TAG = "UtilsSDCard";
    // 压缩后图片的最长边
    private static final int IMAGE_MAX_SIDE = 1280;
    // 压缩后图片的JPEG质量
    private static final int IMAGE_QUALITY = 80;

    /**
     * 是否有SD卡
     */
    public static boolean hasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡根目录
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * 应用的文档目录（缓存的头像、二维码图片等）
     */
    public static String getExternalFilesDirDocuments(Context context) {
        return getExternalFilesDir(context, Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * 应用的下载目录（安装包）
     */
    public static String getExternalFilesDirDownloads(Context context) {
        return getExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 应用的音频目录（录音）
     */
    public static String getExternalFilesDirMusic(Context context) {
        return getExternalFilesDir(context, Environment.DIRECTORY_MUSIC);
    }

    /**
     * 有SD卡时为SD卡上的应用目录，否则为内部存储的应用目录；不存在时创建
     */
    private static String getExternalFilesDir(Context context, String type) {
        File dir = null;
        // External storage is used only while mounted, and getExternalFilesDir may still return
        // null; both cases fall back to a folder of the same type under internal app storage.
        if (hasSDcard()) {
            dir = context.getExternalFilesDir(type);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers concatenate a file name directly onto the result.
        return dir.getPath() + File.separator;
    }

    /**
     * 字符串的MD5（32位小写），用作缓存文件名
     */
    public static String MD5(String string) {
        // null hashes the same as the empty string, so both map to the same cache name.
        if (string == null) {
            string = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes from sign-extending, so each of the 16
                // digest bytes becomes exactly two lowercase hex digits, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exceptions are rethrown unchecked because every Java platform must
            // provide MD5 and UTF-8.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件是否存在
     */
    public static boolean isFileExist(String path) {
        return !UtilsString.isEmpty(path) && new File(path).exists();
    }

    /**
     * 创建目录（含上级目录）
     */
    public static boolean newCatalogue(String path) {
        File dir = new File(path);
        // exists() is checked first because mkdirs returns false for a directory that is already
        // there, so true means the directory is present either way.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 网络图片是否已缓存（缓存文件名为地址的MD5）
     */
    public static boolean isBitmapExistInFiles(Context context, String url) {
        return getCacheBitmapFile(context, url).exists();
    }

    /**
     * 缓存网络图片，成功时为true
     */
    public static boolean bitmapCacheWrite(Context context, String url, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // PNG is lossless, so the quality of 100 does not change the output.
        return writeBitmap(bitmap, getCacheBitmapFile(context, url), Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * 删除缓存的网络图片
     */
    public static boolean deleteCacheBitmap(Context context, String url) {
        File file = getCacheBitmapFile(context, url);
        // Reports true also when there was nothing to delete.
        return !file.exists() || file.delete();
    }

    private static File getCacheBitmapFile(Context context, String url) {
        return new File(getExternalFilesDirDocuments(context) + MD5(url));
    }

    /**
     * 读取本地路径或网络地址（http/https）的图片，失败时为null；网络图片需在子线程调用
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        if (UtilsString.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http")) {
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            return BitmapFactory.decodeFile(path);
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s connect and read timeouts keep the calling worker thread from blocking
            // indefinitely on a stalled server.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            is = connection.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            UtilsLog.e(TAG, "##-->>GetLocalOrNetBitmap():" + e.toString());
            return null;
        } finally {
            // Runs after the successful return too, so stream and connection are closed on every
            // exit.
            close(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 保存图片（PNG）到path目录下的fileName，成功时为true
     */
    public static boolean saveMyBitmap(Bitmap bitmap, String path, String fileName) {
        if (bitmap == null) {
            return false;
        }
        newCatalogue(path);
        return writeBitmap(bitmap, new File(path, fileName), Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * 把图片按最长边IMAGE_MAX_SIDE缩小并压缩成JPEG，存到文档目录，返回压缩后的文件；
     * 图片读不出或保存失败时返回原文件
     */
    public static File imagePathToFile(Context context, String path) {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without allocating pixels; for an unreadable file
        // the reported width and height are not positive, so the original file is returned.
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return source;
        }
        int inSampleSize = 1;
        // Doubles the power-of-two sample size while the halved side still reaches 1280: a 5000 px
        // side gives 2 (2500 px), while a 2000 px side stays at 1 because 1000 is below 1280.
        while (side / (inSampleSize * 2) >= IMAGE_MAX_SIDE) {
            inSampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        int bitmapSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The sampled bitmap is then scaled exactly: a 2500 px side gets scale 0.512 and ends at
        // 1280, while a side of exactly 1280 is left as is.
        if (bitmapSide > IMAGE_MAX_SIDE) {
            float scale = (float) IMAGE_MAX_SIDE / bitmapSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same instance, so the source is recycled only when
            // a new bitmap came back.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The timestamp name gives each result a new file in the documents directory; the source
        // image is never written to.
        File file = new File(getExternalFilesDirDocuments(context) + "IMG_" + System.currentTimeMillis() + ".jpg");
        boolean saved = writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, IMAGE_QUALITY);
        bitmap.recycle();
        return saved ? file : source;
    }

    /**
     * 相册返回的Uri转为压缩后的图片文件，见imagePathToFile
     */
    public static File imageUriToFile(Context context, Uri uri) {
        // An unresolvable uri yields "" here, so the returned File then has an empty path.
        return imagePathToFile(context, imageUriToString(context, uri));
    }

    /**
     * 相册返回的Uri转为本地文件路径；媒体库查不到路径时把内容复制到文档目录
     */
    public static String imageUriToString(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Only the DATA column is requested; a provider that lacks it or throws falls through
            // to the copy below, because the exception is logged and swallowed.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            UtilsLog.e(TAG, "##-->>imageUriToString():" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A reported path is used only if the file exists; otherwise the content is copied to a
        // timestamped file without extension in the documents directory.
        if (!UtilsString.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        File file = new File(getExternalFilesDirDocuments(context) + "IMG_" + System.currentTimeMillis());
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is != null && copy(is, file)) {
                return file.getPath();
            }
        } catch (IOException e) {
            UtilsLog.e(TAG, "##-->>imageUriToString():" + e.toString());
        } finally {
            close(is);
        }
        // The empty string, not null, signals that both the lookup and the copy failed.
        return "";
    }

    /**
     * 文件是否已完整下载：存在且大小等于size
     */
    public boolean isFileComplete(File file, long size) {
        // A non-positive expected size never counts as complete, even for an empty file.
        return file != null && file.exists() && size > 0 && file.length() == size;
    }

    /**
     * 下载文件到filePathName：0 下载成功，1 文件已存在，-1 下载失败；需在子线程调用
     */
    public int downLoadFile(String url, String filePathName) {
        File file = new File(filePathName);
        // Any non-empty existing file counts as already downloaded; its size is not compared with
        // anything.
        if (file.exists() && file.length() > 0) {
            return 1;
        }
        if (UtilsString.isEmpty(url)) {
            return -1;
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only a 200 response is accepted; other codes return -1 before any file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            is = connection.getInputStream();
            return copy(is, file) ? 0 : -1;
        } catch (IOException e) {
            UtilsLog.e(TAG, "##-->>downLoadFile():" + e.toString());
            // Removes a partly written file so a later call does not take it for a finished
            // download through the size check above.
            file.delete();
            return -1;
        } finally {
            close(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // compress reports false when encoding fails, and that value is returned after
            // flushing; the stream is closed in finally either way.
            boolean ok = bitmap.compress(format, quality, os);
            os.flush();
            return ok;
        } catch (IOException e) {
            UtilsLog.e(TAG, "##-->>writeBitmap():" + e.toString());
            return false;
        } finally {
            close(os);
        }
    }

    /**
     * Overwrites the target, returns true or throws, and closes only the output; the input stream
     * stays open for the caller to close.
     */
    private static boolean copy(InputStream is, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } finally {
            os.close();
        }
    }

    /**
     * Accepts null so finally blocks can call it before a stream was opened; a failure on close is
     * only logged.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                UtilsLog.e(TAG, "##-->>close():" + e.toString());
            }
        }
    }
}
