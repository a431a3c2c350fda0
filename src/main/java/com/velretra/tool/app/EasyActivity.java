/*
 * Hosts an EasyFragment in a single frame layout, giving it a title flag and the easy-mode title
 * string through its argument bundle; start launches it from any Context.
 */
package com.velretra.tool.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.velretra.base.activity.BaseActivity;
import com.velretra.base.fragment.BaseFragment;
import com.velretra.tool.fragment.EasyFragment;
import com.xbclick.R;

public class EasyActivity extends BaseActivity
{
	public static void start(Context context)
	{
		context.startActivity(new Intent(context, EasyActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Below API 26 the screen is locked to portrait; from 26 on the orientation is not set
		// here.
		if (Build.VERSION.SDK_INT < 26)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.layout_frame);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		Bundle args = new Bundle();
		fragment = new EasyFragment();
		args.putBoolean("has_title", true);
		args.putString("f_title", getString(R.string.text_easy_mode));
		fragment.setArguments(args);
		// Runs after setArguments so the fragment can read has_title and f_title before it is
		// added to the frame.
		fragment.initArguments();
		transaction.add(R.id.layout_frame, fragment);
		
		BaseFragment.commitTransaction(transaction);
	}
}
