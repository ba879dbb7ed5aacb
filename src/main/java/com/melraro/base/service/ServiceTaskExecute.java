/*
 * Sends a background service's network requests and stores what comes back. It fetches the contact
 * list, the province and city tables and IM group ids, uploads queued files, and reads or clears
 * the file cache. Each request goes through NetGetPost with a callback built by reply or upReply.
 * reply sends the response to parse, which picks a handler by the request's flag; upReply calls
 * upFilesResult directly. Handlers write to GreenDao repositories or shared preferences and then
 * send a broadcast. Contacts are fetched page by page: each stored page may trigger getContact for
 * the next one. Each stored province triggers its own city request.
 */
package com.melraro.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.basemodule.R;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoCityRepository;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.database.GreenDaoDoctorCasePatientRepository;
import com.melraro.base.database.GreenDaoProvinceRepository;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.FileUtil;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilResultParse;
import com.melraro.base.utils.UtilsJsonDoctorCasePatients;
import com.melraro.greenrobot.dao.City;
import com.melraro.greenrobot.dao.Province;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理网络请求
 */
public class ServiceTaskExecute implements NetGetPostResult {

    /**
     * Requests and their parsers share one instance. The string fields (province_id, upFileType,
     * fileString) carry state from a request to its response handler; flag goes with each request
     * to its own callback (reply).
     */
    private static final String TAG = "ServiceTaskExecute";
    /**
     * Number of contacts a page is taken to hold. getContactSuccess asks for another page only
     * while page * size is below the server's totalCount.
     */
    private static final int size = 100;
    /**
     * 1-based page of the contact list sent by getContact. parseContacts clears the table when it
     * is 1 and increments it after each page that has a successor.
     */
    public int page = 1;
    private Context context;
    private String flag = "";
    private String province_id = "";
    private String upFileType = "";
    private String fileString = "";
    private JSONUtil jsonUtil;
    private UtilResultParse utilResultParse;
    private GreenDaoContactRepository greenDaoContactRepository;
    private GreenDaoProvinceRepository greenDaoProvinceRepository;
    private GreenDaoCityRepository greenDaoCityRepository;
    private GreenDaoDoctorCasePatientRepository greenDaoDoctorCasePatientRepository;
    private UtilsJsonDoctorCasePatients utilsJsonDoctorCasePatients;

    /**
     * The contact repository is created again in parseContacts if it is null. The province and
     * city repositories are used later without null checks, so they must be set here.
     */
    public ServiceTaskExecute(Context context) {
        this.context = context;
        // Fields of a new instance start as null, so each of these checks passes and every helper
        // is created.
        if (jsonUtil == null) {
            jsonUtil = new JSONUtil(context);
        }
        if (greenDaoContactRepository == null) {
            greenDaoContactRepository = new GreenDaoContactRepository(context);
        }
        if (utilResultParse == null) {
            utilResultParse = new UtilResultParse(context);
        }

        greenDaoProvinceRepository = new GreenDaoProvinceRepository(context);
        greenDaoCityRepository = new GreenDaoCityRepository(context);
    }

    /*******************************************
     * ----------获取好友信息 开始--------------
     ****************************************/

    public void getContact() {
        if (NetworkUtil.isNetworkAvailable2(context)) {
            String accountId = UtilsSharedPreferences.getSharedPreferences(context,
                    "SHARED_PREFERENCES_ACCOUNT_ID",
                    "");
            // With a stored id and page 2 this gives POST_FOLLOW_LIST_NEW +
            // "?userId=<id>&page=2&role=2". The id falls back to "" when none is stored.
            String url = ServiceConstants.POST_FOLLOW_LIST_NEW +
                    "?userId=" + accountId + "&page=" + page + "&role=2";
            try {
                // The flag is set before reply(flag) captures it, so the response reaches
                // parseContacts.
                flag = "getContact";
                NetGetPost netGetPost = new NetGetPost(context, false, reply(flag), true);
                netGetPost.execute(url, null, context.getString(R.string.msg_loading), "GET");
            } catch (Exception e) {
                String vString = "##-->>getContact();联网获取数据出现问题：";
                if (!TextUtils.isEmpty(e.toString())) {
                    vString += e.toString();
                }
                LogUtil.e(TAG, vString);
            }
        } else {
            // When offline only ACTION_NO_NET is broadcast and page is left as it is.
            Intent intent = new Intent();
            intent.setAction(ServiceTask.ACTION_NO_NET);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Stores one page of contacts from the response's "result" object, then either requests the
     * next page or broadcasts that the list is complete.
     */
    private void parseContacts(Object obj) {
        LogUtil.v(TAG, "##-->>获取我的患者或者我的医生列表结果1：" + obj);
        JSONObject jso = (JSONObject) obj;
        if (obj != null) {
            try {
                // A missing or null "result" stores nothing, sends no broadcast and leaves page
                // unchanged, so the chain stops silently.
                if (!jso.isNull("result")) {
                    JSONObject jsoResult = jso.getJSONObject("result");
                    // Clearing only on page 1 makes a fetch that starts at page 1 replace the
                    // table, while later pages add to it.
                    if (page == 1) {//如果是第一页，先清除数据库中原来的数据
                        if (greenDaoContactRepository == null) {
                            greenDaoContactRepository = new GreenDaoContactRepository(context);
                        }
                        greenDaoContactRepository.clear();
                    }
                    boolean isGet = getContactSuccess(jsoResult);
                    // Each page that reports a successor calls getContact again, so one call can
                    // run a chain of requests. The chain ends when getContactSuccess returns
                    // false.
                    if (isGet) {
                        page++;
                        getContact();
                    } else {
                        // The last page is stored: the lists reload from the database now.
                        context.sendBroadcast(new Intent(ServiceTask.ACTION_UP_ACTIVITY_CONTACT));
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Saves the "items" array and returns true only when a doctor's list has more pages. With
     * totalCount 250: page 1 gives 100 < 250 and returns true, page 2 gives 200 < 250 and returns
     * true, page 3 gives 300 < 250 and returns false, so three pages are fetched.
     */
    private boolean getContactSuccess(Object obj) {
        boolean isGet = false;
        try {
            if (!(obj == null || TextUtils.isEmpty(obj.toString()))) {
                // In the patient branch isGet stays false, so a non-doctor account fetches a
                // single page.
                if (MyApplication.isDoctor) {
                    JSONObject jsonObject = (JSONObject) obj;
                    int totalCount = 0;
                    // A missing totalCount stays 0, so the doctor's first page is also treated as
                    // the last.
                    if (!jsonObject.isNull("totalCount")) {
                        totalCount = jsonObject.getInt("totalCount");
                    }
                    if (!jsonObject.isNull("items")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        jsonUtil.JSONToContactsDoctor(jsonArray);
                    }
                    if (page * size < totalCount) {
                        isGet = true;
                    }
                } else {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (!jsonObject.isNull("items")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        jsonUtil.JSONToContactPatient(jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are logged and false is returned, so parseContacts treats the page as
            // the last and broadcasts.
            String vString = "##-->>getContactSuccess();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) {
                vString += e.toString();
            }
            LogUtil.e(TAG, vString);
        }
        return isGet;
    }
    /*******************************************
     * 获取好友信息-----------------结束---
     ***************************************/

    /**
     * 获取缓存大小
     */
    public void getCacheSize() {
        // This local shadows the static page size. It holds the size as a string from FileUtil.
        String size = FileUtil.getCacheFilesSize(context);

        // The value is stored before the broadcast so that receivers reading "cacheSize" see the
        // new figure.
        SharedPreferencesUtil.setSharedPreferences(context, "cacheSize",
                size);
        //发送广播
        Intent intentBroad = new Intent();
        intentBroad.setAction(Const.ACTION_CACHE_SIZE);
        context.sendBroadcast(intentBroad);
    }

    /**
     * 删除缓存文件
     */
    public void deleteCache() {
        // Sends no broadcast and leaves "cacheSize" as it was. Only a later getCacheSize changes
        // the stored figure.
        FileUtil.deleteCacheFile(context);
    }

    /**
     * 获取地区数据
     */
    public void getCitys() {
        // 从网络获取
        if (NetworkUtil.isNetworkAvailable2(context)) {
            // Region data is downloaded only while the province table is empty.
            try {
//            省
                long province_count = greenDaoProvinceRepository.getCount();
                // This early return also skips the broadcast at the end of the method.
                if (province_count > 0) {
                    return;
                }
                String url = ServiceConstants.TAOLE_PS_PROVIENCE;
                // The response goes to parseProvience, which issues the city requests.
                flag = "getProvience";

                NetGetPost netGetPost = new NetGetPost(context, false, reply(flag), true);
                netGetPost.execute(url, null, context.getString(R.string.msg_loading), "GET");

            } catch (Exception e) {
                String vString = "##-->>getCitys();获取城市数据出现问题：";
                if (!TextUtils.isEmpty(e.toString())) {
                    vString += e.toString();
                }
                LogUtil.e(TAG, vString);
            }
        }
        // Sending this broadcast does not depend on the province request succeeding. It also goes
        // out when offline and after an exception.
        LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“com.action.BROADCAST_UP_GET_CITYS”）");
        Intent intentBroad = new Intent();
        intentBroad.setAction("com.action.BROADCAST_UP_GET_CITYS");
        context.sendBroadcast(intentBroad);
    }

    /**
     * Stores the provinces from a JSON array, using "name" as title and "id" as code. It then
     * requests the cities of each province with a non-empty code.
     */
    private void parseProvience(Object obj) {

        try {
            // A null or non-array response throws inside the try, so nothing is stored and no city
            // requests go out.
            JSONArray jsonArray = (JSONArray) obj;
            LogUtil.d(TAG, "##-->>获取省份Provience：" + jsonArray);

            if (jsonArray.length() > 0) {
                List<Province> list = new ArrayList<Province>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Province item = new Province();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // A missing name or id leaves that field unset, but the item is still added.
                    if (!object.isNull("name")) {
                        item.setTitle(object.getString("name"));
                    }
                    if (!object.isNull("id")) {
                        item.setCode(object.getString("id"));
                    }
                    list.add(item);
                }
                if (list.size() != 0) {
                    // Provinces are saved before any city request, so they remain stored even if
                    // every city request fails.
                    greenDaoProvinceRepository.insertOrReplaceInTx(list);

                    for (int j = 0; j < list.size(); j++) {
                        // This field is overwritten for each province and ends with the last one's
                        // code. Empty codes get no request.
                        province_id = list.get(j).getCode();
                        if (!TextUtils.isEmpty(province_id)) {
                            //去取每个省份的城市列表
                            String url = ServiceConstants.TAOLE_PS_CITY + province_id + ServiceConstants.CHILDNODES;
                            flag = "getCitys";

                            NetGetPost netGetPost = new NetGetPost(context, false, reply(flag), true);
                            netGetPost.execute(url, null, context.getString(R.string.msg_loading), "GET");

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one province's cities from a JSON array. An empty array stores nothing, and errors
     * are logged.
     */
    public void getCitysResult(Object obj) {
        try {
            JSONArray jsonArray = (JSONArray) obj;

            LogUtil.d(TAG, "##-->>获取城市getCitys：" + jsonArray);
            if (jsonArray.length() > 0) {
                List<City> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    City item = new City();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (!object.isNull("name")) {
                        item.setTitle(object.getString("name"));
                    }
                    if (!object.isNull("id")) {
                        item.setCode(object.getString("id"));
                    }
                    // parentId links the city to the province code stored by parseProvience.
                    if (!object.isNull("parentId")) {
                        item.setParent_code(object.getString("parentId"));
                    }
                    list.add(item);
                }
                if (list.size() != 0) {
                    greenDaoCityRepository.insertOrReplaceInTx(list);
                }
            }
        } catch (Exception e) {
            String vString = "##-->>getCitysResult();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) {
                vString += e.toString();
            }
            LogUtil.e(TAG, vString);
        }
    }


    /********************************************
     * -----------上传文件-开始------------
     ******************************************/
    public void upFiles() {
        // Uploads every entry queued in ServiceTask.taskFiles. Key "A" holds the path, "B" the
        // type and "C" an optional target URL.
        if (NetworkUtil.isNetworkAvailable2(context)) {
            // Uploads answer through upReply, which bypasses parse. This flag only matters if this
            // instance itself receives the callback.
            flag = "upFiles";

            for (int i = 0; i < ServiceTask.taskFiles.size(); i++) {
                Map<String, String> map = ServiceTask.taskFiles.get(i);
                // Removing the entry and stepping i back keeps the index at 0, so the loop drains
                // the queue from the front. Three entries give three passes, and the list ends
                // empty.
                ServiceTask.taskFiles.remove(i--);

                fileString = map.get("A");
                if (!TextUtils.isEmpty(fileString)) {
                    try {
                        upFileType = map.get("B");
                        File file = null;
                        if (!TextUtils.isEmpty(upFileType)) {
                            // Types "1" and "2" use the path as a plain file; "0" resolves it with
                            // UtilsSDCard.imagePathToFile. Any other non-empty type leaves file
                            // null and still posts.
                            if (upFileType.equals("2") || upFileType.equals("1")) {
                                file = new File(fileString);
                            } else if (upFileType.equals("0")) {
                                file = UtilsSDCard.imagePathToFile(context, fileString);
                            }
                            String type = map.get("C");
                            String url;
                            // A non-empty "C" replaces the default upload URL.
                            if (TextUtils.isEmpty(type)) {
                                url = ServiceConstants.POST_UPDATE_USER_INFO_NEW;
                            } else {
                                url = type;
                            }

                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("file", file);

                            // upReply captures this entry's path and type, because the shared
                            // fields are overwritten by the next entry in this loop.
                            NetGetPost netGetPost = new NetGetPost(context, false, upReply(fileString, upFileType), true);
                            netGetPost.execute(url, params, context.getString(R.string.msg_loading), "POST"
                            );
                            // A request that was sent skips the failure broadcast below; its
                            // result is broadcast from upFilesResult.
                            continue;
                        }
                    } catch (Exception e) {
                        //上传文件失败
                    }
                }
                // Reached when "A" or "B" is empty or an exception occurred. The broadcast carries
                // no extras, and one is sent per failed entry.
                upFilesSendBroadcast("", "", "", "");
            }
        } else {
            // When offline, a single empty broadcast is sent and the queue is left untouched for a
            // later call.
            upFilesSendBroadcast("", "", "", "");
        }
    }

    /**
     * Treats the upload as a success when "stat" is true or "err" equals "0" and a "data" object
     * exists. For example, {"err":"0","data":{"url":"u","id":"7"}} broadcasts url "u" and id "7".
     */
    private void upFilesResult(Object obj) {
        boolean isSuccess = false;
        String fileUrl = "";
        String fileUrlId = "";
        try {
            LogUtil.v(TAG, "##-->>upload image result:" + obj);
            JSONObject jso = (JSONObject) obj;
            if ((!jso.isNull("stat") && jso.getBoolean("stat")) || (!jso.isNull("err") && jso.getString(
                    "err")
                    .equals("0"))) {
                JSONObject jsoItem = UtilsMy.getJSONObject(jso, "data");
                // Without a "data" object, even a successful status ends in the failure broadcast.
                if (jsoItem != null) {
                    fileUrl = UtilsMy.JSONGetString(jsoItem, "url", "");
                    fileUrlId = UtilsMy.JSONGetString(jsoItem, "id", "");
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
        }
        if (isSuccess) {

            // fileString and upFileType are set from the request's own callback before this runs.
            upFilesSendBroadcast(fileString, fileUrl, fileUrlId, upFileType);
        } else {
            // The failure broadcast still carries the path and type, so a receiver can tell which
            // file failed.
            upFilesSendBroadcast(fileString, "", "", upFileType);
        }
    }

    /**
     * 发送广播
     */
    private void upFilesSendBroadcast(String fileString, String fileUrl, String fileUrlId, String
            fileType) {
        //发送广播
        LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“" + ServiceTask.ACTION_UP_FILES + "”）");
        Intent intentBroad = new Intent();
        // Each extra is added only when non-empty. Receivers find an absent extra rather than "".
        if (!TextUtils.isEmpty(fileString)) {
            intentBroad.putExtra("fileString", fileString);
        }
        if (!TextUtils.isEmpty(fileUrl)) {
            intentBroad.putExtra("fileUrl", fileUrl);
        }
        if (!TextUtils.isEmpty(fileUrlId)) {
            intentBroad.putExtra("fileUrlId", fileUrlId);
        }
        if (!TextUtils.isEmpty(fileType)) {
            intentBroad.putExtra("fileType", fileType);
        }
        intentBroad.setAction(ServiceTask.ACTION_UP_FILES);
        context.sendBroadcast(intentBroad);
    }

    /*********************************************
     * 上传文件---------------结束---
     **********************************************/


    /********************************************
     * 获取IM群组---------------开始------------
     ******************************************/
    public void getGroupId() {
        // Unlike getContact, this sends no broadcast when offline.
        if (NetworkUtil.isNetworkAvailable2(context)) {
            try {
                flag = "getGroupId";
                String url = ServiceConstants.GET_GROUPID_BY_USERID;
                Map<String, String> params = new HashMap<String, String>();
                // The account id is read again below, and no request is sent when it is empty.
                params.put("accountId", SharedPreferencesUtil.getSharedPreferences(context,
                        "SHARED_PREFERENCES_ACCOUNT_ID",
                        ""));
                params.put("accountType", "picc");
                if (TextUtils.isEmpty(SharedPreferencesUtil.getSharedPreferences(context,
                        "SHARED_PREFERENCES_ACCOUNT_ID", ""))) {
                    LogUtil.v(TAG, "##-->>accountId 不能为空");
                } else {
                    NetGetPost netGetPost = new NetGetPost(context, false, reply(flag), true);
                    netGetPost.execute(url, params, context.getString(R.string.msg_loading), "POST");
                }
            } catch (Exception e) {
                String vString = "##-->>getGroupId();联网获取数据出现问题：";
                if (!TextUtils.isEmpty(e.toString())) {
                    vString += e.toString();
                }
                LogUtil.e(TAG, vString);
            }
        }
    }

    /**
     * Reads "imGroupId" and "groupId" from "result" into shared preferences, then broadcasts the
     * patient group id.
     */
    private void parseGroupInfo(Object obj) {
        String iMpatientGroupId = "";//会话组(会诊)Id
        String iMgroupId = "";//群组聊天Id
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.v(TAG, "##-->>获取群id结果1：" + obj.toString());
            try {
                JSONObject jsobj = (JSONObject) obj;
                if (!jsobj.isNull("result")) {
                    JSONObject jso = jsobj.getJSONObject("result");
                    if (!jso.isNull("imGroupId")) {
                        iMpatientGroupId = jso.getString("imGroupId");
                    }
                    if (!jso.isNull("groupId")) {
                        iMgroupId = jso.getString("groupId");
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            // Both keys are written even when parsing failed. In that case previously stored ids
            // are replaced by "".
            UtilsSharedPreferences.setSharedPreferences(context,
                    "SHARED_PREFERENCES_IMGROUPID",
                    iMpatientGroupId
            );
            //群组聊天id缓存
            UtilsSharedPreferences.setSharedPreferences(context,
                    "SHARED_PREFERENCES_IMGROUPINFOBYID", iMgroupId
            );

            // Only the patient group id travels in the broadcast. The chat group id is kept only
            // in preferences.
            Intent intentBroad = new Intent();
            intentBroad.setAction("com.action.BROADCAST_UP_UNREAD_COUNT");
            intentBroad.putExtra("iMpatientGroupId", iMpatientGroupId);
            context.sendBroadcast(intentBroad);
        } else {
            // A null or empty response changes no preferences and sends no broadcast.
            LogUtil.v(TAG, "##-->>获取群id结果：null" + obj);
        }
    }
    /*********************************************
     * 获取IM群组---------------结束---
     ********************************************/


    /*********************************************
     * 获取网络请求数据
     **********************************************/
    private String initNetGet(String url) {
        // Performs a GET through HttpClientUtil and returns its text. Any exception yields "".
        String resultString = "";
        try {
            LogUtil.v(TAG, "##-->>Get url : " + url);
            resultString = HttpClientUtil.get(url, context);
        } catch (Exception e) {
        }
        return resultString;
    }

    /**
     * Performs a POST through HttpClientUtil and passes isUpFiles on to it. Only
     * ClientProtocolException and IOException yield ""; other exceptions reach the caller.
     */
    private String initNetPost(String url, Map<?, ?> params, boolean isUpFiles) {
        String result = "";
        try {
            String vString = "##-->>Post url : " + url;
            // Parameters are logged only when the map is non-null and prints as non-empty.
            if (!(params == null || TextUtils.isEmpty(params.toString()))) {
                vString += "\n##-->>Post param : " + params.toString();
            }
            LogUtil.v(TAG, vString);
            result = HttpClientUtil.post(url, params, context, isUpFiles);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*********************************************
     * 返回值处理-----------------开始----------
     **********************************************/


    @Override
    public void doNetGetPostResult(Message msg) {

    }

    /**
     * When this instance is the callback, the response is parsed under the shared flag. That flag
     * belongs to the most recently started request, which may not be the one answering.
     */
    @Override
    public void doNetGetPostResultNew(Object obj) {
        parse(flag, obj);
    }

    /**
     * The callback of one request: its response is parsed under the flag the request was sent
     * with, whatever request went out after it.
     */
    private NetGetPostResult reply(final String flag) {
        // The Message-based callback does nothing; only doNetGetPostResultNew handles the
        // response.
        return new NetGetPostResult() {
            @Override
            public void doNetGetPostResult(Message msg) {
            }

            @Override
            public void doNetGetPostResultNew(Object obj) {
                parse(flag, obj);
            }
        };
    }

    /**
     * Builds the callback for one upload, binding that file's path and type to its response.
     */
    private NetGetPostResult upReply(final String file, final String type) {
        return new NetGetPostResult() {
            @Override
            public void doNetGetPostResult(Message msg) {
            }

            @Override
            public void doNetGetPostResultNew(Object obj) {
                // The fields are restored before upFilesResult reads them, so the broadcast names
                // this upload and not the last one queued.
                fileString = file;
                upFileType = type;
                upFilesResult(obj);
            }
        };
    }

    /**
     * A flag matching none of the five names drops the response. The "upFiles" branch uses
     * whatever fileString and upFileType currently hold.
     */
    private void parse(String flag, Object obj) {
        if ("getGroupId".equals(flag)) {
            parseGroupInfo(obj);
        } else if ("upFiles".equals(flag)) {
            upFilesResult(obj);
        } else if ("getProvience".equals(flag)) {
            parseProvience(obj);
        } else if ("getCitys".equals(flag)) {
            getCitysResult(obj);
        } else if ("getContact".equals(flag)) {
            parseContacts(obj);
        }
    }
}
