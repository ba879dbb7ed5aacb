/*
 * Robolectric tests of ActivityWeb and its WebViewToJS bridge, which is registered on the web view
 * as "melnevex". Each test fetches the page's HTML from the StandInServer, pulls out the string
 * arguments the page passes to a bridge method with arguments(), and calls that method with them.
 * Links go through the web view client's shouldOverrideUrlLoading, and page loads go through
 * pageFinished(). Much of the screen's answer is posted to the main thread, so tests idle the main
 * looper before checking titles, finishing or the started activity. The app's replies to the page
 * are read back from the last URL the web view loaded.
 */
package com.melraro.base.activity;

import static com.melraro.base.activity.PageWebScreenTest.fetch;
import static com.melraro.patients.picc.StandInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.WebViewToJS;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.server.ChatCalls;
import standin.server.StandInServer;

/**
 * Pages with the JavaScript bridge in ActivityWeb. Robolectric's WebView runs no JavaScript, so the
 * tests call the bridge the way the stand-in's pages do, with the arguments the pages pass.
 */
@RunWith(RobolectricTestRunner.class)
public class PageActivityWebTest {

	/**
	 * Set afresh in setUp for each test.
	 */
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = StandInApp.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theAdvertisedDoctorPageNamesItselfAndIsShared() throws Exception {
		String pageUrl = server.baseUrl() + "/doctor/d1?f=picc";
		// As the splash hands the advertisement on.
		Intent adIntent = new Intent(app, AdvertisementScreen.class).putExtra(AdvertisementScreen.IMAURLS,
				server.baseUrl() + "/static/ad.png").putExtra(AdvertisementScreen.IMAGEURI, pageUrl);
		// setup() runs the screen's lifecycle; tapping the image then starts ActivityWeb with the
		// advertised page as its target.
		AdvertisementScreen ad = Robolectric.buildActivity(AdvertisementScreen.class, adIntent).setup().get();
		ad.findViewById(R.id.advertisement_image).performClick();
		Intent next = shadowOf(ad).getNextStartedActivity();
		assertEquals(ActivityWeb.class.getName(), next.getComponent().getClassName());
		// The default passed is true, so a missing extra fails here: the screen must be told to
		// hide its action bar.
		assertFalse(next.getBooleanExtra(ActivityWeb.IS_SHOW_ACTION_BAR, true));
		ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, next).setup().get();
		assertEquals(pageUrl, webView(web).getLastLoadedUrl());

		// The page's onload.
		String page = fetch(pageUrl);
		// setCourseInfo takes four strings; the third is the head picture's address, whose MD5
		// later names the saved file.
		JSONArray title = arguments(page, "setTitle");
		JSONArray course = arguments(page, "setCourseInfo");
		WebViewToJS bridge = bridge(web);
		bridge.setTitle(title.getString(0));
		bridge.setCourseInfo(course.getString(0), course.getString(1), course.getString(2), course.getString(3));
		// The title and the share button change only after the page reports loaded and the main
		// looper has run what the screen posted.
		pageFinished(web);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王医生 主任医师", ((TextView) web.findViewById(R.id.navigate_bar_title)).getText().toString());
		TextView share = (TextView) web.findViewById(R.id.navigate_bar_save);
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals(web.getString(R.string.share), share.getText().toString());

		share.performClick();
		// Sharing is done when the SHARE_SUCCESS toast shows, so the test waits for it before
		// reading OnekeyShare's last share.
		waitUntil(() -> web.getString(com.melnevex.basemodule.R.string.SHARE_SUCCESS).equals(StandInApp.toastText()));
		Platform.ShareParams shared = OnekeyShare.getLastShared().getShareParams();
		String shareUrl = server.baseUrl() + "/doctor/d1?f=picc";
		assertEquals("王医生 主任医师", shared.getTitle());
		assertEquals(shareUrl, shared.getUrl());
		// The share text is the hospital and department line, then the speciality line, then the
		// page's address.
		assertEquals("北京协和示范医院 心内科\n擅长高血压、冠心病。\n" + shareUrl, shared.getText());
		// The head picture is downloaded into the external documents folder under the MD5 of its
		// address; a non-empty file there is the image the share carried.
		File head = new File(UtilsSDCard.getExternalFilesDirDocuments(app) + UtilsSDCard.MD5(course.getString(2)));
		assertEquals(head.getPath(), shared.getImagePath());
		assertTrue(head.length() > 0);
	}

	@Test
	public void thePagesLinksOpenTheDoctorAskForLoginAndCloseThePage() throws Exception {
		server.addAccount("13900140021", "pass21", "郑五");
		String pageUrl = server.baseUrl() + "/doctor/d1?f=picc";
		// As the home banner opens it.
		ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class,
				new Intent(app, ActivityWeb.class).putExtra(ActivityWeb.WEB_URL, pageUrl)).setup().get();
		WebView view = (WebView) web.findViewById(R.id.url_web_view);
		String page = fetch(pageUrl);
		WebViewToJS bridge = bridge(web);
		// The bridge tells the page it runs in the client of type 2.
		assertEquals(2, bridge.getClientType());

		// Not logged in: the group link goes to the login; a consultation link asks for it, then opens the doctor.
		assertTrue(webView(web).getWebViewClient().shouldOverrideUrlLoading(view, link(page, "melnevex://group/")));
		assertEquals(LoginScreen.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(webView(web).getWebViewClient().shouldOverrideUrlLoading(view, link(page, "melnevex://consultation/")));
		Intent login = shadowOf(web).getNextStartedActivity();
		assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
		// The login happens before the result arrives, so the screen finds a user when it resumes
		// the consultation link and opens the doctor named in the link.
		StandInApp.login("13900140021", "pass21");
		shadowOf(web).receiveResult(login, Activity.RESULT_OK, new Intent());
		Intent doctor = shadowOf(web).getNextStartedActivity();
		assertEquals(DoctorInfoScreen.class.getName(), doctor.getComponent().getClassName());
		assertEquals("d1", doctor.getStringExtra("doctorId"));

		// The page's "doctor details" button.
		bridge.onClickDoctorInfo(arguments(page, "onClickDoctorInfo").getString(0));
		doctor = shadowOf(web).getNextStartedActivity();
		assertEquals(DoctorInfoScreen.class.getName(), doctor.getComponent().getClassName());
		assertEquals("d1", doctor.getStringExtra("doctorId"));

		// Other links load in the page, telling the server which client asks.
		webView(web).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/picc-examination-webapp/about.html");
		assertEquals(server.baseUrl() + "/picc-examination-webapp/about.html?client=patient", webView(web).getLastLoadedUrl());

		// The page's close button.
		bridge.onClickClose();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
	}

	@Test
	public void joiningAGroupFromAPageOpensAMembersChatOrAsksForTheGroupsInfo() throws Exception {
		String me = server.addAccount("13900140023", "pass23", "冯七").getString("accountId");
		// The account joins the first group as a member; the second group has no member from this
		// account.
		String mine = ChatCalls.of(server).addGroup("高血压病友群", "", "d1", me);
		String other = ChatCalls.of(server).addGroup("冠心病病友群", "", "d1");
		StandInApp.login("13900140023", "pass23");
		ApplicationInfo.isDebug = true;
		ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, new Intent(app, ActivityWeb.class)
				.putExtra(ActivityWeb.WEB_URL, server.baseUrl() + "/doctor/d1?f=picc")).setup().get();

		// The bridge's apply button, with the group's address.
		bridge(web).onClickApplyGroup(server.baseUrl() + ServiceConstants.WAP_GROUP + mine);
		Intent chat = StandInApp.nextStarted(web);
		assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
		assertEquals(mine, chat.getStringExtra("groupId"));
		// For a group the user is not in, the screen asks the server for the group's info. The
		// test waits for the logged reply that names the group, then idles so that any screen the
		// reply would start has been started.
		bridge(web).onClickApplyGroup(server.baseUrl() + ServiceConstants.WAP_GROUP + other);
		waitUntil(() -> StandInApp.logged("冠心病病友群"));
		assertTrue(StandInApp.logged(ServiceConstants.GET_GROUP_INFO + "?group_id=" + other));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(web).getNextStartedActivity());

		// A page's join-group link.
		WebView view = (WebView) web.findViewById(R.id.url_web_view);
		// The join link carrying the group id opens the same chat as the bridge call.
		assertTrue(webView(web).getWebViewClient().shouldOverrideUrlLoading(view, "melnevex://group/" + mine));
		assertEquals(mine, StandInApp.nextStarted(web).getStringExtra("groupId"));
	}

	@Test
	public void theMedicalOrderFormGetsTheUsersDetailsFromTheApp() throws Exception {
		server.addAccount("13900140022", "pass22", "王六");
		StandInApp.login("13900140022", "pass22");
		String pageUrl = server.baseUrl() + "/picc-examination-webapp/index.html";
		ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class,
				new Intent(app, ActivityWeb.class).putExtra(ActivityWeb.WEB_URL, pageUrl)).setup().get();
		// Checks that the page really calls this bridge method, since the test calls it in the
		// page's place.
		assertTrue(fetch(pageUrl).contains("melnevex.immediatelyOrderOnH5()"));

		// The page's "use my details" button; the app answers with sendUserInfo.
		bridge(web).immediatelyOrderOnH5();
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject info = sentUserInfo(web);
		assertEquals("王六", info.getString("patientName"));
		assertEquals("13900140022", info.getString("phone"));

		// Opened as a medical order, the app answers as soon as the page has loaded.
		ActivityWeb order = Robolectric.buildActivity(ActivityWeb.class, new Intent(app, ActivityWeb.class)
				.putExtra(ActivityWeb.WEB_URL, pageUrl).putExtra(ActivityWeb.IS_MEDICALORDER, true)).setup().get();
		pageFinished(order);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王六", sentUserInfo(order).getString("patientName"));

		// Going back from a medical order finishes the screen once the posted work has run.
		bridge(order).onClickGoBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(order.isFinishing());
	}

	/**
	 * Reads the JSON the app passed to sendUserInfo. The last loaded URL must start with
	 * javascript:sendUserInfo(' and end with '). The part between is taken and each \' is turned
	 * back into ', e.g. javascript:sendUserInfo('{"a":"it\'s"}') gives {"a":"it's"}. The URL is
	 * the assertion message, so a failure shows what was loaded.
	 */
	private static JSONObject sentUserInfo(ActivityWeb web) throws Exception {
		String js = webView(web).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:sendUserInfo('") && js.endsWith("')"));
		return new JSONObject(js.substring("javascript:sendUserInfo('".length(), js.length() - 2).replace("\\'", "'"));
	}

	/** The web view tells the screen the page has loaded. */
	private static void pageFinished(ActivityWeb web) {
		WebView view = (WebView) web.findViewById(R.id.url_web_view);
		// onPageFinished is called on the screen's own client with the URL the screen last loaded,
		// as the web view would call it after loading.
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
	}

	/**
	 * The shadow exposes the last loaded URL, the web view client and the registered JavaScript
	 * interfaces.
	 */
	private static ShadowWebView webView(ActivityWeb web) {
		return shadowOf((WebView) web.findViewById(R.id.url_web_view));
	}

	private static WebViewToJS bridge(ActivityWeb web) {
		// "melnevex" is the name the pages call the bridge by, as in melnevex.setTitle(...).
		return (WebViewToJS) webView(web).getJavascriptInterface("melnevex");
	}

	/** The arguments of the page's call of the bridge method: string literals, read as a JSON array. */
	private static JSONArray arguments(String page, String method) throws Exception {
		// A literal is either a double-quoted string that may contain backslash escapes or a
		// single-quoted string with no single quote inside.
		String literal = "(?:\"(?:[^\"\\\\]|\\\\.)*\"|'[^']*')";
		// Matches melnevex.<method>( followed by one or more literals separated by commas, then );
		// group 1 is the list of literals. Only the first such call is used, and a call with no
		// arguments or with a non-literal argument does not match.
		Matcher matcher = Pattern.compile("melnevex\\." + method + "\\((" + literal + "(?:\\s*,\\s*" + literal + ")*)\\)")
				.matcher(page);
		if (!matcher.find()) {
			throw new AssertionError("the page does not call " + method);
		}
		// Single-quoted literals are rewritten with double quotes so JSONArray can parse the list,
		// e.g. melnevex.setTitle('A B', "C") gives ["A B","C"].
		return new JSONArray("[" + matcher.group(1).replaceAll("'([^']*)'", "\"$1\"") + "]");
	}

	/**
	 * Returns the first link on the page that starts with prefix, in the order
	 * PageWebScreenTest.links gives them.
	 */
	private static String link(String page, String prefix) {
		for (String link : PageWebScreenTest.links(page)) {
			if (link.startsWith(prefix)) {
				return link;
			}
		}
		throw new AssertionError("no " + prefix + " link on the page");
	}
}
