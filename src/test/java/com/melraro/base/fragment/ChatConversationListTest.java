package com.melraro.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.ActivityMain;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ChatCalls;

/** J57 conversation list and J58 delete a conversation (FragmentHome, the first tab of ActivityMain). */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationListTest {

	private ServiceController<ServiceSocketConnect> service;

	@After
	public void tearDown() {
		if (service != null) {
			ChatApp.closeSocket(service);
		}
	}

	@Test
	public void pushedChatsAreListedWithTheSystemSessionSearchedOpenedAndDeleted() throws Exception {
		String me = ChatApp.startAndLogin("13900130002", "吴二");
		String other = StandInApp.server().addAccount("13900130003", "pw0003", "郑三").getString("accountId");
		ChatCalls chat = ChatApp.chat();
		String group = chat.addGroup("高血压随访群", "每周一随访", "d1", me, other);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		service = ChatApp.openSocket(main, me);

		chat.sendGroupMessage(group, "d1", "今天记得量血压");
		chat.sendPrivateMessage("d2", me, "复查结果正常");
		final ListView list = (ListView) main.findViewById(R.id.message_listview);
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return names(list).size() == 3;
			}
		});
		assertTrue(names(list).containsAll(java.util.Arrays.asList("系统消息", "高血压随访群", "李医生")));

		EditText search = (EditText) main.findViewById(R.id.message_search);
		search.setText("随访");
		assertEquals(java.util.Arrays.asList("高血压随访群"), names(list));
		search.setText("");

		shadowOf(list).performItemClick(list.getHeaderViewsCount() + names(list).indexOf("系统消息"));
		assertEquals(SystemMessageScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + names(list).indexOf("高血压随访群"));
		Intent chatIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityGroupChat.class.getName(), chatIntent.getComponent().getClassName());
		assertEquals(group, chatIntent.getStringExtra("groupId"));
		assertEquals("高血压随访群", chatIntent.getStringExtra("groupName"));

		int doctor = list.getHeaderViewsCount() + names(list).indexOf("李医生");
		list.getOnItemLongClickListener().onItemLongClick(list, null, doctor, doctor);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(com.melnevex.basemodule.R.string.msg_confrim_delete_message),
				((TextView) confirm.findViewById(R.id.dialog_confirm_title)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm_bt_on).performClick();
		assertEquals(2, names(list).size());
		assertTrue(!names(list).contains("李医生"));
		assertEquals(0, new GreenDaoMessagePrivateRepository(main).getAll(me, "d2", 1, 30).size());
	}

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
