/*
 * Robolectric tests of the QR screens: the user's card, a group's card, and the scanner started
 * from FindDoctorScreen. Native graphics mode gives the bitmaps real pixels. So decode() reads the
 * shown code back with ZXing, and code() writes codes made by the app's own UtilsBitmap. Scanning
 * goes through scan(): the system property ActivityScan.IMAGE_PROPERTY names the picture the
 * scanner reads. The scanner is built from the intent FindDoctorScreen started, and its result is
 * handed back to that screen. tearDown clears the property so no scan carries a picture over into
 * the next test.
 */
package com.melraro.base.activity;

import static com.melraro.patients.picc.StandInApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.baozi.Zxing.ActivityScan;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melnevex.zxing.utils.UtilsBitmap;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.ServiceConstants;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.ChatCalls;
import standin.server.StandInServer;

/** My QR card, the group QR card, scanning a QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageQrCodeTest {

	/**
	 * Set afresh in setUp for each test.
	 */
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = StandInApp.server();
		app = RuntimeEnvironment.getApplication();
		// Saving the cards needs mounted storage; the first test unmounts it to reach the error
		// branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		System.clearProperty(ActivityScan.IMAGE_PROPERTY);
	}

	@Test
	public void myCardShowsACodeOfMyPageAndSavesTheCard() throws Exception {
		JSONObject account = server.addAccount("13900140001", "pass01", "钱一");
		// The Me tab's row: the login screen first, then the card.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.main_rb_me).performClick();
		// The Me tab's fragment is added by a transaction; running it now makes the card row
		// findable.
		main.getFragmentManager().executePendingTransactions();
		// Without a login the row starts the login screen; the card opens only after a successful
		// result comes back.
		main.findViewById(R.id.setting_user_barcode_card).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
		StandInApp.login("13900140001", "pass01");
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(BarcodeCardScreen.class.getName(), opened.getComponent().getClassName());
		BarcodeCardScreen card = Robolectric.buildActivity(BarcodeCardScreen.class, opened).setup().get();

		assertEquals("钱一", ((TextView) card.findViewById(R.id.barcodecard_name)).getText().toString());
		// The code holds the address of the user's member page, built from the server address and
		// the account id.
		assertEquals(server.baseUrl() + "/jump/member/" + account.getString("accountId"),
				decode((ImageView) card.findViewById(R.id.barcode_barcode)));

		card.findViewById(R.id.navigate_save_barcode).performClick();
		// The first menu button saves. The toast is msg_barcode_save followed by the saved file's
		// path, so cutting off the prefix gives the path to check.
		latestDialog().findViewById(R.id.dialog_menu_bt_1).performClick();
		String toast = StandInApp.toastText();
		String saved = toast.substring(card.getString(com.melnevex.basemodule.R.string.msg_barcode_save).length());
		assertTrue(toast, new File(saved).length() > 0);
		assertTrue(saved.startsWith(Environment.getExternalStorageDirectory().getPath() + "/DOCTOR/CARD_IMAGES/CARD_"));

		// With storage unmounted, the same save only warns with no_sd.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		card.findViewById(R.id.navigate_save_barcode).performClick();
		latestDialog().findViewById(R.id.dialog_menu_bt_1).performClick();
		assertEquals(card.getString(R.string.no_sd), StandInApp.toastText());
	}

	@Test
	public void groupCardCarriesTheGroupAndInviterAndIsSavedAndShared() throws Exception {
		JSONObject account = server.addAccount("13900140002", "pass02", "孙二");
		StandInApp.login("13900140002", "pass02");
		// As ActivityGroupChatSetting opens it from the last cell of the member grid.
		String qrContent = new JSONObject().put("groupid", "group_" + account.getString("accountId"))
				.put("inviter", account.getString("accountId")).toString();
		Intent intent = new Intent(app, ActivityGroupChatSettingQRcode.class)
				.putExtra("Group_QRcodeUrl", qrContent).putExtra("Group_Name", "孙二的患者群").putExtra("Group_Head", "");
		ActivityGroupChatSettingQRcode qr = Robolectric.buildActivity(ActivityGroupChatSettingQRcode.class, intent).setup().get();

		assertEquals("孙二的患者群", ((TextView) qr.findViewById(R.id.group_qr_code_tv_name)).getText().toString());
		ImageView code = (ImageView) qr.findViewById(R.id.group_qr_code_iv_qr_code);
		assertEquals(qrContent, decode(code));

		code.performLongClick();
		latestDialog().findViewById(R.id.dialog_menu_bt_1).performClick();
		// Saving this card finishes later, so the test waits for the toast; String.valueOf keeps a
		// missing toast from throwing while waiting.
		StandInApp.waitUntil(() -> String.valueOf(StandInApp.toastText())
				.startsWith(qr.getString(com.melnevex.basemodule.R.string.msg_barcode_save)));
		String saved = StandInApp.toastText().substring(qr.getString(com.melnevex.basemodule.R.string.msg_barcode_save).length());
		assertTrue(new File(saved).isFile());

		code.performLongClick();
		// The second menu button shares. The share URL is the code's text, and the title puts the
		// user's name in curly quotes before recommended_group.
		latestDialog().findViewById(R.id.dialog_menu_bt_2).performClick();
		assertEquals(qr.getString(com.melnevex.basemodule.R.string.SHARE_SUCCESS), StandInApp.toastText());
		assertEquals(qrContent, OnekeyShare.getLastShared().getShareParams().getUrl());
		assertEquals("“孙二”" + qr.getString(R.string.recommended_group), OnekeyShare.getLastShared().getShareParams().getTitle());
	}

	@Test
	public void scanningADoctorsCodeOpensTheDoctorAfterLoggingIn() throws Exception {
		server.addAccount("13900140003", "pass03", "周三");
		// The screen is opened as the find-doctor tab's scan button opens it, and it at once
		// starts the login screen since nobody is logged in.
		FindDoctorScreen find = Robolectric.buildActivity(FindDoctorScreen.class,
				DoctorFindTest.fromFindDoctorTab(R.id.doctor_all_tv_scan)).setup().get();
		// Not logged in: the login screen comes first, then the scanner.
		Intent login = shadowOf(find).getNextStartedActivity();
		assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
		StandInApp.login("13900140003", "pass03");
		// After the login result the screen starts the scanner, which is the next started
		// activity.
		shadowOf(find).receiveResult(login, Activity.RESULT_OK, new Intent());

		// A code for a doctor's page on QR_HOST opens that doctor, with the id taken from the
		// path.
		Intent result = scan(find, shadowOf(find).getNextStartedActivity(),
				code("http://" + ServiceConstants.QR_HOST + "/doctor/d1?f=picc"));
		Intent doctor = shadowOf(find).getNextStartedActivity();
		assertEquals(DoctorInfoScreen.class.getName(), doctor.getComponent().getClassName());
		assertEquals("d1", doctor.getStringExtra("doctorId"));
		// The scanner reports the format as QR_CODE along with its result.
		assertEquals("QR_CODE", result.getStringExtra("SCAN_RESULT_FORMAT"));
	}

	@Test
	public void scanningAGroupsCodeOpensItsChatOrAsksForItsInfo() throws Exception {
		String me = server.addAccount("13900140005", "pass05", "郑五").getString("accountId");
		String mine = ChatCalls.of(server).addGroup("心内科患者群", "", "d1", me);
		String other = ChatCalls.of(server).addGroup("骨科康复群", "", "d2");
		StandInApp.login("13900140005", "pass05");
		ApplicationInfo.isDebug = true;
		FindDoctorScreen find = Robolectric.buildActivity(FindDoctorScreen.class,
				DoctorFindTest.fromFindDoctorTab(R.id.doctor_all_tv_scan)).setup().get();
		// The scanner request is taken once and reused for each scan below; receiveResult matches
		// each result to it.
		Intent request = shadowOf(find).getNextStartedActivity();

		// A group of mine: its chat.
		scan(find, request, code("http://" + ServiceConstants.QR_HOST + ServiceConstants.WAP_GROUP + mine));
		Intent chat = nextStarted(find);
		assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
		assertEquals(mine, chat.getStringExtra("groupId"));

		// Another group: its info is asked for, and nothing opens.
		scan(find, request, code("http://" + ServiceConstants.QR_HOST + ServiceConstants.WAP_GROUP + other + "?f=picc"));
		StandInApp.waitUntil(() -> StandInApp.logged("骨科康复群"));
		assertTrue(StandInApp.logged(ServiceConstants.GET_GROUP_INFO + "?group_id=" + other));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void otherCodesTakeTheOtherBranches() throws Exception {
		server.addAccount("13900140004", "pass04", "吴四");
		StandInApp.login("13900140004", "pass04");
		FindDoctorScreen find = Robolectric.buildActivity(FindDoctorScreen.class,
				DoctorFindTest.fromFindDoctorTab(R.id.doctor_all_tv_scan)).setup().get();

		Intent request = shadowOf(find).getNextStartedActivity();

		// A member's card: no right to open it.
		scan(find, request, code("http://" + ServiceConstants.QR_HOST + "/jump/member/p1"));
		assertEquals(find.getString(com.melnevex.basemodule.R.string.group_chat_setting_no_right), StandInApp.toastText());
		assertNull(shadowOf(find).getNextStartedActivity());

		// Anything else: asks before opening it in the browser.
		String other = server.baseUrl() + "/picc-examination-webapp/picc.html";
		// Any other text is shown in a confirm dialog after msg_confirm_barcode_message;
		// confirming hands the address to a browser with ACTION_VIEW.
		scan(find, request, code(other));
		Dialog confirm = latestDialog();
		assertTrue(dialogText(confirm).contains(find.getString(R.string.msg_confirm_barcode_message) + other));
		confirm.findViewById(R.id.dialog_confirm_bt_on).performClick();
		Intent browser = shadowOf(find).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(other, browser.getDataString());

		// A picture without a code: the scanner gives up and nothing happens.
		File blank = new File(app.getCacheDir(), "blank.png");
		// A plain white 200x200 picture has no code, so the scanner returns no result intent and
		// the screen starts nothing.
		Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		white.eraseColor(0xffffffff);
		write(white, blank);
		assertNull(scan(find, request, blank));
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	/** The scanner FindDoctorScreen's helper started "sees" the picture; its answer goes back to the screen. */
	private Intent scan(FindDoctorScreen find, Intent request, File picture) {
		assertEquals(ActivityScan.class.getName(), request.getComponent().getClassName());
		assertEquals("QR_CODE_MODE", request.getStringExtra("SCAN_MODE"));
		System.setProperty(ActivityScan.IMAGE_PROPERTY, picture.getPath());
		ActivityScan scanner = Robolectric.buildActivity(ActivityScan.class, request).setup().get();
		Intent result = shadowOf(scanner).getResultIntent();
		shadowOf(find).receiveResult(request, shadowOf(scanner).getResultCode(), result);
		return result;
	}

	/** A picture of the QR code of the text, made as the app makes its codes. */
	private File code(String text) throws Exception {
		// System.nanoTime keeps each file name distinct, so codes made in one test don't overwrite
		// each other.
		File file = new File(app.getCacheDir(), "code" + System.nanoTime() + ".png");
		write(UtilsBitmap.create2DCode(text), file);
		return file;
	}

	private static void write(Bitmap bitmap, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect and the code's modules stay sharp
		// for the scanner.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Reads the drawable's pixels row by row, with the width as the stride, into a luminance
	 * source. HybridBinarizer turns it into black and white, and MultiFormatReader returns the
	 * text or throws NotFoundException when no code is found. The view must hold a BitmapDrawable.
	 */
	private static String decode(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	private static Dialog latestDialog() {
		// getLatestDialog can return a dialog that was already dismissed, so the dialog must also
		// be showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	private static String dialogText(Dialog dialog) {
		StringBuilder text = new StringBuilder();
		// Texts are gathered from the whole window, so the message can be checked whichever view
		// holds it.
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	/**
	 * Walks the views depth-first. Each TextView's text is added with a newline, buttons included
	 * since Button extends TextView. Other view groups are walked child by child, and all other
	 * views add nothing.
	 */
	private static void collect(android.view.View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
