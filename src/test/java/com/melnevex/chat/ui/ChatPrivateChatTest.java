/*
 * Robolectric tests for ActivityGroupChat's error paths and for ChatSettingScreen, reusing
 * ChatGroupChatTest's static helpers. The first test checks who may open an avatar, then logs out
 * to force a failed send and logs back in to resend that same row. The second opens a private chat
 * with a doctor and pins it. It then clears the history in the settings screen and hands the
 * settings result back to the chat screen by hand, so the chat's list empties.
 */
package com.melnevex.chat.ui;

import static com.melnevex.chat.ui.ChatGroupChatTest.conversation;
import static com.melnevex.chat.ui.ChatGroupChatTest.entity;
import static com.melnevex.chat.ui.ChatGroupChatTest.row;
import static com.melnevex.chat.ui.ChatGroupChatTest.rowText;
import static com.melnevex.chat.ui.ChatGroupChatTest.rows;
import static com.melnevex.chat.ui.ChatGroupChatTest.send;
import static com.melnevex.chat.ui.ChatGroupChatTest.viewWithText;
import static com.melnevex.chat.ui.ChatGroupChatTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.melraro.base.activity.ChatSettingScreen;
import com.melraro.base.activity.DoctorInfoScreen;
import com.melraro.base.service.ChatApp;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ChatCalls;

/** Error paths (avatar rights, send failure and resend) and private chat settings (ChatSettingScreen). */
@RunWith(RobolectricTestRunner.class)
public class ChatPrivateChatTest {

	@Test
	public void avatarsOpenDoctorsNotOtherPatientsAndAFailedSendIsResent() throws Exception {
		String me = ChatApp.startAndLogin("13900130008", "卫八");
		// A second patient, added so the group holds a message whose avatar the user is not
		// allowed to open.
		JSONObject other = StandInApp.server().addAccount("13900130009", "pw0009", "蒋九");
		ChatCalls chat = ChatApp.chat();
		String group = chat.addGroup("术后随访群", "", "d1", me, other.getString("accountId"));
		chat.sendGroupMessage(group, "d1", "伤口恢复如何？");
		chat.sendGroupMessage(group, other.getString("accountId"), "我恢复得不错");
		ActivityGroupChat screen = ChatGroupChatTest.open(group);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitForRows(list, 2);

		// Row 0 is the doctor's message, and its avatar opens DoctorInfoScreen with doctorId "d1".
		// Row 1 is the other patient's, and its avatar only shows the no-right toast.
		row(list, 0).findViewById(R.id.chat_item_iv_head).performClick();
		Intent doctor = shadowOf(screen).getNextStartedActivity();
		assertEquals(DoctorInfoScreen.class.getName(), doctor.getComponent().getClassName());
		assertEquals("d1", doctor.getStringExtra("doctorId"));
		row(list, 1).findViewById(R.id.chat_item_iv_head).performClick();
		assertEquals(screen.getString(R.string.group_chat_setting_no_right), StandInApp.toastText());

		// Logging out of the IM client makes the next send fail. The row still appears, with
		// status "2", a toast and a visible warning icon.
		EMClient.getInstance().logout(true, null);
		send(screen, "恢复得很好");
		waitForRows(list, 3);
		assertEquals("未登录聊天服务器 " + screen.getString(R.string.send_failure), StandInApp.toastText());
		assertEquals("2", entity(list, 2).getSendStatus());
		View warning = row(list, 2).findViewById(R.id.chat_item_iv_warning);
		assertEquals(View.VISIBLE, warning.getVisibility());

		JSONObject mine = ChatApp.account(me);
		// After logging back in, clicking the warning resends the same row in place. Status turns
		// "1", the count stays three, and the SDK's last message carries the text.
		EMClient.getInstance().login(mine.getString("imUserName"), mine.getString("imPassword"), new Quiet());
		warning.performClick();
		StandInApp.waitUntil(() -> "1".equals(entity(list, 2).getSendStatus()));
		assertEquals("恢复得很好", rowText(list, 2));
		assertEquals("恢复得很好", ((com.hyphenate.chat.EMTextMessageBody) conversation(group).getLastMessage().getBody()).getMessage());
	}

	@Test
	public void privateChatSettingsPinTheChatAndClearItsHistory() throws Exception {
		String me = ChatApp.startAndLogin("13900130010", "韩十一");
		// Seeds one message from doctor "d2" to this user before the screen opens.
		ChatApp.chat().sendPrivateMessage("d2", me, "请按时服药");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGroupChat.class);
		// A private chat is opened with groupId "doc_" plus the doctor's id and isPrivate true,
		// rather than with a group id.
		intent.putExtra("groupId", "doc_d2");
		intent.putExtra("isPrivate", true);
		intent.putExtra("userName", "李医生");
		intent.putExtra("userHead", "");
		intent.putExtra("userid", "d2");
		ActivityGroupChat screen = Robolectric.buildActivity(ActivityGroupChat.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitForRows(list, 1);
		assertEquals("请按时服药", rowText(list, 0));

		// The person icon starts ChatSettingScreen for result. Robolectric does not launch it, so
		// the test builds it from the captured intent.
		screen.findViewById(R.id.navigate_bar_person).performClick();
		Intent settingsIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ChatSettingScreen.class.getName(), settingsIntent.getComponent().getClassName());
		ChatSettingScreen settings = Robolectric.buildActivity(ChatSettingScreen.class, settingsIntent).setup().get();
		assertEquals("李医生", ((android.widget.TextView) settings.findViewById(R.id.chatsetting_username)).getText().toString());
		// The case entry is hidden in a private chat's settings.
		assertEquals(View.GONE, settings.findViewById(R.id.chatsetting_case).getVisibility());
		((CheckBox) settings.findViewById(R.id.chatsetting_sort)).performClick();
		assertTrue(SharedPreferencesUtil.contains(settings, me + " d2"));

		// Confirming the dialog clears the SDK conversation and finishes the settings screen. Its
		// result intent is then passed back to the chat screen by hand, which empties the list.
		viewWithText(settings.getWindow().getDecorView(), "清空聊天记录").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_confirm_bt_on).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(0, conversation("doc_d2").getAllMessages().size());
		shadowOf(screen).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		StandInApp.waitUntil(() -> rows(list).getCount() == 0);
	}

	/**
	 * Login callback that ignores success and progress and turns an error into an AssertionError.
	 */
	private static final class Quiet implements EMCallBack {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int code, String error) {
			throw new AssertionError(error);
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	}
}
