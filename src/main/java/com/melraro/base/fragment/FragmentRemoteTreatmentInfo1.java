/*
 * Shows one remote-treatment record as a header of admission details above a list of four fixed
 * sections that collect image URLs. The two-argument constructor stores its values in the
 * arguments Bundle, and onCreate reads them back from there. onCreateView runs four steps in
 * order. initView builds the list and header, and initData creates the four sections through
 * addData and attaches the adapter. updateView then parses jsonString, fills the header and
 * appends URLs to the sections, and initListener runs last. Results from activities the fragment
 * starts are passed on to the adapter.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.adapter.AdapterRemoteTreatment;
import com.melraro.base.model.RemoteTreatment;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRemoteTreatmentInfo1 extends Fragment {

    private ListView activity_remote_treatment_mlv;
    private Activity activity;
    /**
     * Raw record JSON that updateView parses; if parsing fails, the header stays at layout
     * defaults and the sections stay empty.
     */
    private String jsonString = "";
    private String remoteId;
    /**
     * Only compared against "2", which hides the adapter's photo selector; null, empty or any
     * other value shows it.
     */
    private String state;
    /**
     * After addData it holds exactly four entries with types 1 to 4, and updateView indexes them 0
     * to 3 directly on the strength of that fixed size.
     */
    private List<RemoteTreatment> remoteTreatments;
    private TextView fragment_remote_treatment_info1_tv_hospital_name;
    private TextView fragment_remote_treatment_info1_tv_department_name;
    private TextView fragment_remote_treatment_info1_tv_admitted_to_hospital_time;
    private TextView fragment_remote_treatment_info1_tv_admission_number;
    private TextView fragment_remote_treatment_info1_tv_admitted_to_hospital_diagnosis;
    private TextView fragment_remote_treatment_info1_tv_attending_doctor;
    private AdapterRemoteTreatment adapterRemoteTreatment;

    /**
     * updateView fills these four from the "in_office" object, and the two names together form the
     * department label.
     */
    private String poffice;
    private String pofficeId;
    private String office;
    private String officeId;
    /**
     * Admission date from "in_date", also written to the header.
     */
    private String time;
    /**
     * Taken from in.in_hospital.hospital_id by updateView; empty when the key is absent.
     */
    private String hospitalCode;

    /** The system recreates the fragment with this, and with the arguments it kept. */
    public FragmentRemoteTreatmentInfo1() {
    }

    /**
     * Copies the three values into the arguments Bundle so onCreate can restore them after the
     * system rebuilds the fragment through the no-argument constructor.
     */
    public FragmentRemoteTreatmentInfo1(String jsonString, String remoteId, String state) {
        this.jsonString = jsonString;
        this.remoteId = remoteId;
        this.state = state;
        Bundle arguments = new Bundle();
        arguments.putString("jsonString", jsonString);
        arguments.putString("remoteId", remoteId);
        arguments.putString("state", state);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Reading from the arguments instead of keeping the constructor values makes both ways of
        // construction end in the same state.
        jsonString = getArguments().getString("jsonString");
        remoteId = getArguments().getString("remoteId");
        state = getArguments().getString("state");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_remote_treatment, null);
        // Order matters: initView creates the list and header before initData calls setAdapter,
        // which platform versions before API 19 required for header views. updateView also needs
        // the sections and adapter that initData builds.
        initView(view);
        initData();
        updateView();
        initListener();
        return view;
    }

    private void initView(View view) {
        activity_remote_treatment_mlv = (ListView) view.findViewById(R.id.activity_remote_treatment_mlv);
        // Dividers are also drawn below the header and above any footer, not only between rows.
        activity_remote_treatment_mlv.setHeaderDividersEnabled(true);
        activity_remote_treatment_mlv.setFooterDividersEnabled(true);
        // The header holds the six admission fields and scrolls with the list as position 0.
        View headView = LayoutInflater.from(activity).inflate(R.layout.fragment_remote_treatment_info1_head_view, null);
        activity_remote_treatment_mlv.addHeaderView(headView);
        fragment_remote_treatment_info1_tv_hospital_name = (TextView) headView.findViewById(R.id.fragment_remote_treatment_info1_tv_hospital_name);
        fragment_remote_treatment_info1_tv_department_name = (TextView) headView.findViewById(R.id.fragment_remote_treatment_info1_tv_department_name);
        fragment_remote_treatment_info1_tv_admitted_to_hospital_time = (TextView) headView.findViewById(R.id.fragment_remote_treatment_info1_tv_admitted_to_hospital_time);
        fragment_remote_treatment_info1_tv_admission_number = (TextView) headView.findViewById(R.id.fragment_remote_treatment_info1_tv_admission_number);
        fragment_remote_treatment_info1_tv_admitted_to_hospital_diagnosis = (TextView) headView.findViewById(R.id.fragment_remote_treatment_info1_tv_admitted_to_hospital_diagnosis);
        fragment_remote_treatment_info1_tv_attending_doctor = (TextView) headView.findViewById(R.id.fragment_remote_treatment_info1_tv_attending_doctor);
    }


    private void initData() {
        addData();
        adapterRemoteTreatment = new AdapterRemoteTreatment(activity, remoteTreatments);
        // The photo selector is shown unless state is exactly "2"; for example, null, "" or "1"
        // all show it.
        adapterRemoteTreatment.setShowSelectorPhoto((UtilsString.isEmpty(state) || !state.equals("2")));
        adapterRemoteTreatment.setRemoteId(remoteId);
        activity_remote_treatment_mlv.setAdapter(adapterRemoteTreatment);
    }

    /**
     * Any exception, such as malformed JSON, ends the method silently. Fields set before the
     * failure keep their values and later ones keep their layout defaults.
     */
    private void updateView() {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONObject jsonObject2 = UtilsMy.getJSONObject(json, "in");
            // Hospital data sits one level deeper, under in.in_hospital; the other header fields
            // are read from "in" directly.
            JSONObject jsonObject3 = UtilsMy.getJSONObject(jsonObject2, "in_hospital");

            hospitalCode = UtilsMy.JSONGetString(jsonObject3, "hospital_id", "");

            if (fragment_remote_treatment_info1_tv_hospital_name != null) {
                String in_hospital_name = UtilsMy.JSONGetString(jsonObject3, "hospital_name", "");
                fragment_remote_treatment_info1_tv_hospital_name.setText(in_hospital_name);
            }

            JSONObject jsonObject4 = UtilsMy.getJSONObject(jsonObject2, "in_office");
            poffice = UtilsMy.JSONGetString(jsonObject4, "office_name", "");
            pofficeId = UtilsMy.JSONGetString(jsonObject4, "office_id", "");
            office = UtilsMy.JSONGetString(jsonObject4, "subOffice_name", "");
            officeId = UtilsMy.JSONGetString(jsonObject4, "subOffice_id", "");
            // The label is written only when both names are non-empty, for example "A" and "B"
            // give "A-B"; otherwise the layout text stays.
            if (!UtilsString.isEmpty(poffice) && !UtilsString.isEmpty(office) && fragment_remote_treatment_info1_tv_department_name != null) {
                fragment_remote_treatment_info1_tv_department_name.setText(poffice + "-" + office);
            }
            time = UtilsMy.JSONGetString(jsonObject2, "in_date", "");
            if (fragment_remote_treatment_info1_tv_admitted_to_hospital_time != null) {
                fragment_remote_treatment_info1_tv_admitted_to_hospital_time.setText(time);
            }
            if (fragment_remote_treatment_info1_tv_admission_number != null) {
                fragment_remote_treatment_info1_tv_admission_number.setText(UtilsMy.JSONGetString(jsonObject2, "in_no", ""));
            }
            if (fragment_remote_treatment_info1_tv_admitted_to_hospital_diagnosis != null) {
                fragment_remote_treatment_info1_tv_admitted_to_hospital_diagnosis.setText(UtilsMy.JSONGetString(jsonObject2, "in_dignosis", ""));
            }
            if (fragment_remote_treatment_info1_tv_attending_doctor != null) {
                fragment_remote_treatment_info1_tv_attending_doctor.setText(UtilsMy.JSONGetString(jsonObject2, "in_doctor", ""));
            }

            // initData has already set both the sections and the adapter, so on the normal path
            // this block runs.
            if (remoteTreatments != null && remoteTreatments.size() != 0 && adapterRemoteTreatment != null) {

                // Each array feeds one section by index: in_manual goes to 0, in_material to 1,
                // in_nurse to 2 and in_cost to 3. Non-empty strings go into both the images and
                // imagesUrl lists. For example, ["a.jpg", ""] adds "a.jpg" once to each list of
                // section 0 and skips the empty entry.
                JSONArray jsonArray1 = UtilsMy.getJSONArray(jsonObject2, "in_manual");
                if (jsonArray1 != null) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        String imagesUrl = jsonArray1.getString(i);
                        if (!UtilsString.isEmpty(imagesUrl)) {
                            remoteTreatments.get(0).getImages().add(imagesUrl);
                            remoteTreatments.get(0).getImagesUrl().add(imagesUrl);
                        }
                    }
                }

                JSONArray jsonArray2 = UtilsMy.getJSONArray(jsonObject2, "in_material");
                if (jsonArray2 != null) {
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        String imagesUrl = jsonArray2.getString(i);
                        if (!UtilsString.isEmpty(imagesUrl)) {
                            remoteTreatments.get(1).getImages().add(imagesUrl);
                            remoteTreatments.get(1).getImagesUrl().add(imagesUrl);
                        }
                    }
                }

                JSONArray jsonArray3 = UtilsMy.getJSONArray(jsonObject2, "in_nurse");
                if (jsonArray3 != null) {
                    for (int i = 0; i < jsonArray3.length(); i++) {
                        String imagesUrl = jsonArray3.getString(i);
                        if (!UtilsString.isEmpty(imagesUrl)) {
                            remoteTreatments.get(2).getImages().add(imagesUrl);
                            remoteTreatments.get(2).getImagesUrl().add(imagesUrl);
                        }
                    }
                }

                JSONArray jsonArray4 = UtilsMy.getJSONArray(jsonObject2, "in_cost");
                if (jsonArray4 != null) {
                    for (int i = 0; i < jsonArray4.length(); i++) {
                        String imagesUrl = jsonArray4.getString(i);
                        if (!UtilsString.isEmpty(imagesUrl)) {
                            remoteTreatments.get(3).getImages().add(imagesUrl);
                            remoteTreatments.get(3).getImagesUrl().add(imagesUrl);
                        }
                    }
                }
                // A single refresh after all four arrays are merged.
                adapterRemoteTreatment.notifyDataSetChanged();
            }

        } catch (Exception e) {
        }
    }

    private void initListener() {

    }

    /**
     * Builds the four sections afresh on every call, as each new view gets its own adapter. Each
     * type is its list index plus one.
     */
    private void addData() {
        // Clearing, and not only creating, keeps a rebuilt view from adding a second set of four
        // sections to the same list.
        if (remoteTreatments == null) {
            remoteTreatments = new ArrayList<>();
        }
        remoteTreatments.clear();

        RemoteTreatment remoteTreatment = new RemoteTreatment();
        remoteTreatment.setName(getString(R.string.remote_treatment_item_1_name));
        remoteTreatment.setExplain(getString(R.string.remote_treatment_item_1_explain));
        remoteTreatment.setType(1);
        remoteTreatments.add(remoteTreatment);

        RemoteTreatment remoteTreatment2 = new RemoteTreatment();
        remoteTreatment2.setName(getString(R.string.remote_treatment_item_2_name));
        remoteTreatment2.setExplain(getString(R.string.remote_treatment_item_2_explain));
        remoteTreatment2.setType(2);
        remoteTreatments.add(remoteTreatment2);

        RemoteTreatment remoteTreatment3 = new RemoteTreatment();
        remoteTreatment3.setName(getString(R.string.remote_treatment_item_3_name));
        remoteTreatment3.setExplain(getString(R.string.remote_treatment_item_3_explain));
        remoteTreatment3.setType(3);
        remoteTreatments.add(remoteTreatment3);

        RemoteTreatment remoteTreatment4 = new RemoteTreatment();
        remoteTreatment4.setName(getString(R.string.remote_treatment_item_4_name));
        remoteTreatment4.setExplain(getString(R.string.remote_treatment_item_4_explain));
        remoteTreatment4.setType(4);
        remoteTreatments.add(remoteTreatment4);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes unchanged to the adapter; the null check covers a result that arrives
        // before onCreateView has built it.
        if (adapterRemoteTreatment != null) {
            adapterRemoteTreatment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
