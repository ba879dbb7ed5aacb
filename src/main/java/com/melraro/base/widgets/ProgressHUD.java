package com.melraro.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.patients.picc.R;

/**
 * Centered progress dialog built on the progress_hud layout: a spinning image
 * (spinnerImageView, whose background is an animation) over an optional message.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		if (imageView != null) {
			Drawable background = imageView.getBackground();
			if (background instanceof AnimationDrawable) {
				((AnimationDrawable) background).start();
			}
		}
	}

	/**
	 * Replaces the message; an empty one hides the text line.
	 */
	public void setMessage(CharSequence message) {
		TextView txt = (TextView) findViewById(R.id.message);
		if (txt == null) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setVisibility(View.VISIBLE);
			txt.setText(message);
		}
		txt.invalidate();
	}

	/**
	 * Builds and shows the dialog. indeterminate is kept for the callers' signature; the spinner
	 * always runs until the dialog is dismissed.
	 */
	public static ProgressHUD show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.DialogLoading);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
