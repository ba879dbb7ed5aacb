/*
 * Tests the group settings and group members screens under Robolectric; each test logs in through
 * ChatApp and seeds accounts, a group and messages through ChatCalls. The first test reaches
 * settings from a group chat: it takes the intent the chat started for a result and builds the
 * settings activity from it. It then hands the settings result back to the paused chat and resumes
 * the chat. The second test builds the members screen directly and checks paging by driving the
 * scroll of the pull-to-refresh grid. It then rebuilds that screen in picker mode to check the
 * member it returns. Asynchronous loads are awaited with StandInApp.waitUntil before anything is
 * asserted.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.service.ChatApp;
import com.melraro.base.widgets.PullToRefreshGridView;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ChatCalls;

/** Group settings (ActivityGroupChatSetting) and group members (ActivityGroupMembers), from a group chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupSettingTest {

	@Test
	public void groupSettingsShowTheGroupOpenMembersWithTheirRightsAndClearTheHistory() throws Exception {
		String me = ChatApp.startAndLogin("13900130012", "杨十二");
		String other = StandInApp.server().addAccount("13900130013", "pw0013", "朱十三").getString("accountId");
		ChatCalls chat = ChatApp.chat();
		// The group's members, in this order, are d1, the user, the other account and d2, and the
		// grid positions clicked below follow that order.
		String group = chat.addGroup("心内科患者群", "每周三义诊", "d1", me, other, "d2");
		chat.sendGroupMessage(group, "d1", "大家好");
		ActivityController<ActivityGroupChat> chatScreen = Robolectric.buildActivity(ActivityGroupChat.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityGroupChat.class).putExtra("groupId", group)
						.putExtra("iMgroupId", group).putExtra("groupName", "心内科患者群")).setup();
		final ListView messages = (ListView) chatScreen.get().findViewById(R.id.listview);
		// Waits for the one seeded message; shown unwraps the header adapter so header rows are
		// not counted.
		StandInApp.waitUntil(() -> shown(messages) == 1);

		// The person button starts settings for a result; the chat is then paused and stopped so
		// it can be restarted later, as when returning from settings.
		chatScreen.get().findViewById(R.id.navigate_bar_person).performClick();
		Intent settingsIntent = shadowOf(chatScreen.get()).getNextStartedActivityForResult().intent;
		chatScreen.pause().stop();
		final ActivityGroupChatSetting settings = Robolectric.buildActivity(ActivityGroupChatSetting.class, settingsIntent)
				.setup().get();
		final GridView grid = (GridView) settings.findViewById(R.id.group_chat_setting_gv_members);
		// The grid's adapter appears only once the group has loaded, hence the null check before
		// counting.
		StandInApp.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		assertEquals("心内科患者群", text(settings, R.id.group_chat_setting_tv_name));
		assertEquals("每周三义诊", text(settings, R.id.group_chat_setting_tv_group_info_content));
		assertEquals(settings.getString(R.string.group_chat_setting_deleter_logout), text(settings, R.id.group_chat_setting_bt_logout));

		// Each call passes its position as both position and id, with no view. Position 3 (d2)
		// opens the doctor page, position 2 (the other patient) shows the no-right toast, and
		// position 1 (the user) opens the user's own card.
		grid.performItemClick(null, 3, 3);
		Intent doctor = shadowOf(settings).getNextStartedActivity();
		assertEquals(DoctorInfoScreen.class.getName(), doctor.getComponent().getClassName());
		assertEquals("d2", doctor.getStringExtra("doctorId"));
		grid.performItemClick(null, 2, 2);
		assertEquals(settings.getString(R.string.group_chat_setting_no_right), StandInApp.toastText());
		grid.performItemClick(null, 1, 1);
		Intent mine = shadowOf(settings).getNextStartedActivity();
		assertEquals(FriendDetail.class.getName(), mine.getComponent().getClassName());
		assertEquals(me, mine.getStringExtra("userId"));

		// Clearing asks for confirmation in a dialog; confirming is expected to finish settings
		// and empty the group's local conversation in EMClient.
		settings.findViewById(R.id.group_chat_setting_rl_clear_chat_record).performClick();
		assertEquals(settings.getString(R.string.message_clear_record),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bt_on).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(0, EMClient.getInstance().chatManager().getConversation(group).getAllMessages().size());
		// The settings result is passed to the chat's shadow by hand. The chat is then restarted,
		// started and resumed as on return, and its list is expected to drop to zero messages.
		shadowOf(chatScreen.get()).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		chatScreen.restart().start().resume();
		StandInApp.waitUntil(() -> shown(messages) == 0);
	}

	/**
	 * 63 new accounts plus the user make 64, and with d1 the group holds 65 members: the first
	 * page is expected to hold 60 and report more data, and the second page brings the count to
	 * 65.
	 */
	@Test
	public void membersComeInPagesOfSixtyAndThePickerReturnsTheMember() throws Exception {
		String me = ChatApp.startAndLogin("13900130014", "秦十四");
		List<String> others = new ArrayList<String>();
		for (int i = 0; i < 63; i++) {
			// The index is padded to two digits, so each of the 63 accounts gets a distinct phone
			// number.
			others.add(StandInApp.server().addAccount(String.format("139001302%02d", i), "pw", "病友" + i).getString("accountId"));
		}
		others.add(me);
		ChatCalls chat = ChatApp.chat();
		String group = chat.addGroup("病友互助大群", "", "d1", others.toArray(new String[0]));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGroupMembers.class);
		// group_id takes the server-side id from groupServerId, while iMgroupId takes the chat
		// group id returned by addGroup.
		intent.putExtra("group_id", chat.groupServerId(group));
		intent.putExtra("iMgroupId", group);
		intent.putExtra("userId", me);
		intent.putExtra("isMyGroup", false);
		intent.putExtra("groupLordId", "d1");
		ActivityGroupMembers members = Robolectric.buildActivity(ActivityGroupMembers.class, intent).setup().get();
		final PullToRefreshGridView pull = (PullToRefreshGridView) members.findViewById(R.id.group_members_gv_members);
		final GridView grid = pull.getRefreshableView();
		StandInApp.waitUntil(() -> grid.getAdapter().getCount() == 60);
		assertTrue(pull.hasMoreData());

		// The grid is measured and laid out very tall so that every loaded item fits. The idle
		// scroll-state call then finds the last item visible and is expected to load the next
		// page.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 50000);
		pull.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandInApp.waitUntil(() -> grid.getAdapter().getCount() == 65);
		assertTrue(!pull.hasMoreData());
		// With isMyGroup false, clicking another member at position 1 only shows the no-right
		// toast.
		grid.performItemClick(null, 1, 1);
		assertEquals(members.getString(R.string.group_chat_setting_no_right), StandInApp.toastText());

		// The same intent with intent_type set opens the screen as a picker. Clicking position 0
		// (d1) is expected to finish it with d1's id and name in the result intent.
		intent.putExtra("intent_type", "intent_type_value1");
		ActivityGroupMembers picker = Robolectric.buildActivity(ActivityGroupMembers.class, intent).setup().get();
		final GridView pickerGrid = ((PullToRefreshGridView) picker.findViewById(R.id.group_members_gv_members)).getRefreshableView();
		StandInApp.waitUntil(() -> pickerGrid.getAdapter().getCount() == 60);
		pickerGrid.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals("d1", shadowOf(picker).getResultIntent().getStringExtra("userId"));
		assertEquals("王医生", shadowOf(picker).getResultIntent().getStringExtra("userName"));
	}

	/**
	 * Counts only the wrapped adapter's rows, leaving out header and footer views; the cast needs
	 * the list's adapter to be a HeaderViewListAdapter.
	 */
	private static int shown(ListView messages) {
		return ((android.widget.HeaderViewListAdapter) messages.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
