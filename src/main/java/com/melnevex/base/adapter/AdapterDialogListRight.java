/*
 * Shows a list of ModelDialogListRight items as rows, each with an optional icon and a title.
 * setData stores the list and refreshes the view. getView inflates a row only once, caches its two
 * views in a ViewHolder tag, and refills them from the item at that position on every call.
 */
package com.melnevex.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.base.R;
import com.melnevex.base.model.ModelDialogListRight;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧弹窗列表适配器
 */
public class AdapterDialogListRight extends AdapterBase {
    private Context context;
    private List<ModelDialogListRight> datas;

    public AdapterDialogListRight(Context context, List<ModelDialogListRight> datas) {
        this.context = context;
        setData(datas);
    }

    public void setData(List<ModelDialogListRight> datas) {
        // A null list becomes an empty one, so getCount and getItem never touch null. A non-null
        // list is stored as given, so the adapter reads the caller's own list.
        if (datas == null) {
            datas = new ArrayList<ModelDialogListRight>();
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.base_adapter_dialog_list_right, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.base_adapter_dialog_list_right_iv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.base_adapter_dialog_list_right_tv);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still carries the ViewHolder set when it was inflated, so its views
            // aren't looked up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ModelDialogListRight model = datas.get(position);
        // Visibility is set in both branches because a recycled row may keep the icon state of the
        // item it showed before.
        if (model.getIcon() != 0) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(model.getIcon());
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }
        viewHolder.title.setText(model.getTitle());
        return super.getView(position, convertView, parent);
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
