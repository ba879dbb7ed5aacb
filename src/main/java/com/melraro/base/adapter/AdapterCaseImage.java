/*
 * Shows case images as square rounded thumbnails, treating any string not starting with "http" as
 * a local image that is still uploading or has failed. getView sizes each cell from the screen
 * width, loads it through the shared ImageLoader and wires three clicks. The delete icon removes
 * the entry from the caller's list, the error icon asks for a retry, and the cell opens a
 * full-screen pager. Deletes and retries are reported through InterfacesUpdateView codes 0 and 1.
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

import com.melnevex.basemodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.application.Const;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * 显示病例图片，可设置显示删除按钮，是否可以点击
 */
public class AdapterCaseImage extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private ArrayList<String> list;
	private DisplayImageOptions options;
	private int showWidth;
	private boolean isShowDelete=false;//默认不显示删除按钮
	private boolean isOnClick=true;//默认可以点击显示图片
	/**
	 * Applies to every local item at once: true shows the error icon, false shows the upload
	 * progress bar; http items ignore it.
	 */
	private boolean isShowError=false;
	private InterfacesUpdateView updateView;
	/**
	 * Stores the caller's list object, so deletions made below change the caller's list too.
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
	public AdapterCaseImage(Context context,ArrayList<String> list,InterfacesUpdateView updateView,boolean isShowDelete,boolean isOnClick){
		this.context=context;
		this.list=list;
		this.updateView=updateView;
		this.isShowDelete=isShowDelete;
		this.isOnClick=isOnClick;
		// The context must be an Activity or this cast fails. The square side uses integer
		// division, e.g. a 1080 px screen width with 4 per row gives 270 px.
		showWidth=ScreenUtil.getWidth((Activity) context)/Const.caseImageRowNum;
		// Stub drawable for empty or failed URIs, memory and disk caching, EXIF rotation, two-byte
		// RGB_565 pixels and 15 px rounded corners.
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
			v=LayoutInflater.from(context).inflate(com.melraro.patients.picc.R.layout.adapter_case_image, null);
			viewHolder.adapter_case_image_iv=(ImageView) v.findViewById(com.melraro.patients.picc.R.id.adapter_case_image_iv);
			viewHolder.adapter_case_image_iv_delete=(ImageView) v.findViewById(com.melraro.patients.picc.R.id.adapter_case_image_iv_delete);
			viewHolder.adapter_case_image_iv_error=(ImageView) v.findViewById(com.melraro.patients.picc.R.id.adapter_case_image_iv_error);
			viewHolder.adapter_case_image_pb_upload=(ProgressBar) v.findViewById(com.melraro.patients.picc.R.id.adapter_case_image_pb_upload);	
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
			// A recycled cell may still carry a pending image's tint and indicators, so all three
			// are reset.
			viewHolder.adapter_case_image_iv.setColorFilter(null);
		}
		ImageLoader.getInstance().displayImage(imageUri, viewHolder.adapter_case_image_iv,options);
		if(isShowDelete){//显示删除按钮
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.VISIBLE);
			// Removes the entry at the position captured when this cell was bound; no
			// notifyDataSetChanged is called here, so redrawing relies on the updateView callback.
			viewHolder.adapter_case_image_iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					list.remove(position);
					if(updateView!=null){
						updateView.updateView(0);//删除成功时更新数据与界面
					}
				}
			});
		}else {
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.GONE);
		}
		
		// Switches every pending item back to the progress bar, then signals the retry with code
		// 1.
		viewHolder.adapter_case_image_iv_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setShowError(false);
				if(updateView!=null){
					updateView.updateView(1);//重新上传时更新界面
				}
			}
		});
		
		
		// The view ID carries the position so the shared onClick can tell which image was tapped.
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
		Intent intent=new Intent(context, ActivityImagePager.class);
		intent.putStringArrayListExtra("image_urls", list);
		intent.putExtra("image_index", index);
		context.startActivity(intent);
		Const.overridePendingTransition((Activity)context);
	}

}
