/*
 * Lists a record's midway settlements below an apply button and opens the settlement screen to add
 * a settlement or view an existing one. The constructor takes remote_id from the record JSON if
 * none was passed, and reads hospital_id from it. It stores everything in the arguments Bundle,
 * which onCreate reads back. onCreateView adds the button as the list header, attaches the adapter
 * over the shared data list, fills it from the "midway" array and sets up the clicks. Both the
 * button and a row tap start ActivityRemoteTreatmentHalfwaySettlement with request code 4. An OK
 * result that carries data inserts a row at the top.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsScreen;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.base.utils.view.UtilsCompatible;
import com.melraro.base.activity.ActivityRemoteTreatmentHalfwaySettlement;
import com.melraro.base.adapter.AdapterRemoteTreatmentInfo2;
import com.melraro.base.application.Const;
import com.melraro.base.model.RemoteTreatmentSettlement;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改或新增中期结算
 */
public class FragmentRemoteTreatmentInfo2 extends Fragment {

    private ListView activity_list_view;
    private View activity_remote_treatment_foot_view_ll;
    private Button activity_remote_treatment_bt_apply;
    private Activity activity;

    /**
     * Never reassigned, only cleared, filled or inserted into, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<RemoteTreatmentSettlement> data = new ArrayList<>();
    private AdapterRemoteTreatmentInfo2 adapterRemoteTreatmentInfo2;

    private String jsonString = "";
    private String remote_id = "";
    /**
     * Empty unless the constructor finds in.in_hospital.hospital_id; passed to every settlement
     * screen this fragment starts.
     */
    private String hospitalCode = "";
    /**
     * Only the value "2" matters: it restyles the apply button and makes its click do nothing,
     * while rows still open and receive this state.
     */
    private String state;

    private UtilsCompatible utilsCompatible;

    /** The system recreates the fragment with this, and with the arguments it kept. */
    public FragmentRemoteTreatmentInfo2() {
    }

    public FragmentRemoteTreatmentInfo2(String jsonString, String intentExtraRemoteId, String state) {
        this.jsonString = jsonString;
        this.remote_id = intentExtraRemoteId;
        this.state = state;
        // Parsing here lets remote_id and hospitalCode go into the arguments. If parsing fails,
        // the values already set stay, so hospitalCode remains empty.
        if (!UtilsString.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // A passed id wins; the JSON's remote_id is only a fallback when the passed one is
                // null or empty.
                if (UtilsString.isEmpty(remote_id)) {
                    remote_id = UtilsMy.getJSONString(json, "remote_id", "");
                }

                JSONObject inJson = UtilsMy.getJSONObject(json, "in");
                JSONObject inHospitalJson = UtilsMy.getJSONObject(inJson, "in_hospital");
                hospitalCode = UtilsMy.JSONGetString(inHospitalJson, "hospital_id", "");

            } catch (Exception e) {

            }
        }
        Bundle arguments = new Bundle();
        arguments.putString("jsonString", this.jsonString);
        arguments.putString("remote_id", remote_id);
        arguments.putString("hospitalCode", hospitalCode);
        arguments.putString("state", state);
        setArguments(arguments);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        utilsCompatible = new UtilsCompatible(activity);
        // All four values come back from the arguments, so a fragment the system rebuilds carries
        // the same ids as the one first created.
        jsonString = getArguments().getString("jsonString");
        remote_id = getArguments().getString("remote_id");
        hospitalCode = getArguments().getString("hospitalCode");
        state = getArguments().getString("state");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_view, null);
        initView(view);
        initData();
        updateView();
        initListener();
        return view;
    }

    private void initView(View view) {
        activity_list_view = (ListView) view.findViewById(R.id.activity_list_view);
        // The foot-view layout is used as the list header, so the button sits above the rows at
        // position 0.
        View headView = LayoutInflater.from(activity).inflate(R.layout.activity_remote_treatment_foot_view, null);
        activity_remote_treatment_foot_view_ll = headView.findViewById(R.id.activity_remote_treatment_foot_view_ll);
        activity_remote_treatment_bt_apply = (Button) headView.findViewById(R.id.activity_remote_treatment_bt_apply);

        // Adds 10 dp of padding above and below, converted to pixels for the screen density.
        activity_remote_treatment_foot_view_ll.setPadding(0, UtilsScreen.dip2px(activity, 10), 0, UtilsScreen.dip2px(activity, 10));
        activity_remote_treatment_bt_apply.setText(activity.getString(R.string.remote_treatment_info_2_bt));
        // Added before initData calls setAdapter, as platform versions before API 19 require for
        // header views.
        activity_list_view.addHeaderView(headView);

        // Only the look changes here; the check in the click listener is what blocks the action.
        if (!UtilsString.isEmpty(state) && state.equals("2")){
            utilsCompatible.setBg(activity_remote_treatment_bt_apply, R.drawable.shape_button_logout_bg_a);
        }
    }

    private void initData() {
        adapterRemoteTreatmentInfo2 = new AdapterRemoteTreatmentInfo2(activity, data);
        activity_list_view.setAdapter(adapterRemoteTreatmentInfo2);
    }

    /**
     * Rows are replaced only when a "midway" array exists. Without one, or on any parse error, the
     * list stays as it was, which is empty on first creation.
     */
    private void updateView() {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray jsonArray = UtilsMy.getJSONArray(json, "midway");
            if (jsonArray != null) {
                data.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RemoteTreatmentSettlement remoteTreatmentSettlement = new RemoteTreatmentSettlement();
                    remoteTreatmentSettlement.setTime(UtilsMy.getJSONString(jsonObject, "create_time", ""));
                    remoteTreatmentSettlement.setId(UtilsMy.getJSONString(jsonObject, "midway_id", ""));
                    data.add(remoteTreatmentSettlement);
                }
                adapterRemoteTreatmentInfo2.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    private void initListener() {
        activity_remote_treatment_bt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With state "2" the button does nothing. Otherwise it opens the settlement screen
                // with only the record id and hospital code, and no midwayId.
                if (UtilsString.isEmpty(state) || !state.equals("2")) {
                    Intent intent = new Intent(activity, ActivityRemoteTreatmentHalfwaySettlement.class);
                    intent.putExtra("INTENT_EXTRA_REMOTE_ID", remote_id);
                    intent.putExtra("hospitalCode", hospitalCode);
                    startActivityForResult(intent, 4);
                    Const.overridePendingTransition(activity);
                }
            }
        });

        activity_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position 0 is the header view
                int p = position - 1;
                // Tapping the header gives p = -1 and returns here, as does any position past the
                // last row.
                if (p < 0 || p >= data.size()) {
                    return;
                }
                RemoteTreatmentSettlement data1 = data.get(p);
                Intent intent = new Intent(activity, ActivityRemoteTreatmentHalfwaySettlement.class);
                intent.putExtra("INTENT_EXTRA_REMOTE_ID", remote_id);
                intent.putExtra("hospitalCode", hospitalCode);
                // Adds the chosen entry's id and the record state, on top of the extras the apply
                // button sends.
                intent.putExtra("midwayId", data1.getId());
                intent.putExtra("state", state);
                // Uses the same request code 4 as the apply button, so onActivityResult treats
                // results from both paths alike.
                startActivityForResult(intent, 4);
                Const.overridePendingTransition(activity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 4:
                    if (data != null) {
                        // The Intent parameter shadows the list field, which is why the list is
                        // reached as this.data below.
                        String midwayId = data.getStringExtra("midwayId");
                        String createTime = data.getStringExtra("createTime");
                        RemoteTreatmentSettlement remoteTreatmentSettlement = new RemoteTreatmentSettlement();
                        remoteTreatmentSettlement.setTime(createTime);
                        remoteTreatmentSettlement.setId(midwayId);
                        // Inserted at index 0, so rows [A, B] become [new, A, B] and the latest
                        // result is listed first.
                        this.data.add(0, remoteTreatmentSettlement);
                        adapterRemoteTreatmentInfo2.notifyDataSetChanged();
                    }
                    break;
            }
        }

    }

}
