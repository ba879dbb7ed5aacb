/*
 * Drives ActivityImagePager through intents built by open(), which always start at index 0 and
 * pass an EXTRA_IMAGE_RIGHT value: 0 for viewing and saving, 1 for handing a local image back. The
 * save test walks one image that saves and one that fails, and then unmounted storage. Each case
 * is read from the toast the activity shows. Reopening with the same URLs checks that a saved
 * image is remembered. The last test writes a large PNG where the camera puts its picture and
 * checks the size ImageViewScreen shows it at.
 */
package com.melraro.base.ui.activity;

import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSDCard;
import com.melraro.base.activity.ImageViewScreen;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.StandInServer;

/** Viewing images page by page, saving one, handing a local one back for deletion; the zoom view. */
@RunWith(RobolectricTestRunner.class)
public class PageImagePagerTest {

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = StandInApp.server();
		app = RuntimeEnvironment.getApplication();
		// Each test starts with storage mounted; the save test unmounts it later and mounts it
		// again itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void anImageIsSavedOnceAndABrokenOneOrNoStorageIsReported() throws Exception {
		String image = server.baseUrl() + "/static/ad.png";
		String missing = server.baseUrl() + "/static/missing.png";
		ActivityImagePager pager = open(0, image, missing);
		TextView indicator = (TextView) pager.findViewById(R.id.indicator);
		ImageView save = (ImageView) pager.findViewById(R.id.bottom_menu_add);
		// The indicator reads position/count, with the position counted from 1.
		assertEquals("1/2", indicator.getText().toString());
		assertEquals(View.VISIBLE, save.getVisibility());

		pager.onClickAdd(save);
		// The save button hides as soon as the save of the shown image begins.
		assertEquals(View.GONE, save.getVisibility());
		// Where the activity is expected to write it: the external storage root, then
		// DOCTOR/CHAT_IMAGES, then the MD5 of the URL with a .png ending.
		String saved = Environment.getExternalStorageDirectory().getPath() + "/DOCTOR/CHAT_IMAGES/" + UtilsSDCard.MD5(image) + ".png";
		// The save finishes in the background, so the main looper is run until the toast of
		// save_image followed by the path appears.
		waitUntil(() -> (pager.getString(R.string.save_image) + saved).equals(StandInApp.toastText()));
		assertTrue(new File(saved).length() > 0);

		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
		// The second image is unsaved, so its button shows again.
		assertEquals("2/2", indicator.getText().toString());
		assertEquals(View.VISIBLE, save.getVisibility());
		pager.onClickAdd(save);
		// The second URL is expected to fail, which shows save_image_error.
		waitUntil(() -> pager.getString(R.string.save_image_error).equals(StandInApp.toastText()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		pager.onClickAdd(save);
		// Without mounted storage the no_sd toast is shown at once, so there is no wait here.
		assertEquals(pager.getString(R.string.no_sd), StandInApp.toastText());

		// Saved already: no save button for it any more.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// On a fresh open, the file saved above alone hides the first image's button.
		assertEquals(View.GONE, open(0, image, missing).findViewById(R.id.bottom_menu_add).getVisibility());
	}

	@Test
	public void inDeleteModeTheShownImageGoesBackToTheCaller() throws Exception {
		// As a case field opens its local pictures.
		ActivityImagePager pager = open(1, "/sdcard/a.jpg", "/sdcard/b.jpg");
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
		// In delete mode the same button returns the shown image's path to the caller instead of
		// saving.
		pager.onClickAdd(pager.findViewById(R.id.bottom_menu_add));
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		assertEquals("/sdcard/b.jpg", shadowOf(pager).getResultIntent().getStringExtra("localimgpath"));
	}

	@Test
	public void theZoomViewShowsTheCameraPicture() throws Exception {
		File picture = new File(TakePicUtil.getLocalImgPath2(app));
		picture.getParentFile().mkdirs();
		// Written with ImageIO because the test runs on the JVM; 2000 by 1500 gives the expected
		// 1000 by 750 after halving.
		ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", picture);
		ImageViewScreen view = Robolectric.buildActivity(ImageViewScreen.class,
				new Intent(app, ImageViewScreen.class).putExtra("imagepath", picture.getPath())).setup().get();
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) view.findViewById(R.id.imageview_img))
				.getDrawable()).getBitmap();
		// decoded at half its sides, which keeps it under 2 MB
		assertArrayEquals(new int[] {1000, 750}, new int[] {shown.getWidth(), shown.getHeight()});
	}

	/**
	 * right is passed as EXTRA_IMAGE_RIGHT; the urls become the pager's pages in order.
	 */
	private ActivityImagePager open(int right, String... urls) {
		Intent intent = new Intent(app, ActivityImagePager.class)
				.putStringArrayListExtra(ActivityImagePager.EXTRA_IMAGE_URLS, new ArrayList<String>(Arrays.asList(urls)))
				.putExtra(ActivityImagePager.EXTRA_IMAGE_INDEX, 0).putExtra(ActivityImagePager.EXTRA_IMAGE_RIGHT, right);
		return Robolectric.buildActivity(ActivityImagePager.class, intent).setup().get();
	}
}
