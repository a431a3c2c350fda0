/*
 * Opens the settings page: the extra sets the translated title, and IntentUtils starts this
 * activity hosting SettingFragment as the page.
 */
package com.velretra.tool.app;

import android.content.Context;
import android.content.Intent;

import com.velretra.base.activity.BaseActivity;
import com.velretra.tool.fragment.SettingFragment;
import com.xbclick.R;

import app.nav.IntentUtils;

/**
 * The host of the settings page.
 */
public class SettingActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(IntentUtils.EXTRA_F_TITLE, context.getString(R.string.text_setting));
        IntentUtils.startActivityWithIntent(context, SettingFragment.class, intent);
    }
}
