/*
 * Shows remote-consultation rows, each with a name, an explanation, a horizontal strip of images
 * driven by AdapterRemoteTreatmentImage2, and a button that adds photos from the camera or from
 * ActivityImageSelector. The context is cast to Activity throughout, and that Activity has to
 * forward onActivityResult here, where new local paths are appended to the clicked row.
 * uploadImages then sends local files one request at a time through NetGetPost. Each success swaps
 * the path for the returned URL and starts the next upload, and when none are left, updateAttrVlue
 * posts every row's URLs. The fields flag, indexIJ, isImageUpload and positionOnClick carry state
 * from a click to its activity result and on to the network callbacks.
 */
package com.melraro.base.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevex.base.adapter.AdapterBase;
import com.melnevex.base.utils.UtilsJsonMapper;
import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.base.utils.UtilsString;
import com.melraro.base.activity.ActivityImageSelector;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.model.RemoteTreatment;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程会诊
 */
public class AdapterRemoteTreatment extends AdapterBase implements InterfacesUpdateView, NetGetPostResult {
	private static final String TAG = "AdapterRemoteTreatment";
	private Context context;
	private List<RemoteTreatment> remoteTreatments;
	/**
	 * Set by openCamera and read when request code 2 returns, so it must survive until the camera
	 * activity finishes.
	 */
	private String tempFile;//临时文件路径
	private UtilsDialog utilsDialog;

	/**
	 * Row index taken from the clicked button's view id; onActivityResult appends the picked
	 * images to this row.
	 */
	private int positionOnClick;//点击的选择上传条目

	/**
	 * Keeps uploads to one at a time; set just before a request starts and cleared when its result
	 * arrives or the task is found finished.
	 */
	private boolean isImageUpload = false;//是否正在上传图片
	private NetGetPost uploadTask;//当前上传请求
	private boolean isShowError = false;//是否显示上传失败

	private boolean isShowSelectorPhoto = true;
	private boolean isShowDelete = false;
	private String remoteId;
	private String midwayId;
	/**
	 * Row (i) and image position (j) of the file currently uploading, read back when the response
	 * arrives to know which entry to replace.
	 */
	private IndexIJ indexIJ;
	/**
	 * Tells doNetGetPostResultNew which request a response belongs to; since there is one field,
	 * it reflects whichever request was started last.
	 */
	private String flag = "";
	private AccessPermissionUtils mAccessPermissionUtils;

	public AdapterRemoteTreatment(Context context, List<RemoteTreatment> remoteTreatments) {
		this.context = context;
		this.remoteTreatments = remoteTreatments;
		utilsDialog = new UtilsDialog(context);
	}

	/**
	 * Both setters redraw at once so every visible row picks up the new flag.
	 */
	public void setShowSelectorPhoto(boolean isShowSelectorPhoto) {
		this.isShowSelectorPhoto = isShowSelectorPhoto;
		notifyDataSetChanged();
	}

	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	/**
	 * Without a non-empty remoteId, updateAttrVlue sends nothing.
	 */
	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	/**
	 * A non-empty midwayId switches updateAttrVlue to the two-field parameter set.
	 */
	public void setMidwayId(String midwayId) {
		this.midwayId = midwayId;
	}

	@Override
	public int getCount() {
		return remoteTreatments.size();
	}
	
	@Override
	public Object getItem(int position) {
		return remoteTreatments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row's own images list is handed to the image strip, so paths appended to it in
		// onActivityResult appear on the next redraw.
		final RemoteTreatment remoteTreatment = remoteTreatments.get(position);
		final ArrayList<String> images = remoteTreatment.getImages();
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_remote_treatment, null);
			viewHolder.adapter_remote_treatment_tv_name = (TextView) convertView.findViewById(R.id.adapter_remote_treatment_tv_name);
			viewHolder.adapter_remote_treatment_tv_explain = (TextView) convertView.findViewById(R.id.adapter_remote_treatment_tv_explain);
			viewHolder.adapter_remote_treatment_iv_image = convertView.findViewById(R.id.adapter_remote_treatment_iv_image);
			viewHolder.recycler_view = (RecyclerView) convertView.findViewById(R.id.recycler_view);
			viewHolder.recycler_view.setHasFixedSize(true);

			// 使用一个线性风格的布局管理器
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
			viewHolder.recycler_view.setLayoutManager(layoutManager);
			// The strip adapter is created with the first row bound to this view and receives this
			// adapter as its InterfacesUpdateView; recycled views rebind it through setData.
			viewHolder.adapterRemoteTreatmentImage2 = new AdapterRemoteTreatmentImage2(context, images, remoteTreatment.getImagesUrl(),this, isShowDelete,true);

			// The strip's height is set to the image adapter's item width, giving a single
			// horizontal line of items.
			int itemWeight = viewHolder.adapterRemoteTreatmentImage2.getShowWidth();
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWeight);
			viewHolder.recycler_view.setLayoutParams(layoutParams2);
			// 设置Adapter
			viewHolder.recycler_view.setAdapter(viewHolder.adapterRemoteTreatmentImage2);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.adapterRemoteTreatmentImage2.setData(images, remoteTreatment.getImagesUrl(),isShowDelete);
		}

		viewHolder.adapter_remote_treatment_tv_name.setText(remoteTreatment.getName());
		viewHolder.adapter_remote_treatment_tv_explain.setText(remoteTreatment.getExplain());

		// A null or empty list hides the strip, and the error state is passed on only while the
		// strip is visible.
		if (images == null || images.size() == 0) {
			viewHolder.recycler_view.setVisibility(View.GONE);
		} else {
			viewHolder.recycler_view.setVisibility(View.VISIBLE);
			viewHolder.adapterRemoteTreatmentImage2.setShowError(isShowError);
		}

		if (isShowSelectorPhoto) {
			viewHolder.adapter_remote_treatment_iv_image.setVisibility(View.VISIBLE);
		} else {
			viewHolder.adapter_remote_treatment_iv_image.setVisibility(View.GONE);
		}

		// The button's id is overwritten with the row position so the listener can read the row
		// back from the view; the holder keeps a direct reference, so later binds still reach the
		// button.
		viewHolder.adapter_remote_treatment_iv_image.setId(position);
		viewHolder.adapter_remote_treatment_iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				positionOnClick = v.getId();
				LogUtil.v(TAG, "##-->>onClick()-positionOnClick:" + positionOnClick);

				String bt1 = context.getString(com.melnevex.basemodule.R.string.menu_camera);
				String bt2 = context.getString(com.melnevex.basemodule.R.string.menu_photo);
				utilsDialog.showDialogMenuBottom(bt1, bt2, onClickListenerMenuBottom1, onClickListenerMenuBottom2);

			}
		});
		return convertView;
	}

	/**
	 * Camera choice: when runtime checks apply, the camera opens only if insertDummyContactWrapper
	 * reports the permission as already granted; otherwise this click ends here.
	 */
	private View.OnClickListener onClickListenerMenuBottom1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {//拍照
			utilsDialog.dismissConfirm();
			if (getPermissionUtil().needCheckPermission()) {
				boolean isHasPermission = getPermissionUtil().insertDummyContactWrapper(4,
						Manifest.permission.CAMERA);
				if (isHasPermission) {
					openCamera();
				}
			} else {
				openCamera();
			}
		}
	};

	/**
	 * Album choice, the same pattern with both storage permissions.
	 */
	private View.OnClickListener onClickListenerMenuBottom2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {//相册
			utilsDialog.dismissConfirm();
			if (getPermissionUtil().needCheckPermission()) {
				boolean isHashPermission = getPermissionUtil().
						insertDummyContactWrapper(3,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE);
				if (isHashPermission) {
					openImageStore();
				}
			} else {
				openImageStore();
			}
		}
	};

	/**
	 * tempFile is generated before launching, and the output Uri is attached only when an SD card
	 * is present; request code 2 matches the camera case in onActivityResult. Any exception,
	 * including a failed Activity cast, is only printed.
	 */
	private void openCamera() {
		try {
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			tempFile = TakePicUtil.getLocalImgPath((Activity) context);
			if (UtilsSDCard.hasSDcard()) {
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(tempFile)));
			}
			((Activity) context).startActivityForResult(intentFromCapture,
					2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the user pick up to 20 images; request code 3 returns them under the "Images" extra
	 * read in onActivityResult.
	 */
	private void openImageStore() {
		Intent intent2 = new Intent(context, ActivityImageSelector.class);
		intent2.putExtra("maxSelect", 20);
		((Activity) context).startActivityForResult(intent2, 3);
		Const.overridePendingTransition((Activity) context);
	}
	
	/**
	 * Left empty; upload and update responses arrive through doNetGetPostResultNew.
	 */
	@Override
	public void doNetGetPostResult(Message msg) {
		
	}

	/**
	 * -1 is Activity.RESULT_OK, so cancelled pickers change nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -1){
			switch (requestCode){
				case 2://拍照
					if(!UtilsString.isEmpty(tempFile)){
						LogUtil.v(TAG, "##-->>onActivityResult()-REQUEST_CODE_CAMERA:" + tempFile);
						// The same path goes into both lists so that images and imagesUrl stay
						// index-aligned, which the later replacement and update steps rely on.
						remoteTreatments.get(positionOnClick).getImages().add(tempFile);
						remoteTreatments.get(positionOnClick).getImagesUrl().add(tempFile);
						uploadImages();
						notifyDataSetChanged();
					}
					break;
				case 3://相册返回
					LogUtil.v(TAG, "##-->>onActivityResult()-REQUEST_CODE_IMAGE-positionOnClick:" + positionOnClick);
					ArrayList<String> imagesTemporary = data.getStringArrayListExtra("Images");
					if (imagesTemporary != null){
						LogUtil.v(TAG, "##-->>onActivityResult()-REQUEST_CODE_IMAGE:" + UtilsJsonMapper.toLogJson(imagesTemporary));
						// Selected paths are appended in order to both lists, again keeping them
						// aligned.
						remoteTreatments.get(positionOnClick).getImages().addAll(imagesTemporary);
						remoteTreatments.get(positionOnClick).getImagesUrl().addAll(imagesTemporary);
						uploadImages();
						notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
	}

	//执行上传图片
	public void uploadImages() {
		// With no network, the error state and dialog are shown and no request is made.
		if (!NetworkUtil.isNetworkAvailable3(context)) {
			showUploadImageError();
		} else {
			// Clears the error so strips drop it on the next redraw.
			isShowError = false;
			// A failed, empty or cancelled upload ends without calling back here, so a finished
			// task no longer counts as in flight.
			if (isImageUpload && uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
				isImageUpload = false;
			}
			if (!isImageUpload) {
				// In every row, the first entry not starting with "http" counts as a local file
				// still to upload. Only the first such entry found is uploaded, and indexIJ holds
				// its row and position.
				for (int i = 0; i < remoteTreatments.size(); i++) {
					ArrayList<String> images = remoteTreatments.get(i).getImages();
					if (images.size() > 0) {
						String filePath = null;
						int postion = -1;
						for (int j = 0; j < images.size(); j++) {
							String image = images.get(j);
							if (!image.startsWith("http")) {
								filePath = image;
								postion = j;
								break;
							}
						}

						if (!UtilsString.isEmpty(filePath)) {
							indexIJ = new IndexIJ();
							indexIJ.setI(i);
							indexIJ.setJ(postion);
							flag = "upLoad";
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("file",new File(filePath));

							params.put("accountType", "picc");
							params.put("type", "5");
							String url = ServiceConstants.POST_UPDATE_USER_INFO_NEW;
							// Set before execute so that a call arriving while this request runs
							// skips the search.
							isImageUpload = true;
							// Passing this routes the response to doNetGetPostResultNew.
							NetGetPost netGetPost = new NetGetPost(context, true, this, true);
							uploadTask = netGetPost;
							netGetPost.execute(url, params, context.getString(R.string.msg_wait), "POST");
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void doNetGetPostResultNew(Object object) {
		try {
			if ("upLoad".equals(flag)) {
				// Cleared before handling the result so that the uploadImages call inside
				// doSuccessUploadImages can start the next file.
				isImageUpload = false;
				doSuccessUploadImages(object, null);
			} else if ("updateAttrVlue".equals(flag)) {

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	//上传图片返回
	private void doSuccessUploadImages(Object object, IndexIJ index) {
		// A null response does nothing further; no error is shown.
		if (object != null) {
			try {
				JSONObject jsonObject = (JSONObject) object;
				// Success needs an "error" field equal to 0 and a non-empty "url"; any other case,
				// or an exception while parsing, shows the upload error.
				if (!jsonObject.isNull("error")){
					if (jsonObject.getInt("error") == 0) {
						LogUtil.v(TAG, "##-->>上传图片结果：" + object.toString());
						String url = UtilsMy.getJSONString(jsonObject, "url", "");
						UtilsMy.getJSONString(jsonObject, "fileId", "");
						if (!UtilsString.isEmpty(url) && indexIJ != null) {
							// The URL replaces the local path at the same index in both lists, so
							// the entry now starts with "http" and the next search skips it.
							ArrayList<String> images = remoteTreatments.get(indexIJ.getI()).getImages();
							images.remove(indexIJ.getJ());
							images.add(indexIJ.getJ(), url);

							ArrayList<String> imagesUrl = remoteTreatments.get(indexIJ.getI()).getImagesUrl();
							imagesUrl.remove(indexIJ.getJ());
							imagesUrl.add(indexIJ.getJ(), url);
							notifyDataSetChanged();
							// Calling again uploads the next local image, so a row's images go up
							// one at a time. Once no upload is in flight, the attribute update
							// sends the URLs.
							uploadImages();
							// If uploadImages started another file, isImageUpload is true again
							// and the update waits for the last success. When no network is
							// available, uploadImages shows the error and leaves the flag false,
							// and updateAttrVlue finds no network and sends nothing.
							if (!isImageUpload) {
								updateAttrVlue();
							}
						} else {
							showUploadImageError();
						}
					} else {
						showUploadImageError();
					}
				}else {
					showUploadImageError();
				}
			} catch (Exception e) {
				showUploadImageError();
			}

		}
	}

	/**
	 * Nothing is sent when remoteId is empty or there is no network, and exceptions are swallowed.
	 */
	private void updateAttrVlue() {
		if (!UtilsString.isEmpty(remoteId)) {
			boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable3(context);
			try {
				if (isNetworkAvailable) {
					HashMap<Integer, ArrayList<String>> hashMap = new HashMap<Integer, ArrayList<String>>();
					if (remoteTreatments != null) {
						for (int i = 0; i < remoteTreatments.size(); i++) {
							RemoteTreatment remoteTreatment = remoteTreatments.get(i);
							ArrayList<String> images = remoteTreatment.getImages();
							ArrayList<String> imagesUrl = remoteTreatment.getImagesUrl();
							ArrayList<String> imagesUrlTemp = new ArrayList<String>();
							for (int j = 0; j < images.size(); j++) {
								if (images.get(j).startsWith("http")) {
									imagesUrlTemp.add(imagesUrl.get(j));
								}
							}
							hashMap.put(i, imagesUrlTemp);
						}
					}
					// The response to this request is routed here by flag but ignored in
					// doNetGetPostResultNew.
					flag = "updateAttrVlue";
					String url = ServiceConstants.POST_REMOTE_TREATMENT_UPDATE_ATTR_VLUE;
					Map<String, String> params = new HashMap<String, String>();
					params.put("remote_id", remoteId);
					// Row indexes map to fixed parameter names: with midwayId, rows 0 and 1 are
					// sent; without it, rows 0 to 3. Rows beyond these are never sent, and missing
					// rows omit their key. Each list is serialized as JSON.
					if(!UtilsString.isEmpty(midwayId)){
						params.put("midway_id", midwayId);
						if (hashMap.containsKey(0)) {
							params.put("mid_nurse", UtilsJsonMapper.toLogJson(hashMap.get(0)));
						}
						if (hashMap.containsKey(1)) {
							params.put("mid_cost", UtilsJsonMapper.toLogJson(hashMap.get(1)));
						}
					}else {
						if (hashMap.containsKey(0)) {
							params.put("in_manual", UtilsJsonMapper.toLogJson(hashMap.get(0)));
						}
						if (hashMap.containsKey(1)) {
							params.put("in_material", UtilsJsonMapper.toLogJson(hashMap.get(1)));
						}
						if (hashMap.containsKey(2)) {
							params.put("in_nurse", UtilsJsonMapper.toLogJson(hashMap.get(2)));
						}
						if (hashMap.containsKey(3)) {
							params.put("in_cost", UtilsJsonMapper.toLogJson(hashMap.get(3)));
						}
					}
					NetGetPost netGetPost = new NetGetPost(context, true, this, true);
					netGetPost.execute(url, params, "", "POST");
				}
			} catch (Exception e) {
			}

		}

	}

	//上传失败
	private void showUploadImageError() {
		// The flag plus redraw puts every visible strip into its error state through setShowError
		// before the dialog appears.
		isShowError = true;
		notifyDataSetChanged();
		String title = context.getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_error_title);
		String message = context.getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_error);
		utilsDialog.showConfirmOnlyOk(title, message,"", doConfirmDialogOn, 3);
	}

	//确定
	private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
		}
	};

	@Override
	public void updateView(int type) {
		switch (type) {
			case 1://重新上传图片
				uploadImages();
				break;

			default:
				break;
		}
	}

	private class ViewHolder {
		TextView adapter_remote_treatment_tv_name;
		TextView adapter_remote_treatment_tv_explain;
		View adapter_remote_treatment_iv_image;
		RecyclerView recycler_view;
		AdapterRemoteTreatmentImage2 adapterRemoteTreatmentImage2;
	}

	/**
	 * Created lazily on first use and bound to the context cast to Activity.
	 */
	public AccessPermissionUtils getPermissionUtil() {
		if (mAccessPermissionUtils == null) {
			mAccessPermissionUtils = new AccessPermissionUtils((Activity) context);
		}
		return mAccessPermissionUtils;
	}

	/**
	 * Plain holder for the row index i and image position j of the file being uploaded.
	 */
	private class IndexIJ {
		private int i;
		private int j;
		public int getI() {
			return i;
		}
		public void setI(int i) {
			this.i = i;
		}
		public int getJ() {
			return j;
		}
		public void setJ(int j) {
			this.j = j;
		}
	}
}
