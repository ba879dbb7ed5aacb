package com.melraro.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.OrderDetailScreen;
import com.melraro.base.database.GreenDaoMessageSystemRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.MessageSystem;
import com.melraro.patients.picc.StandInApp;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.server.ChatCalls;

/** After login the push socket opens with the login ticket; a push lands and notifies. */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketPushTest {

	/**
	 * Set once the socket is open and cleared after the test closes it itself, so tearDown closes
	 * only a socket still open.
	 */
	private ServiceController<ServiceSocketConnect> service;

	@After
	public void tearDown() {
		if (service != null) {
			ChatApp.closeSocket(service);
		}
	}

	@Test
	public void aPushedOrderNoticeIsKeptNotifiedAndOpensItsOrderAndLogoutClosesTheSocket() throws Exception {
		final String me = ChatApp.startAndLogin("13900130001", "周一");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		service = ChatApp.openSocket(main, me);
		final ChatCalls chat = ChatApp.chat();

		// The returned id is the one the app must store as the kept message's message_id.
		final String id = chat.notify(me, 2, "您的订单已支付成功", "o5001");
		final Context app = RuntimeEnvironment.getApplication();
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both must hold: one notification posted and no push left unreceipted, so the app
				// has received and acknowledged it.
				return shadowOf(notifications).getAllNotifications().size() == 1 && chat.unreceipted(me).isEmpty();
			}
		});
		List<MessageSystem> kept = new GreenDaoMessageSystemRepository(app).getAll(me, 1, 30);
		assertEquals(1, kept.size());
		assertEquals("您的订单已支付成功", kept.get(0).getContent());
		// The server's id is a String and the stored message_id a Long, so the id is parsed before
		// comparing.
		assertEquals(Long.valueOf(id), kept.get(0).getMessage_id());

		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The PendingIntent's saved intent is what a tap on the notification would start.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(OrderDetailScreen.class.getName(), tapped.getComponent().getClassName());
		assertEquals("o5001", tapped.getStringExtra("orderId"));

		MyApplication.mContext.doLogout(null, "");
		// Hands the service the logOut intent that doLogout asked for; service is nulled so
		// tearDown does not close it again.
		ChatApp.closeSocket(service);
		service = null;
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !chat.isConnected(me);
			}
		});
		assertTrue(!chat.isConnected(me));
	}
}
