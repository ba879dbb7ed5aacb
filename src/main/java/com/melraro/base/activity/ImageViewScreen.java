/*
 * Opens a full-screen draggable viewer for an image path. It first reads only the image bounds to
 * pick a sample size, then checks ACache. On a miss it decodes either a local file or a content
 * Uri and caches the result under the path. When a bitmap is obtained, the screen size minus the
 * status bar is given to DragImageView after layout; otherwise the path is handed to ImageManager.
 */
package com.melraro.base.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.cache.ACache;
import com.melraro.base.utils.ImageManager;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.base.widgets.DragImageView;
import com.melraro.patients.picc.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageViewScreen extends BaseNavigateActivity {

	private String TAG = "ImageViewScreen";
	private DragImageView dragImageView;
	private ViewTreeObserver viewTreeObserver;
	private int window_width, window_height;// 屏幕宽高
	private int state_height;// 状态栏的高度
	private Bitmap bitmap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.imageview);

		dragImageView = (DragImageView) findViewById(R.id.imageview_img);
		String imagePath = getIntent().getStringExtra("imagepath");
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		opt.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
		// decoded.
		BitmapFactory.decodeFile(imagePath, opt);

		// The sample size divides each side, so the byte ratio's square root is taken: 2000x1500
		// gives sqrt(2000*1500*4 / 2000000) = sqrt(6), so 2. Small images give 0 or 1, which
		// decode at full size.
		opt.inSampleSize = (int) Math.sqrt((opt.outHeight * opt.outWidth * 4) / (1000 * 1000 * 2));
		opt.inJustDecodeBounds = false;
		bitmap =  ACache.get(this).getAsBitmap(imagePath);
		if(null ==bitmap){
			// Paths inside the local image folder are decoded as files, and paths with no '.' as
			// content Uris. Any other path leaves bitmap null and falls through to ImageManager
			// below.
			if (imagePath.indexOf(TakePicUtil.getLocalImgPath2(this)) >= 0) {
				// 如果是本地图片
				bitmap = BitmapFactory.decodeFile(imagePath, opt);
			} else if (imagePath.lastIndexOf('.') == -1) {
				try {
					Uri uri = Uri.parse(imagePath);

					InputStream in = this.getContentResolver().openInputStream(uri);
					try {
						bitmap = BitmapFactory.decodeStream(in, null, opt);
					} finally {
						try {
							if (in != null)
								in.close();
						} catch (IOException ignored) {
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Stores whatever was decoded under the path, so a later open of the same path can
			// skip decoding.
			ACache.get(this).put(imagePath,bitmap);
		}


		if(null != bitmap){

			WindowManager manager = getWindowManager();
			window_width = manager.getDefaultDisplay().getWidth();
			window_height = manager.getDefaultDisplay().getHeight();

			dragImageView.setImageBitmap(bitmap);

			dragImageView.setmActivity(this);

			viewTreeObserver = dragImageView.getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							// Global layout fires repeatedly. The state_height check limits this
							// to the first pass that finds a non-zero status bar; for example, a
							// 1920 screen with a 72 status bar gives a usable height of 1848.
							if (state_height == 0) {
								// 获取状态栏高度
								Rect frame = new Rect();
								getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
								state_height = frame.top;
								dragImageView.setScreen_H(window_height - state_height);
								dragImageView.setScreen_W(window_width);
							}
						}
					});

		}else {
			// With no decoded bitmap, loading is left to ImageManager, with -1 as its last
			// argument.
			ImageManager.from(this).displayImage(dragImageView, imagePath, -1);
		}


	}

	@Override
	protected void onDestroy() {

		if (bitmap != null) {
			// Frees the bitmap's pixel memory when the viewer is destroyed.
			bitmap.recycle();
		}

		super.onDestroy();
	}
}
