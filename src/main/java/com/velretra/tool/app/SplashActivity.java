/*
 * Splash screen that gates start-up on privacy consent and then on an ad or a timeout before
 * opening InitActivity. With consent already stored it goes straight to loadAd; otherwise the
 * privacy dialog either kills the process or records consent, initialises SDKs and loads 500 ms
 * later. loadAd opens home at once when the config flag is on, else shows the ad if allowed and
 * starts a countdown whose end, like the ad helper's callback, leads through onCallback to the
 * home screen.
 */
package com.velretra.tool.app;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.velretra.base.activity.TransparentActivity;
import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import app.floating.FloatingAdHelper;
import app.floating.AdListener;

import util.Logger;

import app.assist.AnalyticsEvents;
import app.assist.AppConfigManager;

import dialog.PrivacyDialog;

import base.DialogBase;

import manager.DialogManager;

public class SplashActivity extends TransparentActivity
{
	public FloatingAdHelper adHelper;
	public CountDownTimer loadTimer;
	/**
	 * Set true by the first onCallback; most ad callbacks return early once it is set.
	 */
	public boolean adLoaded;
	public ViewGroup adContainer;
	public View defaultLayout;
	public View vipLayout;
	public View containerView;

	@Override
	public boolean useImmersiveStatusBar()
	{
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		adHelper = new FloatingAdHelper(context);
		adContainer = findViewById(R.id.layout_splash_view_ad);
		vipLayout = findViewById(R.id.layout_splash_view_vip_layout);
		containerView = findViewById(R.id.activity_splash_view_container);
		defaultLayout = findViewById(R.id.layout_splash_default_layout);
		vipLayout.setOnClickListener(this::onVipClick);
		showPrivacyDialog();
	}

	private void onVipClick(View v) {
		AnalyticsEvents.reportFreeAd("开屏免广告");
		// Passing true makes InitActivity forward data=true to its home fragment.
		InitActivity.startWithData(context, true);
		finish();
	}

	public final void showPrivacyDialog() {
		if (AppConfigManager.getInstance().isPrivacyPermissionAgreed()) {
			loadAd();
			return;
		}
		DialogBase privacyDialog = new PrivacyDialog(context);
		// Declining consent ends the whole process, not just this activity.
		privacyDialog.setCancelListener(SplashActivity::exitApp);
		privacyDialog.setConfirmListener(this::onAgreeClick);
		DialogManager.getInstance().show(context, privacyDialog);
	}

	private void onAgreeClick(View v) {
		AppConfigManager.getInstance().agreePrivacyPermission();
		BaseApplication.instance.initSdks();
		// loadAd then runs on the main thread 500 ms later, after initSdks has returned.
		adContainer.postDelayed(this::onAdRetry, 500);
	}

	public static void exitApp(View v) {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(-1);
	}

	private void onAdRetry() {
		loadAd();
	}

	/**
	 * Shared end point for the config shortcut and onCallback; finish removes the splash from the
	 * back stack.
	 */
	public final void openInit() {
		InitActivity.start(context);
		finish();
	}

	public final void loadAd()
	{
		// When this config flag is on, no ad or timer is used and the home screen opens
		// immediately.
		if (AppConfigManager.getInstance().isAppConfigEnabled()) {
			openInit();
			return;
		}
		adHelper.attach(context);
		AdListener adListener = new AdListener()
		{

			@Override
			public void onCountdown(long millis)
			{
				if (adLoaded) return;
			}

			@Override
			public View getAdView()
			{
				return null;
			}

			@Override
			public void onAdReady()
			{
				if (adLoaded) return;
				// Hides the placeholder and, if the timer already exists, cancels it so only the
				// ad helper's onCallback can lead home.
				defaultLayout.setVisibility(View.GONE);
				if (loadTimer != null) {
					loadTimer.cancel();
				}
			}

			@Override
			public void onAdShow()
			{
				containerView.setVisibility(View.VISIBLE);
				vipLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClose()
			{
			}

			@Override
			public void onCallback()
			{
				Logger.d("AdHelper", "onCallback", "mFinishLoadAd:" + adLoaded);
				// Reached both from the ad helper and from the timer's onFinish; only the first
				// opens home. Later ad callbacks return early once this flag is set.
				if (adLoaded) return;
				adLoaded = true;
				goToHome(SplashActivity.this);
			}

			@Override
			public void onClick()
			{
				Logger.d("AdHelper", "onClick", "mFinishLoadAd:" + adLoaded);
				if (adLoaded) return;
			}

			@Override
			public void onFail(int index, String message)
			{
				if (adLoaded) return;
			}
		};
		// Example: with native ads allowed the ad gets 5000 ms before the timer forces the home
		// screen; otherwise no ad is shown and the splash waits 1500 ms. Ticks every 1000 ms are
		// ignored.
		int timeLimit = 5000;
		if (AppConfigManager.getInstance().canShowNativeAd()) {
			adHelper.show(context, adContainer, adListener);
		} else {
			timeLimit = 1500;
		}
		// Fallback: go on to the home screen once the time limit has passed
		if (loadTimer == null) {
			// Created at most once per activity, so repeated loadAd calls reuse the running timer.
			loadTimer = new CountDownTimer(timeLimit, 1000)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
				}

				@Override
				public void onFinish()
				{
					Logger.d("AdHelper", "mLoadAdTimer", "onFinish mFinishLoadAd:" + adLoaded);
					// onCallback sets the flag, so an ad that arrives later opens nothing.
					adListener.onCallback();
				}
			};
			loadTimer.start();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The ad helper follows the activity lifecycle: resumed here and destroyed in onDestroy.
		adHelper.resume();
	}

	public static void goToHome(SplashActivity activity) {
		activity.openInit();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops onFinish from opening the home screen after this activity is gone.
		if (loadTimer != null) {
			loadTimer.cancel();
		}
		adHelper.destroy();
	}
}
