/*
 * Lets the user rename a health-record case, with disease-name suggestions fetched while typing.
 * Every text change calls initNetGetUnionKeywords, which posts the formatted keyword to the
 * sickness search URL unless a search is already pending. Either result callback clears the
 * pending flag and hands the JSON to doSuccessNew, which refills unionList and shows or hides the
 * suggestion list. Tapping a suggestion copies its title into the EditText. The save action
 * validates the name and posts caseId, title and accountType, and doSuccess then leaves the screen
 * through onClickTopBack.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.basemodule.healthrecord.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.model.SearchSickness;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHealthRecordEditName extends BaseNavigateActivityMod implements AdapterView.OnItemClickListener, NetGetPostResult
{

    private static final String TAG = "AddCaseActivity";

    private EditText content;
    /**
     * Set only by validation from the normalized EditText text, so onClickSave sends the value
     * checked just before the request.
     */
    private String caseName;
    /**
     * Read from the CASE_ID extra in initData and sent unchanged as caseId when saving.
     */
    private String caseId;
    private String caseUserId;

    protected LayoutInflater mInflater;
    private ListView union_list;

    /**
     * Suggestions shown by UnionAdapter, which reads this field directly; doSuccessNew replaces
     * its contents and onItemClick empties it.
     */
    private ArrayList<SearchSickness> unionList = new ArrayList<SearchSickness>();
    private UnionAdapter mUnionAdapter;
    /**
     * True while a suggestion search is in flight; keystrokes during that time start no new
     * search, and only the two result callbacks reset it.
     */
    private boolean isRequest = false;
    private boolean isEdit = false;
    private boolean isNew = false;

    private UtilsDialog utilsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_edit_name);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void initView() {

        setSaveVisibility(true);

        content = (EditText) findViewById(R.id.content);
        union_list = (ListView) findViewById(R.id.union_list);
    }


    /**
     * Runs after initView because it attaches the adapter to union_list; mInflater must be set
     * before UnionAdapter builds any row.
     */
    private void initData() {

        utilsDialog = new UtilsDialog(this);

        mInflater = LayoutInflater.from(this);
        caseId = getIntent().getStringExtra("CASE_ID");

        mUnionAdapter = new UnionAdapter();
        union_list.setAdapter(mUnionAdapter);
    }

    private void initListener()
    {
        union_list.setOnItemClickListener(this);
        content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // afterTextChanged also fires for setText, so choosing a suggestion in onItemClick
                // starts another search with the chosen title.
                initNetGetUnionKeywords(s.toString());
            }
        });
        content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Tapping the input field hides an open suggestion list without clearing its
                // items.
                if(union_list.getVisibility()== View.VISIBLE)
                    union_list.setVisibility(View.GONE);

            }
        });
    }

    public void onClickSave(View v)
    {
        // Validation runs first, so the empty-name dialog shows even when offline; the request is
        // sent only when both checks pass.
        if(validation() && NetworkUtil.isNetworkAvailable(this))
        {
            String url = UrlsUtil.getHealthRecordNameEdit();
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this,true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("caseId", caseId);
            params.put("title", caseName);
            params.put("accountType", ApplicationInfo.getInstance().getAccountType());
            t.execute(url, params, "正在加载...", "POST");

        }
    }


    @Override
    protected void doSuccess(Object obj)
    {
        super.doSuccess(obj);
        // Closes the screen after a successful save response by calling the top-bar back handler.
        onClickTopBack(null);
    }

    private boolean validation()
    {
        // fg is never changed, so the result is false only for an empty name and true otherwise.
        boolean fg = true;

        caseName = StringUtil.formatBlankSpace(content.getText().toString());
        if (TextUtils.isEmpty(caseName)) {
            // The OK-only dialog uses doConfirmDialogOn, which just dismisses it and leaves the
            // user on the screen to correct the name.
            utilsDialog.showConfirmOnlyOk("",getString(R.string.health_record_case_update_name),"",doConfirmDialogOn,1);
            return false;
        }

        return fg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returns early if the list was already emptied, where get(position) would otherwise
        // throw.
        if (unionList == null || unionList.size() == 0)
            return;

        union_list.setVisibility(View.GONE);
        String name = unionList.get(position).title;
        content.setText(StringUtil.checkStr(name) ? name : "");

        // Clearing after the pick empties the adapter until the next search returns.
        unionList.clear();
        mUnionAdapter.notifyDataSetChanged();
    }

    private void initNetGetUnionKeywords(String keywords) {

        String s = StringUtil.format(keywords);

        // When the formatted keyword is empty, the list is cleared and hidden and no request is
        // made.
        if (TextUtils.isEmpty(s)) {
            unionList.clear();
            mUnionAdapter.notifyDataSetChanged();
            union_list.setVisibility(View.GONE);
        } else if (!isRequest) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // Set before the task starts so that later keystrokes are ignored until a callback
                // resets it; text typed meanwhile is searched only on the next change after that.
                isRequest = true;
                String url = UrlsUtil.getHealthRecordSickNess();
                BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true, false);
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyword", "" + s);
                // Always asks for the first page with at most 100 matches.
                params.put("start", "1");
                params.put("limit", "100");
                params.put("accountType", ApplicationInfo.getInstance().getAccountType());
                t.execute(url, params, "正在加载...", "POST");
            }
        }
    }

    @Override
    public void doNetGetPostResult(Message msg)
    {
        // Only msg.what 1 is parsed, but the flag is cleared for any message so the next keystroke
        // can search again.
        isRequest = false;
        switch (msg.what)
        {
            case 1:
                doSuccessNew(msg.obj);
                break;
        }
    }

    @Override
    public void doNetGetPostResultNew(Object object)
    {
        isRequest = false;
        JSONObject jsonObject = (JSONObject) object;
        doSuccessNew(jsonObject);
    }

    private void doSuccessNew(Object object)
    {
        try
        {
            if (object == null || TextUtils.isEmpty(object.toString()))
                return;

            LogUtil.d(TAG, "获取疾病联想分页列表 " + object.toString());

            JSONArray jsonArray;
            JSONObject jsonObject;
            JSONObject jsonObj = (JSONObject) object;

            if (jsonObj != null)
            {
                // The reply must hold result.data.list; getJSONObject throws when result or data
                // is missing, and the catch below then leaves unionList as it was.
                jsonObj = jsonObj.getJSONObject("result");
                if (jsonObj != null)
                {
                    jsonObject = jsonObj.getJSONObject("data");

                    if (jsonObject != null)
                    {
                        jsonArray = UtilsMy.getJSONArray(jsonObject, "list");

                        if (unionList == null)
                            unionList = new ArrayList<SearchSickness>();

                        // Cleared right before filling, so each response replaces the previous
                        // suggestions instead of adding to them.
                        unionList.clear();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            SearchSickness item = new SearchSickness();
                            // Each field is copied only when its key exists and is not JSON null,
                            // so a missing key leaves that field of the SearchSickness unset.
                            if (!jsonObject2.isNull("id"))
                                item.id = jsonObject2.optInt("id");
                            if (!jsonObject2.isNull("title"))
                                item.title = jsonObject2.optString("title");
                            if (!jsonObject2.isNull("pinyin"))
                                item.pinyin = jsonObject2.optString("pinyin");
                            if (!jsonObject2.isNull("shortPinYin"))
                                item.short_pinyin = jsonObject2.optString("shortPinYin");
                            unionList.add(item);
                        }

                        // An empty result hides the list; otherwise it is shown and redrawn, and a
                        // new adapter is attached only if none exists yet.
                        if (unionList.size() == 0)
                        {
                            union_list.setVisibility(View.GONE);
                        }
                        else
                        {
                            union_list.setVisibility(View.VISIBLE);
                            if (mUnionAdapter == null)
                            {
                                mUnionAdapter = new UnionAdapter();
                                union_list.setAdapter(mUnionAdapter);
                            }
                            else
                            {
                                mUnionAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class UnionAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return unionList == null ? 0 : unionList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            TextView textview;
            // Reuses convertView when given, keeping its TextView in the view tag so recycled rows
            // skip findViewById.
            if (convertView == null)
            {

                convertView = mInflater.inflate(R.layout.adapter_case_name_eidit, null);
                textview = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(textview);
            }
            else
            {
                textview = (TextView) convertView.getTag();
            }

            String title = unionList.get(position).title;

            if (StringUtil.checkStr(title))
                textview.setText(title);
            else
                textview.setText("");

            return convertView;
        }

    }

    /**
     * Listener for the empty-name dialog's OK button; it only dismisses the dialog.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            utilsDialog.dismissConfirm();
        }
    };
}
