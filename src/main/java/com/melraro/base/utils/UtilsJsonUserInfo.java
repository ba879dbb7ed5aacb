/*
 * Turns server JSON into user, doctor and advertisement objects. The user and doctor parsers first
 * look up the stored row by account id through the GreenDao repositories. They then lay the fields
 * present in the JSON over that row, save it with insertOrReplace and return the same object
 * carrying its row id. The plain variants take the account id from the JSON, while the _JAVA
 * variants take it from the account id saved in shared preferences. Each of these parsers logs and
 * swallows exceptions, so callers receive null or a partly filled object instead of an exception.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.Model.Advertisement;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsJsonUserInfo {
	private static final String TAG = "UtilsJsonUserInfo";

	/**
	 * Kept for the shared preference reads of the saved phone number and account id, not only for
	 * building the repositories.
	 */
	private Context context;
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
	/**
	 * Used only to pass the birthday string through parseT before it is stored.
	 */
	private com.melnevex.base.utils.UtilsDate utilsDate;

	/**
	 * Builds both repositories and the date helper once, so one instance can serve many parse
	 * calls.
	 */
	public UtilsJsonUserInfo(Context context) {
		this.context = context;
		greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(context);
		greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(
				context);
		utilsDate = new com.melnevex.base.utils.UtilsDate(context);
	}

	/**
	 * <pre>功能描述：解析JSONObject转UserInfo对象</pre>
	 */
	public DaoUserInfo JSONToDaoUserInfo(JSONObject object) {
		// Stays null only when accountId is missing or empty; in that case nothing is read from or
		// written to the database.
		DaoUserInfo daoUserInfo = null;
		try {
			JSONObject dataObj = object;

			String user_id = UtilsMy.JSONGetString(dataObj, "accountId", "");
			if (!TextUtils.isEmpty(user_id)) {
				// Reusing the stored row keeps fields that the JSON omits, because each getter's
				// current value is passed as the fallback argument to getJSONString below.
				daoUserInfo = greenDaoUserInfoRepository.getUserInfo(user_id);
				if (daoUserInfo == null)
					daoUserInfo = new DaoUserInfo();
				daoUserInfo.setUserId(user_id);

				daoUserInfo.setUserName(UtilsMy.getJSONString(dataObj, "name",
						daoUserInfo.getUserName()));
				daoUserInfo.setGender(UtilsMy.getJSONString(dataObj,
						"gender", daoUserInfo.getGender()));
				String birthday = UtilsMy.getJSONString(dataObj, "birthday",
						daoUserInfo.getBirthday());
				// parseT also receives the fallback value, so a birthday that is already stored
				// passes through parseT again on every update.
				birthday = utilsDate.parseT(birthday);
				daoUserInfo.setBirthday(birthday);
				// The avatar key feeds both userHead and avatar below, so the two fields end up
				// holding the same value.
				daoUserInfo.setUserHead(UtilsMy.getJSONString(dataObj,
						"avatar", daoUserInfo.getUserHead()));
				daoUserInfo.setCityId(UtilsMy.getJSONString(dataObj, "city",
						daoUserInfo.getCityId()));
				daoUserInfo.setProvinceId(UtilsMy.getJSONString(dataObj,
						"province", daoUserInfo.getProvinceId()));
				daoUserInfo.setAddress(UtilsMy.getJSONString(dataObj,
						"address", daoUserInfo.getAddress()));
				daoUserInfo.setProvinceTitle(UtilsMy.getJSONString(dataObj,
						"provinceTitle", daoUserInfo.getProvinceTitle()));
				daoUserInfo.setCityTitle(UtilsMy.getJSONString(dataObj,
						"cityTitle", daoUserInfo.getCityTitle()));
				daoUserInfo.setAvatar(UtilsMy.getJSONString(dataObj, "avatar",
						daoUserInfo.getAvatar()));

				// 手机号取自本地保存的值
				daoUserInfo.setTelePhone(UtilsSharedPreferences.getSharedPreferences(context, "SHARED_PREFERENCES_TELLPHONE", ""));

				// The pinyin is derived from the final name, which may be the stored name when the
				// JSON had none. For example, a name that StringUtil.format reduces to an empty
				// string, or to one for which StringUtil.isNumber holds, gets an empty pinyin. Any
				// other non-empty name gets PingYinUtil.getPingYin of the raw name, not of the
				// formatted one.
				String userName = daoUserInfo.getUserName();
				String userNameDemp = null;
				if (!TextUtils.isEmpty(userName)) {
					userNameDemp = StringUtil.format(userName);
				}

				if (TextUtils.isEmpty(userNameDemp)
						|| StringUtil.isNumber(userNameDemp)) {
					daoUserInfo.setUserNamePinyin("");
				} else {
					if (!TextUtils.isEmpty(userName)) {
						daoUserInfo.setUserNamePinyin(PingYinUtil
								.getPingYin(userName));
					}
				}

				// The value returned by insertOrReplace is written back as the id, so a newly
				// created object leaves with its database id set.
				daoUserInfo.setId(greenDaoUserInfoRepository
						.insertOrReplace(daoUserInfo));
			}

		} catch (Exception e) {
			// An exception thrown after the lookup still returns the object built so far, which
			// may not have been saved.
			String t = "JSONToDaoUserInfo_JAVA(); catch Exception";
			if (e != null && !TextUtils.isEmpty(e.toString())) {
				t += ":" + e.toString();
			}
			LogUtil.e(TAG, t);
		}

		return daoUserInfo;
	}

	/**
	 * <pre>功能描述：解析JSONObject转DaoDoctorInfo对象</pre>
	 */
	public DaoDoctorInfo JSONToDaoDoctorInfo(JSONObject object) {
		DaoDoctorInfo daoDoctorInfo = null;
		try {
			String user_id = "";
			JSONObject dataObj = object;

			// The lookup and the save are keyed on accountId, and the same key is copied into
			// userId just below.
			user_id = UtilsMy.JSONGetString(dataObj, "accountId", "");
			if (!TextUtils.isEmpty(user_id)) {
				daoDoctorInfo = greenDaoDoctorInfoRepository
						.getDoctorInfo(user_id);

				if (daoDoctorInfo == null)
					daoDoctorInfo = new DaoDoctorInfo();

				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case leaves the stored field unchanged. getString turns numbers and booleans
				// into text.
				if (!dataObj.isNull("accountId"))
					daoDoctorInfo.setUserId(dataObj.getString("accountId"));

				if (!dataObj.isNull("doctorId"))
					daoDoctorInfo.setDoctorId(dataObj.getString("doctorId"));

				if (!dataObj.isNull("hospital"))
					daoDoctorInfo.setHospitalId(dataObj.getString("hospital"));

				// A scalar poffice is taken as the id here. When poffice is an object,
				// optJSONObject returns it and this step is skipped, so the object is read near
				// the end instead.
				if (!dataObj.isNull("poffice") && dataObj.optJSONObject("poffice") == null)
					daoDoctorInfo.setPofficeId(dataObj.getString("poffice"));

				if (!dataObj.isNull("office"))
					daoDoctorInfo.setOfficeId(dataObj.getString("office"));

				if (!dataObj.isNull("rank"))
					daoDoctorInfo.setRankId(dataObj.getString("rank"));

				if (!dataObj.isNull("isVerified"))
					daoDoctorInfo.setIs_verified(dataObj
							.getString("isVerified"));

				// The nested sections use getJSONObject, so an itemTel value that is not an object
				// throws, and the catch ends parsing before the save.
				if (!dataObj.isNull("itemTel")) {
					JSONObject item_telObj = dataObj.getJSONObject("itemTel");
					// Inside each section a value is applied only when it is present and
					// non-empty, so an empty string never clears a stored value.
					if (!item_telObj.isNull("startTime")
							&& !TextUtils.isEmpty(item_telObj
									.getString("startTime")))
						daoDoctorInfo
								.setStart_time(item_telObj.getString("startTime"));
					if (!item_telObj.isNull("end_time")
							&& !TextUtils.isEmpty(item_telObj
									.getString("end_time")))
						daoDoctorInfo
								.setEnd_time(item_telObj.getString("end_time"));
					// priceUnit fills both tel_unit and the tel price title with the same text.
					if (!item_telObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_telObj
									.getString("priceUnit")))
						daoDoctorInfo.setTel_unit(item_telObj
								.getString("priceUnit"));
					if (!item_telObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_telObj
									.getString("priceUnit")))
						daoDoctorInfo.setTel_price_title(item_telObj
								.getString("priceUnit"));
					if (!item_telObj.isNull("priceId")
							&& !TextUtils.isEmpty(item_telObj
									.getString("priceId")))
						daoDoctorInfo.setTel_price_id(item_telObj
								.getString("priceId"));
					if (!item_telObj.isNull("telEnable")
							&& !TextUtils.isEmpty(item_telObj
									.getString("telEnable")))
						daoDoctorInfo.setTel_enable(item_telObj
								.getString("telEnable"));
				}

				// The talk section follows the same rule; its priceUnit likewise fills both the
				// unit and the price title.
				if (!dataObj.isNull("itemTalk")) {
					JSONObject item_talkObj = dataObj.getJSONObject("itemTalk");
					if (!item_talkObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_talkObj
									.getString("priceUnit")))
						daoDoctorInfo.setTalk_unit(item_talkObj
								.getString("priceUnit"));
					if (!item_talkObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_talkObj
									.getString("priceUnit")))
						daoDoctorInfo.setTalk_price_title(item_talkObj
								.getString("priceUnit"));
					if (!item_talkObj.isNull("priceId")
							&& !TextUtils.isEmpty(item_talkObj
									.getString("priceId")))
						daoDoctorInfo.setTalk_price_id(item_talkObj
								.getString("priceId"));
					if (!item_talkObj.isNull("talkEnable")
							&& !TextUtils.isEmpty(item_talkObj
									.getString("talkEnable")))
						daoDoctorInfo.setTalk_enable(item_talkObj
								.getString("talkEnable"));
					// isVolunteer is written here from itemTalk and again from itemPlus below, so
					// when both sections carry it the itemPlus value is kept.
					if (!item_talkObj.isNull("isVolunteer")
							&& !TextUtils.isEmpty(item_talkObj
									.getString("isVolunteer")))
						daoDoctorInfo.setIs_volunteer(item_talkObj
								.getString("isVolunteer"));
				}

				if (!dataObj.isNull("description"))
					daoDoctorInfo
							.setDescription(dataObj.getString("description"));

				// The plus section has no unit field, so its priceUnit fills only the plus price
				// title.
				if (!dataObj.isNull("itemPlus")) {
					JSONObject item_plusObj = dataObj.getJSONObject("itemPlus");
					if (!item_plusObj.isNull("plusEnable")
							&& !TextUtils.isEmpty(item_plusObj
									.getString("plusEnable")))
						daoDoctorInfo.setPlus_enable(item_plusObj
								.getString("plusEnable"));
					if (!item_plusObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_plusObj
									.getString("priceUnit")))
						daoDoctorInfo.setPlus_price_title(item_plusObj
								.getString("priceUnit"));
					if (!item_plusObj.isNull("priceId")
							&& !TextUtils.isEmpty(item_plusObj
									.getString("priceId")))
						daoDoctorInfo.setPlus_price_id(item_plusObj
								.getString("priceId"));
					if (!item_plusObj.isNull("isVolunteer")
							&& !TextUtils.isEmpty(item_plusObj
									.getString("isVolunteer")))
						daoDoctorInfo.setIs_volunteer(item_plusObj
								.getString("isVolunteer"));
				}

				if (!dataObj.isNull("hospitalTitle"))
					daoDoctorInfo.setHospitalTitle(dataObj
							.getString("hospitalTitle"));

				if (!dataObj.isNull("rankTitle"))
					daoDoctorInfo.setRankTitle(dataObj.getString("rankTitle"));

				// The top-level pofficeTitle is applied first; an object-form poffice read below
				// replaces it with its own title when that title is non-empty.
				if (!dataObj.isNull("pofficeTitle"))
					daoDoctorInfo.setPofficeTitle(dataObj
							.getString("pofficeTitle"));

				if (!dataObj.isNull("officeTitle"))
					daoDoctorInfo.setOfficeTitle(dataObj
							.getString("officeTitle"));

				if (!dataObj.isNull("lecturerEnable"))
					daoDoctorInfo.setIs_lecturer(dataObj
							.getString("lecturerEnable"));

				// poffice 为对象时取其 title 和 id
				if (TextUtils.isEmpty(daoDoctorInfo.getPofficeId())) {
					// Reached only while no poffice id is set, either from the scalar form above
					// or from the stored row, so a stored id keeps an object-form poffice from
					// being read. If poffice is an empty string, the earlier step set an empty id
					// and getJSONObject throws here, so the catch skips the save.
					if (!dataObj.isNull("poffice")) {
						JSONObject pOfficeObj = dataObj.getJSONObject("poffice");
						if (!pOfficeObj.isNull("title")
								&& !TextUtils.isEmpty(pOfficeObj
										.getString("title")))
							daoDoctorInfo.setPofficeTitle(pOfficeObj
									.getString("title"));
						if (!pOfficeObj.isNull("id")
								&& !TextUtils.isEmpty(pOfficeObj
										.getString("id")))
							daoDoctorInfo.setPofficeId(pOfficeObj
									.getString("id"));
					}
				}

				// The row is written only after every section has been applied, so any exception
				// above leaves the database untouched for this call.
				daoDoctorInfo.setId(greenDaoDoctorInfoRepository
						.insertOrReplace(daoDoctorInfo));
			} else {
				// With no accountId nothing is looked up or saved, and null is returned after
				// logging.
				LogUtil.e(TAG,
						"JSONToDaoDoctorInfo(); appear Error:user_id is NULL");
			}
		} catch (Exception e) {
			String t = "JSONToDaoDoctorInfo(); catch Exception";
			if (e != null && !TextUtils.isEmpty(e.toString())) {
				t += ":" + e.toString();
			}
			LogUtil.e(TAG, t);
		}

		return daoDoctorInfo;
	}

	/**
	 * <pre>功能描述：解析JSONObject转重载UserInfo的一些信息(区域)</pre>
	 */
	private void JSONToUserInfoLocation(JSONObject obj, DaoUserInfo userinfo) {
		// Fills only the location fields that are still empty, so values already set from flat
		// keys take priority over the nested location object.
		try {
			// 获取 地区的信息， 先获取location字段中的信息
			JSONObject loctionObj = UtilsMy.getJSONObject(obj, "location");
			JSONObject province = UtilsMy
					.getJSONObject(loctionObj, "province");

			if (TextUtils.isEmpty(userinfo.getProvinceTitle())) {
				userinfo.setProvinceTitle(UtilsMy.JSONGetString(province,
						"title", userinfo.getProvinceTitle()));
			}

			if (TextUtils.isEmpty(userinfo.getProvinceId())) {
				userinfo.setProvinceId(UtilsMy.JSONGetString(province, "code",
						userinfo.getProvinceId()));
			}

			JSONObject city = UtilsMy.getJSONObject(loctionObj, "city");
			if (TextUtils.isEmpty(userinfo.getCityTitle())) {
				userinfo.setCityTitle(UtilsMy.JSONGetString(city, "title",
						userinfo.getCityTitle()));
			}

			if (TextUtils.isEmpty(userinfo.getCityId())) {
				userinfo.setCityId(UtilsMy.JSONGetString(city, "code",
						userinfo.getCityId()));
			}

			// The address falls back to location.address only when no address is set yet.
			if (TextUtils.isEmpty(userinfo.getAddress())) {
				userinfo.setAddress(UtilsMy.JSONGetString(loctionObj, "address",
						userinfo.getAddress()));
			}
		} catch (Exception e) {
			String t = "JSONToUserInfoLocation(); catch Exception";
			if (e != null && !TextUtils.isEmpty(e.toString())) {
				t += ":" + e.toString();
			}
			LogUtil.e(TAG, t);
		}
	}

	/**
	 * <pre>功能描述：解析JSONObject转UserInfo对象</pre>
	 */
	public DaoUserInfo JSONToDaoUserInfo_JAVA(JSONObject object) {
		DaoUserInfo daoUserInfo = null;
		try {
			// The key comes from the account id saved in shared preferences rather than from the
			// JSON. With no saved id, the method returns null without logging.
			String user_id = UtilsSharedPreferences.getSharedPreferences(context, "SHARED_PREFERENCES_ACCOUNT_ID", "");
			if (!UtilsString.isEmpty(user_id)) {
				daoUserInfo = greenDaoUserInfoRepository.getUserInfo(user_id);

				if (daoUserInfo == null)
					daoUserInfo = new DaoUserInfo();

				// userId is always the saved preference id, whatever accountId the JSON carries.
				daoUserInfo.setUserId(user_id);
				daoUserInfo.setUserName(UtilsMy.getJSONString(object, "name",
						daoUserInfo.getUserName()));
				daoUserInfo.setGender(UtilsMy.getJSONString(object,
						"gender", daoUserInfo.getGender()));
				String birthday = UtilsMy.getJSONString(object, "birthday",
						daoUserInfo.getBirthday());
				birthday = utilsDate.parseT(birthday);
				daoUserInfo.setBirthday(birthday);
				daoUserInfo.setUserHead(UtilsMy.getJSONString(object,
						"avatar", daoUserInfo.getUserHead()));
				daoUserInfo.setCityId(UtilsMy.getJSONString(object, "city",
						daoUserInfo.getCityId()));
				daoUserInfo.setProvinceId(UtilsMy.getJSONString(object,
						"province", daoUserInfo.getProvinceId()));
				daoUserInfo.setAddress(UtilsMy.getJSONString(object,
						"address", daoUserInfo.getAddress()));
				daoUserInfo.setProvinceTitle(UtilsMy.getJSONString(object,
						"provinceTitle", daoUserInfo.getProvinceTitle()));
				daoUserInfo.setCityTitle(UtilsMy.getJSONString(object,
						"cityTitle", daoUserInfo.getCityTitle()));
				daoUserInfo.setAvatar(UtilsMy.getJSONString(object, "avatar",
						daoUserInfo.getAvatar()));

				// 手机号取自本地保存的值
				daoUserInfo.setTelePhone(UtilsSharedPreferences.getSharedPreferences(context, "SHARED_PREFERENCES_TELLPHONE", ""));

				// dmeEnable is read with getInt and turned into text, so 1 becomes "1". A value
				// that getInt cannot read as a number throws, and the object is returned without
				// being saved.
				if(!object.isNull("dmeEnable"))
					daoUserInfo.setDme_enable(object.getInt("dmeEnable")+"");

				String userName = daoUserInfo.getUserName();
				String userNameDemp = null;
				if (!TextUtils.isEmpty(userName)) {
					userNameDemp = StringUtil.format(userName);
				}

				if (TextUtils.isEmpty(userNameDemp)
						|| StringUtil.isNumber(userNameDemp)) {
					daoUserInfo.setUserNamePinyin("");
				} else {
					if (!TextUtils.isEmpty(userName)) {
						daoUserInfo.setUserNamePinyin(PingYinUtil
								.getPingYin(userName));
					}
				}

				// As in the other user parser, the returned row id is written back onto the
				// object.
				daoUserInfo.setId(greenDaoUserInfoRepository
						.insertOrReplace(daoUserInfo));
			}

		} catch (Exception e) {
			String t = "JSONToDaoUserInfo_JAVA(); catch Exception";
			if (e != null && !TextUtils.isEmpty(e.toString())) {
				t += ":" + e.toString();
			}
			LogUtil.e(TAG, t);
		}

		return daoUserInfo;
	}

	/**
	 * <pre>功能描述：解析JSONObject转DaoDoctorInfo对象</pre>
	 */
	public DaoDoctorInfo JSONToDaoDoctorInfo_JAVA(JSONObject object) {
		DaoDoctorInfo daoDoctorInfo = null;
		try {
			// The lookup is keyed on the saved preference id, but userId is set only from the JSON
			// accountId. A new row built from JSON without accountId is therefore saved with no
			// userId.
			String user_id = UtilsSharedPreferences.getSharedPreferences(context, "SHARED_PREFERENCES_ACCOUNT_ID", "");
			if (!UtilsString.isEmpty(user_id)) {
				daoDoctorInfo = greenDaoDoctorInfoRepository
						.getDoctorInfo(user_id);

				if (daoDoctorInfo == null)
					daoDoctorInfo = new DaoDoctorInfo();

				if (!object.isNull("accountId"))
					daoDoctorInfo.setUserId(object.getString("accountId"));

				if (!object.isNull("doctorId"))
					daoDoctorInfo.setDoctorId(object.getString("doctorId"));

				if (!object.isNull("hospital"))
					daoDoctorInfo.setHospitalId(object.getString("hospital"));

				if (!object.isNull("poffice") && object.optJSONObject("poffice") == null)
					daoDoctorInfo.setPofficeId(object.getString("poffice"));

				if (!object.isNull("office"))
					daoDoctorInfo.setOfficeId(object.getString("office"));

				if (!object.isNull("rank"))
					daoDoctorInfo.setRankId(object.getString("rank"));

				if (!object.isNull("isVerified"))
					daoDoctorInfo.setIs_verified(object
							.getString("isVerified"));

				if (!object.isNull("itemTel")) {
					JSONObject item_telObj = object.getJSONObject("itemTel");
					if (!item_telObj.isNull("startTime")
							&& !TextUtils.isEmpty(item_telObj
							.getString("startTime")))
						daoDoctorInfo.setStart_time(item_telObj
								.getString("startTime"));
					// This variant reads the end time under the endTime key.
					if (!item_telObj.isNull("endTime")
							&& !TextUtils
							.isEmpty(item_telObj.getString("endTime")))
						daoDoctorInfo.setEnd_time(item_telObj
								.getString("endTime"));
					if (!item_telObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_telObj
							.getString("priceUnit")))
						daoDoctorInfo.setTel_unit(item_telObj
								.getString("priceUnit"));
					if (!item_telObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_telObj
							.getString("priceUnit")))
						daoDoctorInfo.setTel_price_title(item_telObj
								.getString("priceUnit"));
					if (!item_telObj.isNull("priceId")
							&& !TextUtils.isEmpty(item_telObj
							.getString("priceId")))
						daoDoctorInfo.setTel_price_id(item_telObj
								.getString("priceId"));
					if (!item_telObj.isNull("telEnable")
							&& !TextUtils.isEmpty(item_telObj
							.getString("telEnable")))
						daoDoctorInfo.setTel_enable(item_telObj
								.getString("telEnable"));
				}

				if (!object.isNull("itemTalk")) {
					JSONObject item_talkObj = object.getJSONObject("itemTalk");
					if (!item_talkObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_talkObj
							.getString("priceUnit")))
						daoDoctorInfo.setTalk_unit(item_talkObj
								.getString("priceUnit"));
					if (!item_talkObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_talkObj
							.getString("priceUnit")))
						daoDoctorInfo.setTalk_price_title(item_talkObj
								.getString("priceUnit"));
					if (!item_talkObj.isNull("priceId")
							&& !TextUtils.isEmpty(item_talkObj
							.getString("priceId")))
						daoDoctorInfo.setTalk_price_id(item_talkObj
								.getString("priceId"));
					if (!item_talkObj.isNull("talkEnable")
							&& !TextUtils.isEmpty(item_talkObj
							.getString("talkEnable")))
						daoDoctorInfo.setTalk_enable(item_talkObj
								.getString("talkEnable"));
					if (!item_talkObj.isNull("isVolunteer")
							&& !TextUtils.isEmpty(item_talkObj
							.getString("isVolunteer")))
						daoDoctorInfo.setIs_volunteer(item_talkObj
								.getString("isVolunteer"));
				}

				if (!object.isNull("description"))
					daoDoctorInfo
							.setDescription(object.getString("description"));

				// As above, the itemPlus isVolunteer is applied after the itemTalk one and so
				// takes precedence.
				if (!object.isNull("itemPlus")) {
					JSONObject item_plusObj = object.getJSONObject("itemPlus");
					if (!item_plusObj.isNull("plusEnable")
							&& !TextUtils.isEmpty(item_plusObj
							.getString("plusEnable")))
						daoDoctorInfo.setPlus_enable(item_plusObj
								.getString("plusEnable"));
					if (!item_plusObj.isNull("priceUnit")
							&& !TextUtils.isEmpty(item_plusObj
							.getString("priceUnit")))
						daoDoctorInfo.setPlus_price_title(item_plusObj
								.getString("priceUnit"));
					if (!item_plusObj.isNull("priceId")
							&& !TextUtils.isEmpty(item_plusObj
							.getString("priceId")))
						daoDoctorInfo.setPlus_price_id(item_plusObj
								.getString("priceId"));
					if (!item_plusObj.isNull("isVolunteer")
							&& !TextUtils.isEmpty(item_plusObj
							.getString("isVolunteer")))
						daoDoctorInfo.setIs_volunteer(item_plusObj
								.getString("isVolunteer"));
				}

				if (!object.isNull("hospitalTitle"))
					daoDoctorInfo.setHospitalTitle(object
							.getString("hospitalTitle"));

				if (!object.isNull("rankTitle"))
					daoDoctorInfo.setRankTitle(object.getString("rankTitle"));

				if (!object.isNull("pofficeTitle"))
					daoDoctorInfo.setPofficeTitle(object
							.getString("pofficeTitle"));

				if (!object.isNull("officeTitle"))
					daoDoctorInfo.setOfficeTitle(object
							.getString("officeTitle"));

				if (!object.isNull("lecturerEnable"))
					daoDoctorInfo.setIs_lecturer(object
							.getString("lecturerEnable"));

				// poffice 为对象时取其 title 和 id
				if (TextUtils.isEmpty(daoDoctorInfo.getPofficeId())) {
					// Reached under the same conditions as in JSONToDaoDoctorInfo, with the same
					// throw when poffice is an empty string.
					if (!object.isNull("poffice")) {
						JSONObject pOfficeObj = object.getJSONObject("poffice");
						if (!pOfficeObj.isNull("title")
								&& !TextUtils.isEmpty(pOfficeObj
								.getString("title")))
							daoDoctorInfo.setPofficeTitle(pOfficeObj
									.getString("title"));
						if (!pOfficeObj.isNull("id")
								&& !TextUtils.isEmpty(pOfficeObj
								.getString("id")))
							daoDoctorInfo.setPofficeId(pOfficeObj
									.getString("id"));
					}
				}

				daoDoctorInfo.setId(greenDaoDoctorInfoRepository
						.insertOrReplace(daoDoctorInfo));
			}

		} catch (Exception e) {
			// Unlike JSONToDaoDoctorInfo, a failure here returns null rather than the partly
			// filled object.
			daoDoctorInfo = null;
			String t = "JSONToDaoDoctorInfo_JAVA(); catch Exception";
			if (e != null && !TextUtils.isEmpty(e.toString())) {
				t += ":" + e.toString();
			}
			LogUtil.e(TAG, t);
		}

		return daoDoctorInfo;
	}

	/**
	 * Reads only the first element of items. Empty input, a missing or null items key, or an empty
	 * array all return a fresh Advertisement with none of its setters called.
	 */
	public Advertisement JSONToParseAdvertisement(String object) {
		Advertisement advertisement = new Advertisement();
		if (!TextUtils.isEmpty(object)) {
			try {
				JSONObject oj = new JSONObject(object);
				if (!oj.isNull("items")) {
					JSONArray array = oj.getJSONArray("items");
					if (array.length() > 0) {
						// The cast assumes the first array element is a JSON object.
						JSONObject arrayObject = (JSONObject) array.get(0);

						if (!arrayObject.isNull("img")) {
							advertisement.setPathUrls(arrayObject.getString("img"));
						}
						if (!arrayObject.isNull("uri")) {
							advertisement.setUri(arrayObject.getString("uri"));
						}
						if (!arrayObject.isNull("isShow")) {
							// Only the exact text "1" yields true; "0", "true" or any other value
							// yields false. When isShow is absent the setter is not called.
							advertisement.setShow("1".equals(arrayObject.getString("isShow")));
						}

					}
				}
			} catch (JSONException e) {
				// Malformed JSON prints the stack trace and returns the advertisement with
				// whatever fields were set before the failure.
				e.printStackTrace();
			}
		}
		return advertisement;
	}
}
