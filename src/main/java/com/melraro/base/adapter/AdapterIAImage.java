/*
 * Shows a grid of chosen images followed by one trailing "add" tile. strings holds the image URIs
 * and stringUrlIds is a parallel list; the delete icon on a row removes the same index from both
 * and redraws. setData swaps both lists at once and refreshes.
 */
package com.melraro.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnevex.basemodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterIAImage extends BaseAdapter {
    private Context context;
    /**
     * The two lists must stay the same length and order, because a delete removes the same index
     * from each; a shorter stringUrlIds throws IndexOutOfBoundsException there.
     */
    private ArrayList<String> strings, stringUrlIds;
    private DisplayImageOptions options;

    public AdapterIAImage(Context context, ArrayList<String> strings,
                          ArrayList<String> stringUrlIds) {
        this.context = context;
        this.strings = strings;
        this.stringUrlIds = stringUrlIds;

        // ic_stub covers empty URIs and failed loads; with no loading image set, nothing here
        // picks a placeholder while a load is in progress.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Stores the given references, so later deletes change the caller's own lists too.
     */
    public void setData(ArrayList<String> strings,
                        ArrayList<String> stringUrlIds) {
        this.strings = strings;
        this.stringUrlIds = stringUrlIds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra slot for the "add" item
        return strings.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only below strings.size(); the add-tile position, which equals the size, throws
        // IndexOutOfBoundsException.
        return strings.get(position);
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
                    com.melraro.patients.picc.R.layout.adapter_ia_iamge, null);
            viewHolder.adapter_ia_image_iv_ico = (ImageView) convertView
                    .findViewById(com.melraro.patients.picc.R.id.adapter_ia_image_iv_ico);
            viewHolder.adapter_ia_image_iv_dele = (ImageView) convertView
                    .findViewById(com.melraro.patients.picc.R.id.adapter_ia_image_iv_dele);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With 2 images, positions 0 and 1 show the images and position 2, equal to the size,
        // shows the add tile without a delete icon.
        if (position == strings.size()) {
            viewHolder.adapter_ia_image_iv_dele.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(
                    "drawable://" + R.drawable.ia_image_add,
                    viewHolder.adapter_ia_image_iv_ico);
        } else {
            viewHolder.adapter_ia_image_iv_dele.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(strings.get(position),
                    viewHolder.adapter_ia_image_iv_ico, options);
        }

        // Set on every row, the add tile included, where the icon is hidden; after a removal,
        // notifyDataSetChanged rebinds the rows, so later rows pick up their shifted positions.
        viewHolder.adapter_ia_image_iv_dele
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        strings.remove(position);
                        stringUrlIds.remove(position);
                        notifyDataSetChanged();
                    }
                });

        return convertView;
    }

    private class ViewHolder {
        private ImageView adapter_ia_image_iv_ico, adapter_ia_image_iv_dele;
    }
}
