/*
 * Fills list rows with each remote treatment item's name, status and time, reusing inflated rows
 * through a ViewHolder stored as the view tag. The status is rendered as HTML, so markup in it
 * appears as styled text. An empty status clears the field, so a recycled row does not show the
 * previous item's status.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevex.base.adapter.AdapterBase;
import com.melraro.base.model.RemoteTreatmentItem;
import com.melraro.patients.picc.R;

import java.util.List;

public class AdapterRemoteTreatmentItem extends AdapterBase {

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private List<RemoteTreatmentItem> remoteTreatmentItems;

    public AdapterRemoteTreatmentItem(Context context, List<RemoteTreatmentItem> remoteTreatmentItems) {
        super();
        this.context = context;
        this.remoteTreatmentItems = remoteTreatmentItems;
    }

    @Override
    public int getCount() {
        return remoteTreatmentItems.size();
    }

    @Override
    public Object getItem(int position) {
        return remoteTreatmentItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Leaves the choice of item id to AdapterBase.
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // tagged holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_remote_treatment_item, null);
            viewHolder.adapter_remote_treatment_item_name = (TextView) convertView
                    .findViewById(R.id.adapter_remote_treatment_item_name);
            viewHolder.adapter_remote_treatment_item_status = (TextView) convertView
                    .findViewById(R.id.adapter_remote_treatment_item_status);
            viewHolder.adapter_remote_treatment_item_time = (TextView) convertView
                    .findViewById(R.id.adapter_remote_treatment_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RemoteTreatmentItem remoteTreatmentItem = remoteTreatmentItems.get(position);

        String stateMsg = remoteTreatmentItem.getStateMsg();

        viewHolder.adapter_remote_treatment_item_name.setText(remoteTreatmentItem.getName());

        // TextUtils.isEmpty is true for both null and "", and either one leads to the explicit
        // clear below.
        if (!TextUtils.isEmpty(stateMsg)) {
            viewHolder.adapter_remote_treatment_item_status.setText(Html.fromHtml(stateMsg));
        } else {
            viewHolder.adapter_remote_treatment_item_status.setText("");
        }

        // The time is shown exactly as the item returns it, with no formatting.
        viewHolder.adapter_remote_treatment_item_time.setText(remoteTreatmentItem.getTime());

        return convertView;
    }

    private class ViewHolder {
        TextView adapter_remote_treatment_item_name;
        TextView adapter_remote_treatment_item_status;
        TextView adapter_remote_treatment_item_time;
    }
}
