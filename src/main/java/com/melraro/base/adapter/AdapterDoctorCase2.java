/*
 * Binds a list of MyCase records to rows of the adapter_doctor_case_2 layout, showing each case's
 * name, title, gender text, age with a unit string and creation time. setData swaps the list and
 * redraws, and getView reuses row views through a ViewHolder kept in each view's tag.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.model.MyCase;
import com.melraro.base.utils.Utils;
import com.melraro.patients.picc.R;

import java.util.List;

public class AdapterDoctorCase2 extends BaseAdapter {

	private Context context;
	/**
	 * Backing list, stored by reference; getCount, getItem and getView all read it directly, so it
	 * has to be non-null before the adapter is shown.
	 */
	private List<MyCase> myCases;
	/**
	 * Helper built from the same context; in this adapter it only turns the raw gender value into
	 * display text.
	 */
	private Utils utils;

	public AdapterDoctorCase2(Context context, List<MyCase> myCases) {
		this.context = context;
		this.myCases = myCases;
		utils = new Utils(context);
	}

	/**
	 * Replaces the whole list rather than merging, then asks the attached view to re-query count
	 * and rows.
	 */
	public void setData(List<MyCase> myCases) {
		this.myCases = myCases;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myCases.size();
	}

	@Override
	public Object getItem(int arg0) {
		return myCases.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the row id, so an id names a slot, not a case, and can point at
		// a different case after setData.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// First use of a row: inflate the layout once and look up its five TextViews, caching them
		// in the holder set as the tag so recycled rows skip findViewById.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_doctor_case_2, null);
			viewHolder = new ViewHolder();
			viewHolder.adapter_doctor_case2_tv_name = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_name);
			viewHolder.adapter_doctor_case2_tv_gender = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_gender);
			viewHolder.adapter_doctor_case2_tv_age = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_age);
			viewHolder.adapter_doctor_case2_tv_name_case = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_name_case);
			viewHolder.adapter_doctor_case2_tv_time = (TextView) convertView
					.findViewById(R.id.adapter_doctor_case2_tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyCase myCase = myCases.get(position);
		String gender = myCase.getGender() + "";
		String age = myCase.getAge() + "";
		gender = utils.getGender(gender);
		if (TextUtils.isEmpty(age)) {
			age = "0";
		}
		// The unit string from the base module's resources is appended straight after the number,
		// e.g. age 35 becomes "35" followed by that string, with no space.
		age = age + context.getString(com.melnevex.basemodule.R.string.annum);
		viewHolder.adapter_doctor_case2_tv_name.setText(myCase.getName());
		viewHolder.adapter_doctor_case2_tv_name_case.setText(myCase.getTitle());
		viewHolder.adapter_doctor_case2_tv_gender.setText(gender);
		viewHolder.adapter_doctor_case2_tv_time.setText(myCase
				.getCreated_time());
		viewHolder.adapter_doctor_case2_tv_age.setText(age);

		return convertView;
	}

	/**
	 * Per-row cache of the views found at inflation; it is only reachable through the row view's
	 * tag.
	 */
	private class ViewHolder {
		private TextView adapter_doctor_case2_tv_name,
				adapter_doctor_case2_tv_gender, adapter_doctor_case2_tv_age,
				adapter_doctor_case2_tv_name_case,
				adapter_doctor_case2_tv_time;

	}

}
