/*
 * Shows the folders of the image selector in a list. The adapter holds the caller's list by
 * reference, and setData swaps in a new list and refreshes. getView reuses row views through a
 * ViewHolder stored as the view's tag. On every bind it loads the cover from the folder's first
 * image path, sets the name and picture count, and shows the check mark according to the folder's
 * isSele flag.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.model.ImageFloder;
import com.melraro.base.model.ImageLoader;
import com.melraro.patients.picc.R;

import java.util.List;

/**
 * Folder list of the image selector: cover image, folder name, number of pictures, and a check
 * mark on folders that hold a selected picture (the "all" entry when anything is selected).
 */
public class AdapterImageSelectorDir extends BaseAdapter {

    private Context context;
    private List<ImageFloder> imageFloders;
    private LayoutInflater mInflater;

    public AdapterImageSelectorDir(Context context, List<ImageFloder> imageFloders) {
        this.context = context;
        this.imageFloders = imageFloders;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ImageFloder> imageFloders) {
        this.imageFloders = imageFloders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows. getItem and getView assume the list is non-null and the
        // position is in range.
        return imageFloders == null ? 0 : imageFloders.size();
    }

    @Override
    public Object getItem(int position) {
        return imageFloders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated only when no recycled row is offered. The holder in the tag saves the view
            // lookups on later binds.
            convertView = mInflater.inflate(R.layout.adapter_image_selector_dir, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
            viewHolder.select = (ImageView) convertView.findViewById(R.id.id_dir_item_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageFloder imageFloder = imageFloders.get(position);
        String firstImagePath = imageFloder.getFirstImagePath();
        // Clears the cover when there is no path, so a recycled row does not keep another folder's
        // image.
        if (!TextUtils.isEmpty(firstImagePath)) {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(firstImagePath, viewHolder.image);
        } else {
            viewHolder.image.setImageDrawable(null);
        }
        viewHolder.name.setText(imageFloder.getName());
        // The count goes through the phone_number string resource used as a format, so that
        // resource must take one argument.
        viewHolder.count.setText(String.format(context.getString(R.string.phone_number), imageFloder.getCount()));
        // The mark is set both ways on every bind, so a recycled row cannot keep a stale check
        // mark.
        viewHolder.select.setVisibility(imageFloder.isSele() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView name;
        TextView count;
        ImageView select;
    }
}
