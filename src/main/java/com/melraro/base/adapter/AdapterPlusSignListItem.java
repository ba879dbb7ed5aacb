/*
 * Fills one list row for each PlusSign with a name, remark, order number, an optional time and a
 * colored status word. getView inflates the row layout only for new views and keeps its TextViews
 * in a ViewHolder tag, so recycled rows skip the lookups. Which label and name appear depends on
 * isDoctor, checked on every bind: the "1" client shows realname and updated time, and any other
 * client shows the doctor name and, only when one is present, the visit time.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.model.PlusSign;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterPlusSignListItem extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * The constructor replaces this initial list with the caller's list, so the adapter reads the
	 * caller's list directly and sees later changes made to it.
	 */
	private List<PlusSign> plusSigns = new ArrayList<PlusSign>();

	public AdapterPlusSignListItem(Context context, List<PlusSign> plusSigns) {
		this.context = context;
		this.plusSigns = plusSigns;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged itself.
	 */
	public void setData(List<PlusSign> plusSigns) {
		this.plusSigns = plusSigns;
	}

	public int getCount() {
		return plusSigns.size();
	}

	public Object getItem(int position) {
		return plusSigns.get(position);
	}

	/**
	 * The id is the position itself, so an item's id changes when items are inserted or removed
	 * before it.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout params on the row XML's root are not
			// resolved against the list.
			convertView = layoutInflater.inflate(R.layout.adapter_plus_sign_list_item, null);

			viewHolder.plus_sign_name_label = (TextView) convertView.findViewById(R.id.plus_sign_name_label);
			viewHolder.plus_sign_name = (TextView) convertView.findViewById(R.id.plus_sign_name);
			viewHolder.plus_sign_status = (TextView) convertView.findViewById(R.id.plus_sign_status);
			viewHolder.plus_sign_instructions_name = (TextView) convertView.findViewById(R.id.plus_sign_instructions_name);
			viewHolder.plus_sign_time = (TextView) convertView.findViewById(R.id.plus_sign_time);
			viewHolder.plus_sign_time_label = (TextView) convertView.findViewById(R.id.plus_sign_time_label);
			viewHolder.plus_sign_number = (TextView) convertView.findViewById(R.id.plus_sign_number);
			viewHolder.plus_sign_time_layout = convertView.findViewById(R.id.plus_sign_time_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isDoctor()) {//医生--->>>>>患者姓名，诊治时间
			// Visibility is set in this branch too because a recycled row may still have the time
			// block hidden from an earlier bind.
			viewHolder.plus_sign_time_layout.setVisibility(View.VISIBLE);
			viewHolder.plus_sign_name_label.setText(context.getString(R.string.msg_plus_sign_name));
			viewHolder.plus_sign_time_label.setText(context.getString(R.string.msg_plus_sign_time));

			viewHolder.plus_sign_name.setText(plusSigns.get(position).getRealname());
			viewHolder.plus_sign_time.setText(plusSigns.get(position).getUpdated_time());
		} else {//患者
			viewHolder.plus_sign_name_label.setText(context.getString(R.string.msg_plus_sign_name_patients));
			viewHolder.plus_sign_name.setText(plusSigns.get(position).getDoctor_name());

			// TextUtils.isEmpty treats null and "" alike, so a row with no visit time hides the
			// whole time block rather than showing an empty value.
			if (TextUtils.isEmpty(plusSigns.get(position).getVisit_time())) {
				viewHolder.plus_sign_time_layout.setVisibility(View.GONE);
			} else {
				viewHolder.plus_sign_time_layout.setVisibility(View.VISIBLE);
				viewHolder.plus_sign_time_label.setText(context.getString(R.string.msg_plus_sign_see_a_doctor_time));
				viewHolder.plus_sign_time.setText(plusSigns.get(position).getVisit_time());
			}

		}

		viewHolder.plus_sign_instructions_name.setText(plusSigns.get(position).getRemark());
		viewHolder.plus_sign_number.setText(plusSigns.get(position).getOrder_id());

		String status = plusSigns.get(position).getStatus();//医生=患者

		if ("0".equals(status)) {//0 待支付
			status = "<font color='#F38300'>待支付</font>";
		}else if ("2".equals(status)) {//2 已接受
			status = "<font color='#8FC31F'>已接受</font>";
		}else if ("11".equals(status)) {//11 待确认
			status = "<font color='#F37800'>待确定</font>";
		}
		else if ("31".equals(status)||"32".equals(status)) {//31、32 已拒绝
			status = "<font color='#37444A'>已拒绝</font>";
		}
		else if ("4".equals(status)) {//4 已取消
			status = "<font color='#37444A'>已取消</font>";
		}
		else if ("6".equals(status)) {//6 已完成
			status = "<font color='#F37800'>已完成</font>";
		}
		else if ("9".equals(status) || "5".equals(status) || "43".equals(status)) {//9、5、43 已过期
			status = "<font color='#CCCCCC'>已过期</font>";
		}

		// Matched codes become a font tag, so the status word renders in its own color; any other
		// code keeps its raw text, which is still passed through Html.fromHtml.
		viewHolder.plus_sign_status.setText(Html.fromHtml(status));

		return convertView;
	}
	
	private static class ViewHolder {
		private TextView plus_sign_name_label;
		private TextView plus_sign_name;
		private TextView plus_sign_status;
		private TextView plus_sign_instructions_name;
		private TextView plus_sign_time_label;
		private TextView plus_sign_time;
		private TextView plus_sign_number;
		private View plus_sign_time_layout;
	}

	/**
	 * True only when the client value equals "1"; because equals is called on the literal, a null
	 * client value gives false.
	 */
	private boolean isDoctor() {
		return "1".equals(ManifestUtil.getClient(context));
	}
	
}
