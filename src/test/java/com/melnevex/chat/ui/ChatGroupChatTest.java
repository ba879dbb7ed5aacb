package com.melnevex.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.adapter.ChatMsgViewAdapter;
import com.melraro.base.application.MessageType;
import com.melraro.base.service.ChatApp;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ChatCalls;
import standin.server.ChatCases;

/** Chat (ActivityGroupChat) in a group, on the IM stand-in, opened as the conversation list opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupChatTest {

	@Test
	public void aGroupChatShowsItsMessagesSendsReceivesMentionsRevokesAndDeletes() throws Exception {
		// Returns the logged-in user's account id, used below as a group member and as the
		// expected userID attribute.
		String me = ChatApp.startAndLogin("13900130006", "陈六");
		ChatCalls chat = ChatApp.chat();
		// Creates a group owned by "d1" with this user as a member. The name and the second
		// argument are later expected in the title bar and the disclaimer view.
		final String group = chat.addGroup("糖尿病随访群", "饭后两小时测血糖", "d1", me);
		chat.sendGroupMessage(group, "d1", "请上传本周血糖记录");
		final ActivityGroupChat screen = open(group);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitForRows(list, 1);
		assertEquals("糖尿病随访群", ((TextView) screen.findViewById(R.id.navigate_bar_title)).getText().toString());
		assertEquals("饭后两小时测血糖", ((TextView) screen.findViewById(R.id.chat_tv_disclaimer)).getText().toString());
		assertEquals("请上传本周血糖记录", rowText(list, 0));

		send(screen, "好的，马上上传");
		waitForRows(list, 2);
		assertEquals("好的，马上上传", rowText(list, 1));
		// waitForRows has already waited until this row's status left "0". Here "1" is expected;
		// the failure path in ChatPrivateChatTest expects "2".
		assertEquals("1", entity(list, 1).getSendStatus());
		EMMessage sent = conversation(group).getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
		assertEquals(me, sent.getStringAttribute("userID", ""));

		chat.sendGroupMessage(group, "d1", "收到，谢谢");
		waitForRows(list, 3);
		assertEquals("收到，谢谢", rowText(list, 2));

		// Long-pressing the doctor's avatar puts "@" plus the display name and a space into the
		// input. The sent message then names the mentioned account in privateToPeople as
		// "doc_d1,", the prefixed id followed by a comma.
		row(list, 2).findViewById(R.id.chat_item_iv_head).performLongClick();
		EditText input = (EditText) screen.findViewById(R.id.chat_message);
		assertEquals("@王医生 ", input.getText().toString());
		input.append("明天复诊吗");
		screen.findViewById(R.id.chat_send).performClick();
		waitForRows(list, 4);
		assertEquals("doc_d1,", conversation(group).getLastMessage().getStringAttribute("privateToPeople", ""));

		// Revoking row 1 replaces its content with a notice but keeps the row. Deleting row 3
		// removes it, taking the count from four to three.
		menu(list, 1, "撤回").performClick();
		assertEquals("你撤回了一条消息", ((TextView) row(list, 1).findViewById(R.id.chat_item_tv_notice)).getText().toString());

		// The id is read before deleting because the entity is gone from the adapter afterwards.
		String deleted = entity(list, 3).getMessageId();
		menu(list, 3, "删除").performClick();
		assertEquals(3, rows(list).getCount());
		// The deleted message must also be gone from the SDK's conversation, not only from the
		// list.
		for (EMMessage kept : conversation(group).getAllMessages()) {
			assertTrue(!kept.getMsgId().equals(deleted));
		}
	}

	@Test
	public void aPictureAVoiceNoteAndACaseAreSent() throws Exception {
		String me = ChatApp.startAndLogin("13900130007", "褚七");
		final String group = ChatApp.chat().addGroup("康复交流群", "", "d1", me);
		final String caseId;
		final ActivityGroupChat screen = open(group);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Granted up front so that picking a photo and recording audio are not stopped by
		// permission requests.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

		screen.findViewById(R.id.chat_more).performClick();
		viewWithText(screen.findViewById(R.id.chat_layout_more), screen.getString(R.string.menu_photo)).performClick();
		// The photo menu item starts a pick activity for result. The test answers it with a file
		// URI to a real 40×30 PNG written into the cache directory.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(screen.getCacheDir(), "xray.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitForRows(list, 1);
		assertEquals(MessageType.PICTURE, entity(list, 0).getMessageType());
		assertEquals(EMMessage.Type.IMAGE, conversation(group).getLastMessage().getType());

		screen.findViewById(R.id.chat_record).performClick();
		View talk = screen.findViewById(R.id.chat_talk);
		long down = SystemClock.uptimeMillis();
		// Pressing the talk view starts recording, and the ACTION_UP after the clock moves three
		// seconds stops it and sends the file.
		talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Robolectric's MediaRecorder writes nothing: the microphone's three seconds go into the file it records to
		Object recorder = ReflectionHelpers.getField(screen, "utilsRecord");
		FileOutputStream recording = new FileOutputStream(new File((String) ReflectionHelpers.getField(recorder, "path"),
				(String) ReflectionHelpers.getField(recorder, "fileName")));
		recording.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0x3c, 0x48});
		recording.close();
		// Advances the main looper's clock by 3 s, so the voice body's length is expected to be at
		// least 3.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		waitForRows(list, 2);
		assertEquals(MessageType.AUDIO, entity(list, 1).getMessageType());
		EMMessage voice = conversation(group).getLastMessage();
		assertEquals(EMMessage.Type.VOICE, voice.getType());
		assertTrue(((com.hyphenate.chat.EMVoiceMessageBody) voice.getBody()).getLength() >= 3);

		caseId = ChatCases.fileCase(StandInApp.server(), me, "m-" + me, "褚七", "2型糖尿病复诊");
		screen.findViewById(R.id.chat_message_layout_case).performClick();
		Intent pickCase = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("intent_type_value3", pickCase.getStringExtra("intent_type"));
		// The extras a case picker would return, answered to the intent the screen started with
		// intent_type "intent_type_value3".
		Intent picked = new Intent().putExtra("caseId", caseId).putExtra("title", "2型糖尿病复诊")
				.putExtra("patientId", "m-" + me).putExtra("name", "褚七").putExtra("gender", "1").putExtra("age", "45");
		shadowOf(screen).receiveResult(pickCase, Activity.RESULT_OK, picked);
		waitForRows(list, 3);
		assertEquals(MessageType.CASE, entity(list, 2).getMessageType());
		assertEquals("2型糖尿病复诊", ((TextView) row(list, 2).findViewById(R.id.chat_item_tv_case_name)).getText().toString());
		assertEquals(caseId, conversation(group).getLastMessage().getStringAttribute("case_id", ""));
		// The server records the case's authorization asynchronously. The test waits for exactly
		// one authorization and then checks that it names this group.
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ChatCases.auths(StandInApp.server(), caseId).length() == 1;
			}
		});
		assertEquals(group, ChatCases.auths(StandInApp.server(), caseId).getJSONObject(0).getString("groupId"));
	}

	/** Opens the chat as the conversation list opens a group session. */
	static ActivityGroupChat open(String group) throws Exception {
		// groupName is left empty, yet the first test expects the group's real name in the title
		// bar, so the screen has to obtain the name on its own.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGroupChat.class);
		intent.putExtra("iMgroupId", group);
		intent.putExtra("groupId", group);
		intent.putExtra("groupName", "");
		// setup() takes the activity through create, start, resume and visible before views are
		// queried.
		return Robolectric.buildActivity(ActivityGroupChat.class, intent).setup().get();
	}

	static void send(ActivityGroupChat screen, String text) {
		((EditText) screen.findViewById(R.id.chat_message)).setText(text);
		screen.findViewById(R.id.chat_send).performClick();
	}

	static EMConversation conversation(String id) {
		return EMClient.getInstance().chatManager().getConversation(id);
	}

	static ChatMsgViewAdapter rows(ListView list) {
		// The list carries a header, so its adapter is a HeaderViewListAdapter. Unwrapping it
		// gives positions without the header, which is why row() adds one.
		return (ChatMsgViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static ChatMsgEntity entity(ListView list, int row) {
		return (ChatMsgEntity) rows(list).getItem(row);
	}

	static void waitForRows(final ListView list, final int count) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done only when the count matches exactly and the last row's status is no longer
				// "0". Callers pass at least 1, since count - 1 indexes that row.
				return rows(list).getCount() == count && !"0".equals(entity(list, count - 1).getSendStatus());
			}
		});
	}

	/** The row's view as the list shows it. */
	static View row(ListView list, int row) {
		// Runs pending main-looper work so that adapter changes are applied before layout.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// ListView positions include the single header, hence the + 1. Measuring at 480×2000 and
		// laying out creates children for the visible rows. The child index is the position minus
		// the first visible position, so row 2 is position 3 and, if 3 is first visible, child 0.
		list.setSelection(row + 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
	}

	static String rowText(ListView list, int row) {
		return ((TextView) row(list, row).findViewById(R.id.chat_item_tv_content)).getText().toString();
	}

	/** Long-presses the row's message and returns the item of the menu that opens. */
	static View menu(ListView list, int row, String item) {
		View message = row(list, row);
		View body = message.findViewById(R.id.chat_item_tv_content);
		body.performLongClick();
		// The popup that the long press opens is held in the adapter's menuWindow field and read
		// by reflection.
		PopupWindow menu = ReflectionHelpers.getField(rows(list), "menuWindow");
		return viewWithText(menu.getContentView(), item);
	}

	static View viewWithText(View root, String text) {
		// Depth-first search in child order. It returns the first TextView whose whole text equals
		// text, or null when none matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
