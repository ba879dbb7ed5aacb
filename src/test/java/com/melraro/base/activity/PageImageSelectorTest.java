/*
 * Robolectric tests of ActivityImageSelector against a media store served by Gallery. setUp writes
 * three small images into two folders on the external storage. It registers Gallery under the
 * media store's authority, so every query the picker makes gets one row per path. The tests then
 * check the grid and counters, the selection limit from the maxSelect extra, the folder list, and
 * the paths handed back in the result. They also check rows whose file is gone and the toast shown
 * when storage is not mounted.
 */
package com.melraro.base.activity;

import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Picking several pictures from the phone's gallery, folder by folder, up to the limit. */
@RunWith(RobolectricTestRunner.class)
public class PageImageSelectorTest {

	private Application app;
	/**
	 * Paths of the written images, in the order Gallery lists them.
	 */
	private List<String> pictures;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Storage must read as mounted before the directory is taken and before the picker starts;
		// the last test unmounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// Two images share DCIM/Camera and one is in Pictures/Screenshots, so the folder list has
		// three entries: all pictures plus the two folders.
		pictures = Arrays.asList(picture(root, "DCIM/Camera/a.jpg"), picture(root, "DCIM/Camera/b.png"),
				picture(root, "Pictures/Screenshots/c.png"));
		// The phone's media store, as far as the picker asks it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(pictures));
	}

	@Test
	public void picturesArePickedUpToTheLimitAndHandedBack() throws Exception {
		// As a case field opens it: only the free places can be filled.
		ActivityImageSelector selector = Robolectric.buildActivity(ActivityImageSelector.class,
				new Intent(app, ActivityImageSelector.class).putExtra("maxSelect", 2)).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.activity_image_selector_gv);
		// The grid's adapter is set only once the media query has been read, so the test waits for
		// it.
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(selector.getString(R.string.all_phone), text(selector, R.id.activity_image_selector_tv_choose_dir));
		assertEquals("3张", text(selector, R.id.activity_image_selector_tv_total_count));
		assertEquals("(0/2)", text(selector, R.id.navigate_bar_title_2));

		select(grid, 0);
		select(grid, 2);
		assertEquals("(2/2)", text(selector, R.id.navigate_bar_title_2));
		// A third pick beyond the limit shows a warning dialog and leaves the selection at two.
		select(grid, 1);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals("(2/2)", text(selector, R.id.navigate_bar_title_2));
		warning.dismiss();

		// The folder list: all pictures, then each folder.
		selector.findViewById(R.id.activity_image_selector_rl).performClick();
		ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_list_dir);
		assertEquals(3, folders.getAdapter().getCount());
		// Entry 2 is the second folder, Screenshots, with its one picture; entry 0 is all
		// pictures.
		folders.performItemClick(null, 2, 2);
		assertEquals("Screenshots", text(selector, R.id.activity_image_selector_tv_choose_dir));
		assertEquals("1张", text(selector, R.id.activity_image_selector_tv_total_count));
		assertEquals(1, grid.getAdapter().getCount());

		// The selection made under all pictures is kept after switching folders. It comes back
		// under "Images" in the order it was made.
		selector.findViewById(R.id.action_bar_right_tv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		ArrayList<String> images = shadowOf(selector).getResultIntent().getStringArrayListExtra("Images");
		assertEquals(Arrays.asList(grid0(pictures), pictures.get(2)), images);
		assertTrue(selector.isFinishing());
	}

	@Test
	public void aDeletedPhotoStillInTheMediaStoreIsLeftOut() throws Exception {
		// The media store still lists a photo whose folder has since been deleted.
		List<String> rows = new ArrayList<String>(pictures);
		rows.add(new File(Environment.getExternalStorageDirectory(), "DCIM/Deleted/d.jpg").getPath());
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(rows));

		ActivityImageSelector selector = Robolectric.buildActivity(ActivityImageSelector.class,
				new Intent(app, ActivityImageSelector.class).putExtra("maxSelect", 9)).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.activity_image_selector_gv);
		waitUntil(() -> grid.getAdapter() != null);
		// The row without a file is dropped, so the count stays 3 rather than 4, and no dialog is
		// shown for it.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("3张", text(selector, R.id.activity_image_selector_tv_total_count));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutStorageThereIsNothingToPick() throws Exception {
		// Storage is unmounted before the picker starts, so the picker only shows the
		// no_sd_selector_phone toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Robolectric.buildActivity(ActivityImageSelector.class,
				new Intent(app, ActivityImageSelector.class).putExtra("maxSelect", 9)).setup();
		assertEquals(app.getString(R.string.no_sd_selector_phone), StandInApp.toastText());
	}

	/** The grid lists each folder's pictures as the folder lists them; the first cell is the first of them. */
	private static String grid0(List<String> pictures) {
		File folder = new File(pictures.get(0)).getParentFile();
		// File.list gives no fixed order, so the expected path is built from the same listing
		// instead of assuming a.jpg comes first.
		return folder.getPath() + "/" + folder.list()[0];
	}

	/** Taps the cell's select mark, as the grid shows the cell. */
	private static void select(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		cell.findViewById(R.id.id_item_select).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Creates the folders, writes an 8x8 RGB image as PNG or JPEG according to the extension, and
	 * returns the file's path.
	 */
	private static String picture(File root, String path) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), path.endsWith(".png") ? "png" : "jpg", file);
		return file.getPath();
	}

	/** Rows of the pictures in the order given, with their path in DATA. */
	private static final class Gallery extends ContentProvider {
		/**
		 * Kept by reference, so a change to the list would show in later queries.
		 */
		private final List<String> pictures;

		Gallery(List<String> pictures) {
			this.pictures = pictures;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The projection, selection and sort order are ignored; every query gets the same
			// three columns and all rows.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.MIME_TYPE});
			for (int i = 0; i < pictures.size(); i++) {
				String path = pictures.get(i);
				// Ids start at 1; the MIME type follows the extension, e.g. c.png gives image/png
				// and a.jpg gives image/jpeg.
				cursor.addRow(new Object[] {i + 1, path, path.endsWith(".png") ? "image/png" : "image/jpeg"});
			}
			return cursor;
		}

		/**
		 * Only query returns data; the type and the write operations return null or 0.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
