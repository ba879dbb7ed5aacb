/*
 * Builds a custom title bar whose colours and icons depend on the application type read from
 * ApplicationInfo. onCreate inflates the bar and looks up its views, then applies the
 * type-specific theme. The type is cached in a field that the text-colour and save-text helpers
 * read later. Types 3 and 4 get their own colours and drawables, and for other types the layout
 * defaults mostly remain. Back presses finish the activity with the shared exit transition.
 */
package com.melraro.base.activity.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.R;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.utils.ScreenUtil;

public class BaseNavigateActivityMod extends BaseActivity {

	protected RadioButton navigate_bar_title_rb_2;
	
	protected ImageView barcodeButton;
	protected ImageView cancelButton;
	protected ImageView backButton;
	protected ImageView ordersButton;
	protected ImageView booksButton;
	protected ImageView saveEventButton;
	protected RelativeLayout backgroundColor;

	private ActionBar actionBar;
	private TextView saveTextView;
	private TextView scanTextView;
	protected TextView titleTextView2;
	
	public ImageView shutcutImageView;
	public ImageView personImageView;
	protected TextView titleTextView;
	protected ImageView navigate_add;
	protected ImageView navigate_iv_red;
	protected ImageView action_bar_right_iv;
	protected TextView action_bar_right_tv;
	public ImageView navigate_bar_refresh;

	protected RadioButton navigate_bar_title_rb_1;
	protected RadioGroup navigate_bar_title_rg_option;
	private TextView delTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData styles the views that initView looks up.
		initView();
		initData();
	}

	@SuppressLint("InflateParams") private void initView() {
		actionBar = getSupportActionBar();
		View view = LayoutInflater.from(this).inflate(
				R.layout.navigate_bar_title_mod, null);
		// Unlike the plain bar, both dimensions are MATCH_PARENT, so the custom view also fills
		// the toolbar height.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER_HORIZONTAL;
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(view, layout);
		Toolbar parent = (Toolbar) view.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		// Only these views are looked up here; the other view fields of this class are not
		// assigned in the methods shown.
		backgroundColor = (RelativeLayout) findViewById(R.id.navigate_bar_rl);
		saveTextView = (TextView) findViewById(R.id.navigate_bar_save);
		delTextView = (TextView) findViewById(R.id.navigate_bar_delete);
		titleTextView = (TextView) findViewById(R.id.navigate_bar_title);
		titleTextView2 = (TextView) findViewById(R.id.navigate_bar_title_2);
		personImageView = (ImageView) findViewById(R.id.navigate_bar_person);
		navigate_iv_red = (ImageView) findViewById(R.id.navigate_iv_red);
		backButton = (ImageView) findViewById(R.id.navigate_button_back);

		titleTextView.setText(getTitle());
		titleTextView.setMaxWidth(ScreenUtil.getWidth(this) / 2);
	}
	
	/**
	 * Cached application type, set in initData and re-read in setPersonalView. setTitleTextColor
	 * and setSaveTextView use this cached value, so they reflect whichever read happened last.
	 */
	private int appTppe = 0;
	
	/**
	 * Type 3 changes the background, back and person drawables. Type 4 also changes the title
	 * colour. Any other type keeps the layout's defaults.
	 */
	private void initData(){
		appTppe = ApplicationInfo.getInstance().getAppType();
		if(appTppe ==3){
			backgroundColor.setBackgroundColor(getResources().getColor(R.color.title_bar_background_picc));
			backButton.setImageResource(R.drawable.selector_top_title_bar_back_picc);
			personImageView.setImageResource(R.drawable.selector_top_title_bar_chat_set_picc);
		}
		if(appTppe ==4){
			titleTextView.setTextColor(getResources().getColor(R.color.head_title_color_sgzx));
			backgroundColor.setBackgroundColor(getResources().getColor(R.color.title_bar_background_sgzxs));
			backButton.setImageResource(R.drawable.selector_top_title_bar_back_sgzx);
			personImageView.setImageResource(R.drawable.selector_top_title_bar_chat_set_sgzx);
		}
	}
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// event process/////
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onClickTopBack(View v) {
		finish();
		Const.overridePendingTransitionFinish(this);
	}
	protected void setBackVisibility(boolean bool) {
		if (bool) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
	}
	protected void setPersonVisibility(boolean bool) {
		if (bool) {
			personImageView.setVisibility(View.VISIBLE);
		} else {
			personImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the application type again before choosing an icon: types 1 and 2 share one drawable,
	 * 3 and 4 each have their own, and any other value leaves the current image.
	 */
	protected void setPersonalView() {
		appTppe = ApplicationInfo.getInstance().getAppType();
		if(appTppe ==3){
			personImageView.setImageResource(R.drawable.top_title_bar_chat_personal_set_picc);
		}
		if(appTppe ==4){
			personImageView.setImageResource(R.drawable.top_title_bar_chat_personal_set_b);
		}
		if(appTppe ==1||appTppe ==2){
			personImageView.setImageResource(R.drawable.top_title_bar_chat_personal_set_a);
		}
	}

	protected void setTitleMy(int res) {
		titleTextView.setText(getString(res));
	}

	protected void setSaveVisibility(boolean bool) {
		if (bool) {
			saveTextView.setVisibility(View.VISIBLE);
		} else {
			saveTextView.setVisibility(View.GONE);
		}
		// Recolours the save text by application type whether it was shown or hidden.
		setTitleTextColor(saveTextView);
	}

	/**
	 * Besides setting the save text, this also resets the person icon for types 3 and 4 using the
	 * cached type.
	 */
	protected void setSaveTextView(int res) {
		saveTextView.setText(getString(res));
		if(appTppe ==3){
			personImageView.setImageResource(R.drawable.top_title_bar_chat_personal_set_picc);
		}
		if(appTppe ==4){
			personImageView.setImageResource(R.drawable.top_title_bar_chat_personal_set_b);
		}
	}
	
	protected void setDelVisibility(boolean bool) {
		if (bool) {
			delTextView.setVisibility(View.VISIBLE);
		} else {
			delTextView.setVisibility(View.GONE);
		}
		setTitleTextColor(delTextView);
	}

	/**
	 * Despite the general name, this sets the delete text view and then reapplies the type colour.
	 */
	protected void setTextView(int res) {
		delTextView.setText(getString(res));
		setTitleTextColor(delTextView);
	}
	
	/**
	 * Maps types 1 and 2, 3 and 4 to three fixed colours. Any other type, including 0 before
	 * initData runs, leaves the view's colour unchanged.
	 */
	public void setTitleTextColor(TextView tv){
		if(appTppe ==1||appTppe ==2){
			tv.setTextColor(Color.parseColor("#ffffff"));
		}
		if(appTppe ==3){
			tv.setTextColor(Color.parseColor("#FF0000"));
		}
		if(appTppe ==4){
			tv.setTextColor(Color.parseColor("#4dcdcb"));
		}
	}
	
	public void onClickPerson(View v) {
	}

	/**
	 * Same back handling as the plain bar: the key is consumed and routed through onClickTopBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onClickTopBack(null);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private static final int QR_SCAN_REQUEST = 0;

}
