/*
 * Checks that the screens which open WebScreen pass the right URL and title, that the server
 * really serves that page, and how WebScreen's web view client handles tel:, mailto: and geo:
 * links. A click on the source screen records an intent; open() takes it and builds WebScreen from
 * it; webView() reads the last loaded URL through the shadow; and fetch() loads that URL over
 * HTTP. Other test classes also use its static helpers: myScreen, withText, links and fetch.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.server.StandInServer;

/** The plain pages of WebScreen, from the screens that open them, and its tel:/mailto:/geo: links. */
@RunWith(RobolectricTestRunner.class)
public class PageWebScreenTest {

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started first so that baseUrl() is known for the expected URLs.
		server = StandInApp.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theRegistrationsProtocolLinkShowsTheProtocolPage() throws Exception {
		SetPasswordAndRegistScreen regist = Robolectric.buildActivity(SetPasswordAndRegistScreen.class).setup().get();
		regist.findViewById(R.id.regist_protocol_check).performClick();
		WebScreen web = open(regist);

		assertEquals(server.baseUrl() + "/picc-examination-webapp/protocol.html", webView(web).getLastLoadedUrl());
		assertEquals(web.getString(R.string.regist_protocol), ((TextView) web.findViewById(R.id.navigate_bar_title)).getText().toString());
		// The page is fetched over real HTTP, which shows the server really has the protocol page.
		assertTrue(fetch(webView(web).getLastLoadedUrl()).contains("<title>用户协议</title>"));
	}

	@Test
	public void aboutFromSettingsCallsServiceAndSaysWhenNothingOpensMailOrMaps() throws Exception {
		SettingScreen setting = Robolectric.buildActivity(SettingScreen.class).setup().get();
		withText(setting.getWindow().getDecorView(), setting.getString(R.string.setting_about)).performClick();
		WebScreen web = open(setting);
		String url = webView(web).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "/picc-examination-webapp/about.html", url);
		assertEquals(web.getString(R.string.label_about), ((TextView) web.findViewById(R.id.navigate_bar_title)).getText().toString());

		// The user taps the page's links; the web view hands them to the screen.
		List<String> links = links(fetch(url));
		// CALL_PHONE is granted first so that the tel: link leads straight to an ACTION_CALL
		// intent.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		tap(web, links, "tel:");
		Intent call = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000600666", call.getDataString());

		// A phone without mail or map apps.
		shadowOf(app).checkActivities(true);
		// With checkActivities(true), starting an intent that no registered activity resolves
		// fails, so the mailto: and geo: links fall back to the toasts.
		tap(web, links, "mailto:");
		assertEquals(web.getString(R.string.label_about_mail_null), StandInApp.toastText());
		tap(web, links, "geo:");
		assertEquals(web.getString(R.string.label_about_geo_null), StandInApp.toastText());
	}

	@Test
	public void theHelpPagesOfMyScreenFollowTheUsersKind() throws Exception {
		MyScreen my = myScreen("13900140011", "pass11");
		withText(my.getWindow().getDecorView(), my.getString(R.string.label_common_problems)).performClick();
		WebScreen help = open(my);
		// Common problems loads /help/, while use help loads /help/manual.
		assertEquals(server.baseUrl() + "/help/", webView(help).getLastLoadedUrl());
		assertTrue(fetch(webView(help).getLastLoadedUrl()).contains("<title>常见问题</title>"));

		withText(my.getWindow().getDecorView(), my.getString(R.string.label_use_help)).performClick();
		WebScreen manual = open(my);
		assertEquals(server.baseUrl() + "/help/manual", webView(manual).getLastLoadedUrl());
		// Opening the use-help page stores "1" under isClickHelp.
		assertEquals("1", com.melraro.base.utils.SharedPreferencesUtil.getSharedPreferences(my, "isClickHelp", ""));
	}

	/** MyScreen as a page of the legacy tabs shows it, for a logged-in patient: its transitions go to the tab host. */
	static MyScreen myScreen(String phone, String password) throws Exception {
		// The display name is "测试" plus the phone number from index 9 on, e.g. 13900140031 gives
		// "测试31".
		StandInApp.server().addAccount(phone, password, "测试" + phone.substring(9));
		StandInApp.login(phone, password);
		MyScreen my = Robolectric.buildActivity(MyScreen.class).setup().get();
		shadowOf(my).setParent(Robolectric.buildActivity(Activity.class).setup().get());
		return my;
	}

	private static WebScreen open(Activity from) {
		// Takes the next started intent from the queue, checks that it targets WebScreen, and
		// builds WebScreen from that very intent, so its extras supply the URL and the title.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(WebScreen.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WebScreen.class, intent).setup().get();
	}

	private static ShadowWebView webView(WebScreen web) {
		return shadowOf((WebView) web.findViewById(com.melnevex.basemodule.R.id.webview));
	}

	private static void tap(WebScreen web, List<String> links, String scheme) {
		for (String link : links) {
			if (link.startsWith(scheme)) {
				WebView view = (WebView) web.findViewById(com.melnevex.basemodule.R.id.webview);
				// Calls the client as the web view would on a tap; true means the screen dealt
				// with the link itself instead of loading it.
				assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
				return;
			}
		}
		// Only the first matching link is tapped; if no link has the scheme, the test fails.
		throw new AssertionError("no " + scheme + " link on the page");
	}

	static View withText(View view, String text) {
		// Depth-first search for a TextView whose whole text equals the given text; it returns the
		// first match, or null if there is none.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static List<String> links(String page) {
		List<String> links = new ArrayList<String>();
		// Captures the values of double-quoted href attributes, in page order.
		Matcher matcher = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
		while (matcher.find()) {
			links.add(matcher.group(1));
		}
		return links;
	}

	/** The page as the stand-in serves it. */
	static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		// The bytes are decoded as UTF-8 so that Chinese titles such as 用户协议 match.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
