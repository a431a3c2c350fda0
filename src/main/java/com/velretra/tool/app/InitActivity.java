/*
 * Home host screen: it creates the HOME page fragment from the factory, titles it with the app
 * name and copies the boolean data extra from the launching intent into the fragment's arguments.
 * Back presses go to the fragment first; if it does not consume them, a second press within 1.5
 * seconds finishes the activity.
 */
package com.velretra.tool.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.velretra.base.activity.BaseActivity;
import com.velretra.base.fragment.BaseFragment;
import com.xbclick.R;

import page.PageType;
import page.PageFragmentFactory;

public class InitActivity extends BaseActivity
{
	public static void start(Context context)
	{
		startWithData(context, false);
	}

	public static void startWithData(Context context, boolean openVipPage) {
		Intent intent = new Intent();
		intent.setClass(context, InitActivity.class);
		// The boolean travels as the data extra that onCreate copies into the fragment's
		// arguments, defaulting to false when absent.
		intent.putExtra("data", openVipPage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	/**
	 * Time in milliseconds of the last back press the fragment did not consume; zero means none
	 * yet.
	 */
	public long lastBackPressTime = 0;

	@Override
	public void onBackPressed()
	{
		if (fragment == null || !fragment.handleBackPressed())
		{
			long currentTime = System.currentTimeMillis();
			// Example: presses at 10000 and 11200 ms differ by 1200, not above 1500, so the second
			// finishes; a gap of 2000 only shows the toast again and restarts the window.
			if (currentTime - lastBackPressTime > 1500)
			{
				lastBackPressTime = currentTime;
				Toast.makeText(this, R.string.toast_exit_one_more_time, Toast.LENGTH_SHORT).show();
			}
			else {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < 26)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.layout_frame);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		Bundle args = new Bundle();
		fragment = PageFragmentFactory.create(PageType.HOME);
		args.putBoolean("has_title", true);
		args.putString("f_title", getResources().getString(R.string.app_name));
		args.putBoolean("data", getIntent().getBooleanExtra("data", false));
		fragment.setArguments(args);
		fragment.initArguments();
		transaction.add(R.id.layout_frame, fragment);
		
		BaseFragment.commitTransaction(transaction);
	}
}
