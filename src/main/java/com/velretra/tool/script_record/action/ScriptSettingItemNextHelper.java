/*
 * Builds and refreshes the next-step picker of a script action settings dialog: it fills a list of
 * condition choices and writes the user's pick into a caller-supplied ActionTarget. A boolean
 * resource decides whether the choices show inline in the scroll view or in a drop-down
 * PopupWindow. populateChoices and bindFixedValue are the two entry points; both copy the initial
 * target into selectedTarget, wire click listeners, then call a refresh method that sets the
 * button text from that target. Choice clicks, the value button and the InputDialog callbacks all
 * edit that same selectedTarget in place and then re-run applyDisplay or applyTypeText. The static
 * lists are preset choice sets, built once in the static block, that fit the targets parameter of
 * showChoices and populateChoices.
 */
package com.velretra.tool.script_record.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.velretra.tool.script_record.ScriptRecordApp;

import java.util.ArrayList;
import java.util.List;

import listener.ChoiceClickListener;
import callback.InputCallback;

import app.ui.dialog.BaseDialog;
import app.ui.dialog.InputDialog;

import ken.android.binding.DlgScriptSettingItemNextItem_ViewBinding;
import ken.android.binding.DlgScriptSettingItemNext_ViewBinding;

import model.ActionItem;
import model.ActionTarget;
import model.ActionType;
import model.ConditionType;

import com.xbclick.R;

import app.overlay2.Dimens;

/**
 * 负责 DlgScriptSettingItemNext 选择器的选项列表、下拉弹窗以及按钮文案的绑定与刷新。
 */
public class ScriptSettingItemNextHelper {
    //选择无和下一步
    public static final List<ActionTarget> noneAndNextItems = new ArrayList<>();
    /**
     * Equals or contains; each choice is an ActionTarget built from one ConditionType and labelled
     * in the choice loop by its type name.
     */
    public static final List<ActionTarget> eqItems = new ArrayList<>();
    /**
     * Equals or minor error; MINOR_ERROR has its own label in the choice loop and in applyDisplay.
     */
    public static final List<ActionTarget> eqMinorErrorItems = new ArrayList<>();
    /**
     * The five numeric comparisons, in the order the picker lists them: equals, greater than,
     * greater or equal, less than, less or equal.
     */
    public static final List<ActionTarget> numberCompareItems = new ArrayList<>();
    /**
     * Click, go on, next and stop.
     */
    public static final List<ActionTarget> actionItems = new ArrayList<>();
    /**
     * The same as actionItems without CLICK.
     */
    public static final List<ActionTarget> actionNextStopItems = new ArrayList<>();
    /**
     * Only go on and stop, so no choice in this set opens the step dialog.
     */
    public static final List<ActionTarget> goOnStopItems = new ArrayList<>();

    static {
        noneAndNextItems.add(new ActionTarget(ConditionType.NONE));
        noneAndNextItems.add(new ActionTarget(ConditionType.NEXT));

        eqItems.add(new ActionTarget(ConditionType.EQ));
        eqItems.add(new ActionTarget(ConditionType.CONTAINS));

        eqMinorErrorItems.add(new ActionTarget(ConditionType.EQ));
        eqMinorErrorItems.add(new ActionTarget(ConditionType.MINOR_ERROR));


        numberCompareItems.add(new ActionTarget(ConditionType.EQ));
        numberCompareItems.add(new ActionTarget(ConditionType.GT));
        numberCompareItems.add(new ActionTarget(ConditionType.GT_EQ));
        numberCompareItems.add(new ActionTarget(ConditionType.LT));
        numberCompareItems.add(new ActionTarget(ConditionType.LT_EQ));

        actionItems.add(new ActionTarget(ConditionType.CLICK));
        actionItems.add(new ActionTarget(ConditionType.GOON));
        actionItems.add(new ActionTarget(ConditionType.NEXT));
        actionItems.add(new ActionTarget(ConditionType.STOP));

        actionNextStopItems.add(new ActionTarget(ConditionType.GOON));
        actionNextStopItems.add(new ActionTarget(ConditionType.NEXT));
        actionNextStopItems.add(new ActionTarget(ConditionType.STOP));

        goOnStopItems.add(new ActionTarget(ConditionType.GOON));
        goOnStopItems.add(new ActionTarget(ConditionType.STOP));
    }

    //切换下拉框显示、影响选择区域布局的逻辑
    public static void toggleChoiceLayout(final ScrollView scrollView, final DlgScriptSettingItemNext_ViewBinding binding, boolean withAnimation, ChoiceClickListener listener) {
        toggleChoiceVisibility(scrollView, binding, withAnimation, listener);
    }

    /**
     * Opens the step picker InputDialog; a selection there overwrites both type and targetId of
     * the given target.
     */
    public static void openValueDialog(Context context, ActionItem actionItem, DlgScriptSettingItemNext_ViewBinding binding, ActionTarget target) {
        showValueDialog(context, actionItem, binding, target);
    }

    //更新按钮显示文案与值的显示状态
    public static void refreshTypeLabel(DlgScriptSettingItemNext_ViewBinding binding, ActionItem actionItem, ActionTarget selectedTarget, boolean useNextFlag) {
        applyDisplay(binding, actionItem, selectedTarget, useNextFlag);
    }

    /**
     * Variant of the step picker used by bindFixedValue: it refuses the item's own id and shows
     * the chosen step on the type button itself.
     */
    public static void openTargetDialog(Context context, ActionItem actionItem, DlgScriptSettingItemNext_ViewBinding binding, ActionTarget selectedTarget) {
        showTargetDialog(context, actionItem, binding, selectedTarget);
    }

    /**
     * Writes the whole choice, including step number and name for NEXT, onto the type button; the
     * value button is left as it is.
     */
    public static void refreshTypeText(DlgScriptSettingItemNext_ViewBinding binding, ActionItem actionItem, ActionTarget selectedTarget) {
        applyTypeText(binding, actionItem, selectedTarget);
    }

    /**
     * Arrow up means the choice list is open, down means closed.
     */
    public static void setArrowState(DlgScriptSettingItemNext_ViewBinding binding, boolean expanded) {
        setArrowIcon(binding, expanded);
    }

    /**
     * Marks the child of the choice container whose tag equals target and clears the selected
     * state of the rest.
     */
    public static void highlightChoice(DlgScriptSettingItemNext_ViewBinding binding, String target) {
        highlightSelectedChoice(binding, target);
    }

    /**
     * Rows appear in the order of calls, and the returned view lets the caller set its tag and
     * initial selected state.
     */
    public static View addChoiceItem(DlgScriptSettingItemNext_ViewBinding binding, String text, View.OnClickListener listener) {
        DlgScriptSettingItemNextItem_ViewBinding choiceBinding = new DlgScriptSettingItemNextItem_ViewBinding();
        ScriptRecordApp.instance.inflate(choiceBinding);
        choiceBinding.root.setText(text);
        choiceBinding.root.setOnClickListener(listener);
        binding.dlg_script_setting_item_next_choice_content.addView(choiceBinding.root);
        return choiceBinding.root;
    }

    /**
     * Turns the inline choice layout into a focusable drop-down anchored under the type button and
     * takes over that button's click handler; selectedTarget is read at each opening, so the
     * highlight follows the latest choice.
     */
    public static PopupWindow createChoicePopup(DlgScriptSettingItemNext_ViewBinding binding, ActionTarget selectedTarget, ChoiceClickListener listener) {
        final View popupView = binding.dlg_script_setting_item_next_choice_layout;
        // A view can have only one parent, so the layout is detached from the dialog before the
        // PopupWindow takes it as content; otherwise adding it would throw.
        ViewGroup parent = (ViewGroup) popupView.getParent();
        if (parent != null) {
            parent.removeView(popupView);
        }
        // Made visible again in case the inline path left it GONE.
        popupView.setVisibility(View.VISIBLE);
        // The last argument makes the window focusable, so it takes key events such as back while
        // open.
        final PopupWindow window = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A non-null background together with outside touchable lets a touch outside close the
        // popup; the transparent colour keeps the content's own look.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // The popup does not ask for the soft keyboard, so opening it does not push the dialog
        // layout around.
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // The elevation setter exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation(Dimens.popupElevation);
        }
        // Every dismissal, whether by outside touch, by a choice click or by the detach listener
        // below, turns the arrow back down.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrowState(binding, false);
            }
        });

        final View target = binding.dlg_script_setting_item_next_type;
        // When the type button leaves its window, for example as the dialog closes, a still-open
        // popup is dismissed so it does not outlive its anchor.
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        // Replaces any earlier click listener, so in popup mode this is the type button's only
        // handler.
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button both opens and closes the drop-down.
                if (window.isShowing()) {
                    window.dismiss();
                } else {
                    popupView.setVisibility(View.VISIBLE);
                    highlightChoice(binding, selectedTarget.type);
                    // The popup takes the type button's width; for a 300 px wide button the
                    // content is measured at exactly 300 px wide with no height limit, and that
                    // measured height becomes the window height.
                    int width = view.getWidth();
                    window.setWidth(width);
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    popupView.measure(widthSpec, heightSpec);
                    window.setHeight(popupView.getMeasuredHeight());
                    setArrowState(binding, true);
                    // Shown below the button, moved down by popupOffsetY.
                    window.showAsDropDown(view, 0, Dimens.popupOffsetY);

                    // The listener receives the popup content view once it is shown.
                    if (listener != null) {
                        listener.onChoiceClick(popupView);
                    }
                }
            }
        });
        return window;
    }

    /**
     * Plain form of populateChoices: no title text, no minimum width, the standard next-choice
     * notice and no listener.
     */
    public static void showChoices(final Context context, final ScrollView scrollView, final DlgScriptSettingItemNext_ViewBinding binding, final ActionItem actionItem,
                                   List<ActionTarget> targets, ActionTarget initTarget, final ActionTarget selectedTarget) {
        populateChoices(context, scrollView, binding, actionItem, targets, initTarget, selectedTarget, "", 0,
                ScriptRecordApp.instance.getString(R.string.nextChoiceNotice),
                null);
    }


    /**
     * Fills the choice list from targets, copies initTarget into selectedTarget and shows it;
     * selectedTarget is the caller's object and is edited in place by every later click and
     * dialog.
     */
    public static void populateChoices(final Context context, final ScrollView scrollView, final DlgScriptSettingItemNext_ViewBinding binding, final ActionItem actionItem,
                                       List<ActionTarget> targets, ActionTarget initTarget, final ActionTarget selectedTarget,
                                       String titleText, int titleMinWidth, String noticeText, final ChoiceClickListener listener) {
        // A positive width right-aligns the title in a fixed-width column with end padding; zero
        // or less keeps the layout's own title style.
        if (titleMinWidth > 0) {
            binding.dlg_script_setting_item_next_title.setMinWidth(titleMinWidth);
            binding.dlg_script_setting_item_next_title.setPaddingRelative(0, 0, Dimens.titlePaddingEnd, 0);
            binding.dlg_script_setting_item_next_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        // An empty title keeps the layout's text, while an empty notice hides the notice row
        // entirely.
        if (!TextUtils.isEmpty(titleText)) {
            binding.dlg_script_setting_item_next_title.setText(titleText);
        }

        if (TextUtils.isEmpty(noticeText)) {
            binding.dlg_script_setting_item_next_notice.setVisibility(View.GONE);
        } else {
            binding.dlg_script_setting_item_next_notice.setText(noticeText);
        }

        // This boolean resource chooses between the drop-down popup and the inline list that
        // expands inside the scroll view.
        final boolean usePopup = context.getResources().getBoolean(R.bool.usePopupChoice);

        // One-slot array so the row click handlers made in the loop can read the popup created at
        // the end; it stays null in inline mode, and that null is how the handlers tell the two
        // modes apart.
        final PopupWindow[] windows = new PopupWindow[1];
        // Only inline mode wires the type button here; popup mode wires it in createChoicePopup.
        if (!usePopup) {
            binding.dlg_script_setting_item_next_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChoiceLayout(scrollView, binding, false, listener);
                }
            });
        }

        int len = targets.size();
        for (int i = 0; i < len; i++) {
            final ActionTarget target = targets.get(i);
            // The label starts as none; types with no branch below, and EQ for an item that is
            // neither TXT, COLOR nor NUMBER, keep it.
            int text = R.string.none;
            if (target == null || ConditionType.NONE.name().equals(target.type)) {
                // 保持默认文案
            } else if (ConditionType.NEXT.name().equals(target.type)) {
                text = R.string.next;
            } else if (ConditionType.STOP.name().equals(target.type)) {
                text = R.string.stop;
            } else if (ConditionType.GOON.name().equals(target.type)) {
                text = R.string.goOn;
            } else if (ConditionType.CLICK.name().equals(target.type)) {
                text = R.string.click;
            } else if (ConditionType.EQ.name().equals(target.type)) {
                // EQ gets a text or a number wording by the action item's type, so TXT and COLOR
                // items both read as text equality.
                if (ActionType.TXT.name().equals(actionItem.type) || ActionType.COLOR.name().equals(actionItem.type)) {
                    text = R.string.equalsText;
                } else if (ActionType.NUMBER.name().equals(actionItem.type)) {
                    text = R.string.equalsNumber;
                }
            } else if (ConditionType.CONTAINS.name().equals(target.type)) {
                text = R.string.contains;
            } else if (ConditionType.GT.name().equals(target.type)) {
                text = R.string.greaterThan;
            } else if (ConditionType.GT_EQ.name().equals(target.type)) {
                text = R.string.greaterOrEqual;
            } else if (ConditionType.LT.name().equals(target.type)) {
                text = R.string.lessThan;
            } else if (ConditionType.LT_EQ.name().equals(target.type)) {
                text = R.string.lessOrEqual;
            } else if (ConditionType.MINOR_ERROR.name().equals(target.type)) {
                text = R.string.minorError;
            }

            View root = addChoiceItem(binding, ScriptRecordApp.instance.getString(text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First close whichever choice UI is open: hide the inline list, or dismiss
                    // the popup, which also turns the arrow down.
                    if (windows[0] == null) {
                        binding.dlg_script_setting_item_next_choice_layout.setVisibility(View.GONE);
                    } else {
                        windows[0].dismiss();
                    }

                    // Only the type is copied here; for NEXT the old targetId stays until the step
                    // dialog returns a new one, for every other type it is cleared.
                    selectedTarget.type = target.type;
                    if (ConditionType.NEXT.name().equals(target.type)) {
                        openValueDialog(context, actionItem, binding, selectedTarget);
                    } else {
                        selectedTarget.targetId = "";
                    }
                    // True keeps the next label visible while the step dialog is open, before any
                    // step is chosen.
                    refreshTypeLabel(binding, actionItem, selectedTarget, true);
                    // In inline mode this hides the list without scrolling or calling the
                    // listener, since toggleChoiceVisibility with true takes its hide branch.
                    if (windows[0] == null) {
                        toggleChoiceLayout(scrollView, binding, true, listener);
                    }
                }
            });
            // The tag carries the type name that highlightSelectedChoice matches against.
            root.setTag(target.type);
            // Only rows whose type equals initTarget's start marked; none do when initTarget is
            // null.
            root.setSelected(initTarget != null && TextUtils.equals(initTarget.type, target.type));
        }

        // A null initTarget sets type NONE and leaves targetId as it was.
        if (initTarget != null) {
            selectedTarget.type = initTarget.type;
            selectedTarget.targetId = initTarget.targetId;
        } else {
            selectedTarget.type = ConditionType.NONE.name();
        }

        // The value button reopens the step dialog to change the chosen step.
        binding.dlg_script_setting_item_next_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValueDialog(context, actionItem, binding, selectedTarget);
            }
        });

        // False here, so a saved NEXT whose step no longer resolves shows none.
        refreshTypeLabel(binding, actionItem, selectedTarget, false);

        // The popup is created last, once the rows exist and the label is set.
        if (usePopup) {
            windows[0] = createChoicePopup(binding, selectedTarget, listener);
        }
    }

    /**
     * 不显示值按钮，点击类型按钮时直接弹出目标选择框。
     */
    public static void bindFixedValue(Context context, DlgScriptSettingItemNext_ViewBinding binding,
                                      ActionItem actionItem, ActionTarget initTarget, ActionTarget selectedTarget,
                                      String titleText, int titleMinWidth, String noticeText) {
        // Same title and notice handling as populateChoices.
        if (titleMinWidth > 0) {
            binding.dlg_script_setting_item_next_title.setMinWidth(titleMinWidth);
            binding.dlg_script_setting_item_next_title.setPaddingRelative(0, 0, Dimens.titlePaddingEnd, 0);
            binding.dlg_script_setting_item_next_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        if (!TextUtils.isEmpty(titleText)) {
            binding.dlg_script_setting_item_next_title.setText(titleText);
        }

        if (TextUtils.isEmpty(noticeText)) {
            binding.dlg_script_setting_item_next_notice.setVisibility(View.GONE);
        } else {
            binding.dlg_script_setting_item_next_notice.setText(noticeText);
        }

        // No choice list in this mode: the value button is hidden and the type button goes
        // straight to the step dialog.
        binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        binding.dlg_script_setting_item_next_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTargetDialog(context, actionItem, binding, selectedTarget);
            }
        });

        // Same initTarget copy as in populateChoices.
        if (initTarget != null) {
            selectedTarget.type = initTarget.type;
            selectedTarget.targetId = initTarget.targetId;
        } else {
            selectedTarget.type = ConditionType.NONE.name();
        }

        // applyTypeText puts the step number and name on the type button itself.
        refreshTypeText(binding, actionItem, selectedTarget);
    }

    /**
     * A relative end drawable keeps the arrow after the text in both left-to-right and
     * right-to-left layouts; intrinsic bounds keep the image at its own size.
     */
    public static void setArrowIcon(DlgScriptSettingItemNext_ViewBinding binding, boolean open) {
        binding.dlg_script_setting_item_next_type.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, open ? R.drawable.arrow_up : R.drawable.arrow_down, 0);
    }

    //点击值操作按钮
    public static void showValueDialog(Context context, final ActionItem actionItem, final DlgScriptSettingItemNext_ViewBinding binding, final ActionTarget target) {
        // The dialog asks isSelected which row to mark and reports the pick through onSelected;
        // both read and write target directly.
        InputDialog dialog = new InputDialog(context);
        dialog.setCallback(new InputCallback() {
            @Override
            public void onSelected(String input, String type) {
                // The dialog supplies the type as well as the id, so it can set a type other than
                // NEXT.
                target.type = type;
                target.targetId = input;
                refreshTypeLabel(binding, actionItem, target, true);
            }

            @Override
            public boolean isSelected(String text, String type) {
                // A row with text is marked when it equals the current targetId; a row with empty
                // text is marked only when its type is STOP.
                if (!TextUtils.isEmpty(text)) {
                    return text.equals(target.targetId);
                }
                return TextUtils.equals(type, ConditionType.STOP.name());
            }
        });
        // On close the label is refreshed with false, so a NEXT left without a found step falls
        // back to none.
        dialog.setDismissListener(new BaseDialog.DismissListener() {
            @Override
            public void onDismiss() {
                refreshTypeLabel(binding, actionItem, target, false);
            }
        });
        dialog.show();
    }

    //显示输入框，用于设置跳转目标
    public static void showTargetDialog(Context context, final ActionItem actionItem, final DlgScriptSettingItemNext_ViewBinding binding, final ActionTarget target) {
        // Same dialog as showValueDialog, but with a self-jump check and the result shown on the
        // type button.
        InputDialog dialog = new InputDialog(context);
        dialog.setCallback(new InputCallback() {
            @Override
            public void onSelected(String input, String type) {
                // Choosing the item's own id shows a toast and leaves target unchanged, so a step
                // cannot be set to jump to itself.
                if (TextUtils.equals(actionItem.id, input)) {
                    ScriptRecordApp.instance.showToast(R.string.cannotJumpToSelf);
                    return;
                }
                target.type = type;
                target.targetId = input;
                refreshTypeText(binding, actionItem, target);
            }

            @Override
            public boolean isSelected(String text, String type) {
                // Rows with text match the targetId; rows without text match the current type of
                // target.
                if (!TextUtils.isEmpty(text)) {
                    return text.equals(target.targetId);
                }
                return TextUtils.equals(type, target.type);
            }
        });
        dialog.setDismissListener(new BaseDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Refreshes on close so the button shows the final target even when nothing was
                // picked.
                refreshTypeText(binding, actionItem, target);
            }
        });
        dialog.show();
    }

    //显示/隐藏选择布局
    public static void toggleChoiceVisibility(final ScrollView scrollView, final DlgScriptSettingItemNext_ViewBinding binding, boolean withAnimation, ChoiceClickListener listener) {
        //判断原有状态
        if (withAnimation || binding.dlg_script_setting_item_next_choice_layout.isShown()) {
            // With withAnimation true, or with the list already showing, the list is hidden; only
            // a false flag on a hidden list opens it.
            binding.dlg_script_setting_item_next_choice_layout.setVisibility(View.GONE);
        } else {
            // isShown is false when any ancestor is hidden, so a list inside a hidden parent
            // counts as closed and is opened here.
            binding.dlg_script_setting_item_next_choice_layout.setVisibility(View.VISIBLE);

            // The 250 ms delay lets the newly visible list lay out before the scroll view moves
            // this item's root to the top.
            binding.dlg_script_setting_item_next_choice_layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, binding.root.getTop());
                }
            }, 250);

            // The listener is told only on opening, with the inline layout as its argument.
            if (listener != null) {
                listener.onChoiceClick(binding.dlg_script_setting_item_next_choice_layout);
            }
        }
    }

    //根据选择结果刷新按钮文案与值按钮的显示状态
    public static void applyDisplay(DlgScriptSettingItemNext_ViewBinding binding, ActionItem actionItem, ActionTarget target, boolean fromUserClick) {
        // Every refresh closes the inline list.
        binding.dlg_script_setting_item_next_choice_layout.setVisibility(View.GONE);

        // Null or NONE shows none with no value button.
        if (target == null || ConditionType.NONE.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.none);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.NEXT.name().equals(target.type)) {
            // Both the position and the item are looked up by targetId; the label adds one to the
            // position, so a returned index of 2 is shown as step 3 next to that step's name.
            int index = ActionRecorder.getInstance().indexOfAction(target.targetId);
            ActionItem nextActionItem = ActionRecorder.getInstance().getAction(target.targetId);
            if (nextActionItem != null) {
                binding.dlg_script_setting_item_next_type.setText(R.string.next);
                binding.dlg_script_setting_item_next_value.setVisibility(View.VISIBLE);
                binding.dlg_script_setting_item_next_value.setText(ScriptRecordApp.instance.getString(R.string.nextStepFormat, String.valueOf(index + 1), nextActionItem.name));
            } else {
                // A NEXT with no found step shows next only right after a user choice, so the
                // label does not drop back while the step dialog is open; otherwise it shows none.
                if (fromUserClick) {
                    binding.dlg_script_setting_item_next_type.setText(R.string.next);
                } else {
                    binding.dlg_script_setting_item_next_type.setText(R.string.none);
                }
                binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
            }
        } else if (ConditionType.STOP.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.stop);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.GOON.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.goOn);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.CLICK.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.click);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.EQ.name().equals(target.type)) {
            // The EQ wording depends on the item type; for other item types the type button keeps
            // whatever text it had.
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
            if (ActionType.TXT.name().equals(actionItem.type) || ActionType.COLOR.name().equals(actionItem.type)) {
                binding.dlg_script_setting_item_next_type.setText(R.string.equalsText);
            } else if (ActionType.NUMBER.name().equals(actionItem.type)) {
                binding.dlg_script_setting_item_next_type.setText(R.string.equalsNumber);
            }
        } else if (ConditionType.CONTAINS.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.contains);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.GT.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.greaterThan);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.GT_EQ.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.greaterOrEqual);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.LT.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.lessThan);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.LT_EQ.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.lessOrEqual);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        } else if (ConditionType.MINOR_ERROR.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.minorError);
            binding.dlg_script_setting_item_next_value.setVisibility(View.GONE);
        }
    }

    /**
     * Like applyDisplay, but everything is written on the type button and the value button is
     * never touched.
     */
    public static void applyTypeText(DlgScriptSettingItemNext_ViewBinding binding, ActionItem actionItem, ActionTarget target) {
        binding.dlg_script_setting_item_next_choice_layout.setVisibility(View.GONE);

        if (target == null || ConditionType.NONE.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.none);
        } else if (ConditionType.NEXT.name().equals(target.type)) {
            // The step label is built as in applyDisplay; a step that cannot be found shows none.
            int index = ActionRecorder.getInstance().indexOfAction(target.targetId);
            ActionItem nextActionItem = ActionRecorder.getInstance().getAction(target.targetId);
            if (nextActionItem != null) {
                binding.dlg_script_setting_item_next_type.setText(ScriptRecordApp.instance.getString(R.string.nextStepFormat, String.valueOf(index + 1), nextActionItem.name));
            } else {
                binding.dlg_script_setting_item_next_type.setText(R.string.none);
            }
        } else if (ConditionType.STOP.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.stop);
        } else if (ConditionType.GOON.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.goOn);
        } else if (ConditionType.CLICK.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.click);
        } else if (ConditionType.EQ.name().equals(target.type)) {
            // Here only TXT and NUMBER items get an EQ label; other item types keep the previous
            // text.
            if (ActionType.TXT.name().equals(actionItem.type)) {
                binding.dlg_script_setting_item_next_type.setText(R.string.equalsText);
            } else if (ActionType.NUMBER.name().equals(actionItem.type)) {
                binding.dlg_script_setting_item_next_type.setText(R.string.equalsNumber);
            }
        } else if (ConditionType.CONTAINS.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.contains);
        } else if (ConditionType.GT.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.greaterThan);
        } else if (ConditionType.GT_EQ.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.greaterOrEqual);
        } else if (ConditionType.LT.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.lessThan);
        } else if (ConditionType.LT_EQ.name().equals(target.type)) {
            binding.dlg_script_setting_item_next_type.setText(R.string.lessOrEqual);
        }
    }

    //高亮当前选中的选项
    public static void highlightSelectedChoice(DlgScriptSettingItemNext_ViewBinding binding, String value) {
        // Each child's tag is compared as a string with value; a child without a tag becomes the
        // string null, and a null value matches no tagged row.
        ViewGroup layout = binding.dlg_script_setting_item_next_choice_content;
        int len = layout.getChildCount();
        for (int i = 0; i < len; i++) {
            View view = layout.getChildAt(i);
            view.setSelected(TextUtils.equals(value, String.valueOf(view.getTag())));
        }
    }
}
