/*
 * Part of the stand-in server (see StandInServer): the remote-treatment calls of the app (the RMI service,
 * melraro-picc-rmi-service). One remote-treatment file per application: its admission data and images, its
 * midway settlements and its discharge. A patient has at most one open file (state "1"); the discharge
 * application closes it (state "2"), after which it can only be viewed and a new application can be made.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Call;

final class RemoteCalls implements StandInServer.Area {

	static final String STATE_OPEN = "1";
	static final String STATE_CLOSED = "2";

	private final StandInServer server;

	/** Remote-treatment files by remote_id, in the order applied for. */
	final Map<String, JSONObject> remotes = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** Midway settlements by midway_id (each with the remote_id it belongs to). */
	final Map<String, JSONObject> midways = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

	RemoteCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource == null) {
			return null;
		}
		switch (call.resource + "/" + call.action) {
			case "rmi.Remote/exist":
				return exist(call);
			case "rmi.Remote/apply":
				return apply(call);
			case "rmi.Remote/get":
				return get(call);
			case "rmi.Remote/list":
				return list(call);
			case "rmi.Remote/updateAttrVlue":
				return updateAttrValue(call);
			case "rmi.Remote/leave":
				return leave(call);
			case "rmi.Midway/create":
				return createMidway(call);
			case "rmi.Midway/get":
				return getMidway(call);
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------ calls

	/** GET rmi.Remote/{userId}/exist: result{exist, data = the open file}. */
	private synchronized JSONObject exist(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		if (!account.getString("accountId").equals(call.id)) {
			return StandInServer.fail(0, "无权查看该用户的远程会诊");
		}
		JSONObject open = openFile(call.id);
		JSONObject result = new JSONObject().put("exist", open != null);
		if (open != null) {
			result.put("data", record(open));
		}
		return StandInServer.ok(result);
	}

	/** POST rmi.Remote/collection/apply, JSON body: a new open file for the patient; result = the file. */
	private synchronized JSONObject apply(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		String userId = account.getString("accountId");
		if (!userId.equals(call.param("user_id"))) {
			return StandInServer.fail(0, "用户信息不符");
		}
		if (openFile(userId) != null) {
			return StandInServer.fail(0, "您已有进行中的远程会诊，请先办理出院");
		}
		JSONObject hospital = object(call.param("in_hospital"));
		JSONObject office = object(call.param("in_office"));
		String missing = firstEmpty(call, "in_date", "入院时间", "in_no", "住院号", "in_dignosis", "入院诊断", "in_doctor", "主治医生");
		if (hospital == null || hospital.optString("hospital_id").isEmpty()) {
			return StandInServer.fail(0, "医院不能为空");
		}
		JSONObject seedHospital = server.hospital(hospital.getString("hospital_id"));
		if (seedHospital == null) {
			return StandInServer.fail(0, "医院不存在");
		}
		if (office == null || !hasOffice(seedHospital, office.optString("subOffice_id"))) {
			return StandInServer.fail(0, "科室不存在");
		}
		if (missing != null) {
			return StandInServer.fail(0, missing + "不能为空");
		}
		JSONObject in = new JSONObject();
		in.put("in_hospital", new JSONObject().put("hospital_id", seedHospital.getString("id"))
				.put("hospital_name", seedHospital.getString("title")));
		in.put("in_office", new JSONObject().put("office_id", office.optString("office_id"))
				.put("office_name", office.optString("office_name")).put("subOffice_id", office.optString("subOffice_id"))
				.put("subOffice_name", office.optString("subOffice_name")));
		for (String key : new String[] {"in_date", "in_no", "in_dignosis", "in_doctor"}) {
			in.put(key, call.param(key));
		}
		for (String key : new String[] {"in_manual", "in_material", "in_nurse", "in_cost"}) {
			in.put(key, images(call, key, false));
		}
		JSONObject file = new JSONObject();
		file.put("remote_id", server.nextId());
		file.put("user_id", userId);
		file.put("state", STATE_OPEN);
		file.put("state_msg", stateMessage(STATE_OPEN));
		file.put("update_time", now());
		file.put("in", in);
		file.put("midway", new JSONArray());
		file.put("out", new JSONObject());
		remotes.put(file.getString("remote_id"), file);
		return StandInServer.ok(record(file));
	}

	/** POST rmi.Remote/{remote_id}/get {remote_id}: result = the file. */
	private synchronized JSONObject get(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject file = remotes.get(call.id);
		if (file == null || !file.getString("user_id").equals(account.getString("accountId"))) {
			return StandInServer.fail(0, "远程会诊不存在");
		}
		return StandInServer.ok(record(file));
	}

	/** POST rmi.Remote/collection/list {user_id, start (page from 0), limit}: newest first. */
	private synchronized JSONObject list(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		String userId = account.getString("accountId");
		if (!userId.equals(call.param("user_id"))) {
			return StandInServer.fail(0, "用户信息不符");
		}
		int page = number(call.param("start"), 0);
		int limit = number(call.param("limit"), 20);
		if (page < 0 || limit <= 0) {
			return StandInServer.fail(0, "分页参数错误");
		}
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject file : remotes.values()) {
			if (file.getString("user_id").equals(userId)) {
				own.add(0, file);
			}
		}
		JSONArray items = new JSONArray();
		int offset = page * limit;
		for (int i = offset; i < own.size() && i < offset + limit; i++) {
			JSONObject file = own.get(i);
			items.put(new JSONObject().put("remote_id", file.getString("remote_id")).put("update_time", file.getString("update_time"))
					.put("state", file.getString("state")).put("state_msg", file.getString("state_msg")));
		}
		return StandInServer.ok(new JSONObject().put("offset", offset).put("totalCount", own.size()).put("items", items));
	}

	/**
	 * POST rmi.Remote/collection/updateAttrVlue (form): the image lists of an open file's admission data
	 * (in_manual, in_material, in_nurse, in_cost) or, with midway_id, of one of its settlements (mid_nurse,
	 * mid_cost). Only the lists sent change.
	 */
	private synchronized JSONObject updateAttrValue(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject file = remotes.get(String.valueOf(call.param("remote_id")));
		if (file == null || !file.getString("user_id").equals(account.getString("accountId"))) {
			return StandInServer.fail(0, "远程会诊不存在");
		}
		if (!STATE_OPEN.equals(file.getString("state"))) {
			return StandInServer.fail(0, "远程会诊已出院，不能修改");
		}
		String midwayId = call.param("midway_id");
		if (midwayId != null && !midwayId.isEmpty()) {
			JSONObject midway = midways.get(midwayId);
			if (midway == null || !midway.getString("remote_id").equals(file.getString("remote_id"))) {
				return StandInServer.fail(0, "中途结算不存在");
			}
			for (String key : new String[] {"mid_nurse", "mid_cost"}) {
				if (call.param(key) != null) {
					midway.put(key, images(call, key, true));
				}
			}
		} else {
			JSONObject in = file.getJSONObject("in");
			for (String key : new String[] {"in_manual", "in_material", "in_nurse", "in_cost"}) {
				if (call.param(key) != null) {
					in.put(key, images(call, key, false));
				}
			}
		}
		file.put("update_time", now());
		return StandInServer.ok(new JSONObject().put("remote_id", file.getString("remote_id")));
	}

	/** POST rmi.Remote/collection/leave, JSON body: the discharge application; it closes the file. */
	private synchronized JSONObject leave(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject file = remotes.get(String.valueOf(call.param("remote_id")));
		if (file == null || !file.getString("user_id").equals(account.getString("accountId"))) {
			return StandInServer.fail(0, "远程会诊不存在");
		}
		if (!STATE_OPEN.equals(file.getString("state"))) {
			return StandInServer.fail(0, "已申请出院");
		}
		String missing = firstEmpty(call, "out_dignosis", "出院诊断", "out_date", "出院时间", "out_amount", "总费用");
		if (missing != null) {
			return StandInServer.fail(0, missing + "不能为空");
		}
		if (!isAmount(call.param("out_amount"))) {
			return StandInServer.fail(0, "总费用格式不正确");
		}
		JSONObject out = new JSONObject();
		for (String key : new String[] {"out_dignosis", "out_date", "out_amount"}) {
			out.put(key, call.param(key));
		}
		out.put("out_material", images(call, "out_material", false));
		out.put("out_cost", images(call, "out_cost", false));
		file.put("out", out);
		file.put("state", STATE_CLOSED);
		file.put("state_msg", stateMessage(STATE_CLOSED));
		file.put("update_time", now());
		return StandInServer.ok(record(file));
	}

	/** POST rmi.Midway/collection/create, JSON body: a settlement of an open file; result{midway_id, create_time}. */
	private synchronized JSONObject createMidway(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject file = remotes.get(String.valueOf(call.param("remote_id")));
		if (file == null || !file.getString("user_id").equals(account.getString("accountId"))) {
			return StandInServer.fail(0, "远程会诊不存在");
		}
		if (!STATE_OPEN.equals(file.getString("state"))) {
			return StandInServer.fail(0, "远程会诊已出院，不能结算");
		}
		String missing = firstEmpty(call, "mid_date", "结算时间", "mid_dignosis", "治疗情况", "mid_reason", "结算原因");
		JSONObject office = object(call.param("mid_office"));
		if (office == null || office.optString("office_name").isEmpty() || office.optString("subOffice_name").isEmpty()) {
			return StandInServer.fail(0, "结算科室不能为空");
		}
		if (missing != null) {
			return StandInServer.fail(0, missing + "不能为空");
		}
		JSONObject midway = new JSONObject();
		midway.put("midway_id", server.nextId());
		midway.put("remote_id", file.getString("remote_id"));
		midway.put("create_time", now());
		for (String key : new String[] {"mid_date", "mid_dignosis", "mid_reason"}) {
			midway.put(key, call.param(key));
		}
		midway.put("mid_office", new JSONObject().put("office_id", office.optString("office_id"))
				.put("office_name", office.optString("office_name")).put("subOffice_id", office.optString("subOffice_id"))
				.put("subOffice_name", office.optString("subOffice_name")));
		midway.put("mid_nurse", images(call, "mid_nurse", true));
		midway.put("mid_cost", images(call, "mid_cost", true));
		midways.put(midway.getString("midway_id"), midway);
		file.put("update_time", now());
		return StandInServer.ok(new JSONObject().put("midway_id", midway.getString("midway_id"))
				.put("create_time", midway.getString("create_time")));
	}

	/** POST rmi.Midway/{midway_id}/get: the settlement, its images as paths under the service's host. */
	private synchronized JSONObject getMidway(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject midway = midways.get(call.id);
		JSONObject file = midway == null ? null : remotes.get(midway.getString("remote_id"));
		if (file == null || !file.getString("user_id").equals(account.getString("accountId"))) {
			return StandInServer.fail(0, "中途结算不存在");
		}
		return StandInServer.ok(new JSONObject(midway.toString()));
	}

	// ------------------------------------------------------------------ helpers

	/** The account of the login token the call carries, or null. */
	private JSONObject caller(Call call) {
		String accountId = call.accountToken == null ? null : server.loginTokens.get(call.accountToken);
		return accountId == null ? null : server.accounts.get(accountId);
	}

	private static JSONObject loginExpired() {
		return StandInServer.fail(504, "登录已过期，请重新登录");
	}

	/** The patient's open file, or null. */
	private JSONObject openFile(String userId) throws JSONException {
		for (JSONObject file : remotes.values()) {
			if (file.getString("user_id").equals(userId) && STATE_OPEN.equals(file.getString("state"))) {
				return file;
			}
		}
		return null;
	}

	/** A file as the app reads it: its settlements newest first, as {midway_id, create_time}. */
	private JSONObject record(JSONObject file) throws JSONException {
		JSONObject record = new JSONObject(file.toString());
		record.remove("user_id");
		JSONArray midway = new JSONArray();
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject settlement : midways.values()) {
			if (settlement.getString("remote_id").equals(file.getString("remote_id"))) {
				own.add(0, settlement);
			}
		}
		for (JSONObject settlement : own) {
			midway.put(new JSONObject().put("midway_id", settlement.getString("midway_id"))
					.put("create_time", settlement.getString("create_time")));
		}
		record.put("midway", midway);
		return record;
	}

	private static String stateMessage(String state) {
		return STATE_OPEN.equals(state) ? "住院中" : "已申请出院";
	}

	/** The label of the first of the (key, label) pairs whose value the call leaves empty, or null. */
	private static String firstEmpty(Call call, String... keysAndLabels) {
		for (int i = 0; i < keysAndLabels.length; i += 2) {
			String value = call.param(keysAndLabels[i]);
			if (value == null || value.trim().isEmpty()) {
				return keysAndLabels[i + 1];
			}
		}
		return null;
	}

	/** A JSON object sent as JSON text (the app's nested values), or null. */
	private static JSONObject object(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * An image list sent as JSON array text; empty when it is missing. Settlement images are kept as paths
	 * under this server's address (the app puts the service address in front of them to show them).
	 */
	private JSONArray images(Call call, String key, boolean asPath) throws JSONException {
		JSONArray images = new JSONArray();
		String text = call.param(key);
		if (text == null || text.trim().isEmpty() || "null".equals(text.trim())) {
			return images;
		}
		JSONArray sent = new JSONArray(text);
		for (int i = 0; i < sent.length(); i++) {
			String image = sent.optString(i, "");
			if (image.isEmpty()) {
				continue;
			}
			if (asPath && image.startsWith(server.baseUrl())) {
				image = image.substring(server.baseUrl().length());
			}
			images.put(image);
		}
		return images;
	}

	private static boolean hasOffice(JSONObject hospital, String officeId) throws JSONException {
		JSONArray offices = hospital.getJSONArray("offices");
		for (int i = 0; i < offices.length(); i++) {
			if (offices.getJSONObject(i).getString("id").equals(officeId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAmount(String text) {
		try {
			return Double.parseDouble(text.trim()) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static int number(String text, int otherwise) {
		try {
			return text == null ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
