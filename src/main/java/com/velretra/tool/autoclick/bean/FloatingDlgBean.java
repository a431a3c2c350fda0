/*
 * Fields only, read by the floating dialog; the listeners run on its buttons, and at most the
 * target or the plan bean is set.
 */
package com.velretra.tool.autoclick.bean;

import android.view.View;

/**
 * What a floating dialog shows and does: its texts, its button listeners and the target or plan it edits.
 */
public class FloatingDlgBean {
    public String content;
    public String cancelText;
    public String sureText;
    public View.OnClickListener sureListener;
    public View.OnClickListener cancelListener;
    public FloatingTargetBean floatingTargetBean;
    public FloatingPointPlanBean floatingPointPlanBean;
    public boolean create;
}
