/*
 * A two-button notice dialog with an optional title, description and a toggle for "ignore". The
 * setters only store values; bindContent applies them on the first show, so they must be set
 * before that show, and later changes do not appear. An empty title, sure text or cancel text
 * keeps whatever the layout already shows. The sure and cancel buttons go through the base confirm
 * and cancel paths.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ken.android.binding.DlgScriptNotice_ViewBinding;

public class ConfirmDialog extends BaseDialog<DlgScriptNotice_ViewBinding> {
    public CharSequence title;
    public CharSequence description;
    public CharSequence sureText;
    public CharSequence cancelText;
    public boolean showIgnore = false;

    public ConfirmDialog(Context aContext) {
        super(aContext);
    }

    /**
     * Reads the selected state that the ignore toggle flips. It throws before the first show
     * because binding is still null.
     */
    public boolean isIgnoreChecked() {
        return binding.dlg_script_notice_ignore.isSelected();
    }

    public void setCancelText(CharSequence aCancelText) {
        cancelText = aCancelText;
    }

    public void setDescription(CharSequence aDescription) {
        description = aDescription;
    }

    public void setShowIgnore(boolean aShowIgnore) {
        showIgnore = aShowIgnore;
    }

    public void setSureText(CharSequence aSureText) {
        sureText = aSureText;
    }

    public void setTitle(CharSequence aTitle) {
        title = aTitle;
    }

    @Override
    public void bindContent() {
        if (!TextUtils.isEmpty(title)) {
            binding.dlg_script_notice_title.setText(title);
        }
        // With no description, the view is hidden instead of left blank.
        if (!TextUtils.isEmpty(description)) {
            binding.dlg_script_notice_desc.setText(description);
            binding.dlg_script_notice_desc.setVisibility(View.VISIBLE);
        } else {
            binding.dlg_script_notice_desc.setVisibility(View.GONE);
        }
        if (showIgnore) {
            binding.dlg_script_notice_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the selected state, and isIgnoreChecked reports that state.
                    v.setSelected(!v.isSelected());
                }
            });
            binding.dlg_script_notice_ignore.setVisibility(View.VISIBLE);
        } else {
            binding.dlg_script_notice_ignore.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel.setText(cancelText);
        }
        // _sure triggers confirmListener and _cancel triggers cancelListener. Both dismiss.
        bindCancelOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_cancel);
        if (!TextUtils.isEmpty(sureText)) {
            binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure.setText(sureText);
        }
        // The sure button is bound even if sureText is empty, so it always works.
        bindConfirmOnClick(binding.dlg_script_record_two_btn.dlg_script_record_two_btn_sure);
    }

    @Override
    public DlgScriptNotice_ViewBinding createBinding() {
        return new DlgScriptNotice_ViewBinding();
    }

    @Override
    public void onCancelClick(View aView) {
        super.onCancelClick(aView);
    }

    @Override
    public void registerListeners() {

    }
}
