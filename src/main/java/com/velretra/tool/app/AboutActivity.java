/*
 * Opens the about page: the extra sets the translated title, and IntentUtils starts this activity
 * hosting AboutFragment.
 */
package com.velretra.tool.app;

import android.content.Context;
import android.content.Intent;

import com.velretra.base.activity.BaseActivity;
import com.velretra.tool.fragment.AboutFragment;
import com.xbclick.R;

import app.nav.IntentUtils;

/**
 * The host of the about page.
 */
public class AboutActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra(IntentUtils.EXTRA_F_TITLE, context.getString(R.string.text_about));
        IntentUtils.startActivityWithIntent(context, AboutFragment.class, intent);
    }
}
