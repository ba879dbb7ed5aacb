/*
 * Part of the stand-in server (see StandInServer): the follow-up questionnaires (随访问卷) a doctor sends a
 * patient. The seed's surveys name the doctor (account id) and the patient (the phone number of the patient's
 * account); the list call pages a doctor's questionnaires for a patient, newest first, the read call marks a
 * new one ("0") read ("1", not yet filled in), and the questionnaire pages the rows open are served here too.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Call;

final class SurveyCalls implements StandInServer.Area {

	/** The patient's save page of each template type ("1", "2", "3"). */
	private static final String[] SAVE_PAGES = {"/questions/questionZabs_save.html", "/questions/questionNPI_save.html",
			"/questions/questionjsk_save.html"};

	private final StandInServer server;

	/** Questionnaires by survey_id, with their state as the calls move it. */
	private final Map<String, JSONObject> surveys = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

	SurveyCalls(StandInServer server) throws JSONException {
		this.server = server;
		JSONArray seeded = server.seed().optJSONArray("surveys");
		for (int i = 0; seeded != null && i < seeded.length(); i++) {
			JSONObject survey = new JSONObject(seeded.getJSONObject(i).toString());
			surveys.put(survey.getString("survey_id"), survey);
		}
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource != null) {
			return null;
		}
		switch (call.path) {
			case "/profile-survey/survey/list":
				return list(call);
			case "/profile-survey/survey/read":
				return read(call);
			default:
				for (int i = 0; i < SAVE_PAGES.length; i++) {
					if (SAVE_PAGES[i].equals(call.path)) {
						return savePage(call, String.valueOf(i + 1));
					}
				}
				return null;
		}
	}

	/** sender_id (the doctor), user_id (the patient), page (from 1), limit (10 when not given): result{page, total, list}. */
	private JSONObject list(Call call) throws JSONException {
		JSONObject doctor = server.doctor(DoctorCalls.text(call, "sender_id"));
		JSONObject patient = server.accounts.get(DoctorCalls.text(call, "user_id"));
		if (doctor == null) {
			return StandInServer.fail(0, "医生不存在");
		}
		if (patient == null) {
			return StandInServer.fail(0, "用户不存在");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (surveys) {
			for (JSONObject survey : surveys.values()) {
				if (sentTo(survey, doctor, patient)) {
					found.add(survey);
				}
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("begin_time").compareTo(a.optString("begin_time"));
			}
		});
		int page = DoctorCalls.number(DoctorCalls.text(call, "page"), 1);
		int limit = DoctorCalls.number(DoctorCalls.text(call, "limit"), 10);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) {
			list.put(row(found.get(i)));
		}
		return StandInServer.ok(new JSONObject().put("page", page).put("total", found.size()).put("list", list));
	}

	/** survey_id, sender_id, user_id: a new questionnaire becomes read; result{survey_id, state, stateMessage}. */
	private JSONObject read(Call call) throws JSONException {
		JSONObject survey = survey(call);
		if (survey == null) {
			return StandInServer.fail(0, "问卷不存在");
		}
		synchronized (survey) {
			if ("0".equals(survey.getString("state"))) {
				survey.put("state", "1");
			}
			JSONObject row = row(survey);
			return StandInServer.ok(new JSONObject().put("survey_id", row.get("survey_id")).put("state", row.get("state"))
					.put("stateMessage", row.get("stateMessage")));
		}
	}

	/** The patient's page of a questionnaire of the page's template type. */
	private Object savePage(Call call, String templateType) throws JSONException {
		JSONObject survey = survey(call);
		if (survey == null || !templateType.equals(survey.getString("templateType"))) {
			return StandInServer.fail(0, "问卷不存在");
		}
		return PageCalls.page(survey.getString("title"), "<p>" + PageCalls.escape(server.doctor(survey.getString("doctor")).getString("name"))
				+ " 发送于 " + PageCalls.escape(survey.getString("begin_time")) + "</p>\n<p>" + stateMessage(survey.getString("state")) + "</p>");
	}

	/** The questionnaire survey_id names, if sender_id's doctor sent it to user_id's patient; else null. */
	private JSONObject survey(Call call) throws JSONException {
		JSONObject survey = surveys.get(DoctorCalls.text(call, "survey_id"));
		JSONObject doctor = server.doctor(DoctorCalls.text(call, "sender_id"));
		JSONObject patient = server.accounts.get(DoctorCalls.text(call, "user_id"));
		return survey != null && doctor != null && patient != null && sentTo(survey, doctor, patient) ? survey : null;
	}

	private static boolean sentTo(JSONObject survey, JSONObject doctor, JSONObject patient) throws JSONException {
		return survey.getString("doctor").equals(doctor.getString("accountId"))
				&& survey.getString("patient").equals(patient.getString("account"));
	}

	private static JSONObject row(JSONObject survey) throws JSONException {
		JSONObject row = new JSONObject();
		for (String key : new String[] {"survey_id", "title", "begin_time", "state", "templateType"}) {
			row.put(key, survey.getString(key));
		}
		row.put("stateMessage", stateMessage(survey.getString("state")));
		return row;
	}

	/** "0" sent and not yet opened, "1" opened and not filled in, "2" filled in. */
	private static String stateMessage(String state) {
		if ("0".equals(state)) {
			return "<font color=\"#ff6600\">未查看</font>";
		}
		return "1".equals(state) ? "未填写" : "已填写";
	}
}
