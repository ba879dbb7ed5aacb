/*
 * Shows the health record members of the logged-in account as a paged, pull-to-refresh list, with
 * the account owner pinned in a header above it. loadData posts the current page to a doctor or a
 * patient endpoint. doSuccess then either parses the member array into the shared members list,
 * which the adapter renders directly, or, when flag marks a pending delete, drops the confirmed
 * row. Tapping a row or the header goes through checkAuthenticationsInfo to identity
 * authentication or to the case list, and a long press on a row asks to delete it. In choose-case
 * mode a chosen case is passed back to this screen's caller, and the server's isCerted value
 * decides whether certification badges and the authentication detour apply.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.healthrecord.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.model.HealthRecordMember;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UrlsUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//健康档案成员列表
public class ActivityHealthRecordMember extends BaseNavigateActivityMod {

	/**
	 * Its item positions run one ahead of members indexes: the click and delete handlers subtract
	 * one, so position 1 maps to members.get(0).
	 */
	private CustomerListView customerListView = null;

	/**
	 * Page number sent to the server. It starts at 1, is raised by load-more, is reset to 1 by
	 * refresh and resume, and is stepped back when a later page cannot be fetched.
	 */
	private int page = 1;
    /**
     * Taken from the reply's isCerted field. Only the string "1" turns on badges and the
     * authentication detour, and a reply without the field leaves the previous value in place.
     */
    private String isCerted = "";// 是否显示认证
	private RelativeLayout health_record_relativeLayout;
	private TextView health_record_member_name;
	private TextView health_record_member_type;
	private TextView health_record_member_num;
	private TextView health_record_creat_time;
	private ImageView health_record_head;
	private ImageView health_record_certe_logo;
    public static final String SEND_HEALTH_RECORD = "SEND_HEALTH_RECORD";// 发送健康档案信息给对
    // 健康档案信息
    public static final String HEALTH_NAME = "HEALTH_NAME";
    public static final String HEALTH_TYPE = "HEALTH_TYPE";
    public static final String HEALTH_NUM = "HEALTH_NUM";
    public static final String HEALTH_TIME = "HEALTH_TIME";
    public static final String HEALTH_HEAD = "HEALTH_HEAD";
    public static final String HEALTH_ID = "HEALTH_ID";
    public static final String HEALTH_CERTIFY = "HEALTH_CERTIFY";


	/**
	 * Owner shown in the header. It stays null until a non-doctor receives a first page with at
	 * least one item, so a header tap before that does nothing.
	 */
	private HealthRecordMember healthRecordMember;
	private ImageView health_record_no_anyone;
	private RelativeLayout health_record_add_member_add;
	private TextView health_record_add_member_name;
	/**
	 * Backing list shared by reference with the adapter. For non-doctors it excludes the owner,
	 * who is moved into the header.
	 */
	private List<HealthRecordMember> members;
	private HealthRecordAdatper healthRecordAdatper;
	private static final String TAG = ActivityHealthRecordMember.class
			.getName();
    private UtilsDialog utilsDialog;
	private Activity activity;
	/**
	 * The intent_type extra; the value intent_type_value3 switches on choose-case mode.
	 */
	private String type;
    private ImageView health_record_certe_add;

	/**
	 * Avatar display settings: the member logo stands in while loading, for an empty URI and on
	 * failure. Images are cached in memory and on disk, and the large corner radius draws them as
	 * circles.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.health_record_member_logo)
			.showImageForEmptyUri(R.drawable.health_record_member_logo)
			.showImageOnFail(R.drawable.health_record_member_logo)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(999)) // 圆形
			.build();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_health_record_member);
		// initView must run first because initData and initListeners use the views it looks up. No
		// data is requested here, since onResume follows and does the first load.
		initView();
		initData();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the add or authentication pages refreshes the
		// list starting again from the first page.
		page = 1;
		loadData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		activity=this;
		customerListView = (CustomerListView) findViewById(R.id.healthy_record_listview);
		health_record_relativeLayout = (RelativeLayout) findViewById(R.id.health_record_relativeLayout);
		health_record_add_member_add = (RelativeLayout) findViewById(R.id.health_record_add_member_add);
		health_record_add_member_name = (TextView) findViewById(R.id.health_record_add_member_name);
		health_record_member_name = (TextView) findViewById(R.id.health_record_member_name);
		health_record_member_type = (TextView) findViewById(R.id.health_record_member_type);
		health_record_member_num = (TextView) findViewById(R.id.health_record_member_num);
		health_record_creat_time = (TextView) findViewById(R.id.health_record_creat_time);
		health_record_head = (ImageView) findViewById(R.id.health_record_head);
		health_record_certe_logo = (ImageView) findViewById(R.id.health_record_certe_logo);
        health_record_certe_add=(ImageView)findViewById(R.id.health_record_certe_add);
		health_record_no_anyone = (ImageView) findViewById(R.id.health_record_no_anyone);
		
	}

	/**
	 * Fills the header from the owner record and keeps that record for header taps. The type label
	 * is fixed to (本人) rather than taken from typeName. The logo is shown only while isCerted is
	 * "1", and its image is switched to the certified one only when the owner's certified value is
	 * also "1".
	 */
	private void updateView(HealthRecordMember healthRecordMember){
		this.healthRecordMember = healthRecordMember;
		health_record_member_name.setText(healthRecordMember.getName());
		health_record_member_num.setText(healthRecordMember.getNumber());
		health_record_creat_time.setText(healthRecordMember.getTime());
		health_record_member_type.setText("(本人)");
		ImageLoader.getInstance().displayImage(healthRecordMember.getHead(),health_record_head,options);

		if("1".equals(isCerted)){
			health_record_certe_logo.setVisibility(View.VISIBLE);
			if ("1".equals(healthRecordMember.getCertified())) {
				health_record_certe_logo
						.setImageResource(R.drawable.health_record_certe_yes);
			}
		}else{
			health_record_certe_logo.setVisibility(View.GONE);
		}
	}

	private void initData() {
		utilsDialog = new UtilsDialog(this);
        members=new ArrayList<HealthRecordMember>();
        healthRecordAdatper=new HealthRecordAdatper(this, members);
        customerListView.setAdapter(healthRecordAdatper);
        type = this.getIntent().getStringExtra("intent_type");
        // Choose-case mode retitles the screen and hides the add entry, because this screen then
        // only picks a case.
        if (!TextUtils.isEmpty(type) && type.equals("intent_type_value3")) {
            titleTextView.setText(getString(R.string.health_record_choose_case));
            health_record_add_member_add.setVisibility(View.GONE);
        }

        // Doctors never get the add entry, whichever mode is active.
        if (ApplicationInfo.isDoctor) {
            health_record_add_member_add.setVisibility(View.GONE);
        }

        // App types 1 and 2 share one icon and text color, type 3 gets another, and any other type
        // keeps the layout's defaults.
        if(ApplicationInfo.getInstance().getAppType() == 1 || ApplicationInfo.getInstance().getAppType() == 2) {
            health_record_certe_add.setImageResource(R.drawable.health_record_certe_patient);
            health_record_add_member_name.setTextColor(Color.parseColor("#156EAA"));
        }else if(ApplicationInfo.getInstance().getAppType() == 3){
            health_record_certe_add.setImageResource(R.drawable.health_record_certe_add_picc);
            health_record_add_member_name.setTextColor(Color.parseColor("#FF0000"));
        }
	}

	private void initListeners() {

		customerListView
				.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						page = 1;
						loadData();
					}
				});

		customerListView
				.setOnLoadListener(new CustomerListView.OnLoadListener() {
					@Override
					public void onLoad() {
						nextPageData();
					}
				});

		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The offset maps the list position to members; for example, position 3 opens
				// members.get(2).
				HealthRecordMember healthRecordMember = members.get(position - 1);
				checkAuthenticationsInfo(healthRecordMember);
			}
		});

		customerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only non-doctors can delete. Returning true consumes the press either way, so no
				// item click follows it.
				if(!ApplicationInfo.isDoctor){
					delItem = position;
					utilsDialog.showConfirm("", "您确定要删除改病例吗？", "", "",doConfirmDialogOn, doConfirmDialogOff);
				}
				return true;
			}
		});

		health_record_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards the window before a non-doctor's first page has filled the header.
				if (healthRecordMember != null) {
					checkAuthenticationsInfo(healthRecordMember);
				}
			}
		});
		
	}

    /**
     * Routes by certification. When isCerted is "1" and the member's certified value is anything
     * but "1", including null, the authentication page opens with the member id. Otherwise the
     * case list opens with the member's fields as extras. Only choose-case mode starts it for a
     * result, with request code 0, which onActivityResult relies on.
     */
    private void checkAuthenticationsInfo(HealthRecordMember healthRecordMember) {
        if ("1".equals(isCerted) && !"1".equals(healthRecordMember.getCertified())) {// 显示认证
            // 档案未认证，转到未认证页面
            Intent intent = new Intent(activity, ActivityIdentityAuthentications.class);
            intent.putExtra("certified", healthRecordMember.getCertified());
            intent.putExtra("patientId", healthRecordMember.getUserId());
            startActivity(intent);
        } else {
            // 可转存别人的档案
            Intent intent = new Intent(activity, ActivityHealthRecordCaseList.class);
            intent.putExtra("HEALTH_NAME", healthRecordMember.getName());
            intent.putExtra("HEALTH_TYPE", healthRecordMember.getType());
            intent.putExtra("HEALTH_NUM", healthRecordMember.getNumber());
            intent.putExtra("HEALTH_TIME", healthRecordMember.getTime());
            intent.putExtra("HEALTH_HEAD", healthRecordMember.getHead());
            intent.putExtra("HEALTH_ID", healthRecordMember.getUserId());
            // HEALTH_CERTIFY is sent only when certification applies, so the case list gets no
            // such extra while isCerted is not "1".
            if ("1".equals(isCerted)) {
                intent.putExtra("HEALTH_CERTIFY", healthRecordMember.getCertified());
            }
            if (!TextUtils.isEmpty(type) && type.equals("intent_type_value3")) {
                intent.putExtra("SEND_HEALTH_RECORD", type);
                startActivityForResult(intent, 0);
            } else {
                startActivity(intent);
            }
        }
        Const.overridePendingTransition(activity);
    }


	/**
	 * Public with a View parameter, the signature that layout onClick binding requires. The new
	 * member shows up because onResume reloads page 1 on return.
	 */
	public void onClickAddMembers(View view) {
		Intent intent = new Intent(this, ActivityDoctorCasePatientAdd.class);
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	private void nextPageData() {
		page++;
		loadData();
	}

	/**
	 * Posts one page of members. Doctors and patients use different endpoints and identify
	 * themselves with accountId or userId respectively. Doctors get 50 rows per page and patients
	 * 40. Clearing flag first makes doSuccess treat the reply as a list even if a delete was still
	 * marked.
	 */
	private void loadData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "";
            if (ApplicationInfo.isDoctor) {
                String urlString = UrlsUtil.getHealthRecordMembersForDoctor();
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", ApplicationInfo.getInstance().loginUserId);
                params.put("page", "" + page);
                params.put("limit", "50");
                params.put("isCaseNum", "1");
                params.put("accountType", ApplicationInfo.getInstance().getAccountType());
                TimeConsumingTask t = this.new TimeConsumingTask(this, true);
                t.execute(urlString, params, "请稍后...", "POST");
            } else {
                String urlString = UrlsUtil.getHealthRecordMembers();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", ApplicationInfo.getInstance().loginUserId);
                params.put("page", "" + page);
                params.put("limit", "40");
                params.put("isCaseNum", "1");
                params.put("accountType", ApplicationInfo.getInstance().getAccountType());
                TimeConsumingTask t = this.new TimeConsumingTask(this, true);
                t.execute(urlString, params, "请稍后...", "POST");
            }

		} else {
			// Without a network no request is sent, so the refresh indicator is stopped here. A
			// load-more that could not be sent is undone, so the same page is asked for again.
			if (page > 1) page = page - 1;
			customerListView.onRefreshComplete();
		}
	}

	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
		customerListView.onRefreshComplete();
		// A refused page was not loaded, so the next load-more asks for it again.
		if (!"delItem".equals(flag) && page > 1) page = page - 1;
	}

	/**
	 * 界面显示
	 */
	@Override
	protected void doSuccess(Object obj) {
		customerListView.onRefreshComplete();
		JSONObject data = (JSONObject) obj;
		// A delete response carries no member list. Remove the deleted row and redraw, and reset
		// the flag so the next page load is parsed normally.
		if("delItem".equals(flag)){
            if (delItem - 1 >= 0 && delItem - 1 < members.size()) {
                members.remove(delItem - 1);
            }
            healthRecordAdatper.notifyDataSetChanged();
            flag = "";
            return;
        }
        LogUtil.v(TAG, "##-->>解析健康档案列表：" + data);
		try {
			// The value is read only to require the field: a missing totalCount throws, and the
			// whole reply is ignored before members is touched.
			data.getInt("totalCount");
            if (!data.isNull("isCerted")) {
                isCerted = data.getString("isCerted");
            }
			JSONArray details = data.getJSONArray("items");
			// Page 1 replaces the list, and later pages append to what is already there.
			if (page == 1) {
				this.members.clear();
			}
			if (details.length() > 0) {
				for (int i = 0; i < details.length(); i++) {
					JSONObject jso = (JSONObject) details.get(i);
					HealthRecordMember member = parseHealthRecordMembers(jso);
                    this.members.add(member);
				}
			}
            // For non-doctors the first row of page 1 is taken as the owner and moved from the
            // list into the header. Example: a page 1 reply with three items shows one in the
            // header and two rows.
            if(this.members.size() > 0 && !ApplicationInfo.isDoctor && page == 1){
                updateView(this.members.get(0));
                this.members.remove(0);
            }
            // Doctors get no header, add label or empty image. Patients see the empty image in
            // place of the list when no other member remains, for example when page 1 holds only
            // the owner.
            if(ApplicationInfo.isDoctor){
                health_record_no_anyone.setVisibility(View.GONE);
                health_record_add_member_name.setVisibility(View.GONE);
                health_record_relativeLayout.setVisibility(View.GONE);
            }else{
                if(this.members.size() == 0){
                    health_record_no_anyone.setVisibility(View.VISIBLE);
                    customerListView.setVisibility(View.GONE);
                }else{
                    health_record_no_anyone.setVisibility(View.GONE);
                    customerListView.setVisibility(View.VISIBLE);
                }
            }

            healthRecordAdatper.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one member, copying each field only when its key is present and not null, so absent
	 * fields keep the model's defaults. caseNum becomes a count label, for example 3 gives
	 * "共3条记录", and typeName is wrapped in parentheses. A JSONException, such as a non-numeric
	 * caseNum, stops parsing at that field, yet the partly filled member is still returned and
	 * added.
	 */
	private HealthRecordMember parseHealthRecordMembers(JSONObject obj) {
        HealthRecordMember healthRecordMember=new HealthRecordMember();
		try {
			if (!obj.isNull("name")) {
                healthRecordMember.setName(obj.getString("name"));
			}
			if (!obj.isNull("caseNum")) {
                healthRecordMember.setNumber("共" + obj.getInt("caseNum") + "条记录");
			}
			if (!obj.isNull("createTime")) {
                healthRecordMember.setTime(obj.getString("createTime"));
			}
			if (!obj.isNull("typeName")) {
                healthRecordMember.setType("(" + obj.getString("typeName") + ")");
			}
			if (!obj.isNull("avatar")) {
                healthRecordMember.setHead(obj.getString("avatar"));
			}
			if (!obj.isNull("certified")) {
                healthRecordMember.setCertified(obj.getString("certified"));
			}
            if (!obj.isNull("id")) {
                healthRecordMember.setUserId(obj.getString("id"));
            }
            if (!obj.isNull("gender")) {
                healthRecordMember.setGender(obj.getString("gender"));
            }
            if(!obj.isNull("birthday")){
                healthRecordMember.setBirthday(obj.getString("birthday"));
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return healthRecordMember;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0, the case list opened in choose-case mode, is handled. Its result is
		// forwarded unchanged as this screen's result and onClickTopBack is called, so the chosen
		// case reaches whoever opened this list.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			this.setResult(Activity.RESULT_OK, data);
			this.onClickTopBack(null);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Renders rows straight from the list passed in, which is the activity's members, so
     * notifyDataSetChanged after changing members is enough to redraw. Item ids are simply
     * positions.
     */
    class HealthRecordAdatper extends BaseAdapter {
        private Context context = null;
        private List<HealthRecordMember> list = new ArrayList<HealthRecordMember>();

        public HealthRecordAdatper(Context context,
                                   List<HealthRecordMember> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HealthRecordMember healthRecordMember = (HealthRecordMember) getItem(position);
            ViewHolder viewHolder = null;
            // Each row view is inflated once and then reused; the ViewHolder kept in its tag saves
            // repeating the view lookups.
            if (convertView == null) {
                LogUtil.v("", "##-->>iMpatientGroupId from:");
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.health_record_member_list, null);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.health_record_member_name);
                viewHolder.type = (TextView) convertView
                        .findViewById(R.id.health_record_member_type);
                viewHolder.num = (TextView) convertView
                        .findViewById(R.id.health_record_member_num);
                viewHolder.createTime = (TextView) convertView
                        .findViewById(R.id.health_record_creat_time);
                viewHolder.head = (ImageView) convertView
                        .findViewById(R.id.health_record_head);
                viewHolder.status = (ImageView) convertView
                        .findViewById(R.id.health_record_certe_logo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(healthRecordMember.getName());
            viewHolder.type.setText(healthRecordMember.getType());
            viewHolder.num.setText(healthRecordMember.getNumber() + "");
            viewHolder.createTime.setText(healthRecordMember.getTime());
            ImageLoader.getInstance().displayImage(
                    healthRecordMember.getHead() + "", viewHolder.head, options);

            if ("1".equals(isCerted)) {// 显示认证图标
                viewHolder.status.setVisibility(View.VISIBLE);
                if (!"1".equals(healthRecordMember.getCertified())) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.health_record_certe_no,
                            viewHolder.status);
                } else {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.health_record_certe_yes,
                            viewHolder.status);
                }
            }
            return convertView;
        }
    }

	/**
	 * Cached child views of one row, stored as that row view's tag.
	 */
	static class ViewHolder {
		public TextView name;
		public TextView type;
		public TextView num;
		public TextView createTime;
		public ImageView head;
		public ImageView status;
	}

    /**
     * List view position of the long-pressed row, set before the confirm dialog opens; subtracting
     * one indexes members.
     */
    private int delItem = 0;
    /**
     * Holds "delItem" while a delete request is in flight, and "" otherwise; doSuccess and
     * doFailed read it to tell a delete reply from a page reply.
     */
    private String flag="";
    View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The dialog closes first. Without a network nothing is sent and flag keeps its value.
            utilsDialog.dismissConfirm();
            String urlString, method;
            Map<String, String> params;
            if (NetworkUtil.isNetworkAvailable(activity)) {
                flag = "delItem";
                urlString = UrlsUtil.getHealthRecordDeleteMember();
                params = new HashMap<String, String>();
                // The member stays in the local list until doSuccess removes it after the server
                // confirms the delete. The minus one applies the same offset as the click handler.
                params.put("ids", members.get(delItem - 1).getUserId());
                method = "POST";
                TimeConsumingTask t = new TimeConsumingTask(activity, true);
                t.execute(urlString, params, "请稍后...", method);
            }
        }
    };
    View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Cancel only closes the dialog; delItem keeps its value until the next long press.
            utilsDialog.dismissConfirm();
        }
    };

}
