/*
 * Part of the stand-in server (see StandInServer): the record calls of the app.
 *
 * Health records: every account has its family members (patients of the record; the first one, made on the
 * first ask, is the account holder "本人"), each member its cases. Members must pass the identity check before
 * the record shows their cases: a submission is under review until the member is next read, and the review
 * made then checks the ID number (checksum, birthday, gender digit). A member certified with an ID number the
 * insurer has treatments for (seed "treatments") gets them filed as cases with their treatment number, whose
 * charges the encrypted charge-detail call answers.
 *
 * A case in the core's shared cases map: id, owner (account id), patient (member id), name, gender, birthday
 * (the member's), title, catId, catName, time (visit date yyyy-MM-dd), hospitalName, officeTitle, doctorName,
 * createTime, treatNo ("" when none), recordId, attrVal {field: {attrId, id, attrVal (JSON text), sort, kind,
 * fieldName, recordId}}, auths [{doctorId} or {groupId}] (who else may read it).
 */
package standin.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvafen.framework.crypt.CryptFactory;

import standin.server.StandInServer.Call;

final class RecordCalls implements StandInServer.Area {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The birthday the app sends when none is given. */
	private static final String NO_BIRTHDAY = "1900-01-01";

	private final StandInServer server;
	/**
	 * Family members by member id: id, userId (owning account), name, type (relation value, 0 for the holder),
	 * typeName, gender ("1"/"2"/""), birthday, createTime, certified ("0" not yet, "3" under review, "1"
	 * certified, "2" rejected), reason (of a rejection), credentialNo, picPath, province, city.
	 */
	final Map<String, JSONObject> members = new ConcurrentHashMap<String, JSONObject>();

	RecordCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource == null) {
			return call.path.endsWith("/profile-api/profile/detail") ? chargeDetail(call) : null;
		}
		switch (call.resource + "/" + call.action) {
			case "tk.Dictionary/childAllNodes":
				return "RELATION_CODE".equals(call.id) ? server.seed().getJSONArray("relations") : null;
			case "ans.Patient/query":
				return members(call);
			case "ans.Patient/create":
				return addMember(call);
			case "ans.Patient/delete":
				return deleteMembers(call);
			case "ans.Patient/retrieve":
				return identity(call);
			case "ans.Patient/auth":
				return authenticate(call);
			case "ans.Case/search":
				return caseList(call);
			case "ans.CaseCategory/listcategory":
				return categories();
			case "ans.Case/add":
				return addCase(call);
			case "ans.Case/retrieve":
				return caseDetail(call);
			case "ans.Case/delete":
				return deleteCase(call);
			case "ans.Case/update":
				return renameCase(call);
			case "ans.CaseAttrValue/update":
				return updateField(call);
			case "ans.CaseSickness/sickness":
				return sickness(call);
			case "ans.CaseAuth/create":
				return authorizeCase(call);
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------ members

	/** The account of the login token, or null. */
	private JSONObject caller(Call call) {
		String accountId = call.accountToken == null ? null : server.loginTokens.get(call.accountToken);
		return accountId == null ? null : server.accounts.get(accountId);
	}

	private static JSONObject loginExpired() {
		return StandInServer.fail(504, "登录已过期，请重新登录");
	}

	/** The account's members, the holder first (made on the first ask), then in the order added. */
	private List<JSONObject> membersOf(JSONObject account) throws JSONException {
		String accountId = account.getString("accountId");
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (members) {
			for (JSONObject member : members.values()) {
				if (member.getString("userId").equals(accountId)) {
					list.add(reviewed(member));
				}
			}
			if (list.isEmpty()) {
				JSONObject holder = newMember(accountId, account.optString("name"), 0, "本人", account.optString("gender"),
						account.optString("birthday"));
				list.add(holder);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(a.optString("id")), Long.parseLong(b.optString("id")));
			}
		});
		return list;
	}

	private JSONObject newMember(String accountId, String name, int type, String typeName, String gender, String birthday)
			throws JSONException {
		JSONObject member = new JSONObject();
		member.put("id", server.nextId());
		member.put("userId", accountId);
		member.put("name", name);
		member.put("type", type);
		member.put("typeName", typeName);
		member.put("gender", gender);
		member.put("birthday", birthday);
		member.put("createTime", LocalDate.now().format(DAY));
		member.put("certified", "0");
		members.put(member.getString("id"), member);
		return member;
	}

	/** The member if it is one of the account's, else null. */
	private JSONObject ownMember(JSONObject account, String memberId) throws JSONException {
		JSONObject member = memberId == null ? null : members.get(memberId);
		return member != null && member.getString("userId").equals(account.getString("accountId")) ? reviewed(member) : null;
	}

	/** userId, page, limit: result{totalCount, isCerted, items[{id, name, caseNum, createTime, typeName, avatar, certified, gender, birthday}]}. */
	private JSONObject members(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		if (!account.getString("accountId").equals(call.param("userId"))) {
			return StandInServer.fail(0, "无权查看该用户的健康档案");
		}
		List<JSONObject> list = membersOf(account);
		JSONArray items = new JSONArray();
		for (JSONObject member : page(list, call, 40)) {
			JSONObject item = new JSONObject();
			for (String key : new String[] {"id", "name", "createTime", "typeName", "certified", "gender", "birthday"}) {
				item.put(key, member.getString(key));
			}
			item.put("caseNum", casesOf(member.getString("id")).size());
			item.put("avatar", member.getInt("type") == 0 ? account.optString("avatar") : "");
			items.put(item);
		}
		return StandInServer.ok(new JSONObject().put("totalCount", list.size()).put("isCerted", "1").put("items", items));
	}

	/** The page of a list the call asks for (page from 1, limit). */
	private static <T> List<T> page(List<T> list, Call call, int defaultLimit) {
		int page = intParam(call, "page", 1);
		int limit = intParam(call, "limit", defaultLimit);
		int from = Math.max(0, (page - 1) * limit);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + limit));
	}

	private static int intParam(Call call, String name, int otherwise) {
		try {
			return Integer.parseInt(call.param(name));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** JSON {name, type (relation value), gender, birthday, userId}: a new member of the account. */
	private JSONObject addMember(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		if (!account.getString("accountId").equals(call.param("userId"))) {
			return StandInServer.fail(0, "无权为该用户添加家庭成员");
		}
		String name = trim(call.param("name"));
		if (name.isEmpty()) {
			return StandInServer.fail(0, "请输入姓名");
		}
		JSONObject relation = null;
		JSONArray relations = server.seed().getJSONArray("relations");
		for (int i = 0; i < relations.length(); i++) {
			if (String.valueOf(relations.getJSONObject(i).getInt("value")).equals(call.param("type"))) {
				relation = relations.getJSONObject(i);
			}
		}
		if (relation == null) {
			return StandInServer.fail(0, "请选择与本人的关系");
		}
		String gender = trim(call.param("gender"));
		if (!"1".equals(gender) && !"2".equals(gender)) {
			return StandInServer.fail(0, "请选择性别");
		}
		String birthday = trim(call.param("birthday"));
		LocalDate born = day(birthday);
		if (NO_BIRTHDAY.equals(birthday) || born == null || born.isAfter(LocalDate.now())) {
			return StandInServer.fail(0, "出生日期有误");
		}
		JSONObject member;
		synchronized (members) {
			membersOf(account);
			member = newMember(account.getString("accountId"), name, relation.getInt("value"), relation.getString("name"),
					gender, birthday);
		}
		return StandInServer.ok(new JSONObject().put("id", member.getString("id")));
	}

	/** ids (comma separated): the account's members, other than the holder, go with their cases. */
	private JSONObject deleteMembers(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		for (String id : trim(call.param("ids")).split(",")) {
			JSONObject member = ownMember(account, id.trim());
			if (member == null) {
				return StandInServer.fail(0, "家庭成员不存在");
			}
			if (member.getInt("type") == 0) {
				return StandInServer.fail(0, "不能删除本人的健康档案");
			}
			chosen.add(member);
		}
		for (JSONObject member : chosen) {
			for (JSONObject record : casesOf(member.getString("id"))) {
				server.cases.remove(record.getString("id"));
			}
			members.remove(member.getString("id"));
		}
		return StandInServer.ok(null);
	}

	/** GET ans.Patient/{id}/retrieve: the member's identity details and state, fields only where known. */
	private JSONObject identity(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject member = ownMember(account, call.id);
		if (member == null) {
			return StandInServer.fail(0, "家庭成员不存在");
		}
		JSONObject result = new JSONObject();
		result.put("name", member.getString("name"));
		result.put("certified", member.getString("certified"));
		if (!member.getString("birthday").isEmpty()) {
			result.put("birthday", member.getString("birthday"));
		}
		if (!member.getString("gender").isEmpty()) {
			result.put("gender", member.getString("gender"));
		}
		if (member.has("credentialNo")) {
			result.put("credentialNo", member.getString("credentialNo"));
		}
		if (member.has("reason")) {
			result.put("reason", member.getString("reason"));
		}
		if (member.has("picPath")) {
			result.put("path", member.getString("picPath"));
			result.put("picUrl", url(member.getString("picPath")));
		}
		if (member.has("province")) {
			result.put("province", member.getString("province"));
			result.put("city", member.getString("city"));
			result.put("proVinceTitle", server.placeTitle(member.getString("province")));
			result.put("cityTitle", server.placeTitle(member.getString("city")));
		}
		return StandInServer.ok(result);
	}

	/** An uploaded file's path as an address on this server. */
	private String url(String path) {
		return path.startsWith("http") ? path : server.baseUrl() + (path.startsWith("/") ? "" : "/") + path;
	}

	/**
	 * POST ans.Patient/{id}/auth, JSON {name, credentialNo, picUrl (the upload's path), province, city, gender
	 * ("-1" none), birthday ("1900-01-01" none)}: the submission is kept and under review ("3").
	 */
	private JSONObject authenticate(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject member = ownMember(account, call.id);
		if (member == null) {
			return StandInServer.fail(0, "家庭成员不存在");
		}
		if ("1".equals(member.getString("certified"))) {
			return StandInServer.fail(0, "该家庭成员已通过实名认证");
		}
		String name = trim(call.param("name"));
		String credentialNo = trim(call.param("credentialNo")).toUpperCase();
		String picPath = trim(call.param("picUrl"));
		if (name.isEmpty()) {
			return StandInServer.fail(0, "请输入真实姓名");
		}
		if (credentialNo.isEmpty()) {
			return StandInServer.fail(0, "请输入证件号码");
		}
		if (picPath.isEmpty()) {
			return StandInServer.fail(0, "请上传证件照片");
		}
		member.put("name", name);
		member.put("credentialNo", credentialNo);
		member.put("picPath", picPath);
		String gender = trim(call.param("gender"));
		if ("1".equals(gender) || "2".equals(gender)) {
			member.put("gender", gender);
		}
		String birthday = trim(call.param("birthday"));
		if (!birthday.isEmpty() && !NO_BIRTHDAY.equals(birthday)) {
			member.put("birthday", birthday);
		}
		String province = trim(call.param("province"));
		if (!province.isEmpty()) {
			member.put("province", province);
			member.put("city", trim(call.param("city")));
		}
		member.put("certified", "3");
		member.remove("reason");
		for (JSONObject record : casesOf(member.getString("id"))) {
			putPatient(record, member);
		}
		return StandInServer.ok(null);
	}

	/**
	 * The review of a submission under review, made before the member is next read: the ID number must be a
	 * valid resident ID whose birthday and gender digit agree with those given. Passed, the member is certified
	 * ("1") and the insurer's treatments under that number are filed as its cases; else rejected ("2", reason).
	 */
	private JSONObject reviewed(JSONObject member) throws JSONException {
		synchronized (member) {
			if (!"3".equals(member.optString("certified"))) {
				return member;
			}
			String credentialNo = member.getString("credentialNo");
			LocalDate born = idBirthday(credentialNo);
			String gender = born == null ? "" : (credentialNo.charAt(16) - '0') % 2 == 1 ? "1" : "2";
			String reason = null;
			if (born == null) {
				reason = "证件号码有误，请核对后重新提交";
			} else if (!member.getString("birthday").isEmpty() && !born.equals(day(member.getString("birthday")))) {
				reason = "出生日期与证件号码不符，请核对后重新提交";
			} else if (!member.getString("gender").isEmpty() && !gender.equals(member.getString("gender"))) {
				reason = "性别与证件号码不符，请核对后重新提交";
			}
			if (reason != null) {
				member.put("certified", "2");
				member.put("reason", reason);
				return member;
			}
			member.put("gender", gender);
			member.put("birthday", born.format(DAY));
			member.put("certified", "1");
			for (JSONObject record : casesOf(member.getString("id"))) {
				putPatient(record, member);
			}
			fileTreatments(member);
			return member;
		}
	}

	/** The birthday of a valid 18-character resident ID number, else null. */
	private static LocalDate idBirthday(String id) {
		if (!id.matches("\\d{17}[\\dX]")) {
			return null;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
			return null;
		}
		try {
			LocalDate born = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			return born.isAfter(LocalDate.now()) ? null : born;
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** Files the insurer's treatments under the member's ID number as its cases, each once. */
	private void fileTreatments(JSONObject member) throws JSONException {
		JSONArray treatments = server.seed().getJSONArray("treatments");
		for (int i = 0; i < treatments.length(); i++) {
			JSONObject treatment = treatments.getJSONObject(i);
			if (!treatment.getString("credentialNo").equals(member.getString("credentialNo"))) {
				continue;
			}
			boolean filed = false;
			for (JSONObject record : casesOf(member.getString("id"))) {
				filed |= record.optString("treatNo").equals(treatment.getString("treatNo"));
			}
			if (!filed) {
				JSONObject hospital = server.hospital(treatment.getString("hospital"));
				String office = "";
				JSONArray offices = hospital.getJSONArray("offices");
				for (int j = 0; j < offices.length(); j++) {
					if (offices.getJSONObject(j).getString("id").equals(treatment.getString("office"))) {
						office = offices.getJSONObject(j).getString("title");
					}
				}
				JSONObject record = newCase(member, category(String.valueOf(treatment.getInt("catId"))), treatment.getString("time"),
						hospital.getString("title"), office, treatment.getString("doctor"));
				record.put("title", treatment.getString("title"));
				record.put("treatNo", treatment.getString("treatNo"));
			}
		}
	}

	// ------------------------------------------------------------------ cases

	private List<JSONObject> casesOf(String memberId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject record : server.cases.values()) {
			if (memberId.equals(record.optString("patient"))) {
				list.add(record);
			}
		}
		// the latest visit first, then the latest filed
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = b.optString("time").compareTo(a.optString("time"));
				return byTime != 0 ? byTime : Long.compare(Long.parseLong(b.optString("id")), Long.parseLong(a.optString("id")));
			}
		});
		return list;
	}

	/** Whether the account may read the case: its owner, a doctor it was shared with, or the holder of its group. */
	private boolean mayRead(JSONObject account, JSONObject record) throws JSONException {
		String accountId = account.getString("accountId");
		if (record.getString("owner").equals(accountId)) {
			return true;
		}
		String[] groups = server.imGroups.get(accountId);
		JSONArray auths = record.getJSONArray("auths");
		for (int i = 0; i < auths.length(); i++) {
			JSONObject auth = auths.getJSONObject(i);
			if (accountId.equals(auth.optString("doctorId"))
					|| (groups != null && groups[1].equals(auth.optString("groupId")))) {
				return true;
			}
		}
		return false;
	}

	/** A case the account owns, or null. */
	private JSONObject ownCase(JSONObject account, String caseId) throws JSONException {
		JSONObject record = caseId == null ? null : server.cases.get(caseId);
		return record != null && record.getString("owner").equals(account.getString("accountId")) ? record : null;
	}

	/**
	 * POST page, limit, patient (member id): the member's cases; GET page, userId (an account): that account's
	 * cases the caller may read. result{items[{id, time, catName, hospitalName, title, age, gender, patient,
	 * name, treatNo, createTime}], totalCount}.
	 */
	private JSONObject caseList(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (call.param("patient") != null) {
			JSONObject member = ownMember(account, call.param("patient"));
			if (member == null) {
				return StandInServer.fail(0, "家庭成员不存在");
			}
			list = casesOf(member.getString("id"));
		} else {
			String userId = call.param("userId");
			JSONObject owner = userId == null ? null : server.accounts.get(userId);
			if (owner != null) {
				for (JSONObject member : membersOf(owner)) {
					for (JSONObject record : casesOf(member.getString("id"))) {
						if (mayRead(account, record)) {
							list.add(record);
						}
					}
				}
			}
		}
		JSONArray items = new JSONArray();
		for (JSONObject record : page(list, call, 20)) {
			JSONObject item = new JSONObject();
			for (String key : new String[] {"id", "time", "catName", "hospitalName", "title", "gender", "patient", "name",
					"createTime"}) {
				item.put(key, record.getString(key));
			}
			item.put("age", age(record.getString("birthday")));
			if (!record.optString("treatNo").isEmpty()) {
				item.put("treatNo", record.optString("treatNo"));
			}
			items.put(item);
		}
		return StandInServer.ok(new JSONObject().put("items", items).put("totalCount", list.size()));
	}

	private static String age(String birthday) {
		LocalDate born = day(birthday);
		return born == null ? "" : String.valueOf(Period.between(born, LocalDate.now()).getYears());
	}

	/** result{data[{catId, name}]}. */
	private JSONObject categories() throws JSONException {
		JSONArray categories = server.seed().getJSONArray("caseCategories");
		JSONArray data = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			data.put(new JSONObject().put("catId", category.getInt("catId")).put("name", category.getString("name")));
		}
		return StandInServer.ok(new JSONObject().put("data", data));
	}

	private JSONObject category(String catId) throws JSONException {
		JSONArray categories = server.seed().getJSONArray("caseCategories");
		for (int i = 0; i < categories.length(); i++) {
			if (String.valueOf(categories.getJSONObject(i).getInt("catId")).equals(catId)) {
				return categories.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * doctor, hospital, office, time (each {"text": ...}), catId, patient: a new case of a certified member, its
	 * fields those of its category, empty. result{data{caseId}}.
	 */
	private JSONObject addCase(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject member = ownMember(account, call.param("patient"));
		if (member == null) {
			return StandInServer.fail(0, "家庭成员不存在");
		}
		if (!"1".equals(member.getString("certified"))) {
			return StandInServer.fail(0, "该家庭成员尚未通过实名认证");
		}
		JSONObject category = category(call.param("catId"));
		if (category == null) {
			return StandInServer.fail(0, "请选择病历类型");
		}
		String hospital = text(call.param("hospital"));
		String office = text(call.param("office"));
		String time = text(call.param("time"));
		if (hospital.isEmpty()) {
			return StandInServer.fail(0, "请选择医院");
		}
		if (office.isEmpty()) {
			return StandInServer.fail(0, "请选择科室");
		}
		LocalDate visit = day(time);
		if (visit == null || visit.isAfter(LocalDate.now())) {
			return StandInServer.fail(0, "就诊时间有误");
		}
		JSONObject record = newCase(member, category, time, hospital, office, text(call.param("doctor")));
		return StandInServer.ok(new JSONObject().put("data", new JSONObject().put("caseId", record.getString("id"))));
	}

	/** The text of a {"text": ...} value, "" when there is none. */
	private static String text(String value) {
		if (value == null || !value.trim().startsWith("{")) {
			return "";
		}
		try {
			return new JSONObject(value).optString("text", "").trim();
		} catch (JSONException e) {
			return "";
		}
	}

	private JSONObject newCase(JSONObject member, JSONObject category, String time, String hospital, String office,
			String doctor) throws JSONException {
		JSONObject record = new JSONObject();
		String id = server.nextId();
		String recordId = server.nextId();
		record.put("id", id);
		record.put("owner", member.getString("userId"));
		putPatient(record, member);
		record.put("title", "");
		record.put("catId", String.valueOf(category.getInt("catId")));
		record.put("catName", category.getString("name"));
		record.put("time", time);
		record.put("hospitalName", hospital);
		record.put("officeTitle", office);
		record.put("doctorName", doctor);
		record.put("createTime", LocalDateTime.now().format(SECOND));
		record.put("treatNo", "");
		record.put("recordId", recordId);
		JSONObject attrVal = new JSONObject();
		JSONArray fields = category.getJSONArray("fields");
		for (int i = 0; i < fields.length(); i++) {
			JSONObject field = fields.getJSONObject(i);
			JSONObject value = new JSONObject();
			value.put("attrId", category.getInt("catId") * 100 + i + 1);
			value.put("id", server.nextId());
			value.put("attrVal", "");
			value.put("sort", String.valueOf(i + 1));
			value.put("kind", "1");
			value.put("fieldName", field.getString("fieldName"));
			value.put("recordId", recordId);
			attrVal.put(field.getString("field"), value);
		}
		record.put("attrVal", attrVal);
		record.put("auths", new JSONArray());
		server.cases.put(id, record);
		return record;
	}

	private static void putPatient(JSONObject record, JSONObject member) throws JSONException {
		record.put("patient", member.getString("id"));
		record.put("name", member.getString("name"));
		record.put("gender", member.getString("gender"));
		record.put("birthday", member.getString("birthday"));
	}

	/** POST ans.Case/{id}/retrieve: result{time, catName, officeTitle, doctorName, hospitalName, title, attrVal}. */
	private JSONObject caseDetail(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject record = server.cases.get(call.id);
		if (record == null || !mayRead(account, record)) {
			return StandInServer.fail(0, "病历不存在");
		}
		JSONObject result = new JSONObject();
		for (String key : new String[] {"time", "catName", "officeTitle", "hospitalName", "title"}) {
			result.put(key, record.getString(key));
		}
		if (!record.getString("doctorName").isEmpty()) {
			result.put("doctorName", record.getString("doctorName"));
		}
		result.put("attrVal", new JSONObject(record.getJSONObject("attrVal").toString()));
		return StandInServer.ok(result);
	}

	/** caseId: the owner deletes the case. */
	private JSONObject deleteCase(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject record = ownCase(account, call.param("caseId"));
		if (record == null) {
			return StandInServer.fail(0, "病历不存在");
		}
		server.cases.remove(record.getString("id"));
		return StandInServer.ok(null);
	}

	/** caseId, title: the owner renames the case. */
	private JSONObject renameCase(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject record = ownCase(account, call.param("caseId"));
		if (record == null) {
			return StandInServer.fail(0, "病历不存在");
		}
		String title = trim(call.param("title"));
		if (title.isEmpty()) {
			return StandInServer.fail(0, "请输入疾病名称");
		}
		record.put("title", title);
		return StandInServer.ok(null);
	}

	/** recordId, field, &lt;field&gt; (JSON text {text, pictures, extid, audio{url, duration}}): the owner sets a field. */
	private JSONObject updateField(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		String recordId = call.param("recordId");
		JSONObject record = null;
		for (JSONObject each : server.cases.values()) {
			if (each.optString("recordId").equals(recordId)) {
				record = each;
			}
		}
		if (record == null || !record.getString("owner").equals(account.getString("accountId"))) {
			return StandInServer.fail(0, "病历不存在");
		}
		String field = call.param("field");
		JSONObject attr = field == null ? null : record.getJSONObject("attrVal").optJSONObject(field);
		if (attr == null) {
			return StandInServer.fail(0, "病历项不存在");
		}
		String value = call.param(field);
		try {
			new JSONObject(value == null ? "" : value);
		} catch (JSONException e) {
			return StandInServer.fail(0, "病历内容格式有误");
		}
		attr.put("attrVal", value);
		return StandInServer.ok(null);
	}

	/** keyword, start (page from 1), limit: {result{data{list[{id, title, pinyin, shortPinYin}]}}}. */
	private JSONObject sickness(Call call) throws JSONException {
		String keyword = trim(call.param("keyword")).toLowerCase();
		JSONArray sicknesses = server.seed().getJSONArray("sicknesses");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < sicknesses.length() && !keyword.isEmpty(); i++) {
			JSONObject sickness = sicknesses.getJSONObject(i);
			if (sickness.getString("title").contains(keyword) || sickness.getString("pinyin").startsWith(keyword)
					|| sickness.getString("shortPinYin").startsWith(keyword)) {
				found.add(sickness);
			}
		}
		int limit = intParam(call, "limit", 20);
		int from = Math.max(0, (intParam(call, "start", 1) - 1) * limit);
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(found.size(), from + limit); i++) {
			list.put(found.get(i));
		}
		return StandInServer.ok(new JSONObject().put("data", new JSONObject().put("list", list)));
	}

	/** caseId, patientId, doctorId or groupId: the owner shares the case with a doctor or a group. */
	private JSONObject authorizeCase(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		JSONObject record = ownCase(account, call.param("caseId"));
		if (record == null || !record.getString("patient").equals(call.param("patientId"))) {
			return StandInServer.fail(0, "病历不存在");
		}
		String doctorId = trim(call.param("doctorId"));
		String groupId = trim(call.param("groupId"));
		if (doctorId.isEmpty() == groupId.isEmpty()) {
			return StandInServer.fail(0, "请选择授权的医生或群组");
		}
		JSONObject auth = doctorId.isEmpty() ? new JSONObject().put("groupId", groupId) : new JSONObject().put("doctorId", doctorId);
		JSONArray auths = record.getJSONArray("auths");
		for (int i = 0; i < auths.length(); i++) {
			if (auths.getJSONObject(i).toString().equals(auth.toString())) {
				return StandInServer.ok(null);
			}
		}
		auths.put(auth);
		return StandInServer.ok(null);
	}

	/**
	 * The insurer's charge detail, posted encrypted (form fields data, salt, verification of the JSON
	 * {treat_no}): result{costs["名称:金额", ..., "总费用:合计"], prescriptions[{drug_name, unit_scale}]} of a
	 * treatment filed in one of the caller's cases.
	 */
	private JSONObject chargeDetail(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return loginExpired();
		}
		String data = call.form.get("data");
		String salt = call.form.get("salt");
		String verification = call.form.get("verification");
		if (data == null || salt == null || verification == null) {
			return StandInServer.fail(0, "请求参数有误");
		}
		String treatNo;
		try {
			treatNo = new JSONObject(CryptFactory.decrypt(data, salt, verification)).optString("treat_no", "");
		} catch (RuntimeException | JSONException e) {
			return StandInServer.fail(0, "请求参数校验失败");
		}
		boolean filed = false;
		for (JSONObject record : server.cases.values()) {
			filed |= !treatNo.isEmpty() && record.getString("owner").equals(account.getString("accountId"))
					&& record.optString("treatNo").equals(treatNo);
		}
		JSONArray treatments = server.seed().getJSONArray("treatments");
		for (int i = 0; filed && i < treatments.length(); i++) {
			JSONObject treatment = treatments.getJSONObject(i);
			if (treatment.getString("treatNo").equals(treatNo)) {
				JSONArray costs = new JSONArray();
				java.math.BigDecimal total = java.math.BigDecimal.ZERO;
				JSONArray items = treatment.getJSONArray("costs");
				for (int j = 0; j < items.length(); j++) {
					java.math.BigDecimal amount = new java.math.BigDecimal(items.getJSONObject(j).get("amount").toString());
					costs.put(items.getJSONObject(j).getString("name") + ":" + amount.toPlainString());
					total = total.add(amount);
				}
				costs.put("总费用:" + total.toPlainString());
				return StandInServer.ok(new JSONObject().put("costs", costs).put("prescriptions", treatment.getJSONArray("prescriptions")));
			}
		}
		return StandInServer.fail(0, "未找到该就诊记录");
	}

	// ------------------------------------------------------------------ text

	private static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	/** A yyyy-MM-dd date, or null. */
	private static LocalDate day(String text) {
		try {
			return text == null ? null : LocalDate.parse(text.trim(), DAY);
		} catch (DateTimeParseException e) {
			return null;
		}
	}
}
