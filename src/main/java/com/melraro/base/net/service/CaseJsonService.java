/*
 * Wraps the server's case-record endpoints: each request method builds a parameter map or query
 * string, sends it through the one NetRequestService made in the constructor, and turns the JSON
 * reply into model objects, a raw JSONObject or a boolean. Two reply shapes are read: the case
 * list and case delete require an integer "code" of 1, while the other methods read a boolean
 * "stat" or just take "data". A caught parse error becomes null or false instead of being thrown.
 * The needShowCach flag is passed to every request, so a call to setNeedShowCach affects all later
 * requests on this instance.
 */
package com.melraro.base.net.service;

import android.content.Context;

import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.UserData;
import com.melraro.base.model.CategoryOfCase;
import com.melraro.base.model.MyCase;
import com.melraro.base.model.RecordOfCase;
import com.melraro.base.model.SearchSickness;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.URLEncodUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseJsonService {
    public static final String TAG = "CaseJsonService";
    public Context context;
    private NetRequestService mNetRequestService;
    /**
     * Forwarded unchanged to requestData on every call; it starts false, so requests made before
     * the setter is called use false.
     */
    private boolean needShowCach = false;

    public CaseJsonService(Context context) {
        mNetRequestService = new NetRequestService(context);
        this.context = context;
    }

    /**
     * Affects only requests made after this call, since each method reads the field when it sends.
     */
    public void setNeedShowCach(boolean needShowCach) {
        this.needShowCach = needShowCach;
    }


    //我的病历列表
    public ArrayList<MyCase> getMycaseList(int page, String userId) {
        // Uses the endpoint constant, unlike the later methods, which write their paths inline.
        String params = ServiceConstants.POST_CASE_LIST;
        ArrayList<MyCase> list;
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("page", page + "");// 当前页码
        // The page size is fixed at 20, so page 3 asks for items 41 to 60 if the server counts
        // pages from 1.
        paramMaps.put("limit", 20 + "");// 每页显示多少条
        // String concatenation turns a null userId into the text "null" instead of leaving the
        // entry out.
        paramMaps.put("userId",  ""+userId);// 用户id
        paramMaps.put("accountType", "picc");

        String str = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);
        // A reply rejected by checkStr gives null, the same result as a server error or an empty
        // page.
        if (!StringUtil.checkStr(str)) {
            list = null;
        } else {
            LogUtil.d(TAG, "我的病历列表==str is " + str);
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject == null) {
                    list = null;
                } else if (jsonObject.getInt("code") != 1) {
                    list = null;
                } else {
                    // If "result" or "items" is missing, this chained call throws, and the broad
                    // catch returns null.
                    JSONArray list2 = jsonObject.optJSONObject("result").optJSONArray(
                            "items");
                    // An empty "items" array gives null rather than an empty list, so callers see
                    // the last page the same way as a failure.
                    if (list2.length() < 1) {
                        list = null;
                    } else {
                        list = new ArrayList<MyCase>();

                        for (int i = 0; i < list2.length(); i++) {

                            // The outer jsonObject variable is reused for each item; the top-level
                            // reply is not needed after this point.
                            jsonObject = list2.optJSONObject(i);
                            MyCase mycase = new MyCase();
                            mycase.case_id = jsonObject.optString("id");
                            mycase.user_id = jsonObject.optString("userId");
                            mycase.title = jsonObject.optString("title");
                            mycase.name = jsonObject.optString("name");
                            mycase.gender = jsonObject.optString("gender");
                            mycase.age = jsonObject.optString("age");
                            mycase.birthday = jsonObject.optString("birthday");
                            mycase.created_time = jsonObject.optString("createTime");
                            mycase.patient = jsonObject.optString("patient");
                            list.add(mycase);
                        }
                    }
                }

            } catch (Exception e) {
                // Catches Exception, not just JSONException, so runtime errors while reading the
                // reply also end as null.
                list = null;
            }
        }
        return list;
    }
    //病历中的疾病们
    public ArrayList<SearchSickness> getSearchSickness(String keyword) {
        // The keyword goes into the query string through URLEncodUtil, because this GET request
        // sends no parameter map.
        String params = "search/sickness?keyword=" + URLEncodUtil.getEncodeStr(keyword);
        ArrayList<SearchSickness> list;
        String json = mNetRequestService.requestData("GET", params, null, needShowCach);

        if (!StringUtil.checkStr(json)) {
            list = null;
        } else {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // This endpoint reports success with a boolean "stat"; a missing stat reads as
                // false and gives null.
                if (jsonObject.optBoolean("stat")) {
                    jsonObject = jsonObject.optJSONObject("data");
                    if (jsonObject == null) {
                        // Returns at once when "data" is absent, skipping the shared return at the
                        // end.
                        return null;
                    } else {
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // An empty "list" array gives an empty list here, unlike getMycaseList,
                        // which returns null for no items.
                        list = new ArrayList<SearchSickness>();
                        SearchSickness sk;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.optJSONObject(i);
                            sk = new SearchSickness();
                            // optInt gives 0 for a missing or non-numeric id, so 0 can appear as a
                            // real id in the list.
                            sk.id = jsonObject.optInt("id");
                            sk.title = jsonObject.optString("title");
                            sk.pinyin = jsonObject.optString("pinyin");
                            sk.short_pinyin = jsonObject.optString("short_pinyin");
                            list.add(sk);
                        }
                    }
                } else {
                    list = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }

        return list;
    }
    //新增病历
    public JSONObject getCaseInfo(String title) {
        // Creates a case with only a title and hands the caller the raw "data" object, leaving the
        // caller to read the new case's fields.
        String params = "anamnesis/case/add";
        JSONObject jsonObject = null;
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("title", title);
        String json = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                // When stat is false the reply is ignored and null is returned, just as for a
                // parse error.
                if (obj.optBoolean("stat")) {
                    jsonObject = obj.optJSONObject("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;

            }
        }
        return jsonObject;
    }
    //更新病历标题
    public boolean case_update(String title, int case_id) {
        String params = "anamnesis/case/update";
        boolean flag = false;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("title", title);
        paramsMap.put("case_id", case_id + "");
        String json = mNetRequestService.requestData("POST", params, paramsMap, needShowCach);
        if (StringUtil.checkStr(json)) {

            try {
                JSONObject obj = new JSONObject(json);
                // The result is the server's stat only; a rejected or unreadable reply leaves flag
                // false.
                flag = obj.optBoolean("stat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }
    //单个病历详情
    public JSONObject getCaseDetailInfo(String case_id) {
        String params = "anamnesis/case/caseinfo";
        JSONObject jsonObject = null;
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("case_id", case_id);

        String json = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);

        // The raw reply and the current UserData.userId are logged at error level before the reply
        // is parsed.
        if (StringUtil.checkStr(json)) {
            LogUtil.e(TAG,"##-->>得到病历详情信息:"+json);
            LogUtil.e(TAG,"##-->>登陆状态信息:"+ UserData.userId);
        }

        // The reply is checked a second time so that logging and parsing stay independent.
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.optBoolean("stat")) {
                    // Only the "data" object is kept; a reply with stat true but no data still
                    // gives null.
                    jsonObject = obj.optJSONObject("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }
    //获取某病历所有的分类
    public ArrayList<RecordOfCase> getRecordOfCaseList(int case_id) {
        ArrayList<RecordOfCase> list;
        String params = "anamnesis/case/recordofcase";

        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("case_id", case_id + "");

        String str = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);
        if (!StringUtil.checkStr(str)) {
            list = null;
        } else {

            try {
                JSONObject jsonObject = new JSONObject(str);
                // Here "data" is itself an array of records, not an object that holds a list.
                if (jsonObject.optBoolean("stat")) {

                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray == null) {
                        // A missing "data" array gives null, but an empty one gives an empty list.
                        return null;
                    }
                    list = new ArrayList<RecordOfCase>();
                    RecordOfCase roc;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        roc = new RecordOfCase();
                        // Fields read with optInt default to 0 and those read with optString
                        // default to "", so a missing key gives one of these values, not an error.
                        roc.record_id = jsonObject.optInt("record_id");
                        roc.case_id = jsonObject.optInt("case_id");
                        roc.cat_id = jsonObject.optInt("cat_id");
                        roc.user_id = jsonObject.optInt("user_id");
                        roc.time = jsonObject.optString("time");
                        roc.is_delete = jsonObject.optInt("is_delete");
                        roc.created_time = jsonObject.optString("created_time");
                        roc.catname = jsonObject.optString("catname");
                        list.add(roc);
                    }
                } else {
                    list = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }
    //分类对应的item list
    public JSONObject getListofrecordCase(String record_id) {
        String params = "anamnesis/category/listofrecord";
        JSONObject jsonObject = null;

        Map<String, String> paramMAps = new HashMap<String, String>();
        // Appending "" leaves a String unchanged but turns a null record_id into the text "null".
        paramMAps.put("record_id", record_id + "");

        String json = mNetRequestService.requestData("POST", params, paramMAps, needShowCach);
        if (StringUtil.checkStr(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                // Unlike getCaseDetailInfo, stat is not checked; "data" is returned whenever it is
                // present, even on a failed reply.
                jsonObject = obj.optJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }
    //删除某条病历
    public boolean delItemOfCase(String case_id, Context context) {
        String params = ServiceConstants.POST_CASE_DELETE;
        Map<String, String> paramMaps = new HashMap<String, String>();
        // A null case_id is sent as the text "null" because of the concatenation.
        paramMaps.put("caseId", ""+ case_id);
        paramMaps.put("accountType", "picc");
        String str = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);
        try {
            // This method parses the reply without calling checkStr first, unlike the other
            // methods.
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject == null) {
                return false;
            } else if (jsonObject.getInt("code") ==1) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so every parse failure reports the delete as not
        // done.
        return false;

    }
    //删除某项分类
    public boolean delItemOfCaserecord(String record_id) {
        String params = "anamnesis/category/deleterecord";
        boolean flag = false;
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("record_id", record_id + "");

        String str = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);
        if (StringUtil.checkStr(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                // The delete counts as done only when stat is true; anything else leaves false.
                flag = obj.optBoolean("stat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    //删除分类下list的某一项
    public boolean delItemRecordOfCae(int id, int record_id) {
        // Both ids are ints placed straight into the query, so they need no encoding; for example,
        // id 7 and record_id 3 give deleteflex?id=7&record_id=3.
        String params = "anamnesis/category/deleteflex?id=" + id + "&record_id=" + record_id;
        boolean flag = false;
        String str = mNetRequestService.requestData("GET", params, null, needShowCach);
        if (StringUtil.checkStr(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                flag = obj.optBoolean("stat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    //快速添加的list
    public ArrayList<CategoryOfCase> getListcategoryOfCase(int cat_id, String name) {
        ArrayList<CategoryOfCase> list;
        String params = "anamnesis/category/listcategory";
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("cat_id", cat_id + "");
        // The name is sent with cat_id as form data in the POST.
        paramMaps.put("name", name);
        String str = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);
        LogUtil.d(TAG, "获得病历所有分类==str is " + str);
        if (!StringUtil.checkStr(str)) {
            list = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // Only a true stat builds the list; false or missing stat gives null.
                if (jsonObject.optBoolean("stat")) {

                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // The list is made before the loop, so an empty "data" array gives an empty
                    // list.
                    list = new ArrayList<CategoryOfCase>();
                    CategoryOfCase coc;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        coc = new CategoryOfCase();
                        coc.cat_id = jsonObject.optInt("cat_id");
                        coc.name = jsonObject.optString("name");
                        // is_delete is copied as sent; entries are not filtered by it here.
                        coc.is_delete = jsonObject.optInt("is_delete");
                        list.add(coc);
                    }

                } else {
                    list = null;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                list = null;

            }
        }
        return list;
    }

    //新增某病历的某分类意味着要获得record_id
    public JSONObject addRecordOfCase(int case_id, int cat_id) {
        String params = "anamnesis/category/addrecord";
        JSONObject jsonObject = null;
        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("case_id", case_id + "");
        paramMaps.put("cat_id", cat_id + "");

        String str = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);
        if (StringUtil.checkStr(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                // As in getListofrecordCase, stat is not checked; whatever "data" holds is
                // returned.
                jsonObject = obj.optJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;

            }
        }
        return jsonObject;
    }

    //更新某项内容
    public boolean updateText(String record_id, String field, String fieldValue) {
        String params = "anamnesis/category/updatefield";
        boolean flag = false;

        Map<String, String> paramMaps = new HashMap<String, String>();
        paramMaps.put("record_id", record_id);
        paramMaps.put("field", field);
        // For field "diagnosis" and value "flu", the map holds record_id, field=diagnosis and
        // diagnosis=flu. A field named "record_id" or "field" would replace that earlier entry.
        paramMaps.put(field, fieldValue);

        String str = mNetRequestService.requestData("POST", params, paramMaps, needShowCach);
        if (StringUtil.checkStr(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                flag = obj.optBoolean("stat");

            } catch (JSONException e) {
                e.printStackTrace();
                // Setting flag again only repeats its default; a parse error and a false stat both
                // end as false.
                flag = false;
            }
        }
        return flag;
    }
}
