/*
 * Base page with a presenter and an optional title bar. onAttach creates the presenter by
 * reflection from the subclass's type arguments and attaches it with the page, activity and
 * arguments. onCreate reads the arguments, and onCreateView stacks an ActionBasicLayout above the
 * inflated layout when the bar is used. onViewCreated hands initView the layout, not the wrapper,
 * before presenter.initData. The lifecycle callbacks are forwarded to the presenter, so it must
 * exist from onAttach on.
 */
package com.velretra.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.velretra.base.widget.actionbar.ActionBasicLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import base.BasePresenter;

/**
 * A page with a title bar above its layout, and a presenter: the class named as the type argument
 * P is created when the page attaches and gets the page as its view.
 */
public class TitleFragment<P extends BasePresenter> extends BaseFragment {
    public P presenter;
    public Context context;
    public FragmentActivity activity;
    public LayoutInflater inflater;
    /** The page's whole view: the title bar (when shown) and the layout. */
    public ViewGroup rootLayout;
    /** The title bar, null when the page shows none. */
    public ActionBasicLayout toolbarView;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        // The null check keeps one presenter when the same fragment instance attaches again, so
        // attach runs once.
        if (presenter == null) {
            presenter = (P) createPresenter();
            presenter.attach(this, activity, getArguments());
        }
    }

    /** Creates the presenter from the first type argument on the way up that is a presenter. */
    public BasePresenter createPresenter() {
        // Example: for class Page extends RecycleFragment<MyPresenter, Item>, the superclass type
        // holds MyPresenter, which is a BasePresenter and is instantiated, while Item is skipped.
        // Type variables are not Class objects, so they are passed over and the walk moves up,
        // stopping at TitleFragment.
        for (Class<?> c = getClass(); c != null && c != TitleFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof ParameterizedType) {
                        // A generic presenter such as FooPresenter<X> is reduced to its raw class
                        // so that it can be instantiated.
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                        try {
                            // The presenter needs an accessible no-argument constructor; otherwise
                            // the page fails with IllegalStateException while attaching.
                            return (BasePresenter) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                        } catch (Exception e) {
                            throw new IllegalStateException("cannot create presenter " + arg, e);
                        }
                    }
                }
            }
        }
        // Reached when no type argument on the way up is a presenter class, for example when a
        // subclass extends TitleFragment without type arguments.
        return new BasePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initArguments();
        }
        // Runs after the arguments are read, so the presenter sees the page's fields already
        // filled.
        presenter.onCreated();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with the container but not attached to it, so the layout's params resolve
        // against the container while the fragment or the wrapper does the attaching.
        View content = inflater.inflate(getLayoutId(), container, false);
        if (!useTitleBar()) {
            // When the layout's root is not a ViewGroup, rootLayout stays null on this path.
            rootLayout = content instanceof ViewGroup ? (ViewGroup) content : null;
            return content;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbarView = new ActionBasicLayout(context);
        toolbarView.setTitle(getTitleText());
        root.addView(toolbarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 makes the layout fill all the height the title bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setupToolbar(toolbarView);
        rootLayout = root;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is child 1 because the bar was added first, so lookups in initView search
        // only the page's own layout.
        initView(inflater, toolbarView != null ? rootLayout.getChildAt(1) : view);
        presenter.initData();
    }

    /** Builds the page from its layout's views. */
    public void initView(LayoutInflater inflater, View view) {
    }

    public boolean useTitleBar() {
        return hasTitle();
    }

    /** The navigation icon leaves the page; the menu items go to onOptionsItemSelected. */
    public void setupToolbar(Toolbar toolbar) {
        CharSequence subtitle = getSubtitle();
        // A null or empty subtitle leaves the bar's subtitle unset.
        if (subtitle != null && subtitle.length() > 0) {
            toolbar.setSubtitle(subtitle);
        }
        // 0 means no icon, and then there is no click handler to leave the page.
        if (getNavigationIcon() != 0) {
            toolbar.setNavigationIcon(getNavigationIcon());
            toolbar.setNavigationOnClickListener(v -> tryLeave());
        }
        if (getMenuId() != 0) {
            toolbar.inflateMenu(getMenuId());
            // Menu clicks go through the fragment's own onOptionsItemSelected, whose boolean
            // result tells the toolbar whether the click was handled.
            toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        }
    }

    public int getLayoutId() {
        return 0;
    }

    public int getMenuId() {
        return 0;
    }

    public int getNavigationIcon() {
        return 0;
    }

    public CharSequence getTitleText() {
        return fTitle;
    }

    public CharSequence getSubtitle() {
        return null;
    }

    /** Whether the page may be left now; a page refusing it says why itself. */
    public boolean canLeave() {
        return true;
    }

    /** Leaves the page. */
    public void tryLeave() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // A page that refuses to be left reports the back press as consumed.
        return !canLeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume, pause and destroy are forwarded after the fragment's own super calls.
        presenter.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPaused();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroyed();
    }
}
