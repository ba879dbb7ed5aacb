/*
 * Maps a hospital JSON object into a Hospital model, with one method per payload shape.
 * jSONToHospital reads snake_case keys such as province_title, addr, tel and a string
 * is_insurance. jSONToHospital1 reads camelCase keys such as provinceTitle, address and telephone,
 * adds gradeTitle, and turns a numeric isInsurance into a string code. Both fill a fresh Hospital
 * and return null, rather than a partly filled one, when any read throws.
 */
package com.melraro.base.utils;

import com.melraro.base.model.Hospital;

import org.json.JSONObject;

public class UtilsJSONPicc {

	public UtilsJSONPicc() {

	}

	/**
	 * Each field is set only when isNull is false, which in org.json means the key is present and
	 * not JSON null, so absent keys leave the Hospital's defaults in place. A null jsonObject
	 * throws on the first isNull, and the method then returns null.
	 */
	public Hospital jSONToHospital(JSONObject jsonObject) {
		Hospital hospital = new Hospital();
		try {

			if (!jsonObject.isNull("id")) {
				hospital.setHospital_id(jsonObject.getString("id"));
			}
			if (!jsonObject.isNull("title")) {
				hospital.setTitle(jsonObject.getString("title"));
			}

			if (!jsonObject.isNull("province")) {
				hospital.setProvince(jsonObject.getString("province"));
			}

			if (!jsonObject.isNull("province_title")) {
				hospital.setProvince_title(jsonObject
						.getString("province_title"));
			}

			if (!jsonObject.isNull("city")) {
				hospital.setCity(jsonObject.getString("city"));
			}
			if (!jsonObject.isNull("city_title")) {
				hospital.setCity_title(jsonObject.getString("city_title"));
			}

			if (!jsonObject.isNull("grade")) {
				hospital.setGrade(jsonObject.getString("grade"));
			}

			if (!jsonObject.isNull("type")) {
				hospital.setType(jsonObject.getString("type"));
			}

			if (!jsonObject.isNull("is_a")) {
				hospital.setIs_a(jsonObject.getString("is_a"));
			}

			if (!jsonObject.isNull("addr")) {
				hospital.setAddr(jsonObject.getString("addr"));
			}

			if (!jsonObject.isNull("tel")) {
				hospital.setTel(jsonObject.getString("tel"));
			}

			if (!jsonObject.isNull("intro")) {
				hospital.setIntro(jsonObject.getString("intro"));
			}

			if (!jsonObject.isNull("lng")) {
				hospital.setLng(jsonObject.getString("lng"));
			}

			if (!jsonObject.isNull("lat")) {
				hospital.setLat(jsonObject.getString("lat"));
			}

			if (!jsonObject.isNull("logo")) {
				hospital.setLogo(jsonObject.getString("logo"));
			}
			
			if (!jsonObject.isNull("is_insurance")) {
				hospital.setIs_insurance(jsonObject.getString("is_insurance"));
			}

		} catch (Exception e) {
			// Dropping the half-built object means callers get either every present field copied
			// or nothing at all.
			hospital = null;
		}
		return hospital;
	}
	
	/**
	 * Performs the same copy as jSONToHospital for the camelCase form of the payload. address and
	 * telephone go into the same addr and tel setters, so callers get one model from either shape.
	 */
	public Hospital jSONToHospital1(JSONObject jsonObject) {
		Hospital hospital = new Hospital();
		try {

			if (!jsonObject.isNull("id")) {
				hospital.setHospital_id(jsonObject.getString("id"));
			}
			if (!jsonObject.isNull("title")) {
				hospital.setTitle(jsonObject.getString("title"));
			}

			if (!jsonObject.isNull("province")) {
				hospital.setProvince(jsonObject.getString("province"));
			}

			if (!jsonObject.isNull("provinceTitle")) {
				hospital.setProvince_title(jsonObject
						.getString("provinceTitle"));
			}

			if (!jsonObject.isNull("city")) {
				hospital.setCity(jsonObject.getString("city"));
			}
			if (!jsonObject.isNull("cityTitle")) {
				hospital.setCity_title(jsonObject.getString("cityTitle"));
			}

			if (!jsonObject.isNull("grade")) {
				hospital.setGrade(jsonObject.getString("grade"));
			}
			if (!jsonObject.isNull("gradeTitle")) {
				hospital.setGradeTitle(jsonObject.getString("gradeTitle"));
			}

			if (!jsonObject.isNull("type")) {
				hospital.setType(jsonObject.getString("type"));
			}

			if (!jsonObject.isNull("is_a")) {
				hospital.setIs_a(jsonObject.getString("is_a"));
			}

			if (!jsonObject.isNull("address")) {
				hospital.setAddr(jsonObject.getString("address"));
			}

			if (!jsonObject.isNull("telephone")) {
				hospital.setTel(jsonObject.getString("telephone"));
			}

			if (!jsonObject.isNull("intro")) {
				hospital.setIntro(jsonObject.getString("intro"));
			}

			if (!jsonObject.isNull("lng")) {
				hospital.setLng(jsonObject.getString("lng"));
			}

			if (!jsonObject.isNull("lat")) {
				hospital.setLat(jsonObject.getString("lat"));
			}

			if (!jsonObject.isNull("logo")) {
				hospital.setLogo(jsonObject.getString("logo"));
			}
			
			// numeric flag 1 maps to "200", anything else to "100"
			if (!jsonObject.isNull("isInsurance")) {
				// getInt throws when isInsurance is not a number, so such a payload yields a null
				// Hospital rather than one with a missing flag.
				hospital.setIs_insurance(jsonObject.getInt("isInsurance")==1?"200":"100");
			}

		} catch (Exception e) {
			hospital = null;
		}
		return hospital;
	}

}
