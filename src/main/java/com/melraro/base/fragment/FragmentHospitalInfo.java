package com.melraro.base.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraro.patients.picc.R;

/**
 * Fragment 医院详细页面 医院介绍. ActivityHospitalInfo writes the hospital's introduction into
 * fragment_hospital_info_tv and shows include_rl_no_content when there is none.
 */
public class FragmentHospitalInfo extends Fragment {

	public TextView fragment_hospital_info_tv;
	public View include_rl_no_content;// 无内容时的提示文案

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hospital_info, null);
		fragment_hospital_info_tv = (TextView) view.findViewById(R.id.fragment_hospital_info_tv);
		include_rl_no_content = view.findViewById(R.id.include_rl_no_content);
		return view;
	}
}
