/*
 * Menu screen that routes taps on its entries to list screens. The order entry opens
 * OrderListScreen, the book entry opens BookListScreen, and both the plus-sign and referral
 * entries open ActivityListPlusSign, each with the shared transition from Const.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.patients.picc.R;

public class ConsultationScreen extends BaseNavigateActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation);
	}

	public void onClick(View view) {
		int id = view.getId();
		Intent intent = null;
		if (id == R.id.consultation_layout_order)
			intent = new Intent(this, OrderListScreen.class);
		else if (id == R.id.consultation_layout_book)
			intent = new Intent(this, BookListScreen.class);
		else if (id == R.id.consultation_layout_plus_sign||id == R.id.consultation_layout_referral)
			intent = new Intent(this, ActivityListPlusSign.class);
		// A tap on any other view leaves intent null, so nothing is started.
		if (intent != null) {
			startActivity(intent);
			Const.overridePendingTransition(this);
		}
	}
}
