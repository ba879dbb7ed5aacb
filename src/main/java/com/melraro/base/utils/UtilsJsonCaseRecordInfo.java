/*
 * Reads case-record fields from JSON, packs edited field content back into a JSON string, and
 * posts one field update to the server. Each field's attrVal is itself a JSON string holding
 * extid, text, an audio object with url and duration, and a pictures array; two methods unpack it
 * and TextToJSON builds it. initNetUpload stores the isFinish and isShow flags on the instance
 * before starting the request, and the result callbacks read them later to decide on a success
 * toast and on closing the Activity.
 */
package com.melraro.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsMy;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsJsonCaseRecordInfo implements NetGetPostResult {

	/**
	 * Both flags are set by each initNetUpload call and read only when a response arrives. A
	 * second upload started before the first returns therefore changes how the first response is
	 * handled.
	 */
	private boolean isFinish = false;

	private boolean isShow = false;

	private Context context;
	private UtilsDialog utilsDialog;

	public UtilsJsonCaseRecordInfo(Context context) {
		this.context = context;
		utilsDialog = new UtilsDialog(context);
	}

	/**
	 * Builds one record per top-level key whose value is a JSON object and keeps that key on the
	 * record; other values are skipped. A failure outside the inner attrVal parse returns whatever
	 * was gathered, unsorted.
	 */
	public List<CaseRecordInfo> JSONToCaseRecordInfo(JSONObject jsonObject) {

		List<CaseRecordInfo> caseRecordInfos = new ArrayList<CaseRecordInfo>();
		try {
			if (jsonObject != null) {

				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();

					JSONObject jsonObject2 = UtilsMy.getJSONObject(jsonObject,
							key);
					if (jsonObject2 != null) {
						CaseRecordInfo caseRecordInfo = new CaseRecordInfo();
						caseRecordInfo.setKey(key);
						caseRecordInfo.setAttr_id(UtilsMy.JSONGetString(
								jsonObject2, "attrId", ""));
						caseRecordInfo.setId(UtilsMy.JSONGetString(jsonObject2,
								"id", ""));
						caseRecordInfo.setAttr_val(UtilsMy.JSONGetString(
								jsonObject2, "attrVal", ""));
						caseRecordInfo.setSort(UtilsMy.JSONGetString(jsonObject2,
								"sort", ""));
						caseRecordInfo.setKind(UtilsMy.JSONGetString(jsonObject2,
								"kind", ""));
						caseRecordInfo.setFieldname(UtilsMy.JSONGetString(
								jsonObject2, "fieldName", ""));
						
						caseRecordInfo.setRecord_id(UtilsMy.JSONGetString(jsonObject2,
								"recordId", ""));

						String attr_val = caseRecordInfo.getAttr_val();

						// When the first read comes back empty but attrVal holds a non-null value,
						// optString takes that value's string form. For a nested object that form
						// is its JSON text, so the parse below still sees it.
						if (TextUtils.isEmpty(attr_val)) {
							if (!jsonObject2.isNull("attrVal")) {
								caseRecordInfo.setAttr_val(jsonObject2
										.optString("attrVal"));
							}
						}

						attr_val = caseRecordInfo.getAttr_val();
						if (!TextUtils.isEmpty(attr_val)) {

							// A malformed attrVal is ignored here, and the record is still added
							// with only its outer fields filled.
							try {
								JSONObject jsonObject3 = new JSONObject(
										attr_val);
								caseRecordInfo.setExtid(UtilsMy.JSONGetString(
										jsonObject3, "extid", ""));
								
								caseRecordInfo.setText(UtilsMy.JSONGetString(jsonObject3, "text", ""));

								JSONObject jsonObject4 = UtilsMy.getJSONObject(
										jsonObject3, "audio");
								if (jsonObject4 != null) {
									caseRecordInfo.setAudio_url(UtilsMy
											.JSONGetString(jsonObject4, "url",
													""));
									caseRecordInfo.setAudio_duration(UtilsMy
											.JSONGetString(jsonObject4,
													"duration", ""));
								}

								JSONArray jsonArray = UtilsMy.getJSONArray(
										jsonObject3, "pictures");
								if (jsonArray != null) {
									List<String> pictures = new ArrayList<String>();
									for (int i = 0; i < jsonArray.length(); i++) {
										String picture_url = jsonArray
												.getString(i);
										pictures.add(picture_url);
									}
									caseRecordInfo.setPictures(pictures);
								}

							} catch (Exception e) {

							}

						}

						caseRecordInfos.add(caseRecordInfo);

					}

				}

				// order by numeric "sort"; unparsable values compare as equal
				Collections.sort(caseRecordInfos, new Comparator<CaseRecordInfo>() {
					@Override
					public int compare(CaseRecordInfo arg0, CaseRecordInfo arg1) {
						// Sort strings are parsed as ints, so "2", "10", "1" order as 1, 2, 10
						// rather than in the string order 1, 10, 2.
						String sort1 = arg0.getSort();
						String sort2 = arg1.getSort();
						int result = 0;
						try {
							int i1 = Integer.parseInt(sort1);
							int i2 = Integer.parseInt(sort2);
							result = Integer.valueOf(i1).compareTo(Integer.valueOf(i2));
						}catch (Exception e){

						}
						return result;
					}
				});

			}
		} catch (Exception e) {

		}

		return caseRecordInfos;
	}
	
	/**
	 * Fills the given record, or a new one when null is passed, from an attrVal JSON string. extid
	 * and text are always overwritten, while audio and pictures change only when present; an empty
	 * or malformed attr_val returns the record unchanged.
	 */
	public CaseRecordInfo JSONToCaseRecordInfo_attr_val(CaseRecordInfo caseRecordInfo,String attr_val) {

		try {
			if (caseRecordInfo == null) {
				caseRecordInfo = new CaseRecordInfo();
			}
			if (!TextUtils.isEmpty(attr_val)) {

					try {
						JSONObject jsonObject3 = new JSONObject(
								attr_val);
						caseRecordInfo.setExtid(UtilsMy.JSONGetString(
								jsonObject3, "extid", ""));
						
						caseRecordInfo.setText(UtilsMy.JSONGetString(jsonObject3, "text", ""));

						JSONObject jsonObject4 = UtilsMy.getJSONObject(
								jsonObject3, "audio");
						if (jsonObject4 != null) {
							caseRecordInfo.setAudio_url(UtilsMy
									.JSONGetString(jsonObject4, "url",
											""));
							caseRecordInfo.setAudio_duration(UtilsMy
									.JSONGetString(jsonObject4,
											"duration", ""));
						}

						JSONArray jsonArray = UtilsMy.getJSONArray(
								jsonObject3, "pictures");
						if (jsonArray != null) {
							List<String> pictures = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								String picture_url = jsonArray
										.getString(i);
								pictures.add(picture_url);
							}
							caseRecordInfo.setPictures(pictures);
						}

					} catch (Exception e) {

					}

				}

				
			
		} catch (Exception e) {

		}

		return caseRecordInfo;
	}

	
	/**
	 * The serverimgUrls list passed in is edited in place, so the caller's list also loses the
	 * entries removed below.
	 */
	public String TextToJSON (String extid,String text, String audioUrl, String duration, ArrayList<String> serverimgUrls) {

		Map<String, String> maps1 = new HashMap<String, String>();

		maps1.put("url", audioUrl);
		maps1.put("duration", duration);
		JSONObject obj = JSONUtil.mapToJson(maps1);

		JSONObject jsonObject = new JSONObject();
		
		// drop pictures that have not been uploaded yet (no http url)
		if (serverimgUrls != null) {
			for (int i = 0; i < serverimgUrls.size(); i++) {
				String url = serverimgUrls.get(i);
				if (!TextUtils.isEmpty(url)) {
					if (!url.startsWith("http")) {
						serverimgUrls.remove(i);
						i--;
					}
				}
			}
		}

		JSONArray picturesArray = JSONUtil.listToJsonArray(serverimgUrls);
		try {
			// In org.json, putting a null value removes the key, so a null text or extid leaves
			// that key out of the result.
			jsonObject.put("text", text);
			jsonObject.put("pictures", picturesArray);
			jsonObject.put("extid", extid);
			jsonObject.put("audio", obj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String fieldValue = jsonObject.toString();

		return fieldValue;

	}

	
	/**
	 * Uploads with both flags false, so there is no success toast and the screen stays open.
	 */
	public void initNetUpload(String record_id, String field, String fieldValue) {
		
		initNetUpload(record_id, field, fieldValue, false, false);
	}

	/**
	 * Does nothing and shows nothing when no network is available. The field name is sent both as
	 * the field parameter and as the key of its value; for example, field f gives recordId,
	 * field=f, f=fieldValue and accountType=picc.
	 */
	public void initNetUpload(String record_id, String field, String fieldValue, boolean isFinish, boolean isShow) {
		this.isFinish = isFinish;
		this.isShow = isShow;

		if (NetworkUtil.isNetworkAvailable(context)) {
			String url = ServiceConstants.POST_CASE_INFO_RECORD_UPDATE_FIELD_NEW;
			Map<String, String> paramMaps = new HashMap<>();
			paramMaps.put("recordId", record_id);
			paramMaps.put("field", field);
			paramMaps.put(field, fieldValue);
			paramMaps.put("accountType", "picc");

			NetGetPost netGetPost = new NetGetPost(context, false, this, true);
			netGetPost.execute(url, paramMaps, "", "POST");

		}

	}

	@Override
	public void doNetGetPostResult(Message msg) {
		// A what value of 1 counts as success; every other code shows the save-failure toast
		// whatever the flags are.
		switch (msg.what) {
			case 1:
				doSuccessNew(msg.obj);
				break;
			default:
				utilsDialog.showToast(context.getString(R.string.save_failure));
				break;
		}
	}

	@Override
	public void doNetGetPostResultNew(Object obj) {
		JSONObject jsonObject = (JSONObject) obj;
		if (jsonObject != null) {
			doSuccessNewParse(jsonObject);
		}
	}


	private void doSuccessNewParse (JSONObject jsonObject) {

		try {
			if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {


				if (isShow) {
					utilsDialog.showToast(context.getString(R.string.save_success));
				}

				// Closing casts context to Activity, so callers must set isFinish only when their
				// context is an Activity.
				if (isFinish) {
					((Activity) context).finish();
					Const.overridePendingTransitionFinish((Activity) context);
				}

			}
		}catch (Exception e){

		}
	}
	
	private void doSuccessNew(Object obj) {

		if (isShow) {
			utilsDialog.showToast(context.getString(R.string.save_success));
		}

		if (isFinish) {
			((Activity) context).finish();
			Const.overridePendingTransitionFinish((Activity) context);
		}

	}
}
