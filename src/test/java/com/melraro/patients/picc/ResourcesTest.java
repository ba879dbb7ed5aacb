package com.melraro.patients.picc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout the code names inflates, with the views and resources it refers to. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failures = new ArrayList<String>();
		String[] names = new File("src/main/res/layout").list();
		for (String name : names) {
			name = name.substring(0, name.length() - ".xml".length());
			try {
				inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), true);
			} catch (Exception e) {
				failures.add(name + ": " + e);
			}
		}
		assertTrue(names.length > 170);
		assertEquals(String.join("\n", failures), 0, failures.size());
	}
}
