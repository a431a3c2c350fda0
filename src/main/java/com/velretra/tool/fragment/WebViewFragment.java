/*
 * A WebView page: open passes the url and an optional title as extras to IntentUtils, and initView
 * turns on JavaScript, keeps link navigation inside the view and loads the url. The back press
 * steps back through the page history before leaving.
 */
package com.velretra.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velretra.base.fragment.TitleFragment;
import com.xbclick.R;

import app.nav.IntentUtils;
import base.BasePresenter;

/**
 * A web page ("url") with a title bar ("f_title"), or inside another page without one.
 */
public class WebViewFragment extends TitleFragment<BasePresenter> {
    public WebView webView;

    public static void open(Context context, String url) {
        open(context, url, null);
    }

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra(IntentUtils.EXTRA_URL, url);
        intent.putExtra(IntentUtils.EXTRA_F_TITLE, title);
        IntentUtils.startActivityWithIntent(context, WebViewFragment.class, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_back;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the user follows inside this view.
        webView.setWebViewClient(new WebViewClient());
        // The url comes from the "url" argument set by open.
        webView.loadUrl(getArguments().getString(IntentUtils.EXTRA_URL));
    }

    @Override
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
