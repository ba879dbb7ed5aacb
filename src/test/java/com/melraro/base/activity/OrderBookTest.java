/*
 * Exercises booking phone consultations through a doctor's page and DoctorCalendar, and moving a
 * booking to a time the doctor changed. doctorPage and calendar open those screens as the app does
 * and wait for their loads; book builds on them to pick a day and slot pairs, submit, confirm the
 * dialog and return the BookDetailScreen that follows, and the other order tests reuse it. Each
 * booked order is read back from the server with OrderDesk to check its type, state, amount and
 * times. Slots are 15 minutes apart, and one booking spans consecutive slots.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.OrderDesk;
import standin.server.StandInServer;

/** Book a phone consultation on a doctor's free slots; change a booking's time. */
@RunWith(RobolectricTestRunner.class)
public class OrderBookTest {

	/** The doctor's page (as the doctor lists open it), loaded. */
	static DoctorInfoScreen doctorPage(String doctorId, final String name) throws Exception {
		// The page is keyed only by doctor id; the name serves to tell when the doctor's info has
		// loaded.
		final DoctorInfoScreen page = Robolectric.buildActivity(DoctorInfoScreen.class,
				new Intent().putExtra(DoctorInfoScreen.DOCTOR_ID, doctorId)).setup().get();
		// Waits until the name view shows the expected doctor, which proves the info request was
		// answered before any later click relies on it.
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.equals(((TextView) page.findViewById(R.id.doctorinfo_name)).getText().toString());
			}
		});
		WalletSupport.answered();
		return page;
	}

	/** DoctorCalendar as the doctor's page opens it. */
	static DoctorCalendar calendar(String doctorId, String name) throws Exception {
		DoctorInfoScreen page = doctorPage(doctorId, name);
		// The phone-consultation row opens the calendar.
		page.findViewById(R.id.doctorinfo_rl_phone).performClick();
		DoctorCalendar calendar = WalletSupport.next(page, DoctorCalendar.class);
		WalletSupport.answered();
		return calendar;
	}

	@Test
	public void consecutiveFreeSlotsBookedFromTheDoctorsPageOpenTheBooking() throws Exception {
		StandInServer server = StandInApp.server();
		server.addAccount("13900090001", "pw9001", "孙一");
		StandInApp.login("13900090001", "pw9001");
		DoctorCalendar calendar = calendar("101", "王医生");

		// nothing picked: the code's alert
		calendar.findViewById(R.id.doctorcalendar_submit).performClick();
		// Submitting with nothing chosen raises an alert instead of a request; dismissing it lets
		// later dialogs be read.
		assertEquals(calendar.getString(R.string.msg_validate_time), WalletSupport.alert());
		WalletSupport.confirmAlert();

		WalletSupport.pickDay(calendar, 1);
		assertTrue(WalletSupport.free(calendar, 9, 0));
		// 10:00 falls outside doctor 101's hours that day, so it is not offered.
		assertFalse(WalletSupport.free(calendar, 10, 0)); // between the doctor's hours
		WalletSupport.slot(calendar, 9, 0).performClick();
		WalletSupport.slot(calendar, 9, 15).performClick();
		// Two slots at 50 each show as 100.00.
		assertTrue(((TextView) calendar.findViewById(R.id.doctorcalendar_amount)).getText().toString().contains("100.00"));
		calendar.findViewById(R.id.doctorcalendar_submit).performClick();
		WalletSupport.confirm(calendar.getString(R.string.dialog_patient_message));

		BookDetailScreen detail = WalletSupport.next(calendar, BookDetailScreen.class);
		Intent intent = detail.getIntent();
		// The span runs from the first slot's start to the second's end: 09:00 plus two 15-minute
		// slots ends at 09:30.
		assertEquals(WalletSupport.day(1) + " 09:00-09:30", intent.getStringExtra("time"));
		assertEquals("100.00", intent.getStringExtra("amount"));
		assertEquals("王医生", intent.getStringExtra("name"));
		JSONObject order = OrderDesk.order(server, intent.getStringExtra("bookId"));
		assertEquals("CONSULT_CALL", order.getString("type"));
		assertEquals(0, order.getInt("state"));
		// The server keeps the amount as the number 100, while the screen receives the string
		// "100.00".
		assertEquals(100, order.getInt("amount"));
		assertEquals(WalletSupport.day(1) + " 09:30:00", OrderDesk.attr(order, "end_time"));
	}

	/** Books the slots (hh, mm pairs) of the doctor's day that many days ahead, through the calendar; the booking screen. */
	static BookDetailScreen book(String doctorId, String name, int daysAhead, int... slots) throws Exception {
		DoctorCalendar calendar = calendar(doctorId, name);
		WalletSupport.pickDay(calendar, daysAhead);
		// Slots come as hour, minute pairs; the i + 1 test skips a trailing odd value, so (9, 0,
		// 9, 15) clicks 09:00 and 09:15 and a lone extra number is ignored.
		for (int i = 0; i + 1 < slots.length; i += 2) {
			WalletSupport.slot(calendar, slots[i], slots[i + 1]).performClick();
		}
		calendar.findViewById(R.id.doctorcalendar_submit).performClick();
		WalletSupport.confirm(calendar.getString(R.string.dialog_patient_message));
		// The screen the calendar starts after confirming carries the new bookId in its intent.
		return WalletSupport.next(calendar, BookDetailScreen.class);
	}

	@Test
	public void aTakenSlotCantBeBookedTwice() throws Exception {
		StandInServer server = StandInApp.server();
		server.addAccount("13900090002", "pw9002", "孙二");
		server.addAccount("13900090003", "pw9003", "孙三");
		StandInApp.login("13900090002", "pw9002");
		book("102", "李医生", 1, 10, 0);

		// the patient's own booking shows on the calendar, but booking it again is refused
		DoctorCalendar calendar = calendar("102", "李医生");
		WalletSupport.pickDay(calendar, 1);
		// The same patient still sees their own slot as free, so the refusal comes only from the
		// server on submit.
		assertTrue(WalletSupport.free(calendar, 10, 0));
		WalletSupport.slot(calendar, 10, 0).performClick();
		calendar.findViewById(R.id.doctorcalendar_submit).performClick();
		WalletSupport.confirm(calendar.getString(R.string.dialog_patient_message));
		// The repeated booking is refused by toast and the calendar stays open for another choice.
		WalletSupport.toast("所选时间段已被预约，请重新选择");
		assertFalse(calendar.isFinishing());

		// another patient can't pick it at all
		StandInApp.login("13900090003", "pw9003");
		calendar = calendar("102", "李医生");
		WalletSupport.pickDay(calendar, 1);
		// For another account the taken slot is not free, while the next one at 10:15 still is.
		assertFalse(WalletSupport.free(calendar, 10, 0));
		assertTrue(WalletSupport.free(calendar, 10, 15));
	}

	@Test
	public void theTimeTheDoctorChangedIsMovedToAsManyConsecutiveFreeSlots() throws Exception {
		StandInServer server = StandInApp.server();
		JSONObject account = server.addAccount("13900090004", "pw9004", "孙四");
		account.put("payPassword", "909090").put("balance", 200.0);
		StandInApp.login("13900090004", "pw9004");
		String bookId = book("101", "王医生", 2, 9, 0, 9, 15).getIntent().getStringExtra("bookId");
		String token = SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication(), "SHARED_PREFERENCES_ACCOUNT_TOKEN", "");
		// Code 1 is the success answer; the booking is paid before the doctor reschedules it.
		assertEquals(1, OrderDesk.post(server, token, "/picc-service/service/rest/acct.Account/collection/payOrder",
				"orderId", bookId, "password", "909090", "accountType", "picc").getInt("code"));
		String day = WalletSupport.day(2);
		// The doctor moves the booking to 14:00:01 through 14:30:00 of the same day, which the
		// test then opens as 14:00-14:30 with status "12".
		assertEquals(1, OrderDesk.asDoctor(server, "d1", "/melraro-service/service/rest/Order.Order/collection/updateTimeForBook",
				"orderId", bookId, "startTime", day + " 14:00:01", "endTime", day + " 14:30:00").getInt("code"));

		// the booking as the list opens it: the doctor's new time waits for the patient
		BookDetailScreen detail = Robolectric.buildActivity(BookDetailScreen.class, new Intent().putExtra("bookId", bookId)
				.putExtra("name", "王医生").putExtra("time", day + " 14:00-14:30").putExtra("status", "12").putExtra("amount", "100"))
				.setup().get();
		WalletSupport.answered();
		// With status "12" the doctor-modify button opens the calendar for the patient to choose a
		// new time.
		detail.findViewById(R.id.bookdetail_doctor_modify).performClick();
		DoctorCalendar calendar = WalletSupport.next(detail, DoctorCalendar.class);
		WalletSupport.answered();
		WalletSupport.pickDay(calendar, 2);

		// two slots are needed: 09:45 has no free slot after it
		WalletSupport.slot(calendar, 9, 45).performClick();
		assertEquals("请选择连续的2段时间段", WalletSupport.alert());
		WalletSupport.confirmAlert();

		// Tapping 09:15 takes 09:15 and 09:30, giving the 09:15 to 09:45 span checked below.
		WalletSupport.slot(calendar, 9, 15).performClick();
		calendar.findViewById(R.id.doctorcalendar_submit).performClick();
		WalletSupport.confirm(calendar.getString(R.string.msg_book_modify_success));
		assertTrue(calendar.isFinishing());
		JSONObject order = OrderDesk.order(server, bookId);
		assertEquals(day + " 09:15:00", OrderDesk.attr(order, "start_time"));
		assertEquals(day + " 09:45:00", OrderDesk.attr(order, "end_time"));
		// After the move the order is back in state 11, the state it had once paid.
		assertEquals(11, order.getInt("state"));
	}
}
