/*
 * Part of the stand-in server (see StandInServer): the account calls of the app.
 *
 * Accounts live in the core's accounts map, login tokens in its loginTokens. An SMS code is made per request
 * (verifyType 1 register, 2 reset the login password, 3 reset the pay password), printed on the console as
 * "stand-in SMS to <phone>: <code>" the way a phone would receive it, and taken by the first call that uses it
 * right (useSmsCode, also for the wallet calls' pay-password reset). Changing or resetting the login password
 * ends every login of the account: its next call with the old token is answered 504 (login expired).
 *
 * Uploads (tk.File/upload, for every area) are kept in memory and served back at the url answered,
 * /files/<name> on the server.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Call;

final class AccountCalls implements StandInServer.Area {

	/** SMS codes sent and not yet used, by verifyType + ":" + phone. */
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	private final StandInServer server;
	/** Feedback received, oldest first: content, accountId ("" when not logged in), accountType. */
	final List<JSONObject> feedbacks = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Uploaded files by name (id and ending): their bytes, and their content types. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> fileTypes = new ConcurrentHashMap<String, String>();

	AccountCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource == null) {
			if (call.path.endsWith("/api/member/follow/modifyFansRemark")) {
				return fansRemark(call);
			}
			if (call.path.endsWith("/member/userinfo/update")) {
				return userInfoUpdate(call);
			}
			if (call.path.endsWith("/location/list-country")) {
				return server.seed().getJSONArray("countries");
			}
			if (call.path.startsWith("/files/")) {
				return file(call.path);
			}
			return null;
		}
		switch (call.resource + "/" + call.action) {
			case "acct.Account/getSmsPwd":
				return smsCode(call);
			case "acct.Account/regist":
				return regist(call);
			case "acct.Account/login":
				return login(call);
			case "acct.Account/resetPassword":
				return resetPassword(call);
			case "acct.Account/modifyPassword":
				return modifyPassword(call);
			case "acct.Account/logout":
				return logout(call);
			case "acct.Patient/update":
				return patientUpdate(call);
			case "tk.File/upload":
				return upload(call);
			case "us.AppFeedback/create":
				return feedback(call);
			default:
				return null;
		}
	}

	/**
	 * Takes the SMS code of this kind last sent to the phone when code is it: true once, false after or for any
	 * other code.
	 */
	static boolean useSmsCode(String phone, String verifyType, String code) {
		return code != null && !code.isEmpty() && smsCodes.remove(verifyType + ":" + phone, code);
	}

	/** account, verifyType: sends a new code; register wants a new number, the resets a known one. */
	private JSONObject smsCode(Call call) throws JSONException {
		String phone = trim(call.param("account"));
		String verifyType = trim(call.param("verifyType"));
		if (!phone.matches("1\\d{10}")) {
			return StandInServer.fail(0, "请输入正确的手机号码");
		}
		boolean known = server.accountByPhone(phone) != null;
		if ("1".equals(verifyType) && known) {
			return StandInServer.fail(0, "该手机号已注册，请直接登录");
		}
		if (("2".equals(verifyType) || "3".equals(verifyType)) && !known) {
			return StandInServer.fail(0, "该手机号尚未注册");
		}
		if (!"1".equals(verifyType) && !"2".equals(verifyType) && !"3".equals(verifyType)) {
			return StandInServer.fail(0, "验证类型不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(verifyType + ":" + phone, code);
		System.out.println("stand-in SMS to " + phone + ": " + code);
		JSONObject answer = StandInServer.ok(null);
		answer.put("description", "验证码已发送");
		return answer;
	}

	/** name, account, password, verify: a new patient account, logged in. */
	private JSONObject regist(Call call) throws JSONException {
		String phone = trim(call.param("account"));
		String name = trim(call.param("name"));
		String password = call.param("password");
		if (!phone.matches("1\\d{10}")) {
			return StandInServer.fail(0, "请输入正确的手机号码");
		}
		if (name.isEmpty()) {
			return StandInServer.fail(0, "请输入昵称");
		}
		if (password == null || password.isEmpty()) {
			return StandInServer.fail(0, "请设置密码");
		}
		synchronized (server.accounts) {
			if (server.accountByPhone(phone) != null) {
				return StandInServer.fail(0, "该手机号已注册，请直接登录");
			}
			if (!useSmsCode(phone, "1", call.param("verify"))) {
				return StandInServer.fail(0, "验证码错误或已失效");
			}
			return StandInServer.ok(loggedIn(server.addAccount(phone, password, name)));
		}
	}

	/** account + password: a new login token, the wallet figures, the IM login and the patient. */
	private JSONObject login(Call call) throws Exception {
		JSONObject account = server.accountByPhone(call.param("account"));
		if (account == null || !account.getString("password").equals(call.param("password"))) {
			return StandInServer.fail(0, "账号或密码错误");
		}
		JSONObject result = loggedIn(account);
		result.put("patient", server.patient(account));
		return StandInServer.ok(result);
	}

	/** account, verify (SMS code of verifyType 2), newPassword: ends every login of the account. */
	private JSONObject resetPassword(Call call) throws JSONException {
		JSONObject account = server.accountByPhone(trim(call.param("account")));
		if (account == null) {
			return StandInServer.fail(0, "该手机号尚未注册");
		}
		String password = call.param("newPassword");
		if (password == null || password.isEmpty()) {
			return StandInServer.fail(0, "请输入新密码");
		}
		if (!useSmsCode(account.getString("account"), "2", call.param("verify"))) {
			return StandInServer.fail(0, "验证码错误或已失效");
		}
		account.put("password", password);
		endLogins(account);
		return StandInServer.ok(null);
	}

	/** oldPassword, newPassword, for the logged-in account: ends every login of the account. */
	private JSONObject modifyPassword(Call call) throws JSONException {
		JSONObject account = loggedInAccount(call);
		if (account == null) {
			return loginExpired();
		}
		String password = call.param("newPassword");
		if (!account.getString("password").equals(call.param("oldPassword"))) {
			return StandInServer.fail(0, "原密码错误");
		}
		if (password == null || password.isEmpty()) {
			return StandInServer.fail(0, "请输入新密码");
		}
		account.put("password", password);
		endLogins(account);
		return StandInServer.ok(null);
	}

	/** Ends the login the call is made with. */
	private JSONObject logout(Call call) throws JSONException {
		if (loggedInAccount(call) == null) {
			return loginExpired();
		}
		server.loginTokens.remove(call.accountToken);
		return StandInServer.ok(null);
	}

	/**
	 * accountId, name, avatar, gender ("1"/"2", when chosen), birthday, province, city, address: the logged-in
	 * patient's profile.
	 */
	private JSONObject patientUpdate(Call call) throws JSONException {
		JSONObject account = loggedInAccount(call);
		if (account == null) {
			return loginExpired();
		}
		if (!account.getString("accountId").equals(call.param("accountId"))) {
			return StandInServer.fail(0, "无权修改该用户资料");
		}
		String name = trim(call.param("name"));
		String gender = call.param("gender");
		String province = trim(call.param("province"));
		String city = trim(call.param("city"));
		if (name.isEmpty()) {
			return StandInServer.fail(0, "姓名不能为空");
		}
		if (gender != null && !"1".equals(gender) && !"2".equals(gender)) {
			return StandInServer.fail(0, "性别不正确");
		}
		if ((!province.isEmpty() && server.placeTitle(province).isEmpty())
				|| (!city.isEmpty() && server.placeTitle(city).isEmpty())) {
			return StandInServer.fail(0, "所在地区不正确");
		}
		account.put("name", name);
		if (gender != null) {
			account.put("gender", gender);
		}
		if (call.param("avatar") != null) {
			account.put("avatar", call.param("avatar"));
		}
		account.put("birthday", trim(call.param("birthday")));
		account.put("province", province);
		account.put("city", city);
		account.put("address", trim(call.param("address")));
		return StandInServer.ok(server.patient(account));
	}

	/**
	 * Multipart file, type (1 avatar or ID photo, 3 audio, 5 case image), for a logged-in account. Answered
	 * without envelope: error 0, url, fileId, path, and the older readers' stat, err and data{url, id}.
	 */
	private JSONObject upload(Call call) throws Exception {
		if (loggedInAccount(call) == null) {
			return loginExpired();
		}
		byte[] bytes = call.files.get("file");
		String type = trim(call.param("type"));
		if (bytes == null || bytes.length == 0) {
			return StandInServer.fail(0, "上传文件为空").put("error", 1);
		}
		if (!"1".equals(type) && !"3".equals(type) && !"5".equals(type)) {
			return StandInServer.fail(0, "文件类型不正确").put("error", 1);
		}
		String id = server.nextId();
		String[] kind = kind(bytes);
		String name = id + kind[0];
		files.put(name, bytes);
		fileTypes.put(name, kind[1]);
		String url = server.baseUrl() + "/files/" + name;
		JSONObject answer = new JSONObject();
		answer.put("error", 0);
		answer.put("url", url);
		answer.put("fileId", id);
		answer.put("path", url);
		answer.put("stat", true);
		answer.put("err", "0");
		answer.put("data", new JSONObject().put("url", url).put("id", id));
		return answer;
	}

	/** content: kept with the account that sends it, if any. */
	private JSONObject feedback(Call call) throws JSONException {
		String content = trim(call.param("content"));
		if (content.isEmpty()) {
			return StandInServer.fail(0, "反馈内容不能为空");
		}
		JSONObject account = loggedInAccount(call);
		JSONObject feedback = new JSONObject();
		feedback.put("content", content);
		feedback.put("accountId", account == null ? "" : account.getString("accountId"));
		feedback.put("accountType", trim(call.param("accountType")));
		feedbacks.add(feedback);
		return StandInServer.ok(null);
	}

	/**
	 * B1 f_uid, remark: the logged-in account's remark on a user it knows, kept in its account as
	 * "fansRemarks" {accountId: remark} ("" removes it).
	 */
	private JSONObject fansRemark(Call call) throws JSONException {
		JSONObject account = loggedInAccount(call);
		if (account == null) {
			return loginExpired();
		}
		String other = trim(call.param("f_uid"));
		if (!server.accounts.containsKey(other) && server.doctor(other) == null) {
			return StandInServer.fail(0, "用户不存在");
		}
		synchronized (account) {
			JSONObject remarks = account.optJSONObject("fansRemarks");
			if (remarks == null) {
				remarks = new JSONObject();
				account.put("fansRemarks", remarks);
			}
			String remark = trim(call.param("remark"));
			if (remark.isEmpty()) {
				remarks.remove(other);
			} else {
				remarks.put(other, remark);
			}
		}
		return StandInServer.ok(null);
	}

	/** B1 user_id, nickname: the older API's name of the logged-in account. */
	private JSONObject userInfoUpdate(Call call) throws JSONException {
		JSONObject account = loggedInAccount(call);
		if (account == null) {
			return loginExpired();
		}
		if (!account.getString("accountId").equals(call.param("user_id"))) {
			return StandInServer.fail(0, "无权修改该用户资料");
		}
		String nickname = trim(call.param("nickname"));
		if (nickname.isEmpty()) {
			return StandInServer.fail(0, "昵称不能为空");
		}
		account.put("name", nickname);
		return StandInServer.ok(null);
	}

	// ------------------------------------------------------------------ helpers

	/** A new login of the account: its token, the wallet figures and the IM login. */
	private JSONObject loggedIn(JSONObject account) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		server.loginTokens.put(token, account.getString("accountId"));
		JSONObject result = new JSONObject();
		result.put("accountId", account.getString("accountId"));
		result.put("token", token);
		result.put("balance", String.valueOf(account.getDouble("balance")));
		result.put("blockedBalance", String.valueOf(account.optDouble("blockedBalance", 0)));
		result.put("isSetPay", account.getString("payPassword").isEmpty() ? 0 : 1);
		result.put("imUserName", account.getString("imUserName"));
		result.put("imPassword", account.getString("imPassword"));
		return result;
	}

	/** The account whose login token the call carries, or null. */
	private JSONObject loggedInAccount(Call call) {
		String accountId = call.accountToken == null ? null : server.loginTokens.get(call.accountToken);
		return accountId == null ? null : server.accounts.get(accountId);
	}

	private void endLogins(JSONObject account) throws JSONException {
		server.loginTokens.values().removeIf(account.getString("accountId")::equals);
	}

	private static JSONObject loginExpired() {
		return StandInServer.fail(504, "登录已失效，请重新登录");
	}

	private static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	/** The file name ending and content type of a file, from its first bytes. */
	private static String[] kind(byte[] bytes) {
		String start = new String(bytes, 0, Math.min(bytes.length, 8), java.nio.charset.StandardCharsets.ISO_8859_1);
		if (start.startsWith("\u00ff\u00d8")) {
			return new String[] {".jpg", "image/jpeg"};
		}
		if (start.startsWith("\u0089PNG")) {
			return new String[] {".png", "image/png"};
		}
		if (start.startsWith("#!AMR")) {
			return new String[] {".amr", "audio/amr"};
		}
		return new String[] {"", "application/octet-stream"};
	}

	/** An uploaded file, or null. */
	private StandInServer.Binary file(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] bytes = files.get(name);
		return bytes == null ? null : new StandInServer.Binary(bytes, fileTypes.get(name));
	}
}
