/*
 * Lists the logged-in user's remote consultation forms in a paged list with pull-to-refresh and
 * load-more. initNet posts the user ID, the current page as start, and a limit of 20. The response
 * arrives in doNetGetPostResultNew, whose result object is parsed into RemoteTreatmentItem entries
 * that are appended to the list backing the adapter. A refresh resets page to 0, and a response
 * with offset 0 clears the list first. Tapping an item opens the detail screen with that item's
 * remote ID and state.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.melnevex.base.utils.UtilsMy;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterRemoteTreatmentItem;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.RemoteTreatmentItem;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRemoteTreatmentList extends BaseNavigateActivity implements NetGetPostResult{
    private static final String TAG = "ActivityRemoteTreatmentList";
    private Activity activity;

    private CustomerListView activity_remote_treatment_list;
    private View include_rl_no_content;// 无内容显示

    private AdapterRemoteTreatmentItem adapterRemoteTreatmentItem;
    /**
     * This list is shared with the adapter, which is told to redraw after each response; items are
     * added in response order.
     */
    private List<RemoteTreatmentItem> remoteTreatmentItems = new ArrayList<RemoteTreatmentItem>();

    /**
     * The page index is sent as the start parameter; 0 is the first page.
     */
    private int page = 0;
    private boolean isFristOpen = true;
    private UtilsDialog utilsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_treatment_list);
        initView();
        initData();
        initListener();
        initNet();
    }

    private void initView() {
        activity_remote_treatment_list = (CustomerListView) findViewById(R.id.activity_remote_treatment_list);
        include_rl_no_content = findViewById(R.id.include_rl_no_content);// 无内容显示
    }

    private void initData() {
        activity = this;
        utilsDialog = new UtilsDialog(activity);
        adapterRemoteTreatmentItem = new AdapterRemoteTreatmentItem(this, remoteTreatmentItems);
        activity_remote_treatment_list.setAdapter(adapterRemoteTreatmentItem);
    }

    private void initListener() {
        //list监听
        activity_remote_treatment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                LogUtil.v(TAG, "##-->>setOnItemClickListener()-position:" + arg2);
                // The clicked position is reduced by one before indexing the items, so list row 1
                // opens item 0.
                int position = arg2 - 1;
                Intent intent = new Intent(activity, ActivityRemoteTreatmentInfo.class);
                intent.putExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_REMOTE_ID, remoteTreatmentItems.get(position).getRemoteId());
                // Passing the state makes the detail screen hide its button that leads back to
                // this list.
                intent.putExtra(ActivityRemoteTreatmentInfo.INTENT_EXTRA_REMOTE_STATE, remoteTreatmentItems.get(position).getState());
                activity.startActivity(intent);
                Const.overridePendingTransition(activity);
            }
        });

        //下拉监听
        activity_remote_treatment_list.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the next response carry offset 0, which clears the old
                // items before the new ones are added.
                page = 0;
                initNet();
            }
        });

        activity_remote_treatment_list.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page only advances when a request can be sent, so a load attempt while
                // offline does not skip a page.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    page = page + 1;
                    initNet();
                }
            }
        });

    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            String url = ServiceConstants.GET_REMOTE_TREATMENT_LIST;
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", MyApplication.loginUserId);
            params.put("start", page+"");
            params.put("limit", "20");
            NetGetPost netGetPost = new NetGetPost(this, true, this, true);
            netGetPost.execute(url, params, getString(R.string.msg_wait), "POST");
        }
    }

    @Override
    public void doNetGetPostResult(Message message) {

    }

    @Override
    public void doNetGetPostResultNew(Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // The list payload sits under the result key of the response object.
            Object object = jsonObject.opt("result");
            doSuccessGetRemoteTreatmentList(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 远程诊疗单列表
    private void doSuccessGetRemoteTreatmentList(Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // offset defaults to -1 when it is missing, so only an explicit 0 clears the list; any
            // other value appends.
            int offset = UtilsMy.getJSONInt(jsonObject, "offset", -1);
            if (offset == 0) {
                remoteTreatmentItems.clear();
            }
            int totalCount = UtilsMy.getJSONInt(jsonObject, "totalCount", -1);

            JSONArray jsonArray = UtilsMy.getJSONArray(jsonObject, "items");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    RemoteTreatmentItem remoteTreatmentItem = new RemoteTreatmentItem();

                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    remoteTreatmentItem.setRemoteId(UtilsMy.getJSONString(jsonObject2, "remote_id", ""));
                    // The displayed name is the form-number label, a colon, then the remote ID.
                    remoteTreatmentItem.setName(getString(R.string.remote_treatment_number) + ":" + UtilsMy.getJSONString(jsonObject2, "remote_id", ""));
                    remoteTreatmentItem.setTime(UtilsMy.getJSONString(jsonObject2, "update_time", ""));
                    remoteTreatmentItem.setState(UtilsMy.getJSONString(jsonObject2, "state", ""));
                    remoteTreatmentItem.setStateMsg(UtilsMy.getJSONString(jsonObject2, "state_msg", ""));

                    remoteTreatmentItems.add(remoteTreatmentItem);
                }

            }
            adapterRemoteTreatmentItem.notifyDataSetChanged();

            // The empty-content view is shown only when no item has been loaded.
            if (remoteTreatmentItems.size() == 0) {
                include_rl_no_content.setVisibility(View.VISIBLE);
            } else {
                include_rl_no_content.setVisibility(View.GONE);
            }
            // The load-more footer hides once everything is loaded or the total is unknown; for
            // example, with totalCount 45, 40 items keep it visible and 45 hide it.
            if (totalCount == -1 || remoteTreatmentItems.size() >= totalCount) {
                activity_remote_treatment_list.setFooterVisibility(View.GONE);
            } else {
                activity_remote_treatment_list.setFooterVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
}
