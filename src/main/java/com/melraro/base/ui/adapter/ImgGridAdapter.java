/*
 * Feeds a grid with image thumbnails. Each cell is a square sized from the screen width, and its
 * URL from the list is loaded asynchronously by Universal Image Loader. A stub drawable is shown
 * while loading, for an empty URL and on failure. The list can be swapped with setData, and the
 * grid reads its size from getCount.
 */
package com.melraro.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnevex.basemodule.R;
import com.img.download.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ScreenUtil;

import java.util.ArrayList;

public class ImgGridAdapter extends BaseAdapter {
    private static final String TAG = "ImgGridAdapter";
    private LayoutInflater mInflater;
    private ArrayList<String> imgurls;
    private Context mContext;
    private DisplayImageOptions options;
    private int showWidth;
    private int edgeDistance;

    /**
     * The context is cast to Activity to read the screen width, so passing any other Context
     * throws ClassCastException.
     */
    public ImgGridAdapter(Context con, ArrayList<String> imgurls) {
        this.mContext = con;
        this.imgurls = imgurls;
        mInflater = LayoutInflater.from(mContext);
        edgeDistance = DisplayUtil.dipToPixel(10.0F) * 2;
        // The side is one sixth of the screen width minus twice a 10 dp margin. For example, if
        // dipToPixel(10) gives 30, a 1080-pixel screen yields 1080 / 6 - 60 = 120 pixels per side.
        showWidth = ScreenUtil.getWidth((Activity) mContext) / 6 - edgeDistance;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Only swaps the list reference; the grid shows the new data after the adapter is notified of
     * the change.
     */
    public void setData(ArrayList<String> imgurls) {
        this.imgurls = imgurls;
    }

    public ArrayList<String> getData() {
        return imgurls;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return imgurls == null ? 0 : imgurls.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the URL; the URL is read through getData().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates an item view and forces its image to a showWidth square. The URL at this
        // position then goes to ImageLoader, which fills the view asynchronously using the memory-
        // and disk-cached options.
        View view = mInflater.inflate(com.melraro.patients.picc.R.layout.img_item, null);
        ImageView img = (ImageView) view.findViewById(com.melraro.patients.picc.R.id.img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(showWidth, showWidth);
        img.setLayoutParams(params);
        String url = imgurls.get(position);
        LogUtil.d(TAG, "##-->>getView();" + "Url is:" + url);

        ImageLoader.getInstance().displayImage(url, img, options);
        return view;
    }

}
