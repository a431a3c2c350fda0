/*
 * Reads the opener's "has_title" and "f_title" arguments into fields, and gives subclasses
 * defaults for the back press and the analytics page name; a static helper commits fragment
 * transactions.
 */
package com.velretra.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * The fragment base: page arguments and the back press.
 */
public class BaseFragment extends Fragment {
    /** "has_title": whether the page shows its title bar (true unless the opener says otherwise). */
    public boolean hasTitle = true;
    /** "f_title": the page's title. */
    public String fTitle;

    public static void commitTransaction(FragmentTransaction transaction) {
        // commitAllowingStateLoss goes through even after the activity has saved its state, where
        // commit would throw; the change may then be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /** Reads the arguments set by the opener; call after setArguments. */
    public void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing "has_title" keeps the title bar, matching the field's default.
            hasTitle = args.getBoolean("has_title", true);
            fTitle = args.getString("f_title");
        }
    }

    /** Returns true when the page consumed the back press. */
    public boolean handleBackPressed() {
        return false;
    }

    public boolean hasTitle() {
        return hasTitle;
    }

    /** The page's name in analytics events. */
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
