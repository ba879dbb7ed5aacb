/*
 * Part of the stand-in server (see StandInServer): the order calls of the app (Order.Order of
 * melraro-service, the doctor's plus-sign accept of the old API) and the doctor's day of events
 * (acct.Event/query) that DoctorCalendar books on.
 *
 * One store holds every kind of order: server.orders, by order id. Each order is the object the app
 * reads (shared/ENDPOINTS.md §2.5), and the other areas may rely on these fields of it:
 *   id          the order id (server.nextId())
 *   type        CONSULT_CALL (phone booking), CONSULT_ONLINE (text consultation), CONSULT_FREE_CLINIC
 *               (free clinic, 义诊), CONSULT_FACE2FACE (plus-sign, 加号)
 *   accountId   the patient who made it and owns it (an account id of server.accounts)
 *   state       int: 0 unpaid; 11 waiting for the doctor (paid, or a free clinic applied for); 12 a booking
 *               whose time the doctor changed, waiting for the patient; 2 accepted; 6 completed; 31 refused
 *               by the doctor; 32 refused by the patient; 4 cancelled by the patient; 41 cancelled by the
 *               doctor; 700 deleted
 *   price       int yuan, the price of one unit (one 15-minute slot for a booking)
 *   amount      int yuan to pay: price x slots for a booking, price for the others, 0 for a free clinic
 *   paid        boolean, true once paid from the balance; cancelling or refusing a paid order refunds
 *               its amount to the owner's balance
 *   doctorInfo  {accountId, doctorId, name, hospitalTitle, imUserName} of the seed doctor
 *   patientInfo {accountId, name, imUserName}
 *   attrVal     [{attr, attrValue}] with content, start_time, end_time (a booking's span, yyyy-MM-dd
 *               HH:mm:ss), book_id, verify (an accepted booking), visit_time, note (an accepted plus-sign);
 *               each also stands at the top level under its attr name
 *   caseIds     linked case ids of server.cases (cases the patient owns), sent as caseInfo [{id, title}]
 *   goodsPriceId, goodsName, priceUnit ("30元/1天"), buyType, num, createTime, updateTime
 * Paying is the wallet's: an unpaid order (state 0) of the payer's own whose amount the balance covers;
 * the wallet takes the amount from the balance and calls OrderCalls.paid(order).
 *
 * Who calls: the login token of the "Account" header names a patient account, or, for the doctor's
 * side of an order (accept, refuse, change a booking's time), a seed doctor's accountId (the doctor
 * app logs in elsewhere; the tests log a doctor in by code).
 *
 * A doctor's free slots are the seed's "slots" ("HH:mm", 15 minutes each), on every day; a slot held
 * by a booking that is neither refused, cancelled nor deleted can't be booked again. Consecutive slots
 * picked together make one booking; slots apart make one booking each.
 */
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Call;

final class OrderCalls implements StandInServer.Area {

	static final String CALL = "CONSULT_CALL";
	static final String ONLINE = "CONSULT_ONLINE";
	static final String FREE_CLINIC = "CONSULT_FREE_CLINIC";
	static final String FACE2FACE = "CONSULT_FACE2FACE";

	/** States in which a booking holds its slots. */
	private static final List<Integer> HOLDING = Arrays.asList(0, 11, 12, 2, 6);
	/** States an order ends in, and may be deleted from. */
	private static final List<Integer> ENDED = Arrays.asList(4, 41, 31, 32, 5, 9, 43, 6);

	private static final String SECOND = "yyyy-MM-dd HH:mm:ss";

	private final StandInServer server;
	private final Random random = new Random();

	OrderCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource == null) {
			return call.path.endsWith("/api/order/plus/accept") ? plusAccept(call) : null;
		}
		if ("acct.Event".equals(call.resource) && "query".equals(call.action)) {
			return events(call);
		}
		if (!"Order.Order".equals(call.resource)) {
			return null;
		}
		if ("retrieve".equals(call.action)) {
			return retrieve(call);
		}
		synchronized (server.orders) {
			switch (call.action) {
				case "create":
					return create(call);
				case "query":
					return query(call);
				case "cancel":
					return cancel(call);
				case "delete":
					return delete(call);
				case "refuseForPatient":
					return refuse(call);
				case "confirm":
					return confirm(call);
				case "relevanceCase":
					return linkCases(call);
				case "update":
					return update(call);
				case "updateTimeForBook":
					return changeTime(call);
				default:
					return null;
			}
		}
	}

	/** The wallet's step after taking an order's amount from the balance: paid, waiting for the doctor. */
	static void paid(JSONObject order) throws JSONException {
		order.put("paid", true);
		order.put("state", 11);
		order.put("updateTime", now());
	}

	// ------------------------------------------------------------------ who calls

	/** The patient account of the call's login token, or null. */
	private JSONObject patientOf(Call call) {
		String id = call.accountToken == null ? null : server.loginTokens.get(call.accountToken);
		return id == null ? null : server.accounts.get(id);
	}

	/** The seed doctor of the call's login token, or null. */
	private JSONObject doctorOf(Call call) throws JSONException {
		String id = call.accountToken == null ? null : server.loginTokens.get(call.accountToken);
		return id == null ? null : server.doctor(id);
	}

	private static JSONObject notLoggedIn() {
		return StandInServer.fail(504, "登录已过期，请重新登录");
	}

	private static boolean owns(JSONObject patient, JSONObject order) {
		return patient != null && patient.optString("accountId").equals(order.optString("accountId"));
	}

	private static boolean serves(JSONObject doctor, JSONObject order) {
		JSONObject info = order.optJSONObject("doctorInfo");
		return doctor != null && info != null && doctor.optString("accountId").equals(info.optString("accountId"));
	}

	// ------------------------------------------------------------------ create

	/** accountId, goodsPriceId, num, content?, time (bookings): the new order, or the bookings made. */
	private Object create(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		if (patient == null) {
			return notLoggedIn();
		}
		String accountId = call.param("accountId");
		if (accountId != null && !accountId.isEmpty() && !accountId.equals(patient.getString("accountId"))) {
			return StandInServer.fail(0, "无权操作");
		}
		String goodsPriceId = call.param("goodsPriceId");
		JSONObject doctor = null;
		String kind = null;
		JSONArray doctors = server.seed().getJSONArray("doctors");
		for (int i = 0; i < doctors.length() && kind == null && goodsPriceId != null && !goodsPriceId.isEmpty(); i++) {
			for (String k : new String[] {"tel", "talk", "plus", "volunteer"}) {
				if (goodsPriceId.equals(doctors.getJSONObject(i).optString(k + "GoodsPriceId"))) {
					doctor = doctors.getJSONObject(i);
					kind = k;
				}
			}
		}
		if (kind == null) {
			return StandInServer.fail(0, "该服务不存在或已下架");
		}
		String content = call.param("content");
		if (content != null && content.trim().length() > 500) {
			return StandInServer.fail(0, "内容不能超过500字");
		}
		if ("tel".equals(kind)) {
			return book(call, patient, doctor, goodsPriceId);
		}
		JSONObject order;
		if ("talk".equals(kind)) {
			order = newOrder(ONLINE, "图文咨询", patient, doctor, goodsPriceId, doctor.getInt("talkPrice"), 1, "天");
		} else if ("volunteer".equals(kind)) {
			order = newOrder(FREE_CLINIC, "义诊", patient, doctor, goodsPriceId, 0, 1, "天");
			order.put("state", 11);
		} else {
			order = newOrder(FACE2FACE, "加号", patient, doctor, goodsPriceId, doctor.getInt("plusPrice"), 1, "次");
		}
		if (content != null && !content.trim().isEmpty()) {
			attr(order, "content", content);
		}
		server.orders.put(order.getString("id"), order);
		return StandInServer.ok(view(order));
	}

	private JSONObject newOrder(String type, String goodsName, JSONObject patient, JSONObject doctor, String goodsPriceId,
			int price, int num, String unit) throws JSONException {
		JSONObject hospital = server.hospital(doctor.getString("hospital"));
		JSONObject order = new JSONObject();
		order.put("id", server.nextId());
		order.put("type", type);
		order.put("goodsName", goodsName);
		order.put("goodsPriceId", goodsPriceId);
		order.put("accountId", patient.getString("accountId"));
		order.put("state", 0);
		order.put("price", price);
		order.put("num", num);
		order.put("amount", price * num);
		order.put("priceUnit", price + "元/" + num + unit);
		order.put("buyType", unit);
		order.put("paid", false);
		order.put("createTime", now());
		order.put("updateTime", now());
		order.put("doctorInfo", new JSONObject().put("accountId", doctor.getString("accountId"))
				.put("doctorId", doctor.getString("doctorId")).put("name", doctor.getString("name"))
				.put("hospitalTitle", hospital == null ? "" : hospital.getString("title"))
				.put("imUserName", doctor.getString("imUserName")));
		order.put("patientInfo", new JSONObject().put("accountId", patient.getString("accountId"))
				.put("name", patient.optString("name")).put("imUserName", patient.optString("imUserName")));
		order.put("attrVal", new JSONArray());
		order.put("caseIds", new JSONArray());
		order.put("record", new JSONArray());
		return order;
	}

	/** A phone booking: time = [{startTime, endTime}]; one order for each run of consecutive slots. */
	private Object book(Call call, JSONObject patient, JSONObject doctor, String goodsPriceId) throws Exception {
		String time = call.param("time");
		JSONArray spans;
		try {
			spans = new JSONArray(time == null ? "" : time);
		} catch (JSONException e) {
			spans = new JSONArray();
		}
		TreeSet<Long> picked = new TreeSet<Long>();
		for (int i = 0; i < spans.length(); i++) {
			long[] span = span(spans.getJSONObject(i).optString("startTime"), spans.getJSONObject(i).optString("endTime"));
			if (span == null) {
				return StandInServer.fail(0, "预约时间有误");
			}
			for (long slot = span[0]; slot < span[1]; slot += 15 * 60000L) {
				picked.add(slot);
			}
		}
		if (picked.isEmpty()) {
			return StandInServer.fail(0, "请选择预约时间");
		}
		String refusal = slotsRefusal(doctor, picked, null);
		if (refusal != null) {
			return StandInServer.fail(0, refusal);
		}
		JSONArray made = new JSONArray();
		List<Long> run = new ArrayList<Long>();
		for (Long slot : picked) {
			if (!run.isEmpty() && slot != run.get(run.size() - 1) + 15 * 60000L) {
				made.put(booking(patient, doctor, goodsPriceId, run));
				run.clear();
			}
			run.add(slot);
		}
		made.put(booking(patient, doctor, goodsPriceId, run));
		return StandInServer.ok(made);
	}

	private JSONObject booking(JSONObject patient, JSONObject doctor, String goodsPriceId, List<Long> run) throws JSONException {
		JSONObject order = newOrder(CALL, "电话咨询", patient, doctor, goodsPriceId, doctor.getInt("telPrice"), run.size(), "段");
		order.put("priceUnit", doctor.getInt("telPrice") + "元/15分钟");
		setSpan(order, run.get(0), run.get(run.size() - 1) + 15 * 60000L);
		server.orders.put(order.getString("id"), order);
		return view(order);
	}

	/**
	 * Why these slots (milliseconds of their starts) can't be booked for the doctor, or null when they
	 * can: each a slot of the doctor's, still ahead, and held by no booking but the one being moved.
	 */
	private String slotsRefusal(JSONObject doctor, Iterable<Long> slots, JSONObject moving) throws JSONException {
		List<String> free = new ArrayList<String>();
		JSONArray seedSlots = doctor.getJSONArray("slots");
		for (int i = 0; i < seedSlots.length(); i++) {
			free.add(seedSlots.getString(i));
		}
		long now = new Date().getTime();
		for (Long slot : slots) {
			if (!free.contains(format(slot, "HH:mm"))) {
				return "所选时间段医生不出诊，请重新选择";
			}
			if (slot <= now) {
				return "所选时间段已过，请重新选择";
			}
		}
		for (JSONObject order : server.orders.values()) {
			if (order == moving || !CALL.equals(order.optString("type")) || !serves(doctor, order)
					|| !HOLDING.contains(order.optInt("state"))) {
				continue;
			}
			long[] held = span(order.optString("start_time"), order.optString("end_time"));
			for (Long slot : slots) {
				if (held != null && slot >= held[0] && slot < held[1]) {
					return "所选时间段已被预约，请重新选择";
				}
			}
		}
		return null;
	}

	private void setSpan(JSONObject order, long start, long end) throws JSONException {
		attr(order, "start_time", format(start, SECOND));
		attr(order, "end_time", format(end, SECOND));
	}

	/** The 15-minute slots [start, end) of a "yyyy-MM-dd HH:mm:ss" span, in milliseconds; null if it isn't one. */
	private static long[] span(String start, String end) {
		try {
			SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			long s = minute.parse(start.substring(0, 16)).getTime();
			long e = minute.parse(end.substring(0, 16)).getTime();
			long quarter = 15 * 60000L;
			if (e <= s || (s - minute.parse(start.substring(0, 10) + " 00:00").getTime()) % quarter != 0 || (e - s) % quarter != 0) {
				return null;
			}
			return new long[] {s, e};
		} catch (ParseException | RuntimeException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ read

	/** Order.Order/{id}/retrieve: the order, for its patient or its doctor. */
	private Object retrieve(Call call) throws Exception {
		JSONObject order = server.orders.get(call.id.split(",")[0]);
		if (order == null) {
			return StandInServer.fail(0, "订单不存在");
		}
		JSONObject patient = patientOf(call);
		JSONObject doctor = doctorOf(call);
		if (patient == null && doctor == null) {
			return notLoggedIn();
		}
		if (!owns(patient, order) && !serves(doctor, order)) {
			return StandInServer.fail(0, "无权查看该订单");
		}
		return StandInServer.ok(view(order));
	}

	/** accountId (a patient's) or merchantId (a doctor's), type (comma list), page, limit: newest first. */
	private Object query(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		JSONObject doctor = doctorOf(call);
		if (patient == null && doctor == null) {
			return notLoggedIn();
		}
		String asked = call.param(patient != null ? "accountId" : "merchantId");
		String own = patient != null ? patient.getString("accountId") : doctor.getString("accountId");
		if (asked != null && !asked.isEmpty() && !asked.equals(own)) {
			return StandInServer.fail(0, "无权查看");
		}
		List<String> types = Arrays.asList(String.valueOf(call.param("type")).split(","));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : server.orders.values()) {
			if ((owns(patient, order) || serves(doctor, order)) && types.contains(order.optString("type"))
					&& order.optInt("state") != 700) {
				found.add(order);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(b.optString("id")), Long.parseLong(a.optString("id")));
			}
		});
		int page = Math.max(1, number(call.param("page"), 1));
		int limit = Math.max(1, number(call.param("limit"), 20));
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
			items.put(view(found.get(i)));
		}
		JSONObject result = new JSONObject();
		result.put("items", items);
		result.put("totalCount", found.size());
		result.put("total", found.size());
		result.put("pageSize", limit);
		result.put("limit", limit);
		result.put("page", page);
		result.put("totalPage", (found.size() + limit - 1) / limit);
		return StandInServer.ok(result);
	}

	/** The order as the app reads it: the stored object with its cases' titles. */
	private JSONObject view(JSONObject order) throws JSONException {
		JSONObject view = new JSONObject(order.toString());
		JSONArray caseInfo = new JSONArray();
		JSONArray caseIds = order.optJSONArray("caseIds");
		for (int i = 0; caseIds != null && i < caseIds.length(); i++) {
			JSONObject kept = server.cases.get(caseIds.getString(i));
			caseInfo.put(new JSONObject().put("id", caseIds.getString(i)).put("title", kept == null ? "" : kept.optString("title")));
		}
		view.put("caseInfo", caseInfo);
		return view;
	}

	// ------------------------------------------------------------------ move

	/** The orders of orderIds (or orderId), or null when one of them isn't there. */
	private List<JSONObject> ordersOf(Call call, String... names) {
		String ids = null;
		for (String name : names) {
			if (ids == null || ids.isEmpty()) {
				ids = call.param(name);
			}
		}
		if (ids == null || ids.trim().isEmpty()) {
			return null;
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : ids.split(",")) {
			JSONObject order = server.orders.get(id.trim());
			if (order == null || order.optInt("state") == 700) {
				return null;
			}
			found.add(order);
		}
		return found;
	}

	/**
	 * orderIds (patient) or orderId (doctor): the patient cancels an order not yet accepted (4), the doctor
	 * an accepted one (41); a paid amount goes back to the balance.
	 */
	private Object cancel(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		JSONObject doctor = doctorOf(call);
		if (patient == null && doctor == null) {
			return notLoggedIn();
		}
		List<JSONObject> orders = ordersOf(call, "orderIds", "orderId");
		if (orders == null) {
			return StandInServer.fail(0, "订单不存在");
		}
		for (JSONObject order : orders) {
			int state = order.optInt("state");
			if (owns(patient, order)) {
				if (state == 2) {
					return StandInServer.fail(0, "医生已接受该订单，不能取消");
				}
				if (state == 6) {
					return StandInServer.fail(0, "订单已完成，不能取消");
				}
				if (state != 0 && state != 11 && state != 12) {
					return StandInServer.fail(0, "订单当前状态不能取消");
				}
			} else if (serves(doctor, order)) {
				if (state != 2) {
					return StandInServer.fail(0, "订单当前状态不能取消");
				}
			} else {
				return StandInServer.fail(0, "无权操作该订单");
			}
		}
		for (JSONObject order : orders) {
			move(order, owns(patient, order) ? 4 : 41);
			refund(order);
		}
		return StandInServer.ok(new JSONObject());
	}

	/** orderIds: the patient's ended orders, deleted. */
	private Object delete(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		if (patient == null) {
			return notLoggedIn();
		}
		List<JSONObject> orders = ordersOf(call, "orderIds", "orderId");
		if (orders == null) {
			return StandInServer.fail(0, "订单不存在");
		}
		for (JSONObject order : orders) {
			if (!owns(patient, order)) {
				return StandInServer.fail(0, "无权操作该订单");
			}
			if (!ENDED.contains(order.optInt("state"))) {
				return StandInServer.fail(0, "订单进行中，不能删除");
			}
		}
		for (JSONObject order : orders) {
			move(order, 700);
		}
		return StandInServer.ok(new JSONObject());
	}

	/**
	 * orderIds or orderId: the doctor refuses an order waiting for him (31) or ends one he accepted (6,
	 * completed: "拒绝或结束订单"), the patient refuses a booking time the doctor changed (32); a refused
	 * order's paid amount goes back to the balance.
	 */
	private Object refuse(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		JSONObject doctor = doctorOf(call);
		if (patient == null && doctor == null) {
			return notLoggedIn();
		}
		List<JSONObject> orders = ordersOf(call, "orderIds", "orderId");
		if (orders == null) {
			return StandInServer.fail(0, "订单不存在");
		}
		for (JSONObject order : orders) {
			int state = order.optInt("state");
			if (!(serves(doctor, order) && (state == 11 || state == 2)) && !(owns(patient, order) && state == 12)) {
				return StandInServer.fail(0, serves(doctor, order) || owns(patient, order) ? "订单当前状态不能拒绝" : "无权操作该订单");
			}
		}
		for (JSONObject order : orders) {
			if (order.optInt("state") == 2) {
				move(order, 6);
			} else {
				move(order, owns(patient, order) ? 32 : 31);
				refund(order);
			}
		}
		return StandInServer.ok(new JSONObject());
	}

	/**
	 * orderIds or orderId: the doctor accepts an order waiting for him, the patient the time the doctor
	 * changed a booking to (2). An accepted booking gets its booking number and verify code for the
	 * phone line; an accepted consultation runs for its days from now.
	 */
	private Object confirm(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		JSONObject doctor = doctorOf(call);
		if (patient == null && doctor == null) {
			return notLoggedIn();
		}
		List<JSONObject> orders = ordersOf(call, "orderIds", "orderId");
		if (orders == null) {
			return StandInServer.fail(0, "订单不存在");
		}
		for (JSONObject order : orders) {
			int state = order.optInt("state");
			boolean plus = FACE2FACE.equals(order.optString("type"));
			if (!(serves(doctor, order) && state == 11 && !plus) && !(owns(patient, order) && state == 12)) {
				return StandInServer.fail(0, serves(doctor, order) || owns(patient, order) ? "订单当前状态不能接受" : "无权操作该订单");
			}
		}
		for (JSONObject order : orders) {
			move(order, 2);
			if (CALL.equals(order.optString("type"))) {
				attr(order, "book_id", order.getString("id"));
				attr(order, "verify", String.format(Locale.CHINA, "%04d", random.nextInt(10000)));
			} else {
				long start = new Date().getTime();
				setSpan(order, start, start + order.optInt("num", 1) * 24L * 3600000L);
			}
		}
		return StandInServer.ok(new JSONObject());
	}

	/** orderId, caseIds ("a,b" or ""): the cases an order not yet accepted is linked to. */
	private Object linkCases(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		if (patient == null) {
			return notLoggedIn();
		}
		List<JSONObject> orders = ordersOf(call, "orderId", "orderIds");
		if (orders == null) {
			return StandInServer.fail(0, "订单不存在");
		}
		JSONArray caseIds = caseIds(call.param("caseIds"), patient);
		if (caseIds == null) {
			return StandInServer.fail(0, "病历不存在");
		}
		for (JSONObject order : orders) {
			if (!owns(patient, order)) {
				return StandInServer.fail(0, "无权操作该订单");
			}
			if (order.optInt("state") != 0 && order.optInt("state") != 11) {
				return StandInServer.fail(0, "订单当前状态不能关联病历");
			}
		}
		for (JSONObject order : orders) {
			order.put("caseIds", caseIds);
			order.put("updateTime", now());
		}
		return StandInServer.ok(new JSONObject());
	}

	/** orderId ("a,b" for a booking of several spans), content, cases: an unpaid order's description. */
	private Object update(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		if (patient == null) {
			return notLoggedIn();
		}
		List<JSONObject> orders = ordersOf(call, "orderId", "orderIds");
		if (orders == null) {
			return StandInServer.fail(0, "订单不存在");
		}
		String content = call.param("content");
		if (content != null && content.trim().length() > 500) {
			return StandInServer.fail(0, "内容不能超过500字");
		}
		JSONArray caseIds = caseIds(call.param("cases"), patient);
		if (caseIds == null) {
			return StandInServer.fail(0, "病历不存在");
		}
		for (JSONObject order : orders) {
			if (!owns(patient, order)) {
				return StandInServer.fail(0, "无权操作该订单");
			}
			if (order.optInt("state") != 0) {
				return StandInServer.fail(0, "订单当前状态不能修改");
			}
		}
		for (JSONObject order : orders) {
			if (content != null) {
				attr(order, "content", content);
			}
			order.put("caseIds", caseIds);
			order.put("updateTime", now());
		}
		return StandInServer.ok(new JSONObject());
	}

	/** The ids of "a,b", each a case the patient owns; [] for ""; null when one isn't his. */
	private JSONArray caseIds(String ids, JSONObject patient) {
		JSONArray found = new JSONArray();
		if (ids == null || ids.trim().isEmpty()) {
			return found;
		}
		for (String id : ids.split(",")) {
			JSONObject kept = server.cases.get(id.trim());
			if (kept == null || !patient.optString("accountId").equals(kept.optString("owner"))) {
				return null;
			}
			found.put(id.trim());
		}
		return found;
	}

	/**
	 * orderId, startTime, endTime: a booking moved to as many free slots of the same doctor. The patient
	 * moves it before the doctor accepted it (an unpaid one stays unpaid, else it waits for the doctor
	 * again); the doctor moves one waiting for him, and it then waits for the patient (12).
	 */
	private Object changeTime(Call call) throws Exception {
		JSONObject patient = patientOf(call);
		JSONObject doctor = doctorOf(call);
		if (patient == null && doctor == null) {
			return notLoggedIn();
		}
		JSONObject order = server.orders.get(String.valueOf(call.param("orderId")));
		if (order == null || !CALL.equals(order.optString("type")) || order.optInt("state") == 700) {
			return StandInServer.fail(0, "预约不存在");
		}
		int state = order.optInt("state");
		if (!(owns(patient, order) && (state == 0 || state == 11 || state == 12)) && !(serves(doctor, order) && state == 11)) {
			return StandInServer.fail(0, owns(patient, order) || serves(doctor, order) ? "预约当前状态不能修改时间" : "无权操作该订单");
		}
		long[] to = span(String.valueOf(call.param("startTime")), String.valueOf(call.param("endTime")));
		long[] from = span(order.optString("start_time"), order.optString("end_time"));
		if (to == null) {
			return StandInServer.fail(0, "预约时间有误");
		}
		if (to[1] - to[0] != from[1] - from[0]) {
			return StandInServer.fail(0, "请选择连续的" + (from[1] - from[0]) / (15 * 60000L) + "段时间段");
		}
		List<Long> slots = new ArrayList<Long>();
		for (long slot = to[0]; slot < to[1]; slot += 15 * 60000L) {
			slots.add(slot);
		}
		String refusal = slotsRefusal(server.doctor(order.getJSONObject("doctorInfo").getString("accountId")), slots, order);
		if (refusal != null) {
			return StandInServer.fail(0, refusal);
		}
		setSpan(order, to[0], to[1]);
		move(order, serves(doctor, order) ? 12 : state == 0 ? 0 : 11);
		return StandInServer.ok(new JSONObject());
	}

	/** Old API, the doctor's: order_id, visit_time, note? accepts a plus-sign request with its visit. */
	private Object plusAccept(Call call) throws Exception {
		JSONObject doctor = doctorOf(call);
		if (doctor == null) {
			return notLoggedIn();
		}
		JSONObject order = server.orders.get(String.valueOf(call.param("order_id")));
		if (order == null || !FACE2FACE.equals(order.optString("type")) || order.optInt("state") == 700) {
			return StandInServer.fail(0, "订单不存在");
		}
		if (!serves(doctor, order)) {
			return StandInServer.fail(0, "无权操作该订单");
		}
		if (order.optInt("state") != 11) {
			return StandInServer.fail(0, "订单当前状态不能接受");
		}
		String visitTime = call.param("visit_time");
		if (visitTime == null || parse(visitTime) == null) {
			return StandInServer.fail(0, "请选择就诊时间");
		}
		move(order, 2);
		attr(order, "visit_time", visitTime);
		String note = call.param("note");
		if (note != null && !note.isEmpty()) {
			attr(order, "note", note);
		}
		return StandInServer.ok(new JSONObject());
	}

	private void move(JSONObject order, int state) throws JSONException {
		order.put("state", state);
		order.put("updateTime", now());
	}

	/** A paid order's amount back to its patient's balance. */
	private void refund(JSONObject order) throws JSONException {
		if (!order.optBoolean("paid")) {
			return;
		}
		JSONObject account = server.accounts.get(order.getString("accountId"));
		if (account != null) {
			synchronized (account) {
				account.put("balance", account.optDouble("balance", 0) + order.optInt("amount"));
			}
		}
		order.put("paid", false);
	}

	/** Sets an attrVal entry, and the same name at the top level. */
	private static void attr(JSONObject order, String name, String value) throws JSONException {
		JSONArray attrs = order.getJSONArray("attrVal");
		JSONArray kept = new JSONArray();
		for (int i = 0; i < attrs.length(); i++) {
			if (!name.equals(attrs.getJSONObject(i).optString("attr"))) {
				kept.put(attrs.getJSONObject(i));
			}
		}
		kept.put(new JSONObject().put("attr", name).put("attrValue", value));
		order.put("attrVal", kept);
		order.put(name, value);
	}

	// ------------------------------------------------------------------ the doctor's day

	/**
	 * acct.Event/query: userId (the doctor's accountId), startTimeStart (the day): the doctor's price and
	 * hours, and the day's events: the 15-minute steps of his hours that aren't free slots and the
	 * bookings of others (type 1, blocked), the caller's own bookings (type 0).
	 */
	private Object events(Call call) throws Exception {
		JSONObject doctor = server.doctor(String.valueOf(call.param("userId")));
		String start = call.param("startTimeStart");
		if (doctor == null) {
			return StandInServer.fail(0, "医生不存在");
		}
		if (start == null || start.length() < 10 || parse(start.substring(0, 10) + " 00:00:00") == null) {
			return StandInServer.fail(0, "日期有误");
		}
		String day = start.substring(0, 10);
		List<Integer> free = new ArrayList<Integer>();
		JSONArray slots = doctor.getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			String[] hm = slots.getString(i).split(":");
			free.add(Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
		}
		Collections.sort(free);
		int first = free.isEmpty() ? 0 : free.get(0);
		int last = free.isEmpty() ? 0 : free.get(free.size() - 1) + 15;
		JSONArray items = new JSONArray();
		for (int m = first; m < last; m += 15) {
			if (!free.contains(m)) {
				items.put(event(day, m, m + 15, 1));
			}
		}
		JSONObject patient = patientOf(call);
		for (JSONObject order : server.orders.values()) {
			if (CALL.equals(order.optString("type")) && serves(doctor, order) && HOLDING.contains(order.optInt("state"))
					&& order.optString("start_time").startsWith(day)) {
				items.put(new JSONObject().put("startTime", order.getString("start_time")).put("endTime", order.getString("end_time"))
						.put("type", owns(patient, order) ? 0 : 1));
			}
		}
		JSONObject doctorInfo = new JSONObject().put("price", doctor.getInt("telPrice"))
				.put("startTime", hm(first)).put("endTime", hm(last));
		return StandInServer.ok(new JSONObject().put("doctorInfo", doctorInfo).put("items", items));
	}

	private static JSONObject event(String day, int from, int to, int type) throws JSONException {
		return new JSONObject().put("startTime", day + " " + hm(from) + ":00").put("endTime", day + " " + hm(to) + ":00")
				.put("type", type);
	}

	// ------------------------------------------------------------------ small helpers

	private static String hm(int minutes) {
		return String.format(Locale.CHINA, "%02d:%02d", minutes / 60, minutes % 60);
	}

	private static String now() {
		return format(new Date().getTime(), SECOND);
	}

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static Date parse(String text) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(SECOND, Locale.CHINA);
			format.setLenient(false);
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
