package com.melraro.base.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraro.patients.picc.StandInApp;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Support of the account tests: the stand-in server with its console read for the SMS codes it sends (as the
 * phone would show them), views found by their text, and the text of the latest dialog.
 */
final class AccountSupport {

	private static final Pattern SMS = Pattern.compile("stand-in SMS to (\\d+): (\\d+)");
	private static final Map<String, String> received = new ConcurrentHashMap<String, String>();
	private static boolean listening;

	/** The stand-in server, its console read for SMS codes from now on. */
	static synchronized StandInServer server() throws Exception {
		if (!listening) {
			final PrintStream console = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				private final StringBuilder line = new StringBuilder();

				@Override
				public synchronized void write(int b) {
					console.write(b);
					if (b == '\n') {
						Matcher matcher = SMS.matcher(line);
						if (matcher.find()) {
							received.put(matcher.group(1), matcher.group(2));
						}
						line.setLength(0);
					} else {
						line.append((char) b);
					}
				}

				@Override
				public void flush() {
					console.flush();
				}
			}, true));
			listening = true;
		}
		return StandInApp.server();
	}

	/** Waits for the SMS code sent to the phone, and takes it. */
	static String takeSms(final String phone) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return received.containsKey(phone);
			}
		});
		return received.remove(phone);
	}

	/** The activity the given one started for a result last (taken from the started ones too). */
	static ShadowActivity.IntentForResult startedForResult(Activity activity) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).getNextStartedActivity();
		return started;
	}

	/** Clicks the row that shows the text: the view itself or the nearest clickable one around it. */
	static void clickRow(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The shown view under root whose text is the given one. */
	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The views of the latest dialog. */
	static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The texts of the latest dialog shown, joined. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder text = new StringBuilder();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private AccountSupport() {
	}
}
