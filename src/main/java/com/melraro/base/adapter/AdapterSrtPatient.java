/*
 * Shows a list of questionnaire rows (title, begin time, HTML state message and a "new" marker)
 * and opens the tapped one in ActivityWeb. Each tap first calls initNet, which may post a read
 * notice for that row. It also builds a URL whose path depends on the template type and on
 * MyApplication.isDoctor, and whose sender_id and user_id swap sides between doctor and patient. A
 * successful read reply reaches onSuccess through the interfacesNetGetPostResult field, with the
 * row position carried as the result object. onSuccess then stores the returned state in that row,
 * refreshes the list, registers task 4 and starts ServiceTask.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevex.base.adapter.AdapterBase;
import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.basemodule.net.NetGetPostToken;
import com.melraro.base.activity.ActivityWeb;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.enums.NetResultCode;
import com.melraro.base.model.SrtQuestionnaire;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsNet;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterSrtPatient extends AdapterBase {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<SrtQuestionnaire> srtQuestionnaires;
    /**
     * Id of the other party: on the doctor side it is sent as user_id, on the patient side as
     * sender_id.
     */
    private String userId;
    /**
     * When non-empty, this overrides each row's own template type for every row.
     */
    private String templateType;

    public AdapterSrtPatient(Context context, ArrayList<SrtQuestionnaire> srtQuestionnaires, String userId, String templateType) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.srtQuestionnaires = srtQuestionnaires;
        this.userId = userId;
        this.templateType = templateType;
    }

    /**
     * Keeps the given list itself, so later clicks and onSuccess index into this new list.
     */
    public void setData(ArrayList<SrtQuestionnaire> srtQuestionnaires) {
        this.srtQuestionnaires = srtQuestionnaires;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return srtQuestionnaires.size();
    }

    @Override
    public Object getItem(int position) {
        return srtQuestionnaires.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_srt_patient, null);
            viewHolder = new ViewHolder();
            viewHolder.adapter_srt_patient_name = (TextView) convertView.findViewById(R.id.adapter_srt_patient_name);
            viewHolder.adapter_srt_patient_time = (TextView) convertView.findViewById(R.id.adapter_srt_patient_time);
            viewHolder.adapter_srt_patient_status = (TextView) convertView.findViewById(R.id.adapter_srt_patient_status);
            viewHolder.adapter_srt_patient_status_label_new = convertView.findViewById(R.id.adapter_srt_patient_status_label_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SrtQuestionnaire srtQuestionnaire = srtQuestionnaires.get(position);
        String state = srtQuestionnaire.getState();
        String stateMessage = srtQuestionnaire.getStateMessage();
        viewHolder.adapter_srt_patient_name.setText(srtQuestionnaire.getTitle());
        viewHolder.adapter_srt_patient_time.setText(srtQuestionnaire.getBeginTime());
        // An empty message clears the text so that a recycled row does not keep the previous row's
        // status.
        if (!TextUtils.isEmpty(stateMessage)) {
            viewHolder.adapter_srt_patient_status.setText(Html.fromHtml(stateMessage));
        } else {
            viewHolder.adapter_srt_patient_status.setText("");
        }

        // The "new" marker appears only on the patient side for state "0". INVISIBLE keeps its
        // space so the row layout does not shift.
        if (!TextUtils.isEmpty(state) && state.equals("0") && !MyApplication.isDoctor) {
            viewHolder.adapter_srt_patient_status_label_new.setVisibility(View.VISIBLE);
        } else {
            viewHolder.adapter_srt_patient_status_label_new.setVisibility(View.INVISIBLE);
        }

        // The position is stored as the view id and read back in onClick, so a recycled view opens
        // the row it was last bound to.
        convertView.setId(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = v.getId();
                // The read request runs asynchronously, so the page below opens whatever its
                // outcome.
                initNet(position);
                SrtQuestionnaire srtQuestionnaire = srtQuestionnaires.get(position);
                String surveyId = srtQuestionnaire.getSurveyId();
                // Example: adapter templateType "" and row type "2" on the doctor side gives
                // WAB_SRT_QUESTION_NPI_GET.
                String templateType1 = templateType;
                if (TextUtils.isEmpty(templateType1)) {
                    templateType1 = srtQuestionnaire.getTemplateType();
                }
                String url = "";
                // With no template type, url stays "" and ActivityWeb is still started with that
                // empty webUrl. A type other than "1", "2" or "3" also leaves the base url ""
                // before the parameters are added.
                if (!TextUtils.isEmpty(templateType1)) {
                    if (MyApplication.isDoctor) {//医生端
                        if (templateType1.equals("1")) {
                            url = ServiceConstants.WAB_SRT_QUESTION_ZABS_GET;
                        } else if (templateType1.equals("2")) {
                            url = ServiceConstants.WAB_SRT_QUESTION_NPI_GET;
                        } else if (templateType1.equals("3")) {
                            url = ServiceConstants.WAB_SRT_QUESTION_JSK_GET;
                        }
                    } else {//患者端
                        if (templateType1.equals("1")) {
                            url = ServiceConstants.WAB_SRT_QUESTION_ZABS_SAVE;
                        } else if (templateType1.equals("2")) {
                            url = ServiceConstants.WAB_SRT_QUESTION_NPI_SAVE;
                        } else if (templateType1.equals("3")) {
                            url = ServiceConstants.WAB_SRT_QUESTION_JSK_SAVE;
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    // Doctor: sender is the logged-in user and user_id is userId. Patient: sender
                    // is userId and user_id is the logged-in user. userId is added only when
                    // non-empty.
                    if (MyApplication.isDoctor) {
                        params.put("sender_id", MyApplication.loginUserId);
                        if (!TextUtils.isEmpty(userId))
                            params.put("user_id", userId);
                    } else {
                        if (!TextUtils.isEmpty(userId))
                            params.put("sender_id", userId);
                        params.put("user_id", MyApplication.loginUserId);
                    }

                    params.put("survey_id", surveyId);
                    url = UtilsNet.get(url, params);
                }
                Intent intent = new Intent(context, ActivityWeb.class);
                intent.putExtra("webUrl", url);
                intent.putExtra("isShowActionBar", false);
                intent.putExtra("IS_NEED_WEB_VIEW_GO_BACK", false);
                context.startActivity(intent);
                // This cast requires the adapter's context to be an Activity.
                Const.overridePendingTransition((Activity) context);
            }
        });
        return super.getView(position, convertView, parent);
    }

    /**
     * Posts the read notice only for state "2" on the doctor side or state "0" on the patient
     * side. It also needs a non-empty survey id and an available network; otherwise it does
     * nothing. Example: patient with state "0" posts, doctor with state "0" does not.
     */
    private void initNet(int position) {
        SrtQuestionnaire srtQuestionnaire = srtQuestionnaires.get(position);
        String state = srtQuestionnaire.getState();
        String surveyId = srtQuestionnaire.getSurveyId();
        if (!TextUtils.isEmpty(state) && (MyApplication.isDoctor && state.equals("2") || (!MyApplication.isDoctor && state.equals("0")))) {
            if (!TextUtils.isEmpty(surveyId)) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Map<String, Object> params = new HashMap<>();
                    // Unlike the URL parameters in onClick, userId is put here even when it is
                    // empty.
                    params.put("sender_id", MyApplication.isDoctor ? MyApplication.loginUserId : userId);
                    params.put("user_id", MyApplication.isDoctor ? userId : MyApplication.loginUserId);
                    params.put("survey_id", surveyId);
                    // NetGetPostToken hands back no flag, so the row position is passed on here.
                    new NetGetPostToken(context).execute(ServiceConstants.GET_SURVEY_READ, params, new HashMap<String, String>(), "POST", false, false, new InterfacesNetGetPostResult() {
                        @Override
                        public void onProgressUpdateNetGetPostV2Result(Integer progress) {
                        }

                        @Override
                        public void onPreExecuteNetGetPostV2Result() {
                        }

                        @Override
                        public void onPostExecuteNetGetPostV2Result(String result, Object obj) {
                            // The reply's own object is dropped; the captured position goes in its
                            // place so that the field listener can find the row.
                            interfacesNetGetPostResult.onPostExecuteNetGetPostV2Result(result, position);
                        }
                    }, null);
                }

            }
        }
    }

    /**
     * Missing keys become "". Any exception, such as obj not being a JSONObject, is swallowed, so
     * the row may stay unchanged and the service is not started.
     */
    private void onSuccess(Object obj, int position) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            String state = UtilsMy.JSONGetString(jsonObject, "state", "");
            String stateMessage = UtilsMy.JSONGetString(jsonObject, "stateMessage", "");
            srtQuestionnaires.get(position).setState(state);
            srtQuestionnaires.get(position).setStateMessage(stateMessage);
            notifyDataSetChanged();

            // The contains check adds task 4 only once, however many rows are read.
            if (!ServiceTask.taskSet.contains(4)) {
                ServiceTask.taskSet.add(4);
            }

            // The service is started on every successful read, even when task 4 was already
            // present.
            Intent intent = new Intent(context, ServiceTask.class);
            context.startService(intent);
        } catch (Exception e) {

        }


    }

    /**
     * MessageUtil.genMessage turns the raw result into a Message. Only RESULT_SUCCESS goes on, and
     * obj is unboxed as the int position passed in initNet.
     */
    private InterfacesNetGetPostResult interfacesNetGetPostResult = new InterfacesNetGetPostResult() {
        @Override
        public void onProgressUpdateNetGetPostV2Result(Integer progress) {

        }

        @Override
        public void onPreExecuteNetGetPostV2Result() {

        }

        @Override
        public void onPostExecuteNetGetPostV2Result(String result, Object obj) {
            Message msg = MessageUtil.genMessage(result, context);
            if (msg.what == NetResultCode.RESULT_SUCCESS.getValue()) {
                int position = (int) obj;
                onSuccess(msg.obj, position);

            }
        }
    };

    /**
     * Caches the row's views in the convertView tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView adapter_srt_patient_name;
        private TextView adapter_srt_patient_time;
        private TextView adapter_srt_patient_status;
        private View adapter_srt_patient_status_label_new;
    }
}
