/*
 * Backs the image picker grid. Which images are selected lives in the static
 * ActivityImageSelector.mSelectedImage collection, and the limit in
 * ActivityImageSelector.maxSelect, so that state is shared with the activity and outlives this
 * adapter. Tapping a row's select button adds or removes its URL, showing a dialog when the limit
 * is reached, then calls interfacesUpdateView.updateView(0) and redraws. Tapping the image opens
 * ActivityImagePager on the full URL list at that index.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.melnevex.base.adapter.AdapterBase;
import com.melraro.base.activity.ActivityImageSelector;
import com.melraro.base.application.Const;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.model.ImageLoader;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.util.ArrayList;

public class AdapterImageSelector extends AdapterBase {

    private ArrayList<String> data;
    private Context context;
    private LayoutInflater mInflater;
    private UtilsDialog utilsDialog;

    /**
     * The dialog's only button just dismisses it; nothing else changes.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };
    private InterfacesUpdateView interfacesUpdateView;

    public AdapterImageSelector(Context context, ArrayList<String> data,
                                InterfacesUpdateView interfacesUpdateView) {
        this.context = context;
        this.data = data;
        this.interfacesUpdateView = interfacesUpdateView;
        mInflater = LayoutInflater.from(context);
        // One dialog helper is kept for the adapter's lifetime and reused for every limit warning.
        utilsDialog = new UtilsDialog(this.context);
    }

    /**
     * Selection state is kept apart from this list, so URLs already selected stay selected after
     * the data is replaced.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_image_selector,
                    null);
            viewHolder.id_item_image = (ImageView) convertView
                    .findViewById(R.id.id_item_image);
            viewHolder.id_item_select = (ImageButton) convertView
                    .findViewById(R.id.id_item_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String url = data.get(position);
        // Uses the project's own ImageLoader model class, not Universal Image Loader, with the
        // LIFO type passed to getInstance.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url,
                viewHolder.id_item_image);
        // Selection is matched on the URL string; a selected tile is dimmed with a
        // semi-transparent black filter.
        if (ActivityImageSelector.mSelectedImage.contains(url)) {
            viewHolder.id_item_select
                    .setImageResource(R.drawable.pictures_selected);
            viewHolder.id_item_image.setColorFilter(Color
                    .parseColor("#77000000"));
        } else {
            viewHolder.id_item_select
                    .setImageResource(R.drawable.picture_unselected);
            // Cleared explicitly, because a recycled view may still carry the dimming from a
            // selected row.
            viewHolder.id_item_image.setColorFilter(null);
        }

        viewHolder.id_item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a selected URL always deselects it, whatever the limit.
                if (ActivityImageSelector.mSelectedImage.contains(url)) {
                    ActivityImageSelector.mSelectedImage.remove(url);
                } else {
                    // maxSelect == -1 means no selection limit
                    if (ActivityImageSelector.maxSelect == -1
                            || ActivityImageSelector.mSelectedImage.size() < ActivityImageSelector.maxSelect) {
                        ActivityImageSelector.mSelectedImage.add(url);
                    } else {
                        String title = context
                                .getString(com.melnevex.basemodule.R.string.dialog_title_warm_prompt);
                        // Formats maxSelect into the phone_number_max string resource.
                        String message = String.format(
                                context.getString(R.string.phone_number_max),
                                ActivityImageSelector.maxSelect);
                        utilsDialog.showConfirmOnlyOk(title, message, "",
                                doConfirmDialogOn, Gravity.CENTER);
                    }
                }
                // Runs even when the limit blocked the add, so the callback fires on every tap of
                // the select button.
                interfacesUpdateView.updateView(0);
                notifyDataSetChanged();
            }
        });
        // The image's id carries the position to the click handler below, which reads it with
        // getId.
        viewHolder.id_item_image.setId(position);
        viewHolder.id_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityImagePager.class);
                // Passes the whole list, not one URL, so the pager opens at image_index and can
                // swipe through the rest.
                intent.putExtra("image_urls", data);
                intent.putExtra("image_index", v.getId());
                context.startActivity(intent);
                Const.overridePendingTransition((Activity) context);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView id_item_image;
        ImageButton id_item_select;
    }

}
