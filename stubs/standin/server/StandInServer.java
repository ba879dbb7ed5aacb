/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server on 127.0.0.1 that
 * answers the calls the app makes, in the app's wire format ({"code":1,"structSupport":true,"description":"",
 * "result":...}; 504 = login expired, 401 = device token invalid). Its state is kept in memory, seeded from
 * seed.json beside this file, and every answer is computed from that state and the request.
 *
 * The app reaches it only through the settings it reads (BASE_URL_3, then the addresses the config call
 * hands out). Run: java -cp <classpath> standin.server.StandInServer <port> [seed.json]
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	/** An answer that is a file: its bytes and content type. */
	static final class Binary {
		final byte[] bytes;
		final String type;

		Binary(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	/** A part of the server that answers the calls of one area of the app; null for a call not its own. */
	interface Area {
		Object answer(Call call) throws Exception;
	}

	/** The seed file's place in the project. */
	public static final String DEFAULT_SEED = "stubs/standin/server/seed.json";

	private final HttpServer http;
	private final File seedDir;
	private final JSONObject seed;

	/** Device tokens handed out by getToken. */
	final Map<String, Boolean> deviceTokens = new ConcurrentHashMap<String, Boolean>();
	/** Followed doctors per patient account id, in the order followed. */
	final Map<String, Map<String, Boolean>> follows = new ConcurrentHashMap<String, Map<String, Boolean>>();
	/** IM group ids per account id: {imGroupId, groupId}. */
	final Map<String, String[]> imGroups = new ConcurrentHashMap<String, String[]>();

	/** The start advertisement, or null for none. */
	public volatile JSONObject advertisement;
	/** The version the update check answers with. */
	public volatile JSONObject upgrade;
	/** When set, the config call answers with this error description instead of the config. */
	public volatile String configError;

	/** Accounts by account id: accountId, account (phone), password, name, gender, birthday, province, city, address, avatar, imUserName, imPassword, balance, blockedBalance, payPassword. */
	final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	/** Login tokens handed out, and whose they are. */
	final Map<String, String> loginTokens = new ConcurrentHashMap<String, String>();

	/**
	 * Orders of every kind by order id (phone bookings, text consultations, free clinics, plus-sign requests):
	 * the order calls make and move them, the wallet calls pay them.
	 */
	final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** Health-record cases by case id: the record calls keep them, orders and chats link them. */
	final Map<String, JSONObject> cases = new ConcurrentHashMap<String, JSONObject>();
	private final java.util.concurrent.atomic.AtomicLong ids = new java.util.concurrent.atomic.AtomicLong(1000);

	private final Area[] areas;

	public StandInServer(int port, String seedPath) throws IOException, JSONException {
		File seedFile = new File(seedPath);
		seedDir = seedFile.getAbsoluteFile().getParentFile();
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		advertisement = seed.optJSONObject("advertisement");
		upgrade = seed.getJSONObject("upgrade");
		areas = new Area[] {new AccountCalls(this), new DoctorCalls(this), new OrderCalls(this), new WalletCalls(this),
				new RecordCalls(this), new RemoteCalls(this), new ChatCalls(this), new SurveyCalls(this), new PageCalls(this)};
		JSONArray seedAccounts = seed.optJSONArray("accounts");
		for (int i = 0; seedAccounts != null && i < seedAccounts.length(); i++) {
			JSONObject account = seedAccounts.getJSONObject(i);
			addAccount(account.getString("account"), account.getString("password"), account.getString("name"));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public StandInServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** http://127.0.0.1:port, the host every address of the config points at. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		StandInServer server = new StandInServer(port, args.length > 1 ? args[1] : DEFAULT_SEED).start();
		System.out.println("stand-in server on " + server.baseUrl());
	}

	// ------------------------------------------------------------------ plumbing

	/** One request: its path after "/service/rest/", the id part of it, query and body fields. */
	static class Call {
		String method;
		String path;
		String resource;
		String id;
		String action;
		final Map<String, String> query = new HashMap<String, String>();
		final Map<String, String> form = new HashMap<String, String>();
		JSONObject json;
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		/** The login token the app sends in its "Account" header, if any. */
		String accountToken;

		String param(String name) {
			String value = form.get(name);
			if (value == null && json != null && json.has(name)) {
				value = json.optString(name);
			}
			return value != null ? value : query.get(name);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] response;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Call call = parse(exchange);
			if (call.path.startsWith("/static/")) {
				File file = new File(seedDir, call.path.substring(1));
				if (!file.isFile() || !file.getCanonicalPath().startsWith(seedDir.getCanonicalPath())) {
					status = 404;
					response = new byte[0];
				} else {
					response = Files.readAllBytes(file.toPath());
					type = contentType(file.getName());
				}
			} else {
				Object answer = route(call, exchange);
				if (answer == null) {
					status = 404;
					answer = fail(404, "no such call: " + call.path);
				}
				if (answer instanceof Binary) {
					response = ((Binary) answer).bytes;
					type = ((Binary) answer).type;
				} else {
					response = answer.toString().getBytes(StandardCharsets.UTF_8);
				}
				if (answer instanceof String && ((String) answer).startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
			}
			System.out.println("stand-in: " + call.method + " " + call.path + " -> " + status);
		} catch (Exception e) {
			System.out.println("stand-in: " + exchange.getRequestURI() + " -> 500 " + e);
			status = 500;
			response = fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response);
		out.close();
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		return "application/octet-stream";
	}

	private Call parse(HttpExchange exchange) throws IOException, JSONException {
		Call call = new Call();
		call.method = exchange.getRequestMethod();
		call.path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
		decodeForm(exchange.getRequestURI().getRawQuery(), call.query);
		call.accountToken = exchange.getRequestHeaders().getFirst("Account");
		int rest = call.path.indexOf("/service/rest/");
		if (rest >= 0) {
			String[] parts = call.path.substring(rest + "/service/rest/".length()).split("/");
			call.resource = parts[0];
			call.id = parts.length > 1 ? parts[1] : "";
			call.action = parts.length > 2 ? parts[2] : "";
		}
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null) {
			contentType = "";
		}
		if (contentType.startsWith("multipart/form-data")) {
			Multipart.parse(body, contentType, call.form, call.files);
		} else if (body.length > 0) {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				call.json = new JSONObject(text);
			} else {
				decodeForm(text, call.form);
			}
		}
		return call;
	}

	private static void decodeForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(name, value);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	static JSONObject ok(Object result) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("code", 1);
		answer.put("structSupport", true);
		answer.put("description", "");
		answer.put("result", result == null ? new JSONObject() : result);
		return answer;
	}

	static JSONObject fail(int code, String description) {
		try {
			JSONObject answer = new JSONObject();
			answer.put("code", code);
			answer.put("structSupport", false);
			answer.put("description", description);
			return answer;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ calls

	private Object route(Call call, HttpExchange exchange) throws Exception {
		String key = call.resource == null ? call.path : call.resource + "/" + call.action;
		switch (key) {
			case "util.Token/getToken":
				return getToken(call);
			case "app.Parameter/getConfig":
				return configError != null ? fail(0, configError) : ok(config());
			case "us.AppAdContent/query":
				return advertisement(call);
			case "us.AppVer/getUpdateVersion":
				return ok(absolute(new JSONObject(upgrade.toString()), "downloadURL"));
			case "tk.Dictionary/childNodes":
				return "CN".equals(call.id) ? provinces() : cities(call.id);
			case "acct.Follow/query":
				return followList(call);
			case "im.ImGroup/getGroupIdByUser":
				return groupIdByUser(call);
			default:
				for (Area area : areas) {
					Object answer = area.answer(call);
					if (answer != null) {
						return answer;
					}
				}
				return null;
		}
	}

	// ------------------------------------------------------------------ accounts

	/** Makes a patient account with its IM login, registered with the IM stand-in; returns it. */
	public JSONObject addAccount(String phone, String password, String name) throws JSONException {
		String accountId = "p" + (accounts.size() + 1);
		JSONObject account = new JSONObject();
		account.put("accountId", accountId);
		account.put("account", phone);
		account.put("password", password);
		account.put("name", name);
		account.put("gender", "");
		account.put("birthday", "");
		account.put("province", "");
		account.put("city", "");
		account.put("address", "");
		account.put("avatar", "");
		account.put("imUserName", "im_" + accountId);
		account.put("imPassword", UUID.randomUUID().toString().substring(0, 8));
		account.put("balance", 0.0);
		account.put("payPassword", "");
		accounts.put(accountId, account);
		com.hyphenate.chat.EMClient.registerAccount(account.getString("imUserName"), account.getString("imPassword"));
		return account;
	}

	/** The account with this phone number, or null. */
	JSONObject accountByPhone(String phone) {
		for (JSONObject account : accounts.values()) {
			if (account.optString("account").equals(phone)) {
				return account;
			}
		}
		return null;
	}

	/** The account a call is made for: its login token, else the account id it names. */
	JSONObject accountOf(Call call) {
		String accountId = call.accountToken == null ? null : loginTokens.get(call.accountToken);
		if (accountId == null) {
			accountId = call.param("accountId");
		}
		if (accountId == null) {
			accountId = call.param("userId");
		}
		return accountId == null ? null : accounts.get(accountId);
	}

	/** A patient as the app reads it at login. */
	JSONObject patient(JSONObject account) throws JSONException {
		JSONObject patient = new JSONObject();
		for (String key : new String[] {"accountId", "name", "gender", "birthday", "avatar", "province", "city", "address"}) {
			patient.put(key, account.optString(key));
		}
		patient.put("provinceTitle", placeTitle(account.optString("province")));
		patient.put("cityTitle", placeTitle(account.optString("city")));
		patient.put("dmeEnable", 0);
		return patient;
	}

	/** The name of a province or city id of the seed, or "". */
	String placeTitle(String id) throws JSONException {
		JSONArray provinces = seed.getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			if (province.getString("id").equals(id)) {
				return province.getString("name");
			}
			JSONArray cities = province.getJSONArray("cities");
			for (int j = 0; j < cities.length(); j++) {
				if (cities.getJSONObject(j).getString("id").equals(id)) {
					return cities.getJSONObject(j).getString("name");
				}
			}
		}
		return "";
	}

	/** A new id, unique in this server, numeric as the app reads ids. */
	String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	JSONObject seed() {
		return seed;
	}

	private JSONObject getToken(Call call) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		deviceTokens.put(token, true);
		JSONObject result = new JSONObject();
		result.put("token", token);
		result.put("expiresIn", 7200);
		return ok(result);
	}

	/** Every address the app asks for points back at this server. */
	private JSONObject config() throws JSONException {
		String base = baseUrl();
		String cs = base + "/picc-service/service/rest";
		JSONObject config = new JSONObject();
		config.put("getTokenURL", cs + "/util.Token/collection/getToken");
		config.put("getConfigURL", cs + "/app.Parameter/collection/getConfig");
		config.put("updateVersionURL", base + "/taole-portal-service/service/rest/us.AppVer/collection/getUpdateVersion");
		config.put("getSmsPwd", cs + "/acct.Account/collection/getSmsPwd");
		config.put("ivrOn", "0");
		config.put("kefuOn", "1");
		JSONObject phones = seed.getJSONObject("phones");
		config.put("Tell1", phones.getString("Tell1"));
		config.put("Tell2", phones.getString("Tell2"));
		config.put("kefuCall", phones.getString("Tell1"));
		config.put("baseURL", base);
		config.put("baseURL2", base);
		config.put("baseURL3", base);
		config.put("baseURL4", base);
		config.put("baseURLM", base);
		config.put("taolePortalService", base);
		config.put("cmsURL", base);
		config.put("socketURL", ChatCalls.socketUrl(this));
		config.put("status", "PRD");
		return config;
	}

	/** The start advertisement: top-level items, no envelope. */
	private JSONObject advertisement(Call call) throws JSONException {
		JSONObject answer = new JSONObject();
		JSONArray items = new JSONArray();
		if (advertisement != null && "start_adv".equals(call.param("code"))) {
			items.put(absolute(absolute(new JSONObject(advertisement.toString()), "img"), "uri"));
		}
		answer.put("code", 1);
		answer.put("items", items);
		return answer;
	}

	private JSONObject absolute(JSONObject object, String key) throws JSONException {
		String value = object.optString(key, "");
		if (value.startsWith("/")) {
			object.put(key, baseUrl() + value);
		}
		return object;
	}

	/** Bare array [{id, name}]. */
	private JSONArray provinces() throws JSONException {
		JSONArray provinces = seed.getJSONArray("provinces");
		JSONArray answer = new JSONArray();
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			answer.put(new JSONObject().put("id", province.getString("id")).put("name", province.getString("name")));
		}
		return answer;
	}

	/** Bare array [{id, name, parentId}] of the province's cities. */
	private JSONArray cities(String provinceId) throws JSONException {
		JSONArray provinces = seed.getJSONArray("provinces");
		JSONArray answer = new JSONArray();
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			if (province.getString("id").equals(provinceId)) {
				JSONArray cities = province.getJSONArray("cities");
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					answer.put(new JSONObject().put("id", city.getString("id")).put("name", city.getString("name"))
							.put("parentId", provinceId));
				}
			}
		}
		return answer;
	}

	JSONObject doctor(String accountId) throws JSONException {
		JSONArray doctors = seed.getJSONArray("doctors");
		for (int i = 0; i < doctors.length(); i++) {
			if (doctors.getJSONObject(i).getString("accountId").equals(accountId)) {
				return doctors.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject hospital(String id) throws JSONException {
		JSONArray hospitals = seed.getJSONArray("hospitals");
		for (int i = 0; i < hospitals.length(); i++) {
			if (hospitals.getJSONObject(i).getString("id").equals(id)) {
				return hospitals.getJSONObject(i);
			}
		}
		return null;
	}

	/** A doctor as the lists read it. */
	JSONObject doctorInfo(JSONObject doctor) throws JSONException {
		JSONObject hospital = hospital(doctor.getString("hospital"));
		JSONObject info = new JSONObject();
		info.put("accountId", doctor.getString("accountId"));
		info.put("doctorId", doctor.getString("doctorId"));
		info.put("name", doctor.getString("name"));
		info.put("gender", doctor.getString("gender"));
		info.put("avatar", doctor.optString("avatar"));
		absolute(info, "avatar");
		info.put("province", hospital.getString("province"));
		info.put("city", hospital.getString("city"));
		info.put("hospitalTitle", hospital.getString("title"));
		info.put("rankTitle", doctor.getString("rankTitle"));
		String officeTitle = "";
		JSONArray offices = hospital.getJSONArray("offices");
		for (int i = 0; i < offices.length(); i++) {
			if (offices.getJSONObject(i).getString("id").equals(doctor.getString("office"))) {
				officeTitle = offices.getJSONObject(i).getString("title");
			}
		}
		info.put("officeTitle", officeTitle);
		info.put("description", doctor.getString("description"));
		info.put("isVerified", doctor.optInt("isVerified"));
		info.put("imUserName", doctor.getString("imUserName"));
		info.put("itemTalk", new JSONObject().put("talkEnable", "1").put("isVolunteer", doctor.getInt("talkPrice") == 0 ? 1 : 0)
				.put("priceUnit", doctor.getInt("talkPrice")));
		info.put("itemTel", new JSONObject().put("telEnable", "1").put("priceUnit", doctor.getInt("telPrice")));
		return info;
	}

	/** The doctors a patient follows: result{items[{isBuy (as on the doctor's page), doctorInfo}], totalCount}. */
	private JSONObject followList(Call call) throws JSONException {
		String userId = call.param("userId");
		JSONArray items = new JSONArray();
		Map<String, Boolean> followed = userId == null ? null : follows.get(userId);
		if (followed != null) {
			for (String doctorId : followed.keySet()) {
				JSONObject doctor = doctor(doctorId);
				if (doctor != null) {
					items.put(new JSONObject().put("isBuy", DoctorCalls.isBuy(this, userId, doctor)).put("doctorInfo", doctorInfo(doctor)));
				}
			}
		}
		return ok(new JSONObject().put("items", items).put("totalCount", items.length()));
	}

	/** Follows a doctor for a patient (kept in the order followed). */
	public void follow(String userId, String doctorAccountId) {
		Map<String, Boolean> followed = follows.get(userId);
		if (followed == null) {
			followed = java.util.Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());
			follows.put(userId, followed);
		}
		followed.put(doctorAccountId, true);
	}

	/** The account's IM groups, made on first ask: result{imGroupId, groupId}. */
	private JSONObject groupIdByUser(Call call) throws JSONException {
		String accountId = call.param("accountId");
		if (accountId == null || accountId.isEmpty()) {
			return fail(0, "accountId 不能为空");
		}
		String[] ids = imGroups.get(accountId);
		if (ids == null) {
			ids = new String[] {"im_" + accountId, "group_" + accountId};
			imGroups.put(accountId, ids);
		}
		return ok(new JSONObject().put("imGroupId", ids[0]).put("groupId", ids[1]));
	}
}
