/*
 * Converts server JSON responses into Android Message results, into the app's UserInfo/DoctorInfo
 * model, and into stored login data. genMessage wraps a raw response string in a Message: `what`
 * holds one of the result constants and `obj` holds the payload or an error text. genMessageNew
 * takes an already-decoded object and passes it to a private login parser. That parser copies
 * account id, name, gender, age and token into UserData's static fields, HttpClientUtil and a
 * UserDataService store. The Context overloads read the UserInfo held by the ApplicationConstants
 * singleton, patch its doctor info and store it back, so a UserInfo must already be set there (for
 * example by parseUserInfo). Every nested parser reuses the existing child object or creates one,
 * copies only keys that are present and non-null, then reattaches the child.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ErrorCode;
import com.melraro.base.database.UserData;
import com.melraro.base.database.service.UserDataService;
import com.melraro.base.model.City;
import com.melraro.base.model.DoctorInfo;
import com.melraro.base.model.Hospital;
import com.melraro.base.model.Location;
import com.melraro.base.model.Office;
import com.melraro.base.model.Poffice;
import com.melraro.base.model.Province;
import com.melraro.base.model.Rank;
import com.melraro.base.model.UserInfo;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {
	/**
	 * Result codes that genMessage writes into Message.what. A default Message has what 0, which
	 * matches none of these, and callers see that when the response lacks "code" or
	 * "structSupport".
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESUTL_FAILED = -1;
	public static final int RESUTL_FAILED_EMPTY = 2;
	/**
	 * Despite its name, genMessage sets this for a server "code" of 504.
	 */
	public static final int RESUTL_FAILED_301000 = 3;
	public static final int RESUTL_FAILED_401 = 4;
	public static final int RESUTL_FAILED_JSONERROR = 5;
	public static final int RESUTL_FAILED_150204 = 150204;
	private static final String TAG = "MessageUtil";

	/**
	 * Created on the first parseUserInfo call with that call's context, then reused by every later
	 * call.
	 */
	private static JSONUtil jsonUtil;

	/**
	 * Response key names. The login parsers look up RESPONSE_TOKEN, RESPONSE_USERINFO and
	 * RESPONSE_USERINFO_USERID through these fields and write the other keys as literals. These
	 * fields are public and not final, so other code can reassign them.
	 */
	public static String RESPONSE_ERR_V3 = "err";
	public static String RESPONSE_STATUS = "stat";
	public static String RESPONSE_MESSAGE = "msg";
	public static String RESPONSE_CODE = "code";
	public static String RESPONSE_DATA = "data";
	public static String RESPONSE_TOKEN = "token";
	public static String RESPONSE_USERINFO = "userinfo";
	public static String RESPONSE_USERINFO_USERID = "user_id";

	/**
	 * Anything that is not a JSONObject, including null, is ignored. Exceptions are printed and
	 * swallowed, and the inner parser swallows its own as well, so the caller never learns whether
	 * the login data was stored.
	 */
	public  static void genMessageNew(Object responseObj, Context context) {
		try {
			if (responseObj != null && responseObj instanceof JSONObject) {
				JSONObject jo = (JSONObject) responseObj;
				parseUserInfoAndDoctorInfoNew(context, jo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Example: {"code":1,"structSupport":true,"result":{...}} gives what=1 with obj set to the
	 * result value; without "result", obj is the whole response object.
	 * {"code":401,"description":"x"} gives what=4 and obj "x". A code of 1 with structSupport
	 * false falls through to the failure branches and gives RESUTL_FAILED.
	 */
	public static Message genMessage(String responseObj, Context context) {
		Message msg = new Message();

		if (!TextUtils.isEmpty(responseObj)) {
			try {
				JSONObject obj = new JSONObject(responseObj);
				// Both keys must be present and non-null even for failure codes; otherwise no
				// branch runs and the Message keeps what 0 and a null obj.
				if (obj != null && !obj.isNull("code") && !obj.isNull("structSupport")) {
					if (obj.getInt("code") == 1 && obj.getBoolean("structSupport")) {
						// opt returns null only for a missing key; an explicit JSON null comes
						// back as JSONObject.NULL and is passed on as obj.
						Object ObjResult = obj.opt("result");
						if (ObjResult != null) {
							msg.obj = ObjResult;
							msg.what = RESULT_SUCCESS;
						} else {
							msg.obj = obj;
							msg.what = RESULT_SUCCESS;
						}
					} else if (obj.getInt("code") == 504) {
						msg.what = RESUTL_FAILED_301000;
						// When "description" is missing or null, obj becomes the four-character
						// text "null", not a null reference.
						msg.obj = !obj.isNull("description") ? obj.getString("description") : "null";
					} else if (obj.getInt("code") == 401) {
						msg.what = RESUTL_FAILED_401;
						msg.obj = !obj.isNull("description") ? obj.getString("description") : "null";
					} else {
						msg.what = RESUTL_FAILED;
						msg.obj = !obj.isNull("description") ? obj.getString("description") : "null";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = RESUTL_FAILED;
				msg.obj = ErrorCode.getErrorMsg(0) + ":" + e.getMessage();
			} catch (ClassCastException e) {
				e.printStackTrace();
				msg.what = RESUTL_FAILED;
				msg.obj = ErrorCode.getErrorMsg(0) + ":" + e.getMessage();
			}
		} else {
			// A null or empty response sets only what; obj stays null.
			msg.what = RESUTL_FAILED_EMPTY;
		}

		return msg;
	}

	/**
	 * Handles the snake_case login layout. A doctor client reads "doctorinfo"; any other client
	 * reads "userinfo". A doctor client whose response has a null or missing "doctorinfo" also
	 * takes the "userinfo" branch, because the else covers both failed conditions. If the chosen
	 * object has no "user_id", nothing at all is changed.
	 */
	private static void parseUserInfoAndDoctorInfo(Context context, JSONObject jo) {
		try {
			if (isDoctor(context) && !jo.isNull("doctorinfo")) {
				if (!jo.getJSONObject("doctorinfo").isNull("user_id")) {
					JSONObject obj = jo.optJSONObject("doctorinfo");
					String userId = obj.getString("user_id");
					String userRealName = obj.optString("realname");
					obj.optString("birthday");
					String userGender = obj.optString("gender");
					String userAge = obj.optString("age");
					// The UserData statics are set before the token and save steps, so an
					// exception later in this block leaves them updated without anything being
					// saved.
					UserData.userId = userId;
					UserData.userRealName = userRealName;
					UserData.user_gender = userGender;
					UserData.user_age = userAge;
					ApplicationConstants.getInstant(context);
					// Without a "token" in the response, UserData.userToken keeps its earlier
					// value and HttpClientUtil is not called. That earlier token is then the one
					// saved below.
					if (!jo.isNull(RESPONSE_TOKEN)) {
						String userToken = jo.getString("token");
						HttpClientUtil.setToken(userToken, userId, context);
						UserData.userToken = userToken;
					}
					// The saved map mirrors the UserData fields just set, with the keys user_id,
					// user_realname, user_token, user_gender and user_age.
					UserDataService userDataService = new UserDataService(context);
					Map<String, String> data = new HashMap<>();
					data.put("user_id", userId);
					data.put("user_realname", userRealName);
					data.put("user_token", UserData.userToken);
					data.put("user_gender", UserData.user_gender);
					data.put("user_age", UserData.user_age);
					userDataService.saveData(data);
				}
			} else {
				if (!jo.isNull(RESPONSE_USERINFO) && !jo.getJSONObject("userinfo").isNull(RESPONSE_USERINFO_USERID)) {
					JSONObject obj = jo.optJSONObject("userinfo");
					String userId = obj.getString("user_id");
					String userRealName = obj.optString("realname");
					obj.optString("birthday");
					String userGender = obj.optString("gender");
					String userAge = obj.optString("age");
					UserData.userId = userId;
					UserData.userRealName = userRealName;
					UserData.user_gender = userGender;
					UserData.user_age = userAge;
					ApplicationConstants.getInstant(context);
					if (!jo.isNull(RESPONSE_TOKEN)) {
						String userToken = jo.getString("token");
						HttpClientUtil.setToken(userToken, userId, context);
						UserData.userToken = userToken;
					}
					UserDataService userDataService = new UserDataService(context);
					Map<String, String> data = new HashMap<>();
					data.put("user_id", userId);
					data.put("user_realname", userRealName);
					data.put("user_token", UserData.userToken);
					data.put("user_gender", UserData.user_gender);
					data.put("user_age", UserData.user_age);
					userDataService.saveData(data);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Same flow as the snake_case login parser, but for the camelCase layout: the objects are
	 * "doctor" or "patient", the id comes from "accountId" and the name from "name". Callers reach
	 * it only through genMessageNew.
	 */
	private static void parseUserInfoAndDoctorInfoNew(Context context, JSONObject jo) {
		try {
			if (isDoctor(context) && !jo.isNull("doctor")) {
				if (!jo.getJSONObject("doctor").isNull("accountId")) {
					JSONObject obj = jo.optJSONObject("doctor");
					String userId = obj.getString("accountId");
					String userRealName = obj.optString("name");
					obj.optString("birthday");
					String userGender = obj.optString("gender");
					// Age starts as an empty string and is replaced only when "age" is present and
					// non-null, so a JSON null age is stored as "".
					String userAge = "";
					if (!obj.isNull("age")) {
						userAge = obj.optString("age");
					}
					UserData.userId = userId;
					UserData.userRealName = userRealName;
					UserData.user_gender = userGender;
					UserData.user_age = userAge;
					ApplicationConstants.getInstant(context);
					if (!jo.isNull(RESPONSE_TOKEN)) {
						String userToken = jo.getString("token");
						HttpClientUtil.setToken(userToken, userId, context);
						UserData.userToken = userToken;
					}
					UserDataService userDataService = new UserDataService(context);
					Map<String, String> data = new HashMap<>();
					data.put("user_id", userId);
					data.put("user_realname", userRealName);
					data.put("user_token", UserData.userToken);
					data.put("user_gender", UserData.user_gender);
					data.put("user_age", UserData.user_age);
					userDataService.saveData(data);
				}
			} else {
				// Also taken by a doctor client whose response lacks "doctor", so such a client
				// stores the patient object's fields as the current user.
				if (!jo.isNull("patient") && !jo.getJSONObject("patient").isNull("accountId")) {
					JSONObject obj = jo.optJSONObject("patient");
					String userId = obj.getString("accountId");
					String userRealName = obj.optString("name");
					obj.optString("birthday");
					String userGender = obj.optString("gender");
					String userAge = "";
					if (!obj.isNull("age")) {
						userAge = obj.optString("age");
					}
					UserData.userId = userId;
					UserData.userRealName = userRealName;
					UserData.user_gender = userGender;
					UserData.user_age = userAge;
					ApplicationConstants.getInstant(context);
					if (!jo.isNull(RESPONSE_TOKEN)) {
						String userToken = jo.getString("token");
						HttpClientUtil.setToken(userToken, userId, context);
						UserData.userToken = userToken;
					}
					UserDataService userDataService = new UserDataService(context);
					Map<String, String> data = new HashMap<>();
					data.put("user_id", userId);
					data.put("user_realname", userRealName);
					data.put("user_token", UserData.userToken);
					data.put("user_gender", UserData.user_gender);
					data.put("user_age", UserData.user_age);
					userDataService.saveData(data);
					// Only this patient branch logs the parsed object.
					LogUtil.v(TAG, "##-->>parseUserInfoAndDoctorInfoNew：" + obj);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Builds the DAO user from the whole object. The DAO doctor is built only when "doctorinfo" is
	 * present, non-null and does not print as "[]", the form an empty JSON array takes with
	 * getString; otherwise null is passed to the conversion. A non-empty array under "doctorinfo"
	 * makes getJSONObject throw, and the JSONException propagates to the caller. The result
	 * replaces the UserInfo held by ApplicationConstants.
	 */
	public static void parseUserInfo(JSONObject jsonObject, Context context) throws JSONException {
		if (jsonUtil == null)
			jsonUtil = new JSONUtil(context);
		DaoDoctorInfo daoDoctorInfo = null;
		DaoUserInfo daoUserInfo = jsonUtil.JSONToDaoUserInfo(jsonObject);
		if (!jsonObject.isNull("doctorinfo") && !"[]".equals(jsonObject.getString("doctorinfo"))) {
			daoDoctorInfo = jsonUtil.JSONToDaoDoctorInfo(jsonObject.getJSONObject("doctorinfo"));
		}
		UserInfo userinfo = jsonUtil.DaoUserInfoToUserInfo(daoUserInfo, daoDoctorInfo);
		ApplicationConstants applicationConstants = ApplicationConstants.getInstant(context);
		applicationConstants.setUserInfo(userinfo);
	}

	/**
	 * Reads camelCase keys and copies only those present and non-null. An exception stops parsing
	 * at that point and the partly filled UserInfo is still returned, so the result is never null.
	 */
	public static UserInfo jsonToUserInfo(JSONObject jsonObject, Context context) {
		UserInfo userInfo = new UserInfo();
		try {
			if (!jsonObject.isNull("location")) {
				parseLocation(jsonObject.getJSONObject("location"), userInfo);
			}
			if (!jsonObject.isNull("userId")) {
				userInfo.setUserId(jsonObject.getString("userId"));
			}
			if (!jsonObject.isNull("email")) {
				userInfo.setEmail(jsonObject.getString("email"));
			}
			if (!jsonObject.isNull("nickName")) {
				userInfo.setNickName(jsonObject.getString("nickName"));
			}
			if (!jsonObject.isNull("telephone")) {
				userInfo.setTelphone(jsonObject.getString("telephone"));
			}
			if (!jsonObject.isNull("country")) {
				userInfo.setCountry(jsonObject.getString("country"));
			}
			if (!jsonObject.isNull("realName")) {
				userInfo.setRealName(jsonObject.getString("realName"));
			}
			if (!jsonObject.isNull("gender")) {
				userInfo.setGender(jsonObject.getString("gender"));
			}

			if (!jsonObject.isNull("regIp")) {
				userInfo.setRegIp(jsonObject.getString("regIp"));
			}
			if (!jsonObject.isNull("head")) {
				userInfo.setHead(jsonObject.getString("head"));
			}
			if (!jsonObject.isNull("birthday")) {
				userInfo.setBirthday(jsonObject.getString("birthday"));
			}
			if (!jsonObject.isNull("balance")) {
				userInfo.setBalance(jsonObject.getString("balance"));
			}
			// Nested doctor data here uses camelCase keys, so it goes through
			// parseDoctorInfoUserInfo rather than the snake_case parseDoctorInfo.
			if (!jsonObject.isNull("doctorinfo")) {
				parseDoctorInfoUserInfo(jsonObject.getJSONObject("doctorinfo"), userInfo);
			}
		} catch (Exception e) {

		}
		return userInfo;
	}

	/**
	 * Reuses the user's existing Location, so province or city data missing from this JSON keeps
	 * its earlier values. setLocation at the end attaches a Location that was newly created.
	 */
	private static void parseLocation(JSONObject jsonObject, UserInfo userInfo) throws JSONException {
		Location location = userInfo.getLocation();
		if (location == null) {
			location = new Location();
		}
		Province province = location.getProvince();
		if (province == null) {
			province = new Province();
		}
		if (!jsonObject.isNull("province")) {
			parseProvince(jsonObject.getJSONObject("province"), location);
		}
		if (!jsonObject.isNull("city")) {
			parseCity(jsonObject.getJSONObject("city"), location);
		}
		userInfo.setLocation(location);
	}

	/**
	 * Same as the UserInfo version, but fills and reattaches the hospital's Location.
	 */
	private static void parseLocation(JSONObject jsonObject, Hospital hospital) throws JSONException {
		Location location = hospital.getLocation();
		if (location == null) {
			location = new Location();
		}
		Province province = location.getProvince();
		if (province == null) {
			province = new Province();
		}
		if (!jsonObject.isNull("province")) {
			parseProvince(jsonObject.getJSONObject("province"), location);
		}
		if (!jsonObject.isNull("city")) {
			parseCity(jsonObject.getJSONObject("city"), location);
		}
		hospital.setLocation(location);
	}

	/**
	 * Copies "code" and "title" onto the location's province, creating one if it has none.
	 * setProvince is needed only when the province was newly created, but it is harmless
	 * otherwise.
	 */
	private static void parseProvince(JSONObject jsonObject, Location location) throws JSONException {
		Province province = location.getProvince();
		if (province == null) {
			province = new Province();
		}
		if (!jsonObject.isNull("code")) {
			province.setCode(jsonObject.getString("code"));
		}
		if (!jsonObject.isNull("title")) {
			province.setTitle(jsonObject.getString("title"));
		}
		location.setProvince(province);
	}

	/**
	 * Mirror of parseProvince for the city.
	 */
	private static void parseCity(JSONObject jsonObject, Location location) throws JSONException {
		City city = location.getCity();
		if (city == null) {
			city = new City();
		}
		if (!jsonObject.isNull("code")) {
			city.setCode(jsonObject.getString("code"));
		}
		if (!jsonObject.isNull("title")) {
			city.setTitle(jsonObject.getString("title"));
		}
		location.setCity(city);
	}

	/**
	 * Snake_case doctor parser. A nested hospital, poffice, office or rank is skipped when the
	 * server sends an empty array "[]" instead of an object.
	 */
	public static void parseDoctorInfo(JSONObject jsonObject, UserInfo userInfo) throws JSONException {
		DoctorInfo doctorInfo = userInfo.getDoctorInfo();
		if (doctorInfo == null) {
			doctorInfo = new DoctorInfo();
		}
		if (!jsonObject.isNull("doctor_id")) {
			doctorInfo.setDoctorId(jsonObject.getString("doctor_id"));
		}
		if (!jsonObject.isNull("user_id")) {
			doctorInfo.setUserId(jsonObject.getString("user_id"));
		}
		if (!jsonObject.isNull("hospital") && !"[]".equals(jsonObject.getString("hospital"))) {
			parseHospital(jsonObject.getJSONObject("hospital"), doctorInfo);
		}
		if (!jsonObject.isNull("poffice") && !"[]".equals(jsonObject.getString("poffice"))) {
			parsePoffice(jsonObject.getJSONObject("poffice"), doctorInfo);
		}

		if (!jsonObject.isNull("office") && !"[]".equals(jsonObject.getString("office"))) {
			parseOffice(jsonObject.getJSONObject("office"), doctorInfo);
		}
		if (!jsonObject.isNull("rank") && !"[]".equals(jsonObject.getString("rank"))) {
			parseRank(jsonObject.getJSONObject("rank"), doctorInfo);
		}
		if (!jsonObject.isNull("created_time")) {
			doctorInfo.setCreatedTime(jsonObject.getString("created_time"));
		}
		if (!jsonObject.isNull("is_verified")) {
			doctorInfo.setIsVerified(jsonObject.getString("is_verified"));
		}
		// The start time keeps its first five characters, for example "08:30:00" becomes "08:30".
		// A non-empty value shorter than five characters makes substring throw
		// StringIndexOutOfBoundsException, which this method does not catch.
		if (!jsonObject.isNull("start_time") && StringUtil.isNotEmpty(jsonObject.getString("start_time"))) {
			doctorInfo.setStartTime(jsonObject.getString("start_time").substring(0, 5));
		}
		// Same five-character cut as the start time, with the same failure for values shorter than
		// five characters.
		if (!jsonObject.isNull("end_time") && StringUtil.isNotEmpty(jsonObject.getString("end_time"))) {
			doctorInfo.setEndTime(jsonObject.getString("end_time").substring(0, 5));
		}
		if (!jsonObject.isNull("tel_price_id")) {
			doctorInfo.setTelPriceId(jsonObject.getString("tel_price_id"));
		}
		if (!jsonObject.isNull("talk_price_id")) {
			doctorInfo.setTalkPriceId(jsonObject.getString("talk_price_id"));
		}
		if (!jsonObject.isNull("tel_price")) {
			doctorInfo.setTelPrice(jsonObject.getString("tel_price"));
		}
		if (!jsonObject.isNull("tel_unit")) {
			doctorInfo.setTelUnit(jsonObject.getString("tel_unit"));
		}
		if (!jsonObject.isNull("talk_price")) {
			doctorInfo.setTalkPrice(jsonObject.getString("talk_price"));
		}
		if (!jsonObject.isNull("talk_unit")) {
			doctorInfo.setTalkUnit(jsonObject.getString("talk_unit"));
		}

		userInfo.setDoctorInfo(doctorInfo);
	}

	/**
	 * CamelCase counterpart of the snake_case parseDoctorInfo, with the same "[]" skipping and
	 * five-character time cut. The hospital goes through parseHospitalUserInfo because its id key
	 * is "hospitalId".
	 */
	public static void parseDoctorInfoUserInfo(JSONObject jsonObject, UserInfo userInfo) throws JSONException {
		DoctorInfo doctorInfo = userInfo.getDoctorInfo();
		if (doctorInfo == null) {
			doctorInfo = new DoctorInfo();
		}
		if (!jsonObject.isNull("doctorId")) {
			doctorInfo.setDoctorId(jsonObject.getString("doctorId"));
		}
		if (!jsonObject.isNull("userId")) {
			doctorInfo.setUserId(jsonObject.getString("userId"));
		}
		if (!jsonObject.isNull("hospital") && !"[]".equals(jsonObject.getString("hospital"))) {
			parseHospitalUserInfo(jsonObject.getJSONObject("hospital"), doctorInfo);
		}
		if (!jsonObject.isNull("poffice") && !"[]".equals(jsonObject.getString("poffice"))) {
			parsePoffice(jsonObject.getJSONObject("poffice"), doctorInfo);
		}

		if (!jsonObject.isNull("office") && !"[]".equals(jsonObject.getString("office"))) {
			parseOffice(jsonObject.getJSONObject("office"), doctorInfo);
		}
		if (!jsonObject.isNull("rank") && !"[]".equals(jsonObject.getString("rank"))) {
			parseRank(jsonObject.getJSONObject("rank"), doctorInfo);
		}
		if (!jsonObject.isNull("createdTime")) {
			doctorInfo.setCreatedTime(jsonObject.getString("createdTime"));
		}
		if (!jsonObject.isNull("isVerified")) {
			doctorInfo.setIsVerified(jsonObject.getString("isVerified"));
		}
		if (!jsonObject.isNull("startTime") && StringUtil.isNotEmpty(jsonObject.getString("startTime"))) {
			doctorInfo.setStartTime(jsonObject.getString("startTime").substring(0, 5));
		}
		if (!jsonObject.isNull("endTime") && StringUtil.isNotEmpty(jsonObject.getString("endTime"))) {
			doctorInfo.setEndTime(jsonObject.getString("endTime").substring(0, 5));
		}
		if (!jsonObject.isNull("telPriceId")) {
			doctorInfo.setTelPriceId(jsonObject.getString("telPriceId"));
		}
		if (!jsonObject.isNull("talkPriceId")) {
			doctorInfo.setTalkPriceId(jsonObject.getString("talkPriceId"));
		}
		if (!jsonObject.isNull("telPrice")) {
			doctorInfo.setTelPrice(jsonObject.getString("telPrice"));
		}
		if (!jsonObject.isNull("telUnit")) {
			doctorInfo.setTelUnit(jsonObject.getString("telUnit"));
		}
		if (!jsonObject.isNull("talkPrice")) {
			doctorInfo.setTalkPrice(jsonObject.getString("talkPrice"));
		}
		if (!jsonObject.isNull("talkUnit")) {
			doctorInfo.setTalkUnit(jsonObject.getString("talkUnit"));
		}

		userInfo.setDoctorInfo(doctorInfo);
	}

	/**
	 * Identical to parseHospital except that the id is read from "hospitalId" instead of
	 * "hospital_id". In both, the hospital name comes from "title".
	 */
	private static void parseHospitalUserInfo(JSONObject jsonObject, DoctorInfo doctorInfo) throws JSONException {
		Hospital hospital = doctorInfo.getHospital();
		if (hospital == null) {
			hospital = new Hospital();
		}

		if (!jsonObject.isNull("hospitalId")) {
			hospital.setHospitalId(jsonObject.getString("hospitalId"));
		}

		if (!jsonObject.isNull("title")) {
			hospital.setHospital(jsonObject.getString("title"));
		}

		if (!jsonObject.isNull("location") && !"[]".equals(jsonObject.getString("location"))) {
			parseLocation(jsonObject.getJSONObject("location"), hospital);
		}

		doctorInfo.setHospital(hospital);
	}

	/**
	 * Updates the doctor's existing Hospital in place when there is one, so fields missing from
	 * this JSON keep their earlier values.
	 */
	private static void parseHospital(JSONObject jsonObject, DoctorInfo doctorInfo) throws JSONException {
		Hospital hospital = doctorInfo.getHospital();
		if (hospital == null) {
			hospital = new Hospital();
		}

		if (!jsonObject.isNull("hospital_id")) {
			hospital.setHospitalId(jsonObject.getString("hospital_id"));
		}

		if (!jsonObject.isNull("title")) {
			hospital.setHospital(jsonObject.getString("title"));
		}

		if (!jsonObject.isNull("location") && !"[]".equals(jsonObject.getString("location"))) {
			parseLocation(jsonObject.getJSONObject("location"), hospital);
		}

		doctorInfo.setHospital(hospital);
	}

	/**
	 * Poffice, Office and Rank all share the same id/title shape and the same reuse-or-create
	 * rule.
	 */
	private static void parsePoffice(JSONObject jsonObject, DoctorInfo doctorInfo) throws JSONException {
		Poffice poffice = doctorInfo.getPoffice();
		if (poffice == null) {
			poffice = new Poffice();
		}
		if (!jsonObject.isNull("id")) {
			poffice.setId(jsonObject.getString("id"));
		}
		if (!jsonObject.isNull("title")) {
			poffice.setTitle(jsonObject.getString("title"));
		}
		doctorInfo.setPoffice(poffice);
	}

	private static void parseOffice(JSONObject jsonObject, DoctorInfo doctorInfo) throws JSONException {
		Office office = doctorInfo.getOffice();
		if (office == null) {
			office = new Office();
		}
		if (!jsonObject.isNull("id")) {
			office.setId(jsonObject.getString("id"));
		}
		if (!jsonObject.isNull("title")) {
			office.setTitle(jsonObject.getString("title"));
		}
		doctorInfo.setOffice(office);
	}

	private static void parseRank(JSONObject jsonObject, DoctorInfo doctorInfo) throws JSONException {
		Rank rank = doctorInfo.getRank();
		if (rank == null) {
			rank = new Rank();
		}
		if (!jsonObject.isNull("id")) {
			rank.setId(jsonObject.getString("id"));
		}
		if (!jsonObject.isNull("title")) {
			rank.setTitle(jsonObject.getString("title"));
		}
		doctorInfo.setRank(rank);
	}

	/**
	 * Unlike the private overload, this one works on the stored user. getDoctorInfo is called on
	 * whatever ApplicationConstants.getUserInfo returns, so a UserInfo must be stored first.
	 */
	public static void parseHospital(JSONObject jsonObject, Context context) throws JSONException {
		ApplicationConstants applicationConstants = ApplicationConstants.getInstant(context);
		DoctorInfo doctorInfo = applicationConstants.getUserInfo().getDoctorInfo();
		if (doctorInfo == null) {
			doctorInfo = new DoctorInfo();
		}
		Hospital hospital = doctorInfo.getHospital();
		if (hospital == null) {
			hospital = new Hospital();
		}

		if (!jsonObject.isNull("hospital_id")) {
			hospital.setHospitalId(jsonObject.getString("hospital_id"));
		}

		if (!jsonObject.isNull("title")) {
			hospital.setHospital(jsonObject.getString("title"));
		}

		if (!jsonObject.isNull("location") && !"[]".equals(jsonObject.getString("location"))) {
			parseLocation(jsonObject.getJSONObject("location"), hospital);
		}

		doctorInfo.setHospital(hospital);

		// Reattaching the doctor info and storing the UserInfo again is what makes a newly created
		// DoctorInfo reach the stored user.
		UserInfo userInfo = applicationConstants.getUserInfo();
		userInfo.setDoctorInfo(doctorInfo);
		applicationConstants.setUserInfo(userInfo);
	}

	/**
	 * Same read-patch-store cycle as the Context overload of parseHospital, applied to the poffice
	 * id and title.
	 */
	public static void parsePoffice(JSONObject jsonObject, Context context) throws JSONException {
		ApplicationConstants applicationConstants = ApplicationConstants.getInstant(context);
		DoctorInfo doctorInfo = applicationConstants.getUserInfo().getDoctorInfo();
		if (doctorInfo == null) {
			doctorInfo = new DoctorInfo();
		}

		Poffice poffice = doctorInfo.getPoffice();
		if (poffice == null) {
			poffice = new Poffice();
		}
		if (!jsonObject.isNull("id")) {
			poffice.setId(jsonObject.getString("id"));
		}
		if (!jsonObject.isNull("title")) {
			poffice.setTitle(jsonObject.getString("title"));
		}
		doctorInfo.setPoffice(poffice);

		UserInfo userInfo = applicationConstants.getUserInfo();
		userInfo.setDoctorInfo(doctorInfo);
		applicationConstants.setUserInfo(userInfo);

	}

	/**
	 * Same read-patch-store cycle, applied to the office id and title.
	 */
	public static void parseOffice(JSONObject jsonObject, Context context) throws JSONException {
		ApplicationConstants applicationConstants = ApplicationConstants.getInstant(context);
		DoctorInfo doctorInfo = applicationConstants.getUserInfo().getDoctorInfo();
		if (doctorInfo == null) {
			doctorInfo = new DoctorInfo();
		}
		Office office = doctorInfo.getOffice();
		if (office == null) {
			office = new Office();
		}
		if (!jsonObject.isNull("id")) {
			office.setId(jsonObject.getString("id"));
		}
		if (!jsonObject.isNull("title")) {
			office.setTitle(jsonObject.getString("title"));
		}
		doctorInfo.setOffice(office);

		UserInfo userInfo = applicationConstants.getUserInfo();
		userInfo.setDoctorInfo(doctorInfo);
		applicationConstants.setUserInfo(userInfo);

	}

	/**
	 * Same read-patch-store cycle, applied to the rank id and title.
	 */
	public static void parseRank(JSONObject jsonObject, Context context) throws JSONException {
		ApplicationConstants applicationConstants = ApplicationConstants.getInstant(context);
		DoctorInfo doctorInfo = applicationConstants.getUserInfo().getDoctorInfo();
		if (doctorInfo == null) {
			doctorInfo = new DoctorInfo();
		}
		Rank rank = doctorInfo.getRank();
		if (rank == null) {
			rank = new Rank();
		}
		if (!jsonObject.isNull("id")) {
			rank.setId(jsonObject.getString("id"));
		}
		if (!jsonObject.isNull("title")) {
			rank.setTitle(jsonObject.getString("title"));
		}
		doctorInfo.setRank(rank);

		UserInfo userInfo = applicationConstants.getUserInfo();
		userInfo.setDoctorInfo(doctorInfo);
		applicationConstants.setUserInfo(userInfo);

	}

	/**
	 * A doctor client is one whose manifest client value is "1". Any other value, including null,
	 * counts as a non-doctor because equals is called on the literal.
	 */
	protected static boolean isDoctor(Context context) {
		return "1".equals(ManifestUtil.getClient(context));
	}

	/**
	 * Applies a flat snake_case doctor profile to the stored user. Each field is copied only when
	 * it is present, non-null and non-empty, so blank values never erase stored ones. Unlike the
	 * other parsers, the times are stored without cutting them to five characters.
	 */
	public static void parseDoctorInfo(JSONObject jsonObject, Context context) throws JSONException {
		ApplicationConstants applicationConstants = ApplicationConstants.getInstant(context);
		UserInfo userInfo = applicationConstants.getUserInfo();
		DoctorInfo doctorInfo = userInfo.getDoctorInfo();
		if (doctorInfo == null)
			doctorInfo = new DoctorInfo();
		if (!jsonObject.isNull("is_volunteer")) {
			String value = jsonObject.getString("is_volunteer");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setIs_volunteer(value);
			}
		}
		if (!jsonObject.isNull("plus_price_title")) {
			String value = jsonObject.getString("plus_price_title");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setPlus_price_title(value);
			}
		}
		// The "plus_enable" key is stored through setIs_plus_sign.
		if (!jsonObject.isNull("plus_enable")) {
			String value = jsonObject.getString("plus_enable");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setIs_plus_sign(value);
			}
		}
		if (!jsonObject.isNull("tel_enable")) {
			String value = jsonObject.getString("tel_enable");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTel_enable(value);
			}
		}
		if (!jsonObject.isNull("is_verified")) {
			String value = jsonObject.getString("is_verified");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setIsVerified(value);
			}
		}
		if (!jsonObject.isNull("talk_enable")) {
			String value = jsonObject.getString("talk_enable");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTalk_enable(value);
			}
		}
		if (!jsonObject.isNull("doctor_id")) {
			String value = jsonObject.getString("doctor_id");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setDoctorId(value);
			}
		}
		if (!jsonObject.isNull("tel_price_title")) {
			String value = jsonObject.getString("tel_price_title");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTel_price_title(value);
			}
		}
		if (!jsonObject.isNull("income_per")) {
			String value = jsonObject.getString("income_per");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setIncome_per(value);
			}
		}
		if (!jsonObject.isNull("verified_time")) {
			String value = jsonObject.getString("verified_time");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setVerified_time(value);
			}
		}
		if (!jsonObject.isNull("tel_price_id")) {
			String value = jsonObject.getString("tel_price_id");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTelPriceId(value);
			}
		}
		if (!jsonObject.isNull("talk_price_title")) {
			String value = jsonObject.getString("talk_price_title");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTalk_price_title(value);
			}
		}
		// "poffice", "office" and "hospital" arrive here as plain ids and are written into the
		// DoctorInfo's existing child objects. This assumes those children already exist, since
		// nothing here creates them.
		if (!jsonObject.isNull("poffice")) {
			String value = jsonObject.getString("poffice");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.getPoffice().setId(value);
			}
		}
		// The "description" text is stored as the doctor's goodat field.
		if (!jsonObject.isNull("description")) {
			String value = jsonObject.getString("description");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setGoodat(value);
			}
		}
		// "user_id" and "realname" update the UserInfo itself, not the DoctorInfo.
		if (!jsonObject.isNull("user_id")) {
			String value = jsonObject.getString("user_id");
			if (!TextUtils.isEmpty(value)) {
				userInfo.setUserId(value);
			}
		}
		// "plus_price" and "plus_price_id" both feed setPlus_price_id. Because "plus_price_id" is
		// handled later, it wins when both are non-empty.
		if (!jsonObject.isNull("plus_price")) {
			String value = jsonObject.getString("plus_price");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setPlus_price_id(value);
			}
		}
		if (!jsonObject.isNull("order_by")) {
			String value = jsonObject.getString("order_by");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setOrder_by(value);
			}
		}
		if (!jsonObject.isNull("talk_unit")) {
			String value = jsonObject.getString("talk_unit");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTalkUnit(value);
			}
		}
		if (!jsonObject.isNull("office")) {
			String value = jsonObject.getString("office");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.getOffice().setId(value);
			}
		}
		if (!jsonObject.isNull("plus_price_id")) {
			String value = jsonObject.getString("plus_price_id");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setPlus_price_id(value);
			}
		}
		if (!jsonObject.isNull("talk_price_id")) {
			String value = jsonObject.getString("talk_price_id");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTalkPriceId(value);
			}
		}
		if (!jsonObject.isNull("tel_price")) {
			String value = jsonObject.getString("tel_price");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTelPrice(value);
			}
		}
		if (!jsonObject.isNull("end_time")) {
			String value = jsonObject.getString("end_time");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setEndTime(value);
			}
		}
		if (!jsonObject.isNull("start_time")) {
			String value = jsonObject.getString("start_time");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setStartTime(value);
			}
		}
		if (!jsonObject.isNull("talk_price")) {
			String value = jsonObject.getString("talk_price");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTalkPrice(value);
			}
		}
		if (!jsonObject.isNull("realname")) {
			String value = jsonObject.getString("realname");
			if (!TextUtils.isEmpty(value)) {
				userInfo.setRealName(value);
			}
		}
		if (!jsonObject.isNull("tel_unit")) {
			String value = jsonObject.getString("tel_unit");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.setTelUnit(value);
			}
		}
		if (!jsonObject.isNull("hospital")) {
			String value = jsonObject.getString("hospital");
			if (!TextUtils.isEmpty(value)) {
				doctorInfo.getHospital().setHospitalId(value);
			}
		}
		// Reattaching is needed when the DoctorInfo was newly created; storing the UserInfo again
		// then replaces the one held by ApplicationConstants.
		userInfo.setDoctorInfo(doctorInfo);
		applicationConstants.setUserInfo(userInfo);
	}

}
