/*
 * Shows case images as square rounded thumbnails, treating any string not starting with "http" as
 * a local image that is still uploading or has failed. getView sizes each cell from the screen
 * width, loads it through the shared ImageLoader and wires delete, retry and open clicks. Deletes
 * and retries are reported through InterfacesUpdateView codes 0 and 1. The pager activity opened
 * on a tap is not fixed in code: it is read by class name from the current activity's manifest
 * meta-data.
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

import com.melnevex.base.interfaces.InterfacesUpdateView;
import com.melnevex.basemodule.healthrecord.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.application.Const;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * 显示病例图片，可设置显示删除按钮，是否可以点击
 */
public class AdapterCaseImages extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private ArrayList<String> list;
	private DisplayImageOptions options;
	private int showWidth;
	private boolean isShowDelete=false;//默认不显示删除按钮
	private boolean isOnClick=true;//默认可以点击显示图片
	/**
	 * One flag for all local items: true shows the error icon, false shows the upload progress
	 * bar; http items ignore it.
	 */
	private boolean isShowError=false;
	private InterfacesUpdateView updateView;
	/**
	 * Overwritten on every tap with the class name read from manifest meta-data.
	 */
	private String mainClassName="";
	private Activity activity;
	
	/**
	 * Keeps the caller's list object, so the delete icon edits the caller's list directly.
	 */
	public void setData(ArrayList<String> list){
		this.list=list;
		this.notifyDataSetChanged();
	}
	
	public boolean isShowError() {
		return isShowError;
	}

    /**
     * @功能描述：设置显示上传图片失败还是上传进度
     * @param isShowError
     */
	public void setShowError(boolean isShowError) {
		this.isShowError = isShowError;
		this.notifyDataSetChanged();
	}
	
	/**
	 * @功能描述：构造方法
	 * @param context
	 * @param list
	 * @param updateView
	 * @param isShowDelete 是否显示删除按钮
	 * @param isOnClick 是否可以点击
	 */
	public AdapterCaseImages(Activity context,ArrayList<String> list,InterfacesUpdateView updateView,boolean isShowDelete,boolean isOnClick){
		this.context=context;
		this.list=list;
		this.updateView=updateView;
		this.isShowDelete=isShowDelete;
		this.isOnClick=isOnClick;
		activity=context;
		// Integer division, e.g. a 720 px screen width with 3 per row gives 240 px cells.
		showWidth=ScreenUtil.getWidth(context)/Const.caseImageRowNum;
		// Stub image for empty or failed URIs, memory and disk caching, EXIF rotation, RGB_565
		// decoding and 15 px corners.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_stub) 
			.showImageOnFail(R.drawable.ic_stub) 
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(15))
			.build();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView( final int position, View v, ViewGroup vg) {
		ViewHolder viewHolder=null;
		if(v==null)
		{
			viewHolder=new ViewHolder();
			v=LayoutInflater.from(context).inflate(R.layout.adapter_case_images, null);
			viewHolder.adapter_case_image_iv=(ImageView) v.findViewById(R.id.adapter_case_image_iv);
			viewHolder.adapter_case_image_iv_delete=(ImageView) v.findViewById(R.id.adapter_case_image_iv_delete);
			viewHolder.adapter_case_image_iv_error=(ImageView) v.findViewById(R.id.adapter_case_image_iv_error);
			viewHolder.adapter_case_image_pb_upload=(ProgressBar) v.findViewById(R.id.adapter_case_image_pb_upload);	
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(showWidth, showWidth);
			viewHolder.adapter_case_image_iv.setLayoutParams(layoutParams);
			v.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) v.getTag();
		}
		String imageUri=list.get(position);
		if(!imageUri.startsWith("http")){//上传没有成功的图
			if (!imageUri.startsWith("file://")&&!imageUri.startsWith("content")) {
				imageUri = "file://" + imageUri;
			}
			if(isShowError){//上传失败
				viewHolder.adapter_case_image_iv_error.setVisibility(View.VISIBLE);
				viewHolder.adapter_case_image_pb_upload.setVisibility(View.GONE);
			}else {//正在上传
				viewHolder.adapter_case_image_iv_error.setVisibility(View.GONE);
				viewHolder.adapter_case_image_pb_upload.setVisibility(View.VISIBLE);
			}
			viewHolder.adapter_case_image_iv.setColorFilter(Color.parseColor("#77000000"));
		}else {//上传成功的图
			viewHolder.adapter_case_image_iv_error.setVisibility(View.GONE);
			viewHolder.adapter_case_image_pb_upload.setVisibility(View.GONE);
			// Reset so a recycled cell does not keep a pending image's tint or indicators.
			viewHolder.adapter_case_image_iv.setColorFilter(null);
		}
		ImageLoader.getInstance().displayImage(imageUri, viewHolder.adapter_case_image_iv,options);
		if(isShowDelete){//显示删除按钮
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.VISIBLE);
			viewHolder.adapter_case_image_iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Uses the position captured at bind time; the adapter itself does not
					// refresh, leaving that to the updateView callback with code 0.
					list.remove(position);
					if(updateView!=null){
						updateView.updateView(0);//删除成功时更新数据与界面
					}
				}
			});
		}else {
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.GONE);
		}
		
		viewHolder.adapter_case_image_iv_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Puts every pending item back into the progress state, then signals the retry
				// with code 1.
				setShowError(false);
				if(updateView!=null){
					updateView.updateView(1);//重新上传时更新界面
				}
			}
		});
		
		
		// The position stored as view ID is read back by onClick below.
		v.setId(position);
		if(isOnClick){
			v.setOnClickListener(this);
		}
		return v;
	}
	private class ViewHolder{
		private ImageView adapter_case_image_iv;
		private ImageView adapter_case_image_iv_delete;
		private ImageView adapter_case_image_iv_error;
		private ProgressBar adapter_case_image_pb_upload;
	}
	@Override
	public void onClick(View v) {
		int index=v.getId();
		try {
			// Looks up the meta-data entry named "ActivityImagePager" on the current activity's
			// manifest component and loads that class. If the class cannot be found, the stack
			// trace is printed and nothing opens.
			mainClassName=ManifestUtil.getActivityMetaValue(activity, activity.getComponentName(), "ActivityImagePager");
			Intent intent=new Intent(activity, Class.forName(mainClassName));
			// The pager gets the stored strings and the tapped index.
			intent.putStringArrayListExtra("image_urls", list);
			intent.putExtra("image_index", index);
			activity.startActivity(intent);
			Const.overridePendingTransition(activity);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
