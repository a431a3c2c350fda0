/*
 * Hosts two user-guide web pages as tabs, titled from the text_user_guide_tab array, with swiping
 * turned off. Each tab is a WebViewFragment given has_title false and one AppConfig guide URL. The
 * static starters launch it through IntentUtils with the tab to open.
 */
package com.velretra.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velretra.base.fragment.ViewPagerFragment;
import com.xbclick.R;

import app.nav.IntentUtils;

import config.AppConfig;

import pager.PagerPresenter;

public class UserGuidePagerFragment extends ViewPagerFragment<PagerPresenter> {

    /**
     * Tab indexes follow the order pages are added in initTabs.
     */
    public static final int FIRST_TAB_INDEX = 0;
    public static final int SECOND_TAB_INDEX = 1;

    public static void startSecondTab(Context context) {
        startWithTab(context, SECOND_TAB_INDEX);
    }

    public static void startFirstTab(Context context) {
        startWithTab(context, FIRST_TAB_INDEX);
    }

    /**
     * Any int is passed through unchecked as the index_main extra; only FIRST_TAB_INDEX and
     * SECOND_TAB_INDEX match a page.
     */
    public static void startWithTab(Context context, int mainIndex) {
        Intent intent = new Intent();
        intent.putExtra("index_main", mainIndex);
        IntentUtils.startActivityWithIntent(context, UserGuidePagerFragment.class, intent);
    }

    @Override
    public int getActionBarLayoutResId() {
        return R.layout.actionbar_pager_title_layout;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public int getTabArrayId() {
        return R.array.text_user_guide_tab;
    }

    @Override
    public void initTabs() {
        // Arguments are set before addFragment, so each page already carries its url and has_title
        // flag when the presenter receives it.
        WebViewFragment firstPage = new WebViewFragment();
        Bundle firstArgs = new Bundle();
        firstArgs.putBoolean("has_title", false);
        firstArgs.putString("url", AppConfig.FIRST_GUIDE_URL);
        firstPage.setArguments(firstArgs);
        presenter.addFragment(firstPage);

        WebViewFragment secondPage = new WebViewFragment();
        Bundle secondArgs = new Bundle();
        secondArgs.putBoolean("has_title", false);
        secondArgs.putString("url", AppConfig.SECOND_GUIDE_URL);
        secondPage.setArguments(secondArgs);
        presenter.addFragment(secondPage);
    }

    @Override
    public String getPageName() {
        return "UserGuidePagerFragment";
    }
}
