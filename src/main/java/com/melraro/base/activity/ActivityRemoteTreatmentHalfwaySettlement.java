/*
 * Lets a user record a halfway settlement for a remote treatment, or view one that is already
 * saved. Intent extras pick the mode: without a midway id the screen shows an editable header
 * (date picker, diagnosis, department wheel, reason) and a save action; with one it shows a
 * read-only header and fetches the saved record. Under either header, a list of two image groups
 * is drawn by an adapter that shares this activity's remoteTreatments list. Each request passes
 * this activity as its callback, and the reply reaches doNetGetPostResultNew, which picks a
 * handler by the flag field set just before the request.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsDate;
import com.melnevex.base.utils.UtilsJsonMapper;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterRemoteTreatment;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.RemoteTreatment;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetGetPostResult so that NetGetPost and the base TimeConsumingTask can report replies
 * here; only the Object-based callback does any work, and the Message-based one is empty.
 */
public class ActivityRemoteTreatmentHalfwaySettlement extends
		BaseNavigateActivity implements NetGetPostResult {
	// 离院半程结算
	private ListView activity_remote_treatment_mlv;

	private View activity_remote_treatment_halfway_settlement_time;// 时间
	private View activity_remote_treatment_halfway_settlement_department;// 结算科室

	private EditText activity_remote_treatment_et_halfway_settlement_treatment;// 诊断
	private EditText activity_remote_treatment_et_halfway_settlement_reason;// 原因

	private TextView activity_remote_treatment_tv_halfway_settlement_time;// 结算时间
	private TextView activity_remote_treatment_tv_department_name;// 结算科室

	// ------------ListView
	private List<RemoteTreatment> remoteTreatments;
	/**
	 * Created once in setAdapter over the same list object, so changes made here to the list's
	 * entries appear after notifyDataSetChanged.
	 */
	private AdapterRemoteTreatment adapterRemoteTreatment;

	private TextView time2;// 结算时间
	private TextView treatment2;// 诊断
	private TextView departmentName2;// 结算科室
	private TextView reason2;// 原因

	private Activity activity;
	/**
	 * Holds the name of the request most recently started ("collectionCreate", "collectionInfo" or
	 * "getProffice"); the reply handler reads it to decide how to parse the reply.
	 */
	private String flag = "";
	// 远程会诊ID
	private String remote_id = "";
	// 医院id
	private String hospitalCode;

	/**
	 * Empty or absent means create mode; otherwise it is the id of a saved settlement to load and
	 * show.
	 */
	private String midwayId;
	/**
	 * Only the value "2" is tested, in setAdapter, where together with a midway id it turns photo
	 * picking off.
	 */
	private String state;
	private UtilsDialog utilsDialog;// 对话框
	private UtilsDate utilsDate;// 时间
	/**
	 * Last date chosen in the picker, as yyyy-MM-dd; it presets the picker the next time it opens.
	 */
	private String time;// 时间
	/**
	 * These four stay null until the user confirms the wheel; save refuses to send while poffice
	 * or office is empty.
	 */
	private String poffice;// 父科室
	private String pofficeId;// 父科室id

	private String office;// 子科室
	private String officeId;// 子科室id

	private String[][] offices = new String[0][0];

	private String[][] officeIds = new String[0][0];
	private String[] poffices = new String[0];
	private String[] pofficeIds = new String[0];

	/**
	 * Rebuilt from each department reply as parallel arrays: pofficesTitle[i] pairs with
	 * pofficesId[i], and officesTitle[i][k] pairs with officesId[i][k]; the wheel's two positions
	 * index straight into them.
	 */
	private String[] pofficesTitle;// 所有父科室
	private String[][] officesTitle;// 所有子科室
	private String[] pofficesId;// 所有父科室id
	private String[][] officesId;// 所有子科室id

	/**
	 * Extras are read first because initView picks the header by midwayId. initView must run
	 * before initData, whose setAdapter attaches the adapter to the list view, and initData sets
	 * activity, which initNet passes to the network check.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_treatment);

		Intent intent = getIntent();
		remote_id = intent.getStringExtra("INTENT_EXTRA_REMOTE_ID");
		hospitalCode = intent.getStringExtra("hospitalCode");
		midwayId = intent.getStringExtra("midwayId");
		state = intent.getStringExtra("state");

		initView();
		initData();
		initListener();
		initNet();
	}

	private void initView() {
		activity_remote_treatment_mlv = (ListView) findViewById(R.id.activity_remote_treatment_mlv);
		
		// 保存界面的列表头部
		View headView = LayoutInflater.from(this).inflate(
				R.layout.activity_remote_treatment_halfway_settlement_head_view, null);

		activity_remote_treatment_halfway_settlement_time = headView.findViewById(R.id.activity_remote_treatment_halfway_settlement_time);
		activity_remote_treatment_halfway_settlement_department = headView.findViewById(R.id.activity_remote_treatment_halfway_settlement_department);
		activity_remote_treatment_tv_halfway_settlement_time = (TextView) headView.findViewById(R.id.activity_remote_treatment_tv_halfway_settlement_time);
		activity_remote_treatment_tv_department_name = (TextView) headView.findViewById(R.id.activity_remote_treatment_tv_department_name);
		activity_remote_treatment_et_halfway_settlement_treatment = (EditText) headView.findViewById(R.id.activity_remote_treatment_et_halfway_settlement_treatment);
		activity_remote_treatment_et_halfway_settlement_reason = (EditText) headView.findViewById(R.id.activity_remote_treatment_et_halfway_settlement_reason);

		// 详细信息界面的列表头部
		View headView2 = LayoutInflater.from(this).inflate(
				R.layout.activity_remote_treatment_halfway_settlement_head_view_2, null);

		time2 = (TextView) headView2.findViewById(R.id.activity_remote_treatment_tv_halfway_settlement_time);
		treatment2 = (TextView) headView2.findViewById(R.id.activity_remote_treatment_tv_halfway_settlement_treatment);
		departmentName2 = (TextView) headView2.findViewById(R.id.activity_remote_treatment_tv_department_name);
		reason2 = (TextView) headView2.findViewById(R.id.activity_remote_treatment_tv_halfway_settlement_reason);
		
		// 没有midwayId时显示保存界面，否则显示详细信息界面
		if (UtilsString.isEmpty(midwayId)) {
			// The header is added before initData calls setAdapter, since older ListView versions
			// reject headers added after an adapter is set.
			activity_remote_treatment_mlv.addHeaderView(headView);
			// Only create mode makes the right action-bar text visible and labels it as save; its
			// click handler is registered in both modes.
			action_bar_right_tv.setVisibility(View.VISIBLE);
			action_bar_right_tv
					.setText(getString(com.melnevex.basemodule.R.string.save));
		} else {
			// 半程结算
			titleTextView.setText(getString(R.string.remote_treatment_halfway_settlement_title));
			activity_remote_treatment_mlv.addHeaderView(headView2);
		}
	}

	private void initData() {
		activity = this;
		utilsDialog = new UtilsDialog(activity);
		utilsDate = new UtilsDate(activity);
		addData();
		setAdapter();
	}

	private void initListener() {
		action_bar_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An image path that doesn't start with "http" is taken as a local file not yet
				// uploaded; if any exist, the user chooses between uploading first and saving
				// without them.
				ArrayList<String> imagesTemp = new ArrayList<String>();
				if (remoteTreatments != null) {
					// 收集还未上传的本地图片
					for (int i = 0; i < remoteTreatments.size(); i++) {
						RemoteTreatment remoteTreatment = remoteTreatments
								.get(i);
						ArrayList<String> images = remoteTreatment.getImages();
						for (int j = 0; j < images.size(); j++) {
							String image = images.get(j);
							if (!image.startsWith("http")) {
								imagesTemp.add(image);
							}
						}
					}
				}
				if (imagesTemp.size() != 0) {
					String title = getString(com.melnevex.basemodule.R.string.dialog_title_warm_prompt);
					String message = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished);
					String btOnString = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished_bt_on);
					String btOffString = getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_unfinished_bt_off);
					
					// The confirm button starts the adapter's upload; the other button saves
					// through initNetSave, which drops the local images.
					utilsDialog.showConfirm(title, message, btOnString,
							btOffString, doConfirmDialogOnBtOn,
							doConfirmDialogOnBtOff);

				} else {
					initNetSave();
				}
			}
		});

		// 时间点击事件
		activity_remote_treatment_halfway_settlement_time
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Presets the picker with the last chosen date; before any choice, time is
						// still null.
						Date date = utilsDate.parseStringToDate(time,
								"yyyy-MM-dd");
						String title = getString(com.example.calendarview.R.string.app_name);
						utilsDialog.showDialogTime(title, date,
								onClickListenerTime, false, false, true, false);
					}
				});

		// 科室点击事件
		activity_remote_treatment_halfway_settlement_department
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Departments are fetched per hospital, so without a hospital code only a
						// prompt is shown.
						if (!UtilsString.isEmpty(hospitalCode)) {
							initNetGetDepartment();
						} else {
							showNull(getString(R.string.msg_selete_office));
						}
					}
				});
	}
	/**
	 * 点击保存半程结算信息
	 */
	private void initNetSave() {
		// With no network the rest is skipped, so nothing is sent.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// This local reads the displayed date and hides the field of the same name; after a
			// pick, both hold the same yyyy-MM-dd text.
			String time = activity_remote_treatment_tv_halfway_settlement_time
					.getText().toString();// 时间
			String mid_dignosis = activity_remote_treatment_et_halfway_settlement_treatment
					.getText().toString();// 诊断
			String mid_reason = activity_remote_treatment_et_halfway_settlement_reason
					.getText().toString();// 原因

			// 1、时间
			if (UtilsString.isEmpty(time)) {
				// Fields are checked in the order date, diagnosis, department, reason, and only
				// the first empty one is reported per tap.
				showNull(getString(R.string.remote_treatment_halfway_settlement_time_null));
			} else if (UtilsString.isEmpty(mid_dignosis)) {
				// 2、诊断
				showNull(getString(R.string.remote_treatment_halfway_settlement_treatment_null));
			} else if (UtilsString.isEmpty(poffice) || UtilsString.isEmpty(office)) {
				// 3、结算科室
				showNull(getString(R.string.remote_treatment_halfway_settlement_department_null));
			} else if (UtilsString.isEmpty(mid_reason)) {
				// 4、原因
				showNull(getString(R.string.remote_treatment_halfway_settlement_reason_null));
			} else {
				// 移除还未上传的本地图片
				if (remoteTreatments != null) {
					for (int i = 0; i < remoteTreatments.size(); i++) {
						RemoteTreatment remoteTreatment = remoteTreatments
								.get(i);
						ArrayList<String> images = remoteTreatment.getImages();
						ArrayList<String> imagesUrl = remoteTreatment
								.getImagesUrl();
						for (int j = images.size() - 1; j >= 0; j--) {
							String image = images.get(j);
							if (!image.startsWith("http")) {
								images.remove(j);
								imagesUrl.remove(j);
							}
						}
					}

					// The adapter shares these lists, so the dropped images leave the screen once
					// it is notified.
					if (adapterRemoteTreatment != null) {
						adapterRemoteTreatment.notifyDataSetChanged();
					}
				}
				// 记录父科室子科室信息
				Map<String, String> paramsDepartment = new HashMap<String, String>();
				// The pair of names and ids is serialised with UtilsJsonMapper.toLogJson under
				// mid_office; the load path reads office_name and subOffice_name back from
				// mid_office.
				paramsDepartment.put("office_name", poffice);
				paramsDepartment.put("office_id", pofficeId);
				paramsDepartment.put("subOffice_name", office);
				paramsDepartment.put("subOffice_id", officeId);

				// Set before execute so that the reply is routed to doSuccessSave.
				flag = "collectionCreate";
				String urlString = ServiceConstants.POST_REMOTE_TREATMENT_COLLECTION_CREATE;

				Map<String, StringEntity> params = new HashMap<String, StringEntity>();
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("remote_id", remote_id);
					jsonObj.put("user_id", MyApplication.loginUserId);
					jsonObj.put("mid_date", time);

					jsonObj.put("mid_dignosis", mid_dignosis);
					jsonObj.put("mid_office",
							UtilsJsonMapper.toLogJson(paramsDepartment));

					jsonObj.put("mid_reason", mid_reason);
					// Only the server paths in imagesUrl are sent, entry 0 as mid_nurse and entry
					// 1 as mid_cost, matching the order built in addData.
					jsonObj.put("mid_nurse", UtilsJsonMapper
							.toLogJson(remoteTreatments.get(0).getImagesUrl()));
					jsonObj.put("mid_cost", UtilsJsonMapper
							.toLogJson(remoteTreatments.get(1).getImagesUrl()));

					// The whole body is one UTF-8 JSON string, passed to NetGetPost under the key
					// jsonString.
					StringEntity entity = new StringEntity(jsonObj.toString(),
							"UTF-8");
					params.put("jsonString", entity);

					NetGetPost netGetPost = new NetGetPost(activity, true,
							this, true);
					netGetPost.execute(urlString, params,
							getString(R.string.msg_wait), "POST");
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
		// Any exception while routing or parsing, including a reply that is not a JSONObject, is
		// printed and then ignored.
		try {
			JSONObject jsonObject = (JSONObject) obj;

			// Save and record-info replies get only their result member; the department reply is
			// passed whole because its handler also checks code.
			if ("collectionCreate".equals(flag)) {
				doSuccessSave(jsonObject.opt("result"));
			} else if ("collectionInfo".equals(flag)) {
				doSuccessGetCollectionInfo(jsonObject.opt("result"));
			} else if ("getProffice".equals(flag)) {
				doSuccessGetProffice(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存成功后向父界面传递结算Id并关闭当前界面
	 * 
	 * @param result
	 */
	private void doSuccessSave(Object result) {
		// A result that is not a JSON object raises a cast exception, so the failure toast shows
		// and the screen stays open.
		try {
			JSONObject jsonObject = (JSONObject) result;

			// 1.保存midwayId createTime
			String midwayId = UtilsMy.getJSONString(jsonObject, "midway_id", "");
			String createTime = UtilsMy.getJSONString(jsonObject, "create_time",
					"");

			Intent intent = new Intent();
			intent.putExtra("midwayId", midwayId);
			intent.putExtra("createTime", createTime);
			// The caller receives midwayId and createTime through the activity result with
			// RESULT_OK.
			setResult(RESULT_OK, intent);

			// 2.关闭当前界面
			onClickTopBack(null);

		} catch (Exception ex) {
			ex.printStackTrace();
			showToast("保存失败");
		}
	}

	private void initNet() {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// Only view mode loads anything at start; create mode begins with empty fields.
			if (!UtilsString.isEmpty(midwayId)) {
				flag = "collectionInfo";
				// The id is both formatted into the URL and sent as midway_id.
				String urlString = String.format(
						ServiceConstants.GET_REMOTE_TREATMENT_COLLECTION_INFO,
						midwayId);
				Map<String, String> params = new HashMap<String, String>();
				params.put("midway_id", midwayId);
				NetGetPost netGetPost = new NetGetPost(activity, true, this,
						true);
				netGetPost.execute(urlString, params,
						getString(R.string.msg_wait), "POST");
			}
		}
	}

	/**
	 * Fills the read-only header from the saved record and appends its saved images to the two
	 * list entries.
	 */
	private void doSuccessGetCollectionInfo(Object object) {
		try {
			JSONObject jsonObject = (JSONObject) object;
			time2.setText(UtilsMy.getJSONString(jsonObject, "mid_date", ""));
			treatment2.setText(UtilsMy.getJSONString(jsonObject, "mid_dignosis",
					""));

			reason2.setText(UtilsMy.getJSONString(jsonObject, "mid_reason", ""));
			JSONObject jsonObject2 = UtilsMy.getJSONObject(jsonObject,
					"mid_office");
			String officeName = UtilsMy.getJSONString(jsonObject2,
					"office_name", "");
			String subOfficeName = UtilsMy.getJSONString(jsonObject2,
					"subOffice_name", "");
			// Shown as parent and child joined by a dash, the same format the wheel selection uses
			// in create mode.
			departmentName2.setText(officeName + "-" + subOfficeName);

			// Images are added only when the list and the adapter exist, which initData ensures
			// before initNet runs.
			if (remoteTreatments != null && remoteTreatments.size() != 0) {
				if (adapterRemoteTreatment != null) {
					JSONArray jsonArray = UtilsMy.getJSONArray(jsonObject,
							"mid_nurse");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							String imageUrl = jsonArray.getString(i);
							if (!UtilsString.isEmpty(imageUrl)) {
								// images gets ServiceConstants.BASEURL_V3 prepended for display,
								// and imagesUrl gets the bare path, both appended so the indexes
								// match.
								remoteTreatments.get(0).getImages()
										.add(ServiceConstants.BASEURL_V3 + imageUrl);
								remoteTreatments.get(0).getImagesUrl()
										.add(imageUrl);
							}
						}
					}

					JSONArray jsonArray2 = UtilsMy.getJSONArray(jsonObject,
							"mid_cost");
					if (jsonArray2 != null) {
						for (int i = 0; i < jsonArray2.length(); i++) {
							String imageUrl = jsonArray2.getString(i);
							if (!UtilsString.isEmpty(imageUrl)) {
								remoteTreatments.get(1).getImages()
										.add(ServiceConstants.BASEURL_V3 + imageUrl);
								remoteTreatments.get(1).getImagesUrl()
										.add(imageUrl);
							}
						}
					}

					// 提醒数据改变
					adapterRemoteTreatment.notifyDataSetChanged();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			showToast("加载失败");
		}
	}

	/**
	 * 获取科室信息
	 */
	private void initNetGetDepartment() {
		// With no network nothing is fetched and the wheel doesn't open; otherwise the reply
		// arrives at doNetGetPostResultNew under flag "getProffice".
		if (NetworkUtil.isNetworkAvailable(activity)) {
			flag = "getProffice";
			BaseActivity.TimeConsumingTask timeTask = new BaseActivity.TimeConsumingTask(
					this, this, true);
			Map<String, String> map = new HashMap<String, String>();
			map.put("hospitalId", hospitalCode);
			timeTask.execute(ServiceConstants.GET_HOSPITAL_OFFICE_NEW, map,
					"正在加载...", "POST");
		}
	}

	/**
	 * Groups the flat office list into parent departments with their children and opens a
	 * two-level wheel; a reply whose code isn't 1 is ignored without a message.
	 */
	private void doSuccessGetProffice(JSONObject entity) {
		try {
			if (entity.getInt("code") == 1) {
				JSONObject jso = entity.getJSONObject("result");

				if (jso != null && jso.getJSONArray("items") != null) {
					JSONArray jsonArray = jso.getJSONArray("items");
					jso.getInt("totalPage");
					jso.getInt("pageSize");
					jso.getInt("totalCount");

					// Cleared before parsing, so a reply that yields no groups leaves no arrays
					// from an earlier fetch.
					pofficesId = null;
					officesId = null;

					pofficesTitle = null;
					officesTitle = null;

					// An item is skipped when ptitle is null or "无" or when title is "其他"; the
					// rest merge into list, one map per distinct ptitle, holding ptitle, pid and
					// one id-to-title entry per child.
					if (jsonArray.length() > 0) {
						List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// 跳过父科室为"无"的项
							if (!jsonObject.isNull("ptitle")
									&& !"无".equals(jsonObject
											.getString("ptitle"))) {
								// 跳过"其他"科室
								if (!"其他".equals(jsonObject
										.getString("title"))) {
									// The first kept item opens the first group unless its own
									// title is "无".
									if (list.size() == 0 && !"无".equals(jsonObject
											.getString("title"))) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("ptitle",
												jsonObject.getString("ptitle"));
										map.put("pid", jsonObject.getString("pid"));
										map.put(jsonObject.getString("id"),
												jsonObject.getString("title"));
										list.add(map);
									} else {
										// lenth is fixed before the loop so that a group appended
										// inside it is not scanned. Example: items (A,1,X),
										// (A,2,Y), (B,3,Z) give groups A {1:X, 2:Y} and B {3:Z};
										// item 2 matches A at j=0, and item 3 matches no group and
										// reaches the last index, which creates B.
										int lenth = list.size();
										for (int j = 0; j < lenth; j++) {
											if (jsonObject.getString("ptitle")
													.equals(list.get(j).get(
															"ptitle"))) {
												// 跳过子科室为"无"的项
												if (!"无".equals(jsonObject
														.getString("title"))) {
													list.get(j).put(
															jsonObject.getString("id"),
															jsonObject.getString("title"));
													// Setting j to lenth ends the scan once the child is
													// stored, so the same item can't also fall into the
													// new-group branch.
													j = lenth;
												}
											} else if (j == list.size() - 1) {
												// 跳过子科室为"无"的项
												if (!"无"
														.equals(jsonObject
																.getString("title"))) {
													// A new group's pid comes from its first kept child;
													// later children with the same ptitle don't change
													// it.
													HashMap<String, String> map = new HashMap<String, String>();
													map.put("ptitle",
															jsonObject
																	.getString("ptitle"));
													map.put("pid",jsonObject
															.getString("pid"));
													map.put(jsonObject
															.getString("id"),
															jsonObject
																	.getString("title"));
													list.add(map);
												}
											}
										}
									}
								}
							}
						}
						// A reply whose items were all filtered out gets the same toast as an
						// empty one.
						if(list.size() > 0){
							pofficesId = new String[list.size()];
							officesId = new String[list.size()][];

							pofficesTitle = new String[list.size()];
							officesTitle = new String[list.size()][];

							for (int i = 0; i < list.size(); i++) {
								pofficesTitle[i] = list.get(i).get("ptitle");
								pofficesId[i] = list.get(i).get("pid");
								// Two passes over each map: the first counts child keys (all but
								// ptitle and pid) to size the arrays, and the second fills titles
								// and ids in the same key order, so officesTitle[i][k] stays
								// paired with officesId[i][k]. Child order follows HashMap
								// iteration, not the reply's order.
								int num = 0;
								Iterator it = list.get(i).keySet().iterator();
								for (; it.hasNext();) {
									Object key = it.next();
									if (!key.toString().equals("ptitle")&& !key.toString().equals("pid")) {
										num++;
									}
								}

								String[] child = new String[num];
								String[] childId = new String[num];
								Iterator iter = list.get(i).keySet().iterator();
								int k = 0;
								for (; iter.hasNext();) {
									Object key = iter.next();
									if (!key.toString().equals("ptitle")&& !key.toString().equals("pid")) {
										child[k] = list.get(i).get(key).toString();
										childId[k] = key.toString();
										k++;
									}
								}
								officesTitle[i] = child;
								officesId[i] = childId;
							}
							// Passes the current poffice and office along with the titles;
							// onClickListener reads the chosen positions back when the user
							// confirms.
							utilsDialog.showWheel(null, null, pofficesTitle,
									officesTitle, poffice, office,
									onClickListener);
						}else{
							showToast("科室信息不存在");
						}
					} else {
						showToast("科室信息不存在");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加图片处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, is handed to the adapter.
		if (adapterRemoteTreatment != null) {
			adapterRemoteTreatment.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	/**
	 * 初始化adapter需要的数据，和界面相关
	 */
	private void addData() {
		// Called once, from initData; item 3 and then item 4 are appended, and later code reads
		// them as index 0 and index 1.
		if (remoteTreatments == null) {
			remoteTreatments = new ArrayList<RemoteTreatment>();
		}
		// item3
		RemoteTreatment remoteTreatment3 = new RemoteTreatment();
		remoteTreatment3.setName(getString(R.string.remote_treatment_item_3_name));
		remoteTreatment3.setExplain(getString(R.string.remote_treatment_item_3_explain_2));
		remoteTreatment3.setType(3);
		remoteTreatments.add(remoteTreatment3);

		// item4
		RemoteTreatment remoteTreatment4 = new RemoteTreatment();
		remoteTreatment4.setName(getString(R.string.remote_treatment_item_4_name));
		remoteTreatment4.setExplain(getString(R.string.remote_treatment_item_1_explain));
		remoteTreatment4.setType(4);
		remoteTreatments.add(remoteTreatment4);
	}

	/**
	 * 设置adapter
	 */
	private void setAdapter() {
		// The else branch only refreshes, so a second call doesn't replace the adapter.
		if (adapterRemoteTreatment == null) {
			adapterRemoteTreatment = new AdapterRemoteTreatment(this,
					remoteTreatments);
			// Three cases: no midway id keeps photo picking and turns delete on; a midway id with
			// state "2" only turns photo picking off; a midway id with any other state turns
			// delete off and gives the adapter remote_id and midwayId.
			if (!UtilsString.isEmpty(midwayId) && !UtilsString.isEmpty(state)
					&& state.equals("2")) {
				adapterRemoteTreatment.setShowSelectorPhoto(false);
			} else {
				adapterRemoteTreatment.setShowDelete(true);
			}
			if (!UtilsString.isEmpty(midwayId) && (UtilsString.isEmpty(state) || !state.equals("2"))) {
				adapterRemoteTreatment.setShowDelete(false);
				adapterRemoteTreatment.setRemoteId(remote_id);
				adapterRemoteTreatment.setMidwayId(midwayId);
			}
			activity_remote_treatment_mlv.setAdapter(adapterRemoteTreatment);
		} else {
			adapterRemoteTreatment.notifyDataSetChanged();
		}
	}

	// 还有未上传的图片按钮事件：上传图片
	private View.OnClickListener doConfirmDialogOnBtOn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the upload starts here; saving needs another tap on save once the upload is
			// done.
			utilsDialog.dismissConfirm();
			if (adapterRemoteTreatment != null) {
				adapterRemoteTreatment.uploadImages();
			}
		}
	};

	// 还有未上传的图片按钮事件：直接保存
	private View.OnClickListener doConfirmDialogOnBtOff = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
			// initNetSave drops any image still local before sending.
			initNetSave();
		}
	};

	// 时间选择监听事件
	private DialogInterface.OnClickListener onClickListenerTime = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			utilsDialog.dismissConfirm();
			// The picked date is stored in time as yyyy-MM-dd, which both presets the next picker
			// and is the text initNetSave reads from the header.
			Date date = utilsDialog.getTimeDate();
			time = utilsDate.parseDateToString(date,
					"yyyy-MM-dd");
			activity_remote_treatment_tv_halfway_settlement_time
					.setText(time);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
			// Position A picks the parent and position B the child within it; the matching ids go
			// into pofficeId and officeId, which initNetSave sends with the names.
			int positionA = utilsDialog.getWheelViewACurrentItem();
			int positionB = utilsDialog.getWheelViewBCurrentItem();
			poffice = pofficesTitle[positionA];
			pofficeId = pofficesId[positionA];
			office = officesTitle[positionA][positionB];
			officeId = officesId[positionA][positionB];
			activity_remote_treatment_tv_department_name.setText(poffice + "-"
					+ office);
		}
	};

	/**
	 * 显示为空提示
	 * 
	 * @param message
	 */
	private void showNull(String message) {
		// Shows a single-button prompt whose button, doConfirmDialogOn, only closes it.
		String title = getString(com.melnevex.basemodule.R.string.dialog_title_warm_prompt);
		utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn,
				Gravity.CENTER);
	}

	private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
		}
	};
}
