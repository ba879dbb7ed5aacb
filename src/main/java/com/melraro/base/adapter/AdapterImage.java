/*
 * Feeds an ad banner that can scroll on and on: getCount is Integer.MAX_VALUE and every position
 * maps onto the ads list by modulo. Each bound view stores its own position as its view id. The
 * adapter itself is the click listener and uses that id to find the ad, opening ads whose URI
 * starts with "http" in ActivityWeb.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.activity.ActivityWeb;
import com.melraro.base.application.Const;
import com.melraro.base.model.Ad;
import com.melraro.base.utils.LogUtil;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterImage extends BaseAdapter implements View.OnClickListener {

    private final static String TAG = "AdapterImage";
    /**
     * Must hold at least one ad: each modulo below divides by its size, and 0 throws
     * ArithmeticException.
     */
    private List<Ad> ads;
    private List<String> urlAdImageList = new ArrayList<String>();
    private LayoutInflater mInflater;
    private Context mContext;
    private DisplayImageOptions options;

    public AdapterImage(Context context, List<Ad> ads) {
        this.ads = ads;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ad_nongraphical is shown while loading, for an empty URI and when the load fails.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ad_nongraphical)
                .showImageForEmptyUri(R.drawable.ad_nongraphical)
                .showImageOnFail(R.drawable.ad_nongraphical).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // Practically endless so the ads can loop; positions wrap via modulo
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // With 3 ads, position 7 maps to 7 % 3 = 1, the second ad.
        return ads.get(position % ads.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs every bind, which happens for each banner page as it comes into view.
        LogUtil.e(TAG, "##-->>:" + position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_image_item, null);
            holder.adapter_image_iv = (ImageView) convertView
                    .findViewById(R.id.adapter_image_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(
                ads.get(position % ads.size()).getImg(), holder.adapter_image_iv,
                options);
        convertView.setClickable(true);
        // The view id carries the position to onClick, which reads it back with getId.
        convertView.setId(position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    public void onDestroy() {
    }

    private class ViewHolder {
        ImageView adapter_image_iv;
    }

    /**
     * Runs the same modulo again, so the ad found matches the one getView drew for that position.
     */
    @Override
    public void onClick(View v) {
        int position = v.getId();
        String uri = ads.get(position % ads.size()).getUri();
        // Covers both http and https links; any other URI is ignored. A null URI throws
        // NullPointerException here.
        if (uri.startsWith("http")) {
            Intent intent = new Intent(mContext, ActivityWeb.class);
            intent.putExtra("webUrl", uri);
            mContext.startActivity(intent);
            // The context must be an Activity for this cast.
            Const.overridePendingTransition((Activity) mContext);
        }
    }
}
