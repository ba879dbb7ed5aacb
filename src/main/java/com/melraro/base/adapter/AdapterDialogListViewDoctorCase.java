package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.R;
import com.melraro.base.model.DoctorCaseTitleRightListViewItem;

import java.util.List;

/**
 * Rows of the top-right list dialog of the doctor case screens, in the same row layout as
 * AdapterDialogListView: the item's icon (when it has one) left of its title, and the selected
 * item on the highlighted background.
 */
public class AdapterDialogListViewDoctorCase extends BaseAdapter {

	private Context context;
	private List<DoctorCaseTitleRightListViewItem> items;

	public AdapterDialogListViewDoctorCase(Context context, List<DoctorCaseTitleRightListViewItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setData(List<DoctorCaseTitleRightListViewItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup vg) {
		ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_listview, null);
			viewHolder.textView = (TextView) v.findViewById(R.id.item_name);
			viewHolder.relativeLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		DoctorCaseTitleRightListViewItem item = items.get(position);
		viewHolder.textView.setText(item.getTitle());
		// 0 means no icon; set on every bind so a recycled row loses an earlier one.
		viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		if (item.isSelect()) {
			viewHolder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.click_line_bg_b));
		} else {
			viewHolder.relativeLayout.setBackgroundResource(R.drawable.selector_line_bg_3);
		}
		return v;
	}

	private class ViewHolder {
		private TextView textView;
		private RelativeLayout relativeLayout;
	}
}
