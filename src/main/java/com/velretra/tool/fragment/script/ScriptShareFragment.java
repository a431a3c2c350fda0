/*
 * Form for sharing a script, with a title, a description and an optional linked app picked through
 * LocalFragment. The script arrives as the "data" extra. Tapping the app icon opens LocalFragment
 * only while the presenter holds no share info. showAppInfo displays a chosen app and shows the
 * remove button, and clearChoice resets both the presenter and the placeholder. Submit checks both
 * text lengths before handing the strings to presenter.shareScript.
 */
package com.velretra.tool.fragment.script;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.AppItem;
import app.data.CloudScript;
import app.nav.IntentUtils;

import com.velretra.base.activity.BaseActivity;
import com.velretra.base.app.BaseApplication;
import com.velretra.base.fragment.TitleFragment;
import com.velretra.tool.fragment.local.LocalFragment;
import com.xbclick.R;

import util.ToastHelper;

import contract.ScriptShareView;

import app.script.ui.ScriptShareFragment2;

public class ScriptShareFragment extends TitleFragment<ScriptShareFragment2>
        implements ScriptShareView {

    public EditText descEdit;     // 简介编辑框
    public EditText titleEdit;    // 标题编辑框
    public View removeView;
    public ImageView appIcon;
    public TextView appNameView;

    /**
     * Once share info is set, icon taps are ignored; the user must remove the current choice
     * before picking another.
     */
    private void onChoiceClick(View v) {
        if (presenter.getShareInfo() != null) {
            return;
        }
        LocalFragment.start(context);
    }

    private void onRemoveClick(View v) {
        clearChoice();
    }

    private void onSubmitClick(View v) {
        submitShare();
    }

    /**
     * putExtra takes the script as a Parcelable or Serializable, so CloudScript must be one of
     * those for this call to compile.
     */
    public static void start(Context context, CloudScript script) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("data", script);
        intent.putExtra("f_title", context.getString(R.string.text_share));

        IntentUtils.startActivityWithIntent(context, ScriptShareFragment.class, intent);
    }

    @Override
    public void showAppInfo(AppItem item) {
        // A null item leaves the form unchanged, including the hidden remove button.
        if (item == null) {
            return;
        }

        removeView.setVisibility(View.VISIBLE);

        appIcon.setImageDrawable(item.icon);
        appNameView.setText(item.appName);
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);

        titleEdit = view.findViewById(R.id.fragment_script_share_script_title_et);
        descEdit = view.findViewById(R.id.fragment_script_share_script_desc_et);

        ((TextView) view.findViewById(R.id.fragment_script_share_script_title))
                .setText(Html.fromHtml(BaseApplication.instance.getString(R.string.text_share_script_title)));
        ((TextView) view.findViewById(R.id.fragment_script_share_script_desc))
                .setText(Html.fromHtml(BaseApplication.instance.getString(R.string.text_share_script_desc_title)));

        removeView = view.findViewById(R.id.fragment_script_share_choice_remove);
        appIcon = view.findViewById(R.id.fragment_script_share_choice_app);
        appNameView = view.findViewById(R.id.fragment_script_share_app_name);

        appIcon.setOnClickListener(v -> onChoiceClick(v));
        removeView.setOnClickListener(v -> onRemoveClick(v));
        view.findViewById(R.id.fragment_script_share_submit)
                .setOnClickListener(v -> onSubmitClick(v));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_script_share;
    }

    @Override
    public String getPageName() {
        return "ScriptShareFragment";
    }

    /**
     * Clears the presenter's choice first, then restores the placeholder icon and prompt text and
     * hides the remove button.
     */
    public final void clearChoice() {
        presenter.clearShareInfo();

        removeView.setVisibility(View.GONE);

        appIcon.setImageResource(R.drawable.ic_choice_app);
        appNameView.setText(R.string.text_share_choice_app);
    }

    /**
     * Lengths are counted in UTF-16 units with no trimming, so spaces count. The title must be 3
     * to 30 and the description 8 to 128, both inclusive; a 2-character title is rejected and a
     * 30-character one passes. The title is checked first, so at most one toast appears.
     */
    public final void submitShare() {
        // 检查标题
        final String title = titleEdit.getText().toString();
        final int titleLength = title.length();
        if (titleLength < 3 || titleLength > 30) {
            ToastHelper.getInstance().show(BaseApplication.instance,
                    BaseApplication.instance.getString(R.string.toast_share_script_title_invalid));
            return;
        }

        // 检查介绍
        final String desc = descEdit.getText().toString();
        final int descLength = desc.length();
        if (descLength < 8 || descLength > 128) {
            ToastHelper.getInstance().show(BaseApplication.instance,
                    BaseApplication.instance.getString(R.string.toast_share_script_desc_invalid));
            return;
        }

        // The app choice is not checked here; whatever the presenter holds is used.
        presenter.shareScript(title, desc);
    }
}
