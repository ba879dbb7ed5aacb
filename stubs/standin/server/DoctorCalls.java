/*
 * Part of the stand-in server (see StandInServer): the doctor calls of the app. Hospitals with their
 * offices, the map geocoder, the faculty dictionary, doctors (search, profile by doctor id or account
 * id, the old API's profile) and following a doctor, all answered from the seed's places, hospitals and
 * doctors and the core's follows map, filtered and paged as each request asks.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Call;

final class DoctorCalls implements StandInServer.Area {

	private final StandInServer server;

	DoctorCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource == null) {
			if ("/geocoder".equals(call.path)) {
				return geocode(call);
			}
			return "/member/doctor/show".equals(call.path) ? oldDoctorShow(call) : null;
		}
		switch (call.resource + "/" + call.action) {
			case "hosp.Hospital/search":
				return hospitalSearch(call);
			case "hosp.Hospital/retrieve":
				return hospitalRetrieve(call);
			case "hosp.Faculty/search":
				return officeSearch(call);
			case "tk.Dictionary/retrieveByValue":
				return "FACULTY_CODE".equals(call.id) ? faculties() : null;
			case "acct.Doctor/search":
				return doctorSearch(call);
			case "acct.Doctor/retrieve":
				return doctorRetrieve(call);
			case "acct.Doctor/getByAccountId":
				return doctorByAccountId(call);
			case "acct.Follow/create":
				return follow(call, true);
			case "acct.Follow/delete":
				return follow(call, false);
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------ hospitals

	/** title (part of the name), province, city; paged: result{items, totalCount, pageSize, totalPage}. */
	private JSONObject hospitalSearch(Call call) throws JSONException {
		String title = text(call, "title");
		String province = text(call, "province");
		String city = text(call, "city");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray hospitals = server.seed().getJSONArray("hospitals");
		for (int i = 0; i < hospitals.length(); i++) {
			JSONObject hospital = hospitals.getJSONObject(i);
			if ((title.isEmpty() || hospital.getString("title").contains(title))
					&& (province.isEmpty() || hospital.getString("province").equals(province))
					&& (city.isEmpty() || hospital.getString("city").equals(city))) {
				found.add(hospitalInfo(hospital));
			}
		}
		return StandInServer.ok(page(found, call));
	}

	private JSONObject hospitalRetrieve(Call call) throws JSONException {
		JSONObject hospital = server.hospital(call.id);
		if (hospital == null) {
			return StandInServer.fail(0, "医院不存在");
		}
		return StandInServer.ok(hospitalInfo(hospital));
	}

	/** A hospital's offices, each with its parent: result{items[{id, title, pid, ptitle}], ...}. */
	private JSONObject officeSearch(Call call) throws JSONException {
		String hospitalId = text(call, "hospitalId");
		if (hospitalId.isEmpty()) {
			return StandInServer.fail(0, "hospitalId 不能为空");
		}
		JSONObject hospital = server.hospital(hospitalId);
		if (hospital == null) {
			return StandInServer.fail(0, "医院不存在");
		}
		List<JSONObject> offices = new ArrayList<JSONObject>();
		JSONArray seeded = hospital.getJSONArray("offices");
		for (int i = 0; i < seeded.length(); i++) {
			offices.add(new JSONObject(seeded.getJSONObject(i).toString()));
		}
		JSONObject result = page(offices, offices.size() == 0 ? 1 : offices.size(), 1);
		return StandInServer.ok(result);
	}

	/** The faculty dictionary: every parent office of the seed, as top-level childNodes[{name, value}]. */
	private JSONObject faculties() throws JSONException {
		Map<String, String> parents = new LinkedHashMap<String, String>();
		JSONArray hospitals = server.seed().getJSONArray("hospitals");
		for (int i = 0; i < hospitals.length(); i++) {
			JSONArray offices = hospitals.getJSONObject(i).getJSONArray("offices");
			for (int j = 0; j < offices.length(); j++) {
				parents.put(offices.getJSONObject(j).getString("pid"), offices.getJSONObject(j).getString("ptitle"));
			}
		}
		JSONArray nodes = new JSONArray();
		for (Map.Entry<String, String> parent : parents.entrySet()) {
			nodes.put(new JSONObject().put("name", parent.getValue()).put("value", parent.getKey()));
		}
		JSONObject answer = new JSONObject();
		answer.put("code", 1);
		answer.put("structSupport", true);
		answer.put("description", "");
		answer.put("childNodes", nodes);
		return answer;
	}

	/**
	 * The map geocoder that ActivityHospitalInfo asks for a hospital without coordinates: city and address
	 * to the seed's places, in the geocoder's own format {status: "OK", result{location{lat, lng}}}, or a
	 * status of failure for a place it doesn't know.
	 */
	private JSONObject geocode(Call call) throws JSONException {
		JSONArray places = server.seed().getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (place.getString("city").equals(text(call, "city")) && place.getString("address").equals(text(call, "address"))) {
				JSONObject location = new JSONObject().put("lat", place.getString("lat")).put("lng", place.getString("lng"));
				return new JSONObject().put("status", "OK").put("result", new JSONObject().put("location", location));
			}
		}
		return new JSONObject().put("status", "NO_RESULT").put("result", new JSONArray());
	}

	private JSONObject hospitalInfo(JSONObject hospital) throws JSONException {
		JSONObject info = new JSONObject();
		for (String key : new String[] {"id", "title", "province", "city", "grade", "gradeTitle", "address", "telephone",
				"intro", "lng", "lat"}) {
			info.put(key, hospital.optString(key));
		}
		info.put("provinceTitle", server.placeTitle(hospital.getString("province")));
		info.put("cityTitle", server.placeTitle(hospital.getString("city")));
		info.put("type", "1");
		info.put("is_a", "0");
		info.put("logo", "");
		info.put("isInsurance", 0);
		return info;
	}

	// ------------------------------------------------------------------ doctors

	/**
	 * name (part of it), hospital, poffice, office, facultyId (a parent office of the dictionary);
	 * paged: result{items, totalCount, pageSize, totalPage}, each item a doctor as the lists read it.
	 */
	private JSONObject doctorSearch(Call call) throws JSONException {
		String name = text(call, "name");
		String hospital = text(call, "hospital");
		String poffice = text(call, "poffice");
		String office = text(call, "office");
		String faculty = text(call, "facultyId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray doctors = server.seed().getJSONArray("doctors");
		for (int i = 0; i < doctors.length(); i++) {
			JSONObject doctor = doctors.getJSONObject(i);
			if ((name.isEmpty() || doctor.getString("name").contains(name))
					&& (hospital.isEmpty() || doctor.getString("hospital").equals(hospital))
					&& (poffice.isEmpty() || doctor.getString("poffice").equals(poffice))
					&& (office.isEmpty() || doctor.getString("office").equals(office))
					&& (faculty.isEmpty() || doctor.getString("poffice").equals(faculty))) {
				found.add(server.doctorInfo(doctor));
			}
		}
		return StandInServer.ok(page(found, call));
	}

	/** ?doctorId=&patientId=: the doctor's profile, isFollow and isBuy for that patient. */
	private JSONObject doctorRetrieve(Call call) throws JSONException {
		String doctorId = text(call, "doctorId");
		JSONArray doctors = server.seed().getJSONArray("doctors");
		for (int i = 0; i < doctors.length(); i++) {
			if (doctors.getJSONObject(i).getString("doctorId").equals(doctorId)) {
				return StandInServer.ok(profile(doctors.getJSONObject(i), text(call, "patientId")));
			}
		}
		return StandInServer.fail(0, "医生不存在");
	}

	/** /{accountId}/getByAccountId: the profile, isFollow and isBuy for the caller's account. */
	private JSONObject doctorByAccountId(Call call) throws JSONException {
		JSONObject doctor = server.doctor(call.id);
		if (doctor == null) {
			return StandInServer.fail(0, "医生不存在");
		}
		JSONObject account = server.accountOf(call);
		return StandInServer.ok(profile(doctor, account == null ? "" : account.getString("accountId")));
	}

	/** The doctor's page: identity, hospital and offices, the services with their prices and price ids. */
	private JSONObject profile(JSONObject doctor, String patientId) throws JSONException {
		JSONObject hospital = server.hospital(doctor.getString("hospital"));
		JSONObject info = server.doctorInfo(doctor);
		info.put("birthday", "");
		info.put("address", hospital.optString("address"));
		info.put("provinceTitle", server.placeTitle(hospital.getString("province")));
		info.put("cityTitle", server.placeTitle(hospital.getString("city")));
		info.put("hospital", hospital.getString("id"));
		info.put("poffice", doctor.getString("poffice"));
		info.put("office", doctor.getString("office"));
		String pofficeTitle = "";
		JSONArray offices = hospital.getJSONArray("offices");
		for (int i = 0; i < offices.length(); i++) {
			if (offices.getJSONObject(i).getString("pid").equals(doctor.getString("poffice"))) {
				pofficeTitle = offices.getJSONObject(i).getString("ptitle");
			}
		}
		info.put("pofficeTitle", pofficeTitle);
		info.put("rank", "");
		info.put("lecturerEnable", "0");
		Map<String, Boolean> followed = server.follows.get(patientId);
		info.put("isFollow", followed != null && followed.containsKey(doctor.getString("accountId")));
		info.put("isBuy", isBuy(server, patientId, doctor));

		JSONArray slots = doctor.getJSONArray("slots");
		String start = slots.length() == 0 ? "" : slots.getString(0);
		String end = slots.length() == 0 ? "" : quarterAfter(slots.getString(slots.length() - 1));
		JSONObject tel = new JSONObject();
		tel.put("telEnable", "1");
		tel.put("priceUnit", doctor.getInt("telPrice") + "元/15分钟");
		tel.put("priceId", doctor.optString("telGoodsPriceId"));
		tel.put("goodsPriceId", doctor.optString("telGoodsPriceId"));
		tel.put("startTime", start);
		tel.put("endTime", end);
		tel.put("end_time", end);
		info.put("itemTel", tel);

		boolean volunteer = doctor.getInt("talkPrice") == 0;
		JSONObject talk = new JSONObject();
		talk.put("talkEnable", "1");
		talk.put("priceUnit", doctor.getInt("talkPrice") + "元/次");
		talk.put("priceId", doctor.optString("talkGoodsPriceId"));
		talk.put("goodsPriceId", doctor.optString("talkGoodsPriceId"));
		talk.put("isVolunteer", volunteer ? 1 : 0);
		if (volunteer) {
			talk.put("volunteerGoodsPriceId", doctor.optString("volunteerGoodsPriceId"));
		}
		info.put("itemTalk", talk);

		JSONObject plus = new JSONObject();
		plus.put("plusEnable", "1");
		plus.put("priceUnit", doctor.getInt("plusPrice") + "元/次");
		plus.put("priceId", doctor.optString("plusGoodsPriceId"));
		plus.put("goodsPriceId", doctor.optString("plusGoodsPriceId"));
		info.put("itemPlus", plus);
		return info;
	}

	/**
	 * Whether the patient's text consultation with the doctor is running (see OrderCalls for the
	 * order fields): paid and waiting for the doctor or accepted, or a free clinic the doctor accepted.
	 */
	static boolean isBuy(StandInServer server, String patientId, JSONObject doctor) throws JSONException {
		for (JSONObject order : server.orders.values()) {
			JSONObject with = order.optJSONObject("doctorInfo");
			if (!patientId.equals(order.optString("accountId")) || with == null
					|| !doctor.getString("accountId").equals(with.optString("accountId"))) {
				continue;
			}
			int state = order.optInt("state");
			if ("CONSULT_ONLINE".equals(order.optString("type")) && (state == 11 || state == 2)
					|| "CONSULT_FREE_CLINIC".equals(order.optString("type")) && state == 2) {
				return true;
			}
		}
		return false;
	}

	/** The old API's doctor card: result{realname, head, doctorinfo{hospital, poffice, office, rank, is_verified, description}}. */
	private JSONObject oldDoctorShow(Call call) throws JSONException {
		JSONObject doctor = server.doctor(text(call, "user_id"));
		if (doctor == null) {
			return StandInServer.fail(0, "医生不存在");
		}
		JSONObject profile = profile(doctor, "");
		JSONObject doctorinfo = new JSONObject();
		doctorinfo.put("hospital", new JSONObject().put("title", profile.getString("hospitalTitle")));
		doctorinfo.put("poffice", new JSONObject().put("title", profile.getString("pofficeTitle")));
		doctorinfo.put("office", new JSONObject().put("title", profile.getString("officeTitle")));
		doctorinfo.put("rank", new JSONObject().put("title", profile.getString("rankTitle")));
		doctorinfo.put("is_verified", "1");
		doctorinfo.put("description", profile.getString("description"));
		JSONObject result = new JSONObject();
		result.put("user_id", doctor.getString("accountId"));
		result.put("realname", doctor.getString("name"));
		result.put("head", "");
		result.put("doctorinfo", doctorinfo);
		return StandInServer.ok(result);
	}

	// ------------------------------------------------------------------ follow

	/** accountType, followUserid (the doctor's account id), userId (the caller's own account). */
	private JSONObject follow(Call call, boolean add) throws JSONException {
		JSONObject account = server.accountOf(call);
		String userId = text(call, "userId");
		if (account == null) {
			return StandInServer.fail(504, "登录已过期，请重新登录");
		}
		if (!account.getString("accountId").equals(userId)) {
			return StandInServer.fail(0, "无权操作");
		}
		String doctorId = text(call, "followUserid");
		if (server.doctor(doctorId) == null) {
			return StandInServer.fail(0, "医生不存在");
		}
		Map<String, Boolean> followed = server.follows.get(userId);
		boolean following = followed != null && followed.containsKey(doctorId);
		if (add) {
			if (following) {
				return StandInServer.fail(0, "已关注该医生");
			}
			server.follow(userId, doctorId);
		} else {
			if (!following) {
				return StandInServer.fail(0, "尚未关注该医生");
			}
			followed.remove(doctorId);
		}
		return StandInServer.ok(null);
	}

	// ------------------------------------------------------------------ helpers

	static String text(Call call, String name) {
		String value = call.param(name);
		return value == null ? "" : value.trim();
	}

	/** page (from 1) and limit (20 when not given) of the request. */
	private static JSONObject page(List<JSONObject> all, Call call) throws JSONException {
		int page = number(text(call, "page"), 1);
		int limit = number(text(call, "limit"), 20);
		return page(all, limit, page);
	}

	private static JSONObject page(List<JSONObject> all, int limit, int page) throws JSONException {
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
			items.put(all.get(i));
		}
		JSONObject result = new JSONObject();
		result.put("items", items);
		result.put("totalCount", all.size());
		result.put("pageSize", limit);
		result.put("totalPage", (all.size() + limit - 1) / limit);
		return result;
	}

	static int number(String text, int otherwise) {
		try {
			int value = Integer.parseInt(text);
			return value > 0 ? value : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** "09:45" -> "10:00". */
	private static String quarterAfter(String time) {
		String[] parts = time.split(":");
		int minutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) + 15;
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}
}
