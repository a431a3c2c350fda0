/*
 * The base activity, able to host one fragment page named in its intent. onCreate builds a frame
 * container. It reuses a fragment restored after recreation, or else creates the named class with
 * the intent's extras as its arguments. When the page is a BaseFragment it is kept, so back
 * presses reach it first. Every resume also notifies the accessibility helper.
 */
package com.velretra.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velretra.base.fragment.BaseFragment;

import app.assist.AccessibilityHelper;
import app.nav.IntentUtils;

/**
 * The activity base, and the host of any fragment page: started with the extra "f_class" (see
 * {@link IntentUtils#setIntentClass}) it shows that fragment, with the intent's extras as its
 * arguments.
 */
public class BaseActivity extends AppCompatActivity {
    public Activity context;
    public BaseFragment fragment;

    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        String fragmentClass = getIntent().getStringExtra(IntentUtils.EXTRA_F_CLASS);
        // Without the extra nothing is set up here, and a subclass sets its own content.
        if (fragmentClass == null) {
            return;
        }
        FrameLayout frame = new FrameLayout(this);
        // A fixed id lets the restored fragment be found after recreation; it is one more than
        // android.R.id.content so it does not clash with the window's content frame.
        frame.setId(android.R.id.content + 1);
        setContentView(frame);
        // After recreation the fragment manager has already put the page back, so a second
        // instance is not created.
        Fragment page = getSupportFragmentManager().findFragmentById(frame.getId());
        if (page == null) {
            try {
                // The class needs a public no-argument constructor. Any failure here, including a
                // class that is not a Fragment, becomes an IllegalArgumentException and ends
                // onCreate.
                page = (Fragment) Class.forName(fragmentClass).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("not a fragment page: " + fragmentClass, e);
            }
            page.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            // initArguments runs after the arguments are set and before the page is committed.
            if (page instanceof BaseFragment) {
                ((BaseFragment) page).initArguments();
            }
            BaseFragment.commitTransaction(getSupportFragmentManager().beginTransaction().add(frame.getId(), page));
        }
        if (page instanceof BaseFragment) {
            fragment = (BaseFragment) page;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccessibilityHelper.getInstance().onAppResumed();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; returning true consumes it, and otherwise the
        // activity handles it as usual.
        if (fragment == null || !fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
