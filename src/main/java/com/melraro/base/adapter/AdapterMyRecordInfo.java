/*
 * Lists ImageDisposeRecord entries as title and content pairs: each row takes its title from getA
 * and its content from getB. When getB is empty, the row shows a fixed fallback string resource
 * instead. setData replaces the list and redraws.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.model.ImageDisposeRecord;
import com.melraro.patients.picc.R;

import java.util.List;

public class AdapterMyRecordInfo extends BaseAdapter {
    private Context context;
    private List<ImageDisposeRecord> imageDisposeRecords;

    public AdapterMyRecordInfo(Context context,
                               List<ImageDisposeRecord> imageDisposeRecords) {
        this.context = context;
        this.imageDisposeRecords = imageDisposeRecords;
    }

    /**
     * The list must be non-null, because getCount reads its size on every layout pass.
     */
    public void setData(List<ImageDisposeRecord> imageDisposeRecords) {
        this.imageDisposeRecords = imageDisposeRecords;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageDisposeRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return imageDisposeRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_my_record_info, null);
            viewHolder.adapter_my_record_info_tv_title = (TextView) convertView
                    .findViewById(R.id.adapter_my_record_info_tv_title);
            viewHolder.adapter_my_record_info_tv_content = (TextView) convertView
                    .findViewById(R.id.adapter_my_record_info_tv_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getA is set as given, so a null title shows as empty text.
        viewHolder.adapter_my_record_info_tv_title
                .setText(imageDisposeRecords.get(position).getA());

        String content = imageDisposeRecords.get(position).getB();

        // TextUtils.isEmpty treats null and "" alike, so both show the fallback resource text.
        if (TextUtils.isEmpty(content)) {
            viewHolder.adapter_my_record_info_tv_content
                    .setText(R.string.image_dispose_first_impression_ndr_off);
        } else {
            viewHolder.adapter_my_record_info_tv_content
                    .setText(imageDisposeRecords.get(position).getB());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView adapter_my_record_info_tv_title;
        private TextView adapter_my_record_info_tv_content;
    }
}
