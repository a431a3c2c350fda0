/*
 * Short-lived activity that obtains screen-capture consent for a caller whose listener arrives as
 * a binder in the intent. onCreate unpacks that listener and, if a projection already exists,
 * starts ScreenShotService at once; otherwise it opens the system consent screen. onActivityResult
 * starts the service with the granted result or reports null to the listener, then closes the
 * activity.
 */
package com.velretra.tool.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.velretra.base.activity.BaseActivity;
import com.velretra.tool.script_record.listener.OnScreenShotPermissionResultListener;
import com.velretra.tool.service.ScreenShotService;

import app.nav.IntentUtils;

import app.assist.ScreenCapture;

public class OcrActivity extends BaseActivity
{
	public OnScreenShotPermissionResultListener permissionListener;
	public final static int REQUEST_CODE_SCREEN_CAPTURE = 0x12;

	public static void start(Context context, OnScreenShotPermissionResultListener permissionListener) {
		Intent intent = new Intent(context, OcrActivity.class);
		IntentUtils.putBinder(intent, permissionListener);
		// NEW_TASK lets a non-activity context launch this, and EXCLUDE_FROM_RECENTS keeps the
		// transient screen out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}

	public final void startScreenShotService(Intent data)
	{
		ScreenShotService.start(OcrActivity.this, data, permissionListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SCREEN_CAPTURE)
		{
			if (Activity.RESULT_OK == resultCode)
			{
				startScreenShotService(data);
			}
			else
			{
				if (permissionListener != null) {
					try {
						// A refused or cancelled consent is reported as a null result.
						permissionListener.OnReqPermissionResult(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			finish();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (intent == null) {
				finish();
				return;
			}
			Bundle extras = intent.getExtras();
			if (extras == null) {
				finish();
				return;
			}
			// Missing intent, extras or binder leave nothing to report to, so the activity just
			// closes.
			IBinder listener = IntentUtils.getBinder(extras);
			if (listener == null) {
				finish();
				return;
			}
			permissionListener = OnScreenShotPermissionResultListener.Stub.asInterface(listener);
			if (ScreenCapture.getInstance().hasProjection())
			{
				// Passes null because no new consent result exists on this path.
				startScreenShotService(null);
				finish();
			}
			else
			{
				MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
				startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are reported as a null result only if the listener was already unpacked;
			// the activity closes either way.
			if (permissionListener != null) {
				try {
					permissionListener.OnReqPermissionResult(null);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			finish();
		}
	}
}
