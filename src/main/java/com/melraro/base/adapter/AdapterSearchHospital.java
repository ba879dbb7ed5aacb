/*
 * Lists hospitals from a search, showing each one's logo, title, grade title and an extra tag,
 * with the current search text highlighted in the title. The query given to the constructor or to
 * setData is wrapped in an orange font tag wherever it occurs in the title. The result is rendered
 * through Html.fromHtml. Logos load through Universal Image Loader, falling back to the
 * hospital_log drawable when the URL is empty or loading fails.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.model.Hospital;

import java.util.List;

public class AdapterSearchHospital extends BaseAdapter {

	private Context context;
	private List<Hospital> hospitals;
	/**
	 * Used only to highlight matches in the title; it does not filter the hospitals list.
	 */
	private String searchEditText;
	private DisplayImageOptions options;

	public AdapterSearchHospital(Context context, List<Hospital> hospitals, String searchEditText) {
		super();
		this.context = context;
		this.hospitals = hospitals;
		this.searchEditText = searchEditText;
		// Rounds the logo with a 999 px corner radius, caches it in memory and on disk, and
		// decodes it as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.melraro.patients.picc.R.drawable.hospital_log)
				.showImageOnFail(com.melraro.patients.picc.R.drawable.hospital_log).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(999)).build();
	}

	/**
	 * Replaces the list and the query together, so the highlighting always matches the data being
	 * shown.
	 */
	public void setData(List<Hospital> hospitals, String searchEditText) {
		this.hospitals = hospitals;
		this.searchEditText = searchEditText;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hospitals.size();
	}

	@Override
	public Object getItem(int position) {
		return hospitals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.melraro.patients.picc.R.layout.adapter_search_hospital, null);
			viewHolder = new ViewHolder();

			viewHolder.adapter_search_hospital_iv_ico = (ImageView) convertView
					.findViewById(com.melraro.patients.picc.R.id.adapter_search_hospital_iv_ico);
			viewHolder.adapter_search_hospital_tv_name = (TextView) convertView
					.findViewById(com.melraro.patients.picc.R.id.adapter_search_hospital_tv_name);
			viewHolder.adapter_search_hospital_tv_type_1 = (TextView) convertView
					.findViewById(com.melraro.patients.picc.R.id.adapter_search_hospital_tv_type_1);
			viewHolder.adapter_search_hospital_tv_type_2 = (TextView) convertView
					.findViewById(com.melraro.patients.picc.R.id.adapter_search_hospital_tv_type_2);
			viewHolder.adapter_search_hospital_tv_num = (TextView) convertView
					.findViewById(com.melraro.patients.picc.R.id.adapter_search_hospital_tv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Hospital hospital = hospitals.get(position);

		String text;
		// String.replace is case-sensitive and replaces every literal occurrence; for example, the
		// title City Hospital with the query Hospital becomes City, then Hospital wrapped in the
		// orange font tag.
		if (!TextUtils.isEmpty(searchEditText)) {
			// highlight the search text in the title
			text = hospital.getTitle().replace(searchEditText,
					"<font color='#F37800'>" + searchEditText + "</font>");
		} else {
			text = hospital.getTitle();
		}

		// Setting an empty string clears a recycled row's name when the title is empty.
		if (TextUtils.isEmpty(text)) {
			viewHolder.adapter_search_hospital_tv_name.setText("");
		} else {
			viewHolder.adapter_search_hospital_tv_name.setText(Html.fromHtml(text));
		}

		ImageLoader.getInstance().displayImage(hospital.getLogo(), viewHolder.adapter_search_hospital_iv_ico, options);

		// The type_2 tag shows only when is_insurance is exactly the string 200; an empty value or
		// any other value hides it.
		if (!TextUtils.isEmpty(hospital.getIs_insurance()) && hospital.getIs_insurance().equals("200")) {
			viewHolder.adapter_search_hospital_tv_type_2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.adapter_search_hospital_tv_type_2.setVisibility(View.GONE);
		}

		// The grade is cleared explicitly so a recycled row does not keep the previous hospital's
		// grade.
		if (!TextUtils.isEmpty(hospital.getGradeTitle())) {
			viewHolder.adapter_search_hospital_tv_type_1.setText(hospital.getGradeTitle());
		} else {
			viewHolder.adapter_search_hospital_tv_type_1.setText("");
		}

		return convertView;
	}

	/**
	 * Stored with setTag, so each inflated row does its findViewById lookups only once.
	 */
	private class ViewHolder {
		ImageView adapter_search_hospital_iv_ico;
		TextView adapter_search_hospital_tv_name;
		TextView adapter_search_hospital_tv_type_1;
		TextView adapter_search_hospital_tv_type_2;
		TextView adapter_search_hospital_tv_num;
	}

}
