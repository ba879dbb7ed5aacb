/*
 * Logs each lifecycle transition after the framework call to its super method, so subclasses get a
 * trace of restore, start, restart, resume, pause, stop, destroy and save events. Every message
 * uses the same "ActivityMain" tag whatever the concrete subclass is, and onCreate adds nothing to
 * the framework behaviour.
 */
package com.melraro.base.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melraro.base.utils.LogUtil;

public class ActivityBaseFragment extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Logged after super returns, so the message marks a completed restore rather than the
		// start of one.
		LogUtil.e("ActivityMain", "##-->>onRestoreInstanceState();");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		LogUtil.e("ActivityMain", "##-->>onStart();");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		LogUtil.e("ActivityMain", "##-->>onRestart();");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogUtil.e("ActivityMain", "##-->>onResume();");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.e("ActivityMain", "##-->>onPause();");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LogUtil.e("ActivityMain", "##-->>onStop();");
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtil.e("ActivityMain", "##-->>onDestroy();");
    }

    @Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		LogUtil.e("ActivityMain", "##-->>onSaveInstanceState();");
	}
}
