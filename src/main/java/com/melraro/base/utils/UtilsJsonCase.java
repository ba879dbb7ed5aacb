/*
 * Turns case JSON from the server into locally stored DaoCase rows and, for a single case, into
 * the MyCase model. Each object is merged into the row the repository returns for its id, with the
 * row's current value passed as the last argument of each UtilsMy.JSONGetString read. Dates pass
 * through yyyy-MM-dd or yyyy-MM-dd HH:mm:ss strings, and the row is written back with
 * insertOrReplace. Exceptions are swallowed, so callers see failures only as a shorter list or a
 * null result.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsMy;
import com.melraro.base.database.GreenDaoCaseRepository;
import com.melraro.base.model.MyCase;
import com.melraro.greenrobot.dao.DaoCase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilsJsonCase {
	private Context context;
	private GreenDaoCaseRepository greenDaoCaseRepository;
	private com.melnevex.base.utils.UtilsDate utilsDate;

	public UtilsJsonCase(Context context) {
		this.context = context;
		greenDaoCaseRepository = new GreenDaoCaseRepository(context);
		utilsDate = new com.melnevex.base.utils.UtilsDate(context);
	}

	/**
	 * Objects that yield null are skipped. An element that is not an object, or a null array, ends
	 * the loop in the catch and returns the cases built so far; for example, a string at index 2
	 * of 5 returns at most 2 cases.
	 */
	public List<DaoCase> JSONToDaoCases(JSONArray jsonArray) {

		List<DaoCase> daoCases = new ArrayList<DaoCase>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				DaoCase daoCase = JSONToDaoCase(jsonObject);

				if (daoCase != null) {
					daoCases.add(daoCase);
				}

			}
		} catch (Exception e) {
		}

		return daoCases;
	}

	/**
	 * Returns null when id is empty or the looked-up row cannot be updated. An exception after the
	 * lookup, such as one from insertOrReplace, still returns the partly merged record.
	 */
	public DaoCase JSONToDaoCase(JSONObject jsonObject) {
		DaoCase daoCase = null;
		try {
			String caseId = UtilsMy.JSONGetString(jsonObject, "id", "");
			if (!TextUtils.isEmpty(caseId)) {

				daoCase = greenDaoCaseRepository.getDaoCase(caseId);

				daoCase.setCaseId(caseId);

				daoCase.setUserId(UtilsMy.JSONGetString(jsonObject, "userId",
						daoCase.getUserId()));
				daoCase.setUserName(UtilsMy.JSONGetString(jsonObject, "name",
						daoCase.getUserName()));
				daoCase.setCaseName(UtilsMy.JSONGetString(jsonObject, "title",
						daoCase.getCaseName()));
				daoCase.setGender(UtilsMy.JSONGetString(jsonObject, "gender",
						daoCase.getGender()));
				daoCase.setAge(UtilsMy.JSONGetString(jsonObject, "age",
						daoCase.getAge()));

				// The stored birthday is formatted to yyyy-MM-dd and passed as the last argument
				// of the read. The chosen string is then parsed back, so this field is rewritten
				// on every call.
				Date date = daoCase.getBirthday();
				String time = utilsDate.parseDateToString(date, "yyyy-MM-dd");
				String birthday = UtilsMy.JSONGetString(jsonObject, "birthday",
						time);
				date = utilsDate.parseStringToDate(birthday, "yyyy-MM-dd");
				daoCase.setBirthday(date);

				String createdTime = utilsDate.parseDateToString(
						daoCase.getCreated_time(), "yyyy-MM-dd HH:mm:ss");
				createdTime = UtilsMy.JSONGetString(jsonObject, "createTime",
						createdTime);
				// An empty string after the read leaves created_time untouched instead of parsing
				// it.
				if (!TextUtils.isEmpty(createdTime)) {
					daoCase.setCreated_time(utilsDate.parseStringToDate(
							createdTime, "yyyy-MM-dd HH:mm:ss"));
				}

				greenDaoCaseRepository.insertOrReplace(daoCase);
			}
		} catch (Exception e) {
		}

		return daoCase;
	}

	/**
	 * Performs the same merge as JSONToDaoCase, except that birthday changes only when the JSON
	 * holds a non-null birthday. Returns null for a null object, for an empty id, or for any
	 * exception thrown before the conversion.
	 */
	public MyCase JSONToMyCase(JSONObject jsonObject) {
		MyCase mc = null;
		if (jsonObject != null) {
			DaoCase daoCase = null;
			try {
				String caseId = UtilsMy.JSONGetString(jsonObject, "id", "");
				if (!TextUtils.isEmpty(caseId)) {

					daoCase = greenDaoCaseRepository.getDaoCase(caseId);

					daoCase.setCaseId(caseId);

					daoCase.setUserId(UtilsMy.JSONGetString(jsonObject,
							"userId", daoCase.getUserId()));
					daoCase.setUserName(UtilsMy.JSONGetString(jsonObject,
							"name", daoCase.getUserName()));
					daoCase.setCaseName(UtilsMy.JSONGetString(jsonObject,
							"title", daoCase.getCaseName()));
					daoCase.setGender(UtilsMy.JSONGetString(jsonObject,
							"gender", daoCase.getGender()));
					daoCase.setAge(UtilsMy.JSONGetString(jsonObject, "age",
							daoCase.getAge()));

					Date date = daoCase.getBirthday();
					String time = utilsDate.parseDateToString(date,
							"yyyy-MM-dd");

					if (!jsonObject.isNull("birthday")) {
						String birthday = UtilsMy.JSONGetString(jsonObject,
								"birthday", time);
						date = utilsDate.parseStringToDate(birthday,
								"yyyy-MM-dd");
						daoCase.setBirthday(date);
					}

					String createdTime = utilsDate.parseDateToString(
							daoCase.getCreated_time(), "yyyy-MM-dd HH:mm:ss");
					createdTime = UtilsMy.JSONGetString(jsonObject,
							"createTime", createdTime);
					if (!TextUtils.isEmpty(createdTime)) {
						daoCase.setCreated_time(utilsDate.parseStringToDate(
								createdTime, "yyyy-MM-dd HH:mm:ss"));
					}

					greenDaoCaseRepository.insertOrReplace(daoCase);

				}

				mc = daoCaseToMyCase(daoCase);

			} catch (Exception e) {

			}
		}
		return mc;
	}

	/**
	 * Birthday is not copied, and created_time becomes a yyyy-MM-dd HH:mm:ss string.
	 */
	private MyCase daoCaseToMyCase(DaoCase daoCase) {
		MyCase myCase = null;
		if (daoCase != null) {
			myCase = new MyCase();
			myCase.setCase_id(daoCase.getCaseId());
			myCase.setUser_id(daoCase.getUserId());
			myCase.setName(daoCase.getUserName());
			myCase.setTitle(daoCase.getCaseName());
			myCase.setGender(daoCase.getGender());
			myCase.setAge(daoCase.getAge());

			myCase.setCreated_time(utilsDate.parseDateToString(
					daoCase.getCreated_time(), "yyyy-MM-dd HH:mm:ss"));
		}
		return myCase;
	}

}
