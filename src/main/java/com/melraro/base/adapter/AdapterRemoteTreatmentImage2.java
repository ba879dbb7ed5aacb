/*
 * Shows the same case images as AdapterRemoteTreatmentImage, but as a RecyclerView adapter.
 * onCreateViewHolder inflates a row and looks up its views once. onBindViewHolder then sizes the
 * image to a square a third of the screen wide, dims local entries with a progress bar or an error
 * icon, and wires up the listeners. The delete and image click handlers read the position back
 * from the view id set during the bind. The delete handler removes that index from both list and
 * listUrl, so the two lists must stay index-aligned.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.application.Const;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ScreenUtil;

import java.util.ArrayList;

public class AdapterRemoteTreatmentImage2 extends RecyclerView.Adapter<AdapterRemoteTreatmentImage2.ViewHolder> {

	private Context context;
	private ArrayList<String> list;
	private ArrayList<String> listUrl;
	private int showWidth;
	private boolean isShowDelete = false;
	private InterfacesUpdateView updateView;
	private boolean isOnClick = true;
	private boolean isShowError = false;

	private DisplayImageOptions options;

	public AdapterRemoteTreatmentImage2(Context context, ArrayList<String> list, ArrayList<String> listUrl,
                                        InterfacesUpdateView updateView, boolean isShowDelete,
                                        boolean isOnClick) {
		super();
		this.context = context;
		this.list = list;
		this.listUrl = listUrl;
		this.updateView = updateView;
		this.isShowDelete = isShowDelete;
		this.isOnClick = isOnClick;
		// Requires context to be an Activity for the cast; the result is fixed at construction,
		// for example 360 px on a 1080 px wide screen.
		showWidth = ScreenUtil.getWidth((Activity) context) / 3;
		// Rounded 15 px corners, memory and disk caching, EXIF orientation, and RGB_565 decoding
		// to halve bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.melnevex.basemodule.R.drawable.ic_stub).showImageOnFail(com.melnevex.basemodule.R.drawable.ic_stub).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15))
				.build();
	}

	/**
	 * Keeps the caller's list objects rather than copies, then rebinds all rows.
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
	 * Rebinds every row, because the flag governs all local items together.
	 */
	public void setShowError(boolean isShowError) {
		this.isShowError = isShowError;
		notifyDataSetChanged();
	}

	public int getShowWidth() {
		return showWidth;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}


	/**
	 * Runs on every bind, so the square layout size is reapplied each time instead of only when
	 * the holder is created.
	 */
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


		// The cast requires the image view's parent in adapter_case_image to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.adapter_case_image_iv.getLayoutParams();
		params.height = showWidth;
		params.width = showWidth;
		viewHolder.adapter_case_image_iv.setLayoutParams(params);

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
			// A translucent black overlay marks local images; the else branch removes it, because
			// a recycled holder may still carry it.
			viewHolder.adapter_case_image_iv.setColorFilter(Color.parseColor("#77000000"));
		} else {
			viewHolder.adapter_case_image_iv_error.setVisibility(View.GONE);
			viewHolder.adapter_case_image_pb_upload.setVisibility(View.GONE);
			viewHolder.adapter_case_image_iv.setColorFilter(null);
		}

		LogUtil.v("Adapter", "##-->>image image:" + image);
		ImageLoader.getInstance().displayImage(image, viewHolder.adapter_case_image_iv, options);

		// The handler removes the index held in the button's id from both lists;
		// notifyDataSetChanged then rebinds every row, which rewrites the stored ids.
		if (isShowDelete) {
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.VISIBLE);
			// the view id carries the position for the click handler
			viewHolder.adapter_case_image_iv_delete.setId(position);
			viewHolder.adapter_case_image_iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = v.getId();
					list.remove(position);
					listUrl.remove(position);
					notifyDataSetChanged();
				}
			});
		} else {
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.GONE);
		}

		// Clears the shared error flag, which redraws all local items with the progress bar, then
		// calls updateView with 1 when a listener was given.
		viewHolder.adapter_case_image_iv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setShowError(false);
				if (updateView != null) {
					updateView.updateView(1);
				}
			}
		});

		// Stores the position on the image view as well, for the pager listener below to read
		// back.
		viewHolder.adapter_case_image_iv.setId(position);
		// When isOnClick is false, no pager listener is attached during this bind.
		if (isOnClick) {
			viewHolder.adapter_case_image_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = v.getId();
					Intent intent = new Intent(context, ActivityImagePager.class);
					intent.putStringArrayListExtra("image_urls", list);
					intent.putExtra("image_index", position);
					context.startActivity(intent);
					Const.overridePendingTransition((Activity) context);
				}
			});
		}
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(com.melraro.patients.picc.R.layout.adapter_case_image, null);
		// The resource ids are passed to the holder so it can do the lookups once for each created
		// view.
		ViewHolder viewHolder = new ViewHolder(convertView, com.melraro.patients.picc.R.id.adapter_case_image_iv,
				com.melraro.patients.picc.R.id.adapter_case_image_iv_delete,
				com.melraro.patients.picc.R.id.adapter_case_image_iv_error, com.melraro.patients.picc.R.id.adapter_case_image_pb_upload);

		return viewHolder;
	}


	/**
	 * The getters expose the views to outside code; this adapter reads the fields directly.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView adapter_case_image_iv;
		private ImageView adapter_case_image_iv_delete;
		private ImageView adapter_case_image_iv_error;
		private ProgressBar adapter_case_image_pb_upload;

		public ViewHolder(View v, int adapter_case_image_iv, int adapter_case_image_iv_delete, int adapter_case_image_iv_error,
                          int adapter_case_image_pb_upload) {
			super(v);
			this.adapter_case_image_iv = (ImageView) v.findViewById(adapter_case_image_iv);
			this.adapter_case_image_iv_delete = (ImageView) v.findViewById(adapter_case_image_iv_delete);
			this.adapter_case_image_iv_error = (ImageView) v.findViewById(adapter_case_image_iv_error);
			this.adapter_case_image_pb_upload = (ProgressBar) v.findViewById(adapter_case_image_pb_upload);
		}

		public ImageView getAdapter_case_image_iv() {
			return adapter_case_image_iv;
		}

		public ImageView getAdapter_case_image_iv_delete() {
			return adapter_case_image_iv_delete;
		}

		public ImageView getAdapter_case_image_iv_error() {
			return adapter_case_image_iv_error;
		}

		public ProgressBar getAdapter_case_image_pb_upload() {
			return adapter_case_image_pb_upload;
		}
	}

}
