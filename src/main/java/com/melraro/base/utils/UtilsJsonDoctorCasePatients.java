/*
 * Converts patient JSON objects into DoctorCasePatient rows tied to MyApplication.loginUserId.
 * Each object is merged into the row the repository returns for its id and saved with
 * insertOrReplace. A failure for one object yields null, and such objects are dropped from the
 * list result.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.database.GreenDaoDoctorCasePatientRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.DoctorCasePatient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilsJsonDoctorCasePatients {
	private Context context;
	private GreenDaoDoctorCasePatientRepository greenDaoDoctorCasePatientRepository;
	private UtilsDate utilsDate;

	public UtilsJsonDoctorCasePatients(Context context) {
		this.context = context;
		greenDaoDoctorCasePatientRepository = new GreenDaoDoctorCasePatientRepository(context);
		utilsDate = new UtilsDate(context);
	}

	/**
	 * An element that is not an object, or a null array, ends the loop and returns the patients
	 * already built.
	 */
	public List<DoctorCasePatient> JSONToDoctorCasePatients(JSONArray jsonArray) {

		List<DoctorCasePatient> doctorCasePatients = new ArrayList<DoctorCasePatient>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				DoctorCasePatient daoCase = JSONToDoctorCasePatient(jsonObject);

				if (daoCase != null) {
					doctorCasePatients.add(daoCase);
				}

			}
		} catch (Exception e) {
		}

		return doctorCasePatients;
	}

	public DoctorCasePatient JSONToDoctorCasePatient(JSONObject jsonObject) {
		DoctorCasePatient doctorCasePatient = null;
		try {
			String user_id = "";
			if (!jsonObject.isNull("id")) {
				user_id = jsonObject.getString("id");
			}
			if (!TextUtils.isEmpty(user_id)) {
				
				doctorCasePatient = greenDaoDoctorCasePatientRepository.getDoctorCasePatient(user_id);
				
				doctorCasePatient.setLoginUserId(MyApplication.loginUserId);

				doctorCasePatient.setUserId(user_id);
				if (!jsonObject.isNull("name")) {
					doctorCasePatient.setUserName(jsonObject.getString("name"));
				}
				if (!jsonObject.isNull("age")) {
					doctorCasePatient.setAge(jsonObject.getString("age"));
				}
				// gender and caseNum are read with getInt and stored as strings, so a non-numeric
				// value throws and the whole patient becomes null.
				if (!jsonObject.isNull("gender")) {
					doctorCasePatient.setGender(""+jsonObject.getInt("gender"));
				}
				
				if (!jsonObject.isNull("caseNum")) {
					doctorCasePatient.setCaseNumber(""+jsonObject.getInt("caseNum"));
				}


				Date date = doctorCasePatient.getBirthday();
				utilsDate.parseDateToString(date,"yyyy-MM-dd");
				// Unlike the other fields, birthday is replaced on every call; when the key is
				// missing, an empty string is parsed.
				String birthday = "";
				if (!jsonObject.isNull("birthday")) {
					birthday = jsonObject.getString("birthday");
				}
				date = utilsDate.parseStringToDate(birthday,"yyyy-MM-dd");
				doctorCasePatient.setBirthday(date);
				
				// pinyin of the name for sorting; numeric names get none
				String name=doctorCasePatient.getUserName();
				// The number check and the pinyin conversion both work on the StringUtil.format
				// result, and an empty name also stores an empty pinyin.
				if(!TextUtils.isEmpty(name)){
					name=StringUtil.format(name);
				}
				if(!TextUtils.isEmpty(name)&&!StringUtil.isNumber(name)){
					name = PingYinUtil.getPingYin(name);
				}else{
					name= "";
				}
				doctorCasePatient.setUserNamePinyin(name);

				greenDaoDoctorCasePatientRepository.insertOrReplace(doctorCasePatient);
			}
		} catch (Exception e) {
			// Any failure, including one from insertOrReplace, returns null rather than a partly
			// merged record.
			doctorCasePatient = null;
		}

		return doctorCasePatient;
	}

}
