/*
 * Shows one row per HealthRecordInfo of a charge record, putting its title and content into two
 * text views and switching a divider on or off from its showDivider flag. Rows are inflated once
 * and then reused through a ViewHolder kept in the view's tag. The list is held by reference and
 * not copied, and the adapter never redraws by itself, so changes to it show only when its owner
 * refreshes the view.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.model.HealthRecordInfo;
import com.melraro.patients.picc.R;

import java.util.List;

/**
 * Prescription rows of a charge record: drug name (title) and dosage (content). A row whose
 * showDivider is set (the first one) gets the divider line above it.
 */
public class ChargeAdapter extends BaseAdapter {

    private Context context;
    private List<HealthRecordInfo> healthRecordInfos;

    public ChargeAdapter(Context context, List<HealthRecordInfo> healthRecordInfos) {
        this.context = context;
        this.healthRecordInfos = healthRecordInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing, and getItem
        // and getView are never asked for a position.
        return healthRecordInfos == null ? 0 : healthRecordInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return healthRecordInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with a null parent and its child views are found once and stored
        // in the tag; a recycled row gets them back from the tag, which works because every row
        // comes from this same layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.health_record_charge_info_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.health_record_charge_info_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.health_record_charge_info_content);
            viewHolder.divider = convertView.findViewById(R.id.health_record_charge_info_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HealthRecordInfo healthRecordInfo = healthRecordInfos.get(position);
        // Null values clear the text so a recycled row shows nothing of the previous one.
        viewHolder.title.setText(healthRecordInfo.getTitle());
        viewHolder.content.setText(healthRecordInfo.getContent());
        // Visibility is set in both cases, so a recycled row that last showed a divider loses it
        // when the new item has none.
        viewHolder.divider.setVisibility(healthRecordInfo.isShowDivider() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Child views of one row, found once when the row is inflated.
     */
    private class ViewHolder {
        TextView title;
        TextView content;
        View divider;
    }
}
