/*
 * Shows a single-choice list of report reasons supplied as string resource ids. A map from index
 * to Boolean records which row is checked, and setChange marks exactly that index. getView draws
 * each row with a checkbox image taken from that map and a background that differs for the first
 * row.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterGroupChatReport extends BaseAdapter {
    private Context context;
    /**
     * Holds resource ids, not text; getView resolves each one through context.getString.
     */
    private int[] groupReportStrings;
    /**
     * Filled with false for every index in the constructor, so map.get never returns null for a
     * valid position; a null value would throw when it is unboxed in getView.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    public AdapterGroupChatReport(Context context, int[] groupReportString) {
        this.context = context;
        this.groupReportStrings = groupReportString;
        for (int i = 0; i < groupReportString.length; i++) {
            map.put(i, false);
        }
    }

    /**
     * Rewrites every entry, so at most one stays true: with 4 reasons, setChange(2) gives false,
     * false, true, false, and an out-of-range position clears them all. It does not redraw, so the
     * caller must call notifyDataSetChanged.
     */
    public void setChange(int position) {
        for (int i = 0; i < groupReportStrings.length; i++) {
            if (i == position) {
                map.put(i, true);
            } else {
                map.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return groupReportStrings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer resource id, not the resolved string.
        return groupReportStrings[position];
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_chat_report, null);

            viewHolder.adapter_group_report_ll = (LinearLayout) convertView
                    .findViewById(R.id.adapter_group_report_ll);
            viewHolder.adapter_group_report_iv_change = (ImageView) convertView
                    .findViewById(R.id.adapter_group_report_iv_change);
            viewHolder.adapter_group_report_tv_name = (TextView) convertView
                    .findViewById(R.id.adapter_group_report_tv_name);
            convertView.setTag(viewHolder);
        }
        // Read after the if block, so it serves both freshly inflated and recycled rows.
        viewHolder = (ViewHolder) convertView.getTag();
        // Only the first row gets the top-shaped background; every later row uses the middle one.
        if (position == 0) {
            viewHolder.adapter_group_report_ll.setBackgroundResource(R.drawable.selector_menu_top_bg);
        } else {
            viewHolder.adapter_group_report_ll.setBackgroundResource(com.melnevex.basemodule.R.drawable.selector_menu_middle_bg);
        }

        if (map.get(position)) {
            viewHolder.adapter_group_report_iv_change.setImageResource(R.drawable.group_chat_checkbox_on);
        } else {
            viewHolder.adapter_group_report_iv_change.setImageResource(R.drawable.group_chat_checkbox_off);
        }

        viewHolder.adapter_group_report_tv_name
                .setText(context.getString(groupReportStrings[position]));

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout adapter_group_report_ll;
        private ImageView adapter_group_report_iv_change;
        private TextView adapter_group_report_tv_name;
    }
}
