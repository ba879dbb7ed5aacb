/*
 * Lists the midway settlements of a remote treatment using the shared remote-treatment row layout.
 * Every row shows the same title from resources, a blank status and the settlement's time. getView
 * reuses rows through a tagged ViewHolder.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.model.RemoteTreatmentSettlement;
import com.melraro.patients.picc.R;

import java.util.List;

/**
 * Midway settlements of a remote treatment: one row per settlement, titled "中期结算" with its
 * creation time. Uses the remote treatment item row, with an empty status.
 */
public class AdapterRemoteTreatmentInfo2 extends BaseAdapter {

    private Context context;
    private List<RemoteTreatmentSettlement> data;

    /**
     * The list is held by reference; the caller refreshes with notifyDataSetChanged.
     */
    public AdapterRemoteTreatmentInfo2(Context context, List<RemoteTreatmentSettlement> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, while getItem and getView assume the list is non-null.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the three text views only for a new row. Recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_remote_treatment_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.adapter_remote_treatment_item_name);
            viewHolder.status = (TextView) convertView.findViewById(R.id.adapter_remote_treatment_item_status);
            viewHolder.time = (TextView) convertView.findViewById(R.id.adapter_remote_treatment_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RemoteTreatmentSettlement settlement = data.get(position);
        viewHolder.name.setText(context.getString(R.string.remote_treatment_halfway_settlement_title));
        // The status is set to empty on every bind, so the shared layout never shows a status
        // here.
        viewHolder.status.setText("");
        // Shows the time string as the settlement model returns it, without formatting it here.
        viewHolder.time.setText(settlement.getTime());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView status;
        TextView time;
    }
}
