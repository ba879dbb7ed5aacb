/*
 * Shows the discharge step of a remote treatment record as a list whose header and footer depend
 * on the state argument. State "2" shows a read-only header with the recorded discharge diagnosis,
 * date and amount. Any other state shows editable fields and a confirm button. The list rows are
 * two image groups built by addData: index 0 for discharge material and index 1 for cost
 * documents, both filled from the "out" object of the JSON argument. Confirming checks for images
 * without an http prefix, letting the user upload them or drop them. initNetApply then validates
 * the three fields and posts them with the image URLs, and a response with code 1 finishes the
 * activity.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsDate;
import com.melnevex.base.utils.UtilsJsonMapper;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.adapter.AdapterRemoteTreatment;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.RemoteTreatment;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程会诊第3步  确认离院
 */
public class FragmentRemoteTreatmentInfo3 extends Fragment implements NetGetPostResult  {

	private Activity activity;
	private ListView activity_remote_treatment_mlv;
	/**
	 * After addData it holds exactly two entries, material at index 0 and cost at index 1. It is
	 * handed to the adapter, which is notified whenever this code changes it.
	 */
	private List<RemoteTreatment> remoteTreatments;
	private EditText activity_remote_treatment_et_leave_hospital_diagnosis;
	private EditText activity_remote_treatment_et_total_cost;
	private View activity_remote_treatment_leave_hospital_time;
	private TextView activity_remote_treatment_tv_leave_hospital_time;
	private String remoteId;
	/**
	 * Discharge date as yyyy-MM-dd; it stays null until the date dialog is confirmed, and while
	 * null initNetApply refuses to submit. updateView does not set it from out_date.
	 */
	private String time;
	private Button activity_remote_treatment_bt_apply;
	private AdapterRemoteTreatment adapterRemoteTreatment;
	/**
	 * Record JSON whose "out" object supplies the read-only texts and both image groups.
	 */
	private String jsonString;
	private UtilsDialog utilsDialog;
	private UtilsDate utilsDate;
	private TextView out_dignosis;
	private TextView out_time;
	private TextView out_amount;
	/**
	 * The value "2" selects the read-only layout; null, empty or any other value selects the
	 * editable one.
	 */
	private String state;

	/** The system recreates the fragment with this, and with the arguments it kept. */
	public FragmentRemoteTreatmentInfo3() {
	}

	/**
	 * Values go into the arguments as well as the fields, so onCreate can read them again after
	 * the system recreates the fragment through the no-argument constructor.
	 */
	public FragmentRemoteTreatmentInfo3(String jsonString,String remoteId,String state) {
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
		// Kept for inflating, dialogs and finishing; it must be set here because initView and
		// initData already use it.
		activity = getActivity();
		jsonString = getArguments().getString("jsonString");
		remoteId = getArguments().getString("remoteId");
		state = getArguments().getString("state");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_remote_treatment, null);
		// Order matters: initData creates the two entries that updateView adds images to, and
		// initListener needs the views found in initView.
		initView(view);
		initData();
		updateView();
		initListener();
		return view;
	}

	private void initView(View view) {
		activity_remote_treatment_mlv = (ListView)view.findViewById(R.id.activity_remote_treatment_mlv);
		
		// All three views are inflated, but only some are attached. In read-only mode the edit
		// fields and button exist off screen and still receive listeners.
		View headView = LayoutInflater.from(activity).inflate(R.layout.fragment_remote_treatment_info3_head_view, null);
		
		View footView = LayoutInflater.from(activity).inflate(R.layout.activity_remote_treatment_foot_view, null);		
		View headViewSee = LayoutInflater.from(activity).inflate(R.layout.fragment_remote_treatment_info3_head_view_see, null);
		
		
		
		activity_remote_treatment_et_leave_hospital_diagnosis = (EditText)headView.findViewById(R.id.activity_remote_treatment_et_leave_hospital_diagnosis);
		activity_remote_treatment_et_total_cost = (EditText)headView.findViewById(R.id.activity_remote_treatment_et_total_cost);
		activity_remote_treatment_leave_hospital_time = headView.findViewById(R.id.activity_remote_treatment_leave_hospital_time);
		activity_remote_treatment_tv_leave_hospital_time = (TextView)headView.findViewById(R.id.activity_remote_treatment_tv_leave_hospital_time);
		
		activity_remote_treatment_bt_apply = (Button)footView.findViewById(R.id.activity_remote_treatment_bt_apply);
		activity_remote_treatment_bt_apply.setText(activity.getString(R.string.confirm_leave_hospital));
		footView.findViewById(R.id.activity_remote_treatment_tv_top).setVisibility(View.VISIBLE);
		//查看
		out_dignosis = (TextView)headViewSee.findViewById(R.id.out_dignosis);
		out_time = (TextView)headViewSee.findViewById(R.id.out_time);
		out_amount = (TextView)headViewSee.findViewById(R.id.out_amount);
		
		// Exactly "2" means read-only: only headViewSee is added, with no footer, so nothing can
		// be submitted.
		if(!UtilsString.isEmpty(state)&&state.equals("2")){
			
			activity_remote_treatment_mlv.addHeaderView(headViewSee);
			
		}else{
			
			activity_remote_treatment_mlv.addHeaderView(headView);
			activity_remote_treatment_mlv.addFooterView(footView);
			
		}
		
	}
	
	private void initData() {
		utilsDialog = new UtilsDialog(activity);
		utilsDate = new UtilsDate(activity);
		addData();
		adapterRemoteTreatment = new AdapterRemoteTreatment(activity, remoteTreatments);
		// Photo picking and deleting are enabled exactly when the editable header is shown, using
		// the same test as initView.
		adapterRemoteTreatment.setShowSelectorPhoto(UtilsString.isEmpty(state)||!state.equals("2"));
		adapterRemoteTreatment.setShowDelete(UtilsString.isEmpty(state)||!state.equals("2"));
		activity_remote_treatment_mlv.setAdapter(adapterRemoteTreatment);
	}
	private void updateView() {
		if (!UtilsString.isEmpty(jsonString)) {

			try {
				
				
				// Any parse or lookup failure lands in the empty catch, leaving the texts blank
				// and the groups as far as they were filled.
				JSONObject jsonObject = new JSONObject(jsonString);
				
				JSONObject jsonObject2 =UtilsMy.getJSONObject(jsonObject, "out");
				
				
				// Only the read-only views are filled; the editable fields start empty even when
				// the record has values.
				out_dignosis.setText(UtilsMy.getJSONString(jsonObject2, "out_dignosis", ""));
				out_time.setText(UtilsMy.getJSONString(jsonObject2, "out_date", ""));
				out_amount.setText(UtilsMy.getJSONString(jsonObject2, "out_amount", ""));
				
				

				JSONArray jsonArray = UtilsMy.getJSONArray(jsonObject2, "out_material");
				
				if(jsonArray!=null){
					
					for (int i = 0; i < jsonArray.length(); i++) {
						
						String imageUrl = jsonArray.getString(i);
						
						if(!UtilsString.isEmpty(imageUrl)){
							
							// Each URL is appended to both images and imagesUrl, keeping the two
							// lists index-aligned, which the backwards removal in initNetApply
							// relies on.
							remoteTreatments.get(0).getImages().add(imageUrl);
							remoteTreatments.get(0).getImagesUrl().add(imageUrl);
						}
						
						
					}
					
				}
				
				
				
				
				// Same handling as out_material, but into group 1.
				JSONArray jsonArray2 = UtilsMy.getJSONArray(jsonObject2, "out_cost");
				if(jsonArray2!=null){
					
					for (int i = 0; i < jsonArray2.length(); i++) {
						
						String imageUrl = jsonArray2.getString(i);
						
						if(!UtilsString.isEmpty(imageUrl)){
							
							remoteTreatments.get(1).getImages().add(imageUrl);
							remoteTreatments.get(1).getImagesUrl().add(imageUrl);
						}
						
						
					}
					
				}
				
				
				
				
				adapterRemoteTreatment.notifyDataSetChanged();
			
				
				
			} catch (Exception e) {

			}

		}
		
	}
	private void initListener() {
		activity_remote_treatment_leave_hospital_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Passes the last picked date, parsed with the same pattern used when it was
				// stored.
				Date date = utilsDate.parseStringToDate(time,"yyyy-MM-dd");
				String title = getString(com.example.calendarview.R.string.app_name);
				utilsDialog.showDialogTime(title,date,onClickListenerTime,false,false,true,false);
				
			}
		});
		activity_remote_treatment_bt_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collect local images that have not been uploaded yet
				ArrayList<String> imagesTemp = new ArrayList<String>();
				// Any entry not starting with "http" counts as local and not yet uploaded, for
				// example a device file path; "https" entries also start with "http" and count as
				// uploaded.
				if(remoteTreatments!=null){
					for (int i = 0; i < remoteTreatments.size(); i++) {
						RemoteTreatment remoteTreatment = remoteTreatments.get(i);
						ArrayList<String> images = remoteTreatment.getImages();
						for (int j = 0; j < images.size(); j++) {
							String image = images.get(j);
							if(!image.startsWith("http")){
								imagesTemp.add(image);
							}
						}
					}
				}
				// With one or more local images, the user chooses between uploading them
				// (doConfirmDialogOnBtOn) and submitting without them (doConfirmDialogOnBtOff).
				if(imagesTemp.size()!=0){
					String title = getString(com.melnevex.basemodule.R.string.dialog_title_warm_prompt);
					String message = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished);
					String btOnString = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished_bt_on);
					String btOffString = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished_bt_off);
					utilsDialog.showConfirm(title, message, btOnString, btOffString,doConfirmDialogOnBtOn, doConfirmDialogOnBtOff);
				}else {
					initNetApply();
				}
			}
		});
	}

	private DialogInterface.OnClickListener onClickListenerTime = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			utilsDialog.dismissConfirm();
			
			Date date = utilsDialog.getTimeDate();
			// Stored with the same pattern used for parsing and later sent as out_date.
			time = utilsDate.parseDateToString(date, "yyyy-MM-dd");
			
			activity_remote_treatment_tv_leave_hospital_time.setText(time);

		}

	};
	
	
	  private View.OnClickListener doConfirmDialogOnBtOn = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				utilsDialog.dismissConfirm();
				
				if(adapterRemoteTreatment!=null){
					
					// This path does not call initNetApply, so submission needs another press of
					// the confirm button.
					adapterRemoteTreatment.uploadImages();
				}
				
			}
		};
		private View.OnClickListener doConfirmDialogOnBtOff = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				utilsDialog.dismissConfirm();
				initNetApply();
			}
		};

	private void initNetApply() {
		boolean avilable = NetworkUtil.isNetworkAvailable(activity);
		// Without a network or a remoteId the method returns silently, with no message.
		if (avilable &&!UtilsString.isEmpty(remoteId)) {
			
			String out_dignosis = activity_remote_treatment_et_leave_hospital_diagnosis.getText().toString();
			String out_amount = activity_remote_treatment_et_total_cost.getText().toString();
			// Checks run in the order diagnosis, date, amount, and only the first missing one is
			// reported.
			if(UtilsString.isEmpty(out_dignosis)){
				showNull(getString(R.string.leave_hospital_diagnosis_null));
			}else if(UtilsString.isEmpty(time)){
				showNull(getString(R.string.leave_hospital_time_null));
			}else if(UtilsString.isEmpty(out_amount)){
				showNull(getString(R.string.total_cost_null));
				
			}else {
				
				// Drop local images that were not uploaded
				if(remoteTreatments!=null){
					for (int i = 0; i < remoteTreatments.size(); i++) {
						RemoteTreatment remoteTreatment = remoteTreatments.get(i);
						ArrayList<String> images = remoteTreatment.getImages();
						ArrayList<String> imagesUrl = remoteTreatment.getImagesUrl();
						for (int j = images.size()-1; j>=0; j--) {
							String image = images.get(j);
							if(!image.startsWith("http")){
								images.remove(j);
								imagesUrl.remove(j);
							}
						}
					}
					if(adapterRemoteTreatment!=null){
						adapterRemoteTreatment.notifyDataSetChanged();
					}
				}
				
				String url = ServiceConstants.POST_REMOTE_TREATMENT_LEAVE_APPLY;
				Map<String, StringEntity> params = new HashMap<String, StringEntity>();

				JSONObject jsonObj;
				try {

					jsonObj = new JSONObject();
					
					jsonObj.put("remote_id", remoteId);
					
					jsonObj.put("out_dignosis", out_dignosis);
					jsonObj.put("out_date", time);
					jsonObj.put("out_amount", out_amount);
					// Group 0 feeds out_material and group 1 feeds out_cost, mirroring how
					// updateView reads them.
					jsonObj.put("out_material", UtilsJsonMapper.toLogJson(remoteTreatments.get(0).getImagesUrl()));
					jsonObj.put("out_cost", UtilsJsonMapper.toLogJson(remoteTreatments.get(1).getImagesUrl()));

					// The request body is the JSON text encoded as UTF-8, sent under the key
					// "jsonString".
					StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");

					params.put("jsonString", entity);

					// The fragment itself is passed as the result receiver.
					NetGetPost netGetPost = new NetGetPost(activity, true,(NetGetPostResult) this,true);
					netGetPost.execute(url, params, getString(R.string.msg_submiting), "POST");



				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
	
	@Override
	public void doNetGetPostResult(Message msg) {
		
	}
	@Override
	public void doNetGetPostResultNew(Object obj) {
		try {
			// optInt gives 0 when "code" is missing or not numeric, so such a response also leaves
			// the screen open.
			JSONObject jsonObject = (JSONObject) obj;
			
			// Only code 1 closes the screen; a refusal without a description leaves it open. A
			// response of another type fails the cast and is only logged.
			if (jsonObject.optInt("code") == 1) {
				doSuccessApply(jsonObject.opt("result"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void doSuccessApply(Object object) {
		// The result object is not used; success just closes the host activity with the shared
		// exit transition.
		activity.finish();
		Const.overridePendingTransitionFinish(activity);
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(adapterRemoteTreatment!=null){
			// Every result is passed on unfiltered, so the adapter has to match requestCode
			// itself.
			adapterRemoteTreatment.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * This builds one entry per group afresh on every call, so the position of each entry sets its
	 * index, 0 or 1, used everywhere else.
	 */
	private void addData() {
		if(remoteTreatments==null){
			remoteTreatments = new ArrayList<>();
		}
		remoteTreatments.clear();
		RemoteTreatment remoteTreatment = new RemoteTreatment();
		remoteTreatment.setName(getString(R.string.remote_treatment_info_3_leave_hospital_data));
		remoteTreatment.setExplain(getString(R.string.remote_treatment_info_3_leave_hospital_data_explain));
		// The two entries get distinct types, 1 and 2, alongside their fixed positions.
		remoteTreatment.setType(1);
		remoteTreatments.add(remoteTreatment);
		
		RemoteTreatment remoteTreatment2 = new RemoteTreatment();
		remoteTreatment2.setName(getString(R.string.remote_treatment_info_3_cost_related));
		remoteTreatment2.setExplain(getString(R.string.remote_treatment_info_3_cost_related_explain));
		remoteTreatment2.setType(2);
		remoteTreatments.add(remoteTreatment2);
		
		
	}
	private void showNull(String message) {
		String title = getString(com.melnevex.basemodule.R.string.dialog_title_warm_prompt);
		// Shows the validation message in a centred single-button prompt whose button only
		// dismisses it.
		utilsDialog.showConfirmOnlyOk(title, message, "",doConfirmDialogOn,Gravity.CENTER);
	}
	private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
		}
	};


}
