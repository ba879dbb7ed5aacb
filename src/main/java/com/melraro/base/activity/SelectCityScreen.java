/*
 * Lets the user pick a city of one province from the local CITY table, then either returns that
 * city to the calling screen or opens SelectHospitalScreen and passes the chosen hospital back.
 * The caller supplies the province code, the fully qualified class name to return to, an optional
 * type and an optional title as intent extras. Results go back with result code -1
 * (Activity.RESULT_OK) on an intent built from that class name.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityScreen extends BaseNavigateActivity {
	private String className = "";
	private static final int SELECT_HOSPITAL_REQUEST = 0;
	private static final String PROVINCE = "PROVINCE";
	private static final String CITY = "CITY";
	private static final String HOSPITAL = "HOSPITAL";
	private ListView listView;
	private String provinceCode = "";
	private String cityCode = "";
	private String city = "";
	/**
	 * Opens "doctor.db" at version 1; as a field initializer it is created when the activity
	 * object is constructed, before onCreate runs.
	 */
	SQLiteDBUtil sqLiteDBUtil = new SQLiteDBUtil(this, "doctor.db", null, 1);
	private String type="";
	private String title="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select);
		listView = (ListView) findViewById(R.id.selectPronvince_list);
		Intent intent = getIntent();
		provinceCode = intent.getStringExtra("provinceCode");
		className = intent.getStringExtra("return");
		type=intent.getStringExtra("type");
		title=intent.getStringExtra("title");
		if (StringUtil.isNotEmpty(title)){
			titleTextView.setText(title);
		}
		// The column names double as the adapter's map keys: "title" fills item_name and "code"
		// fills item_code, so their order must match the order of the view ids.
		String[] fields = getTableFields();
		List<HashMap<String, Object>> listData = null;
		// Only rows whose parent_code equals the province code from the intent are listed.
		listData = getData(sqLiteDBUtil, fields);
		listView.setAdapter(new SimpleAdapter(this, listData, R.layout.common_list_item, fields, new int[] { R.id.item_name, com.melnevex.basemodule.R.id.item_code }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView codeTextView = (TextView) view.findViewById(com.melnevex.basemodule.R.id.item_code);
				TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
				// Name and code are read back from the tapped row's views, so they are the values
				// the adapter bound there.
				city=nameTextView.getText().toString();
				cityCode = codeTextView.getText().toString();
				// In city mode the chosen city is returned; otherwise a hospital is picked next
				if (StringUtil.isNotEmpty(type)&&CITY.equals(type)){
					goBackWithCity();
				}else {
					getHospitalData();
				}
			}
		});
	}

	private void getHospitalData() {
		goBackWithResult();
	}

	private void goBackWithResult() {
		Intent intent=new Intent(SelectCityScreen.this,SelectHospitalScreen.class);
		intent.putExtra("return","com.melraro.base.activity.SelectCityScreen");
		intent.putExtra("cityCode", cityCode);
		startActivityForResult(intent, SELECT_HOSPITAL_REQUEST);
		Const.overridePendingTransition(this);
	}

	private void goBackWithCity(){
		try {
			// The return class is resolved by name; if it cannot be found, the error is only
			// printed and the screen stays open with no result set.
			Intent intent = new Intent(this, Class.forName(className));
			intent.putExtra("city", city);
			intent.putExtra("cityCode", cityCode);
			setResult(-1, intent);
			Const.overridePendingTransitionFinish(this);
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled hospital pick leaves this screen open, so another city can be chosen.
		if (-1 == resultCode) {
			switch (requestCode) {
			case (SELECT_HOSPITAL_REQUEST):
				// Request 0 is the hospital pick started in goBackWithResult; the hospital name
				// and code are passed unchanged to the original caller, which gets them from this
				// screen rather than from SelectHospitalScreen.
				String hospital = data.getStringExtra("hospital");
				String hospitalCode = data.getStringExtra("hospitalCode");
				try {
					Intent intent = new Intent(SelectCityScreen.this, Class.forName(className));
					intent.putExtra("hospital", hospital);
					intent.putExtra("hospitalCode", hospitalCode);
					setResult(-1, intent);
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private List<HashMap<String, Object>> getData(SQLiteDBUtil sqLiteDBUtil, String[] columns) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("parent_code", provinceCode);
		List<HashMap<String, Object>> listData = sqLiteDBUtil.getAllRecords(CITY, columns, paramMap);
		return listData;
	}

	private String[] getTableFields() {
		return new String[] { "title", "code" };
	}
}
