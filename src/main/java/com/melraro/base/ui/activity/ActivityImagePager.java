/*
 * Shows a list of images full screen in a swipeable pager, with a "current of total" indicator and
 * pinch zoom on each page. initData reads the image list, start index and button mode from the
 * launching Intent; ImageAdapter then builds each page and loads its image through ImageLoader.
 * The pagerPosition field, kept current by the page listener, decides which URL the save and
 * delete actions use. Saving runs in ThreadShow on a worker thread, and its result comes back to
 * handler on the UI thread. Deleting returns the current path to the caller as the activity
 * result.
 */
package com.melraro.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevex.base.utils.UtilsSDCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.view.HackyViewPager;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.patients.picc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查查看
 * 
 */
public class ActivityImagePager extends BaseNavigateActivity {
	/**
	 * Bundle key for the current page; a value restored from it overrides EXTRA_IMAGE_INDEX, so
	 * the same page comes back after recreation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_IMAGE_SHOWS = "image_shows";
	public static final String EXTRA_TITLE_TEXT = "title_text";
	public static final String EXTRA_TITLE = "extra_title";
	/**
	 * Selects the right-hand action: 0 save, 1 delete, 2 a "next" text button; -1 (the default)
	 * and any other value hide the image button.
	 */
	public static final String EXTRA_IMAGE_RIGHT = "EXTRA_IMAGE_RIGHT";
	public static final String EXTRA_IMAGE_IS_CUT = "EXTRA_IMAGE_IS_CUT";
	/**
	 * Static, so every instance shares it, and each initData overwrites it from EXTRA_IMAGE_IS_CUT
	 * (default false). When true, http and content URLs get SyncImageLoader.CUSTOMER_SIZE_2000
	 * appended before loading.
	 */
	private static boolean isCut = true;

	private RelativeLayout content;
	private RelativeLayout head_layout;

	private HackyViewPager mPager;
	private TextView indicator;
	private ActionBar actionBar;
	/**
	 * Index of the page on screen: the start index at first, then updated by onPageSelected; save
	 * and delete read it to pick the URL.
	 */
	private int pagerPosition;
	private TextView navigate_button_back;
	private TextView titleTextView;
	private TextView rightTextView;
	private ImageView rightImg;
	private ArrayList<String> urls;
	private ArrayList<ImageShow> imageShows;
	private int rightType;
	/** 是否填充父类 */
	private boolean isMatch_parent = true;

	private String batch_id;

	/**
	 * This handler is created on the UI thread, so ThreadShow's messages are shown there. A what
	 * of 1 means saved and 0 means failed. The success text reads the path field and the file name
	 * sent by the worker in msg.obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				showToast(
						getText(R.string.save_image) + path + File.separator + msg.obj);
			} else if (msg.what == 0) {
				showToast(getText(R.string.save_image_error));
			}
		};
	};

	/**
	 * Directory for saved images; the save-button check, ThreadShow and the success toast all
	 * build the file path as this plus File.separator plus the file name.
	 */
	String path = UtilsSDCard.getSDPath() + "DOCTOR/CHAT_IMAGES";
	/**
	 * Only the save-button check reads this field, and both rightType 0 branches set it to the
	 * hashed name of the current URL before that check, so this timestamp name is not the one
	 * checked.
	 */
	String fileName = "MSG_" + System.currentTimeMillis() + ".png";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepager);
		initView();
		initData(savedInstanceState);
	}

	private void initView() {
		content = (RelativeLayout) findViewById(R.id.content);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		/** 自定义ActionBar */
		actionBar = getSupportActionBar();
		// Without a support action bar, no custom title is installed and tapping a photo toggles
		// nothing.
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.bottom_menu_title);
		}
		navigate_button_back = (TextView) findViewById(R.id.navigate_button_back);// 返回
		titleTextView = (TextView) findViewById(R.id.bottom_menu_title);// 标题
		rightImg = (ImageView) findViewById(R.id.bottom_menu_add);// 右侧按钮
		rightTextView = (TextView) findViewById(R.id.rightTextView);// 右侧Textview
	}

	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The Intent index is the fallback; a saved position wins, so recreation keeps the page
		// that was shown.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		isCut = intent.getBooleanExtra(EXTRA_IMAGE_IS_CUT, false);
		// -1 (default) sets the generic title and hides back and right text; 1 sets the processing
		// title; other values keep the layout's text. A non-empty EXTRA_TITLE overrides all of
		// these below.
		int titleType = intent.getIntExtra(EXTRA_TITLE_TEXT, -1);
		String title = intent.getStringExtra(EXTRA_TITLE);
		urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
		imageShows = (ArrayList<ImageShow>) intent
				.getSerializableExtra(EXTRA_IMAGE_IMAGE_SHOWS);
		rightType = intent.getIntExtra(EXTRA_IMAGE_RIGHT, -1);
		batch_id = intent.getStringExtra("batch_id");

		// A null URL list becomes empty, so getCount returns 0 and the later size checks work.
		if (urls == null) {
			urls = new ArrayList<String>();
		}

		// ImageShow items are used only when no URLs were passed; URLs are added in the same
		// order, so page i matches imageShows.get(i) in onPageSelected and the title comes from
		// the first item's type.
		if (urls.size() == 0 && imageShows != null && imageShows.size() != 0) {
			isMatch_parent = false;
			upType(imageShows.get(0).getA());
			for (int i = 0; i < imageShows.size(); i++) {
				urls.add(imageShows.get(i).getUrl());
			}
		}

		if (titleType == -1) {
			titleTextView.setText(com.melnevex.basemodule.R.string.msg_view_img);
			navigate_button_back.setVisibility(View.GONE);
			rightTextView.setVisibility(View.GONE);
		} else if (titleType == 1) {
			titleTextView.setText(R.string.image_dispose_image);
		}

		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}

		// Mode 0 relies on pagerPosition being a valid index into urls. The save button shows only
		// for an http URL whose hashed .png is not yet in path; a local path or an already saved
		// image hides it.
		switch (rightType) {
		case 0:
			// 显示保存按钮
			fileName = UtilsSDCard.MD5(urls.get(pagerPosition)) + ".png";
			if (urls.get(pagerPosition).startsWith("http") 
					&& !UtilsSDCard.isFileExist(path + File.separator + fileName)) {
				rightImg.setVisibility(View.VISIBLE);
				rightImg.setImageResource(R.drawable.selector_top_title_bar_save2);
			} else {
				rightImg.setVisibility(View.GONE);
			}
			break;
		case 1:
			// 显示删除按钮
			rightImg.setVisibility(View.VISIBLE);
			rightImg.setImageResource(R.drawable.selector_top_title_bar_delet);
			break;
		case 2:
			rightTextView.setText(R.string.btn_next);
			rightImg.setVisibility(View.GONE);
			rightTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			break;
		default:
			rightImg.setVisibility(View.GONE);
			break;
		}

		// Tapping a photo calls updateView, which shows the action bar if hidden and hides it if
		// shown.
		ImageAdapter imageAdapter = new ImageAdapter(ActivityImagePager.this, urls, isMatch_parent, content, head_layout,
				new InterfacesUpdateView() {
					@Override
					public void updateView(int type) {
						if (actionBar != null) {
							if (actionBar.isShowing()) {
								actionBar.hide();
							} else {
								actionBar.show();
							}
						}
					}
				});
		mPager.setAdapter(imageAdapter);
		// Starts at "1 of count"; the listener is set before setCurrentItem, so a start position
		// other than 0 fires onPageSelected and rewrites the indicator and button.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());
		indicator.setText(text);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Must update before a save or delete, because both read pagerPosition, not the
				// pager.
				pagerPosition = position;
				CharSequence text = getString(
						R.string.viewpager_indicator, position + 1,
						mPager.getAdapter().getCount());
				indicator.setText(text);

				// The title follows the type of each page's ImageShow.
				if (imageShows != null && imageShows.size() != 0) {
					upType(imageShows.get(position).getA());
				}

				// Only the save button depends on the page; delete and next look the same on every
				// page.
				switch (rightType) {
				case 0:
					// 显示保存按钮
					fileName = UtilsSDCard.MD5(urls.get(pagerPosition)) + ".png";
					if (urls.get(position).startsWith("http") 
							&& !UtilsSDCard.isFileExist(path + File.separator + fileName)) {
						rightImg.setVisibility(View.VISIBLE);
						rightImg.setImageResource(R.drawable.selector_top_title_bar_save2);
					} else {
						rightImg.setVisibility(View.GONE);
					}
					break;
				}
			}
		});
		mPager.setCurrentItem(pagerPosition);
	}

	/**
	 * "100" appends the left label and "200" the right label inside full-width parentheses;
	 * anything else shows the plain title. type must be non-null, since equals is called on it.
	 */
	private void upType(String type) {
		if (type.equals("100")) {
			titleTextView.setText(getString(R.string.image_dispose_image) + "（"
					+ getString(R.string.image_dispose_image_left) + "）");
		} else if (type.equals("200")) {
			titleTextView.setText(getString(R.string.image_dispose_image) + "（"
					+ getString(R.string.image_dispose_image_right) + "）");
		} else {
			titleTextView.setText(R.string.image_dispose_image);
		}
	}

	/**
	 * 顶部按钮触发事件
	 * 
	 * @param view
	 */
	public void onClickAdd(View view) {
		/** 判断显示右侧按钮 */
		if (rightType == 0) {
			/** 保存图片 */
			if (UtilsSDCard.hasSDcard()) {
				// The button is hidden before the worker starts, so it can't start a second save
				// while one runs.
				rightImg.setVisibility(View.GONE);
				new Thread(new ThreadShow()).start();
			} else {
				showToast(getText(R.string.no_sd));
			}
		} else if (rightType == 1) {
			// 删除
			delImage();
		}
	}

	@Override
	public void onClickTopBack(View view) {
		finish();
		Const.overridePendingTransitionFinish(this);
	}

	/**
	 * Each page inflates fragment_image_detail, attaches a PhotoViewAttacher and loads
	 * fileList[position]; the page view itself is the key object.
	 */
	private class ImageAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		public List<String> fileList;
		private InterfacesUpdateView interfacesUpdateView;
		private View content;
		private RelativeLayout head_layout;
		private boolean isMatch_parent;
		private PhotoViewAttacher mAttacher;

		ImageAdapter(Context context, List<String> fileList, boolean isMatch_parent, View content,
				RelativeLayout head_layout, InterfacesUpdateView interfacesUpdateView) {
			inflater = LayoutInflater.from(context);
			this.fileList = fileList;
			this.isMatch_parent = isMatch_parent;
			this.content = content;
			this.head_layout = head_layout;
			this.interfacesUpdateView = interfacesUpdateView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Clears the whole memory cache on each page removal; the disk cache set in options
			// lets pages load again without downloading.
			ImageLoader.getInstance().clearMemoryCache();
		}

		@Override
		public int getCount() {
			return fileList.size();
		}

		private DisplayImageOptions options;

		{
			// Empty URIs show ic_empty and failures show ic_error. RGB_565 uses 2 bytes per pixel
			// instead of 4 for ARGB_8888, and the image fades in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(com.melnevex.basemodule.R.drawable.ic_empty)
					.showImageOnFail(com.melnevex.basemodule.R.drawable.ic_error)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.fragment_image_detail, view,
					false);

			assert imageLayout != null;

			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.fragment_image_detail_iv);

			// A local attacher per page, so each page zooms on its own and the completion callback
			// updates this page's attacher.
			final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
			mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					// 显示/隐藏
					interfacesUpdateView.updateView(0);
				}
			});

			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			String imageUrl = fileList.get(position);

			if (!(imageUrl.startsWith("http") || imageUrl.startsWith("content"))) {
				File file = new File(imageUrl);
				imageUrl = Uri.fromFile(file).toString();
			} else {
				if (isCut) {
					imageUrl = imageUrl + SyncImageLoader.CUSTOMER_SIZE_2000;
				}
			}
			LogUtil.v("ActivityImagePager", "##-->>imageUrl:" + imageUrl);

			ImageLoader.getInstance().displayImage(imageUrl, imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							int message = 0;
							// Maps the failure type to a message resource for the toast; the view
							// is then set to full height, the same as on success.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = R.string.IO_ERROR;
								break;
							case DECODING_ERROR:
								message = R.string.DECODING_ERROR;
								break;
							case NETWORK_DENIED:
								message = R.string.NETWORK_DENIED;
								break;
							case OUT_OF_MEMORY:
								message = R.string.OUT_OF_MEMORY;
								break;
							case UNKNOWN:
								message = R.string.UNKNOWN;
								break;
							}
							Toast.makeText(view.getContext(), message,
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);

							RelativeLayout.LayoutParams linearParams =

							(RelativeLayout.LayoutParams) view.getLayoutParams();
							linearParams.height = RelativeLayout.LayoutParams.FILL_PARENT;

							view.setLayoutParams(linearParams);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							// Recomputes the zoom matrix for the new drawable's size; without
							// this, zoom and pan would use the placeholder's bounds.
							mAttacher.update();

							RelativeLayout.LayoutParams linearParams =

							(RelativeLayout.LayoutParams) view.getLayoutParams();
							linearParams.height = RelativeLayout.LayoutParams.FILL_PARENT;

							view.setLayoutParams(linearParams);
						}
					});

			// The returned layout is the key that isViewFromObject compares with equals.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private void delImage() {
		LogUtil.v("ActivityIamgePager",
				"##-->>DeleteImage:" + urls.get(pagerPosition));
		Intent intent = new Intent();
		// The current path goes back under "localimgpath" with RESULT_OK; this screen does not
		// remove the page itself.
		intent.putExtra("localimgpath", urls.get(pagerPosition));
		setResult(RESULT_OK, intent);

		finish();
		Const.overridePendingTransitionFinish(this);
	}

	@Override
	protected void showToast(CharSequence toastMessage) {
		LayoutInflater mInflater = getLayoutInflater();
		View customer_toast = mInflater.inflate(R.layout.customer_toast, null);
		TextView textView = (TextView) customer_toast
				.findViewById(R.id.toast_message);
		textView.setText(toastMessage);

		Toast toast = new Toast(this);
		toast.setView(customer_toast);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in initData under STATE_POSITION.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	protected void onStop() {
		super.onStop();
		((MyApplication) getApplicationContext()).PushStopOrResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		((MyApplication) getApplicationContext()).PushStopOrResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			}
		}
	}

	/**
	 * url is read when the object is built on the UI thread in onClickAdd, so swiping during the
	 * download doesn't change which image is saved.
	 */
	class ThreadShow implements Runnable {
		private final String url = urls.get(pagerPosition);

		@Override
		public void run() {
			// Uses the same hashed name as the button check, so after success that check finds the
			// file and keeps the save button hidden for this URL.
			String fileName = UtilsSDCard.MD5(url) + ".png";
			Bitmap bitmap = UtilsSDCard.GetLocalOrNetBitmap(url);

			if (UtilsSDCard.saveMyBitmap(bitmap, path, fileName)) {
				// 通知媒体库扫描新文件
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(path + File.separator + fileName));
				intent.setData(uri);
				sendBroadcast(intent);

				// 保存成功
				Message msg = new Message();
				msg.what = 1;
				msg.obj = fileName;
				handler.sendMessage(msg);
			} else {
				// 保存失败
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back does the same as the top back button and returns true so the event is consumed;
		// other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK: // 返回键
			finish();
			Const.overridePendingTransitionFinish(this);
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
