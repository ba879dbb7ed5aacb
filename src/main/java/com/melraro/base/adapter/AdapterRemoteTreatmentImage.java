/*
 * Shows case images as list rows, each a square a third of the screen wide, loaded through
 * Universal Image Loader with rounded corners and a stub drawable for empty or failed URIs.
 * Entries in list that do not start with http are treated as local images that are not yet on the
 * server. They are dimmed and show a progress bar, or an error icon when isShowError is set;
 * tapping the icon clears the flag and calls updateView with 1. Delete buttons remove the same
 * index from list and listUrl, so the two lists must stay index-aligned. Tapping an image opens
 * ActivityImagePager with the whole list and the tapped index, read back from the view id.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.application.Const;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * Acts as the click listener for every image view; onClick depends on getView having stored the
 * row position as the view's id.
 */
public class AdapterRemoteTreatmentImage extends BaseAdapter implements View.OnClickListener {

	private Context context;
	/**
	 * Must hold one entry per entry of list, in the same order; within this class it is only ever
	 * removed from, never read.
	 */
	private ArrayList<String> list;
	private ArrayList<String> listUrl;
	private int showWidth;
	private boolean isShowDelete = false;
	private InterfacesUpdateView updateView;
	private boolean isOnClick = true;
	/**
	 * A single flag for all local items: when true, every one of them shows the error icon instead
	 * of the progress bar.
	 */
	private boolean isShowError = false;

	private DisplayImageOptions options;

	public AdapterRemoteTreatmentImage(Context context, ArrayList<String> list, ArrayList<String> listUrl,
                                       InterfacesUpdateView updateView, boolean isShowDelete,
                                       boolean isOnClick) {
		super();
		this.context = context;
		this.list = list;
		this.listUrl = listUrl;
		this.updateView = updateView;
		this.isShowDelete = isShowDelete;
		this.isOnClick = isOnClick;
		// The cast requires context to be an Activity, or it throws ClassCastException; the width
		// is computed once, so for example a 1080 px wide screen gives 360 px squares.
		showWidth = ScreenUtil.getWidth((Activity) context) / 3;
		// Caches in memory and on disk, respects EXIF orientation, and decodes as RGB_565 (2 bytes
		// per pixel instead of 4 for ARGB_8888) with a 15 px corner radius.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.melnevex.basemodule.R.drawable.ic_stub).showImageOnFail(com.melnevex.basemodule.R.drawable.ic_stub).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15))
				.build();
	}

	/**
	 * Stores the caller's lists by reference rather than copying them, so later deletions here
	 * change the caller's lists too.
	 */
	public void setData(ArrayList<String> list, ArrayList<String> listUrl, boolean isShowDelete) {
		this.list = list;
		this.listUrl = listUrl;
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	public boolean isShowError() {
		return isShowError;
	}

	/**
	 * Redraws every row, since the flag changes the state of every local item at once.
	 */
	public void setShowError(boolean isShowError) {
		this.isShowError = isShowError;
		notifyDataSetChanged();
	}

	public int getShowWidth() {
		return showWidth;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(com.melraro.patients.picc.R.layout.adapter_case_image, null);
			viewHolder.adapter_case_image_iv = (ImageView) convertView.findViewById(com.melraro.patients.picc.R.id.adapter_case_image_iv);
			viewHolder.adapter_case_image_iv_delete = (ImageView) convertView
					.findViewById(com.melraro.patients.picc.R.id.adapter_case_image_iv_delete);
			viewHolder.adapter_case_image_iv_error = (ImageView) convertView.findViewById(com.melraro.patients.picc.R.id.adapter_case_image_iv_error);
			viewHolder.adapter_case_image_pb_upload = (ProgressBar) convertView.findViewById(com.melraro.patients.picc.R.id.adapter_case_image_pb_upload);
			// The square size is set only when a view is first inflated; recycled views keep it.
			// The cast requires the image's parent in the layout to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.adapter_case_image_iv.getLayoutParams();
			params.height = showWidth;
			params.width = showWidth;
			viewHolder.adapter_case_image_iv.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String image = list.get(position);

		if (!image.startsWith("http")) {
			if (!(image.startsWith("file://") || image.startsWith("content"))) {
				image = "file://" + image;
			}

			if (isShowError) {
				viewHolder.adapter_case_image_iv_error.setVisibility(View.VISIBLE);
				viewHolder.adapter_case_image_pb_upload.setVisibility(View.GONE);
			} else {
				viewHolder.adapter_case_image_iv_error.setVisibility(View.GONE);
				viewHolder.adapter_case_image_pb_upload.setVisibility(View.VISIBLE);
			}
			// A translucent black filter dims local images; the http branch clears it because a
			// recycled view may still carry it from an earlier row.
			viewHolder.adapter_case_image_iv.setColorFilter(Color.parseColor("#77000000"));
		} else {
			viewHolder.adapter_case_image_iv_error.setVisibility(View.GONE);
			viewHolder.adapter_case_image_pb_upload.setVisibility(View.GONE);
			viewHolder.adapter_case_image_iv.setColorFilter(null);
		}

		ImageLoader.getInstance().displayImage(image, viewHolder.adapter_case_image_iv, options);

		// The listener removes the same position from both lists and then redraws, which keeps
		// list and listUrl in step.
		if (isShowDelete) {
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.VISIBLE);
			viewHolder.adapter_case_image_iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list.remove(position);
					listUrl.remove(position);
					notifyDataSetChanged();
				}
			});
		} else {
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.GONE);
		}

		// Clearing the flag through setShowError switches every local item back to the progress
		// bar before updateView is told with 1.
		viewHolder.adapter_case_image_iv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setShowError(false);
				if (updateView != null) {
					updateView.updateView(1);
				}
			}
		});

		// the view id carries the position for onClick
		viewHolder.adapter_case_image_iv.setId(position);
		if (isOnClick) {
			viewHolder.adapter_case_image_iv.setOnClickListener(this);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads the row position that getView stored as the view id; the pager receives the
		// current list and opens at that index.
		int position = v.getId();
		Intent intent = new Intent(context, ActivityImagePager.class);
		intent.putStringArrayListExtra("image_urls", list);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
		// Casts context to Activity, so it must be one here as well.
		Const.overridePendingTransition((Activity) context);
	}

	/**
	 * Attached through setTag, so the findViewById lookups run once per inflated view rather than
	 * on every getView.
	 */
	private class ViewHolder {
		private ImageView adapter_case_image_iv;
		private ImageView adapter_case_image_iv_delete;
		private ImageView adapter_case_image_iv_error;
		private ProgressBar adapter_case_image_pb_upload;
	}

}
