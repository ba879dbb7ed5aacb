/*
 * Three-page onboarding pager with dot indicators. The login button, the close icon, a tap on the
 * third page and a leftward fling on the last page all lead to goHome. goHome stores a preference
 * value, opens the main screen and finishes. onCreate's order matters: initViews finds the pager,
 * initData gives it the page listener and an empty page list, initViewPager fills that list, and
 * initDots reads the indicator children. dispatchTouchEvent runs every touch through the gesture
 * detector before normal dispatch.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.adapter.MyPagerAdapter;
import com.melraro.base.application.Const;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.view.ViewPager;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.patients.picc.R;

import java.util.ArrayList;

public class GuideScreen extends Activity implements ViewPager.OnPageChangeListener {
	private final static String TAG = "GuideScreen";
	/**
	 * Must match both the three pages built in initViewPager and the number of children in the
	 * indicator layout, since initDots reads that many children.
	 */
	private static final int DOT_NUM = 3;
	private MyPagerAdapter mPageAdapter1;
	private ViewPager mPager1;
	private ArrayList<View> mPageViews1;
	private Button loginButton;
	private GestureDetector gestureDetector;
	private ImageView[] dots;
	/**
	 * Index of the selected dot; onFling also reads it to tell whether the last page is showing.
	 */
	private int currentIndex;
	private ImageView guide_iv_close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initViews();
		initData();
		initViewPager();
		initDots();
		initListener();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector consumes the event (a fling on the last page), it is turned into
		// ACTION_CANCEL, so the pager abandons that gesture instead of acting on it.
		if (gestureDetector.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Applies the shared transition animation whenever the screen pauses, including when
		// goHome leaves it.
		Const.overridePendingTransition(GuideScreen.this);
	}

	private void initViews() {
		loginButton = (Button) this.findViewById(R.id.guide_login);
		guide_iv_close = (ImageView) findViewById(R.id.guide_iv_close);
		// resizeButton relies on loginButton having just been found.
		resizeButton();
		mPager1 = (ViewPager) findViewById(R.id.pager_2);
	}

	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		dots = new ImageView[DOT_NUM];

		// 循环取得小点图片
		for (int i = 0; i < DOT_NUM; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			// Here the disabled state marks the selected dot. All dots start enabled, then dot 0
			// is disabled.
			dots[i].setEnabled(true);// 都设为未选中
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设为选中状态
	}

	private void initData() {
		gestureDetector = new GestureDetector(this, new MyOnGestureListener());
		mPager1.setOnPageChangeListener(this);
		mPageViews1 = new ArrayList<View>();
		// Adds 8 to the shared static task set only when it is not already present.
		if (!ServiceTask.taskSet.contains(8))
			ServiceTask.taskSet.add(8);
	}

	/*
	 * 初始化三页引导图，点击最后一页进入首页
	 */
	private void initViewPager() {
		// The same layout is inflated three times, with no parent, and each copy gets its own
		// image below.
		LayoutInflater inflater = LayoutInflater.from(this);
		View frameView11 = inflater.inflate(R.layout.transparent_layer_image,
				null);
		View frameView12 = inflater.inflate(R.layout.transparent_layer_image,
				null);
		View frameView13 = inflater.inflate(R.layout.transparent_layer_image,
				null);
		initFramePagerView(frameView11, R.drawable.guide_picc_a);
		initFramePagerView(frameView12, R.drawable.guide_picc_b);
		initFramePagerView(frameView13, R.drawable.guide_picc_c);
		mPageViews1.add(frameView11);
		mPageViews1.add(frameView12);
		mPageViews1.add(frameView13);
		mPageAdapter1 = new MyPagerAdapter(mPageViews1);
		mPager1.setAdapter(mPageAdapter1);
		// Only the third page responds to a tap.
		frameView13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	private void initListener() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				goHome();
			}
		});
		guide_iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);
	}

	/**
	 * Positions outside 0..2, or equal to the current one, are ignored. Moving from 0 to 2
	 * disables dot 2, enables dot 0 and sets currentIndex to 2.
	 */
	private void setCurrentDot(int position) {
		Log.d(TAG, position + "/" + DOT_NUM);
		if (position < 0 || position > DOT_NUM - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// 在最后一页向左滑动时进入首页
	private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean isSlideLeft = false;

			// A positive e1.getX() - e2.getX() means the finger moved left. On earlier pages false
			// is returned, so the pager handles the swipe itself.
			if (currentIndex == DOT_NUM - 1 && e1.getX() - e2.getX() > 0) {

				goHome();
				isSlideLeft = true;
			}

			return isSlideLeft;

		}

	}
	/**
	 * Replaces the button's layout params with RelativeLayout params, so its parent must be a
	 * RelativeLayout. The button is 2/5 of the screen wide and 1/13 high, sits above the dots, is
	 * centred, and has a bottom margin of 5/48 of the height. On 1080x1920 that gives 432x147 with
	 * a margin of 200.
	 */
	private void resizeButton() {

		@SuppressWarnings("unused")
		int height = loginButton.getHeight(), width = loginButton.getWidth();
		ViewGroup.LayoutParams params = loginButton.getLayoutParams();
		params = new RelativeLayout.LayoutParams(ScreenUtil.getWidth(this)*2/5,ScreenUtil.getHeight(this)/13);
		((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ABOVE, R.id.ll);
		((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
		int mShow = ScreenUtil.getHeight(this)*5/48;
		((RelativeLayout.LayoutParams) params).bottomMargin = mShow;
		loginButton.setLayoutParams(params);
	}
	private void initFramePagerView(View framePagerView, int drawable) {
		ImageView image = (ImageView) framePagerView
				.findViewById(com.melnevex.base.R.id.image);
		
		ImageLoader.getInstance().displayImage("drawable://" + drawable, image);
	}

	public void goHome() {

		// Stores the string "false" under this preference key before leaving.
		SharedPreferencesUtil.setSharedPreferences(GuideScreen.this, "isFirstIn20150924", "false");

		Intent intent = new Intent(this, ActivityMain.class);
		// If the main screen is already in the task, CLEAR_TOP removes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		Const.overridePendingTransition(this);
		finish();
	}
}
