package com.melraro.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.ChatSettingScreen;
import com.melraro.base.activity.SystemMessageScreen;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.service.ChatApp;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ChatCalls;

/** Conversation list, delete a conversation and the pin (FragmentHome, the first tab of ActivityMain). */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationListTest {

	/**
	 * Set by each test once its socket is open, and null if a test fails before that point.
	 */
	private ServiceController<ServiceSocketConnect> service;

	@After
	public void tearDown() {
		// Skips the close when no socket was opened, so tearDown cannot add its own error on top
		// of an early failure.
		if (service != null) {
			ChatApp.closeSocket(service);
		}
	}

	@Test
	public void pushedChatsAreListedWithTheSystemSessionSearchedOpenedAndDeleted() throws Exception {
		String me = ChatApp.startAndLogin("13900130002", "吴二");
		String other = StandInApp.server().addAccount("13900130003", "pw0003", "郑三").getString("accountId");
		ChatCalls chat = ChatApp.chat();
		// The group holds d1, this user and the other account, so its pushed message reaches this
		// user's list.
		String group = chat.addGroup("高血压随访群", "每周一随访", "d1", me, other);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		service = ChatApp.openSocket(main, me);

		// Two pushes plus the system session should give three rows; the private chat with d2 is
		// listed under the doctor's name 李医生.
		chat.sendGroupMessage(group, "d1", "今天记得量血压");
		chat.sendPrivateMessage("d2", me, "复查结果正常");
		final ListView list = (ListView) main.findViewById(R.id.message_listview);
		// Messages arrive asynchronously over the socket, so the test polls until the third row is
		// present.
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(list).size() == 3;
			}
		});
		assertTrue(names(list).containsAll(java.util.Arrays.asList("系统消息", "高血压随访群", "李医生")));

		EditText search = (EditText) main.findViewById(R.id.message_search);
		// Only the group name contains 随访, so the filter leaves one row; clearing the text brings
		// back all three rows for the clicks below.
		search.setText("随访");
		assertEquals(java.util.Arrays.asList("高血压随访群"), names(list));
		search.setText("");

		// performItemClick positions count header views, while names() indexes the wrapped
		// adapter, so the header count is added.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + names(list).indexOf("系统消息"));
		assertEquals(SystemMessageScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + names(list).indexOf("高血压随访群"));
		Intent chatIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityGroupChat.class.getName(), chatIntent.getComponent().getClassName());
		assertEquals(group, chatIntent.getStringExtra("groupId"));
		assertEquals("高血压随访群", chatIntent.getStringExtra("groupName"));

		int doctor = list.getHeaderViewsCount() + names(list).indexOf("李医生");
		// Calls the long-click listener directly with a null view, using the position as the id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, doctor, doctor);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(com.melnevex.basemodule.R.string.msg_confrim_delete_message),
				((TextView) confirm.findViewById(R.id.dialog_confirm_title)).getText().toString());
		// Confirming removes the row and also the locally stored private messages with d2; the
		// first page of 30 comes back empty.
		confirm.findViewById(R.id.dialog_confirm_bt_on).performClick();
		assertEquals(2, names(list).size());
		assertTrue(!names(list).contains("李医生"));
		assertEquals(0, new GreenDaoMessagePrivateRepository(main).getAll(me, "d2", 1, 30).size());
	}

	/**
	 * Pinning a chat moves it to the top of the list, and unpinning puts it back where it was.
	 */
	@Test
	public void aChatPinnedInItsSettingsComesFirstAndUnpinnedGoesBackToItsPlace() throws Exception {
		String me = ChatApp.startAndLogin("13900130019", "周十九");
		ChatCalls chat = ChatApp.chat();
		String group = chat.addGroup("糖尿病随访群", "", "d1", me);
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
		service = ChatApp.openSocket(main.get(), me);
		chat.sendPrivateMessage("d2", me, "记得复查血糖");
		chat.sendGroupMessage(group, "d1", "本周随访改到周五");
		final ListView list = (ListView) main.get().findViewById(R.id.message_listview);
		StandInApp.waitUntil(() -> names(list).size() == 3);
		List<String> before = names(list);
		// An index above zero makes sure pinning visibly changes the order.
		assertTrue(before.indexOf("李医生") > 0);

		// the private chat, as a doctor's page opens it, and its settings
		main.pause().stop();
		// Builds the extras a doctor's page sends to open a private chat, with groupId doc_d2 and
		// isPrivate set.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGroupChat.class).putExtra("groupId", "doc_d2")
				.putExtra("isPrivate", true).putExtra("userName", "李医生").putExtra("userid", "d2");
		ActivityGroupChat screen = Robolectric.buildActivity(ActivityGroupChat.class, intent).setup().get();
		screen.findViewById(R.id.navigate_bar_person).performClick();
		// The settings intent was started for a result; it is kept and reused to rebuild the
		// settings screen when unpinning.
		Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
		ChatSettingScreen setting = Robolectric.buildActivity(ChatSettingScreen.class, settings).setup().get();
		((CheckBox) setting.findViewById(R.id.chatsetting_sort)).performClick();
		// main was stopped while the other screens ran; resuming it is what reloads the list in
		// its new order.
		main.restart().start().resume();
		// The expected order is the earlier one with 李医生 moved to the front.
		List<String> pinnedFirst = new ArrayList<String>(before);
		pinnedFirst.remove("李医生");
		pinnedFirst.add(0, "李医生");
		assertEquals(pinnedFirst, names(list));

		main.pause().stop();
		setting = Robolectric.buildActivity(ChatSettingScreen.class, settings).setup().get();
		((CheckBox) setting.findViewById(R.id.chatsetting_sort)).performClick();
		main.restart().start().resume();
		// Toggling the pin a second time restores the exact order captured before pinning.
		assertEquals(before, names(list));
	}

	/**
	 * Renders each session with a null convertView and reads its name; only the wrapped adapter is
	 * used, so header rows never appear.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter sessions = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < sessions.getCount(); i++) {
			TextView name = (TextView) sessions.getView(i, null, list).findViewById(R.id.adapter_session_tv_name);
			names.add(name.getText().toString());
		}
		return names;
	}
}
