/*
 * Builds one property row: an operation label, one or two value inputs each with an optional unit
 * label, and a description line. initView inflates the layout into this LinearLayout, caches the
 * child views, then applies the XML attributes through the public setters, which must run after
 * the lookups because they use those cached views. An optional pass then restyles sizes, colors
 * and text sizes in code. Callers fill inputs through the setters and read entered values through
 * the trimmed getters.
 */
package com.velretra.tool.script_record.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xbclick.R;

public class PropertiesItemView extends LinearLayout {
    public TextView operateText;
    public LinearLayout layoutOne;
    public EditText unitOneEdit;
    public TextView unitOneText;
    public LinearLayout layoutTwo;
    public View separatorView;
    public EditText unitTwoEdit;
    public TextView unitTwoText;
    public TextView descText;

    public PropertiesItemView(Context context) {
        this(context, null);
    }

    public PropertiesItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertiesItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children here before they are
        // looked up.
        LayoutInflater.from(context).inflate(R.layout.properties_item_view, this, true);
        operateText = findViewById(R.id.operate_text);
        layoutOne = findViewById(R.id.layout_one);
        unitOneEdit = findViewById(R.id.unit_one_edit);
        unitOneText = findViewById(R.id.unit_one_text);
        layoutTwo = findViewById(R.id.layout_two);
        separatorView = findViewById(R.id.separator_view);
        unitTwoEdit = findViewById(R.id.unit_two_edit);
        unitTwoText = findViewById(R.id.unit_two_text);
        descText = findViewById(R.id.desc_text);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PropertiesItemView);
        setOperate(a.getString(R.styleable.PropertiesItemView_operate));
        // Defaults to false, so the second input and its separator stay hidden unless the
        // attribute is true.
        setShowLayoutTwo(a.getBoolean(R.styleable.PropertiesItemView_showLayoutTwo, false));
        // A missing unit attribute comes back null, which setUnitOne treats as empty and hides the
        // label.
        setUnitOne(a.getString(R.styleable.PropertiesItemView_unitOne));
        setUnitTwo(a.getString(R.styleable.PropertiesItemView_unitTwo));
        setDesc(a.getString(R.styleable.PropertiesItemView_desc));
        boolean applyLayoutStyle = a.getBoolean(R.styleable.PropertiesItemView_applyLayoutStyle, false);
        a.recycle();
        // Restyling runs after recycle because it needs only the context and the cached views.
        if (applyLayoutStyle) {
            applyLayoutStyle(context);
        }
    }

    /**
     * The casts require the operate label's parent to be a View, the separator to be a TextView,
     * and the unit rows, separator and description to sit in a LinearLayout so their params are
     * LinearLayout params.
     */
    public final void applyLayoutStyle(Context context) {
        setPadding(0, 0, 0, 0);
        // The label's parent is sized as a 34 dp card, matching the 34 dp unit rows.
        View operateCard = (View) operateText.getParent();
        ViewGroup.LayoutParams cardParams = operateCard.getLayoutParams();
        cardParams.height = dpToPx(context, 34);
        operateCard.setLayoutParams(cardParams);

        ViewGroup.LayoutParams operateParams = operateText.getLayoutParams();
        operateParams.width = dpToPx(context, 65);
        operateText.setLayoutParams(operateParams);
        operateText.setIncludeFontPadding(false);
        operateText.setTextColor(Color.parseColor("#212121"));
        operateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Both rows are styled even if the second is hidden, so showing it later gives the same
        // look.
        styleUnitRow(context, layoutOne, unitOneEdit, unitOneText);
        styleUnitRow(context, layoutTwo, unitTwoEdit, unitTwoText);

        LayoutParams separatorParams = (LayoutParams) separatorView.getLayoutParams();
        separatorParams.setMarginStart(dpToPx(context, 3));
        separatorParams.setMarginEnd(dpToPx(context, 3));
        separatorView.setLayoutParams(separatorParams);
        ((TextView) separatorView).setIncludeFontPadding(false);
        ((TextView) separatorView).setText("～");
        ((TextView) separatorView).setTextColor(Color.parseColor("#606266"));
        ((TextView) separatorView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        LayoutParams descParams = (LayoutParams) descText.getLayoutParams();
        descParams.topMargin = dpToPx(context, 6);
        descText.setLayoutParams(descParams);
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setIncludeFontPadding(false);
        descText.setTextColor(Color.parseColor("#909399"));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }

    /**
     * The row gets a fixed 91 dp width, with weight reset to 0 so a share of spare space does not
     * replace it; the 60 dp input plus the 5 dp margin leave 26 dp for the unit label.
     */
    public final void styleUnitRow(Context context, LinearLayout row, EditText edit, TextView unitText) {
        LayoutParams rowParams = (LayoutParams) row.getLayoutParams();
        rowParams.width = dpToPx(context, 91);
        rowParams.height = dpToPx(context, 34);
        rowParams.weight = 0f;
        row.setLayoutParams(rowParams);
        row.setPadding(0, 0, 0, 0);
        row.setBackground(null);

        LayoutParams editParams = (LayoutParams) edit.getLayoutParams();
        editParams.width = dpToPx(context, 60);
        editParams.height = dpToPx(context, 34);
        editParams.weight = 0f;
        edit.setLayoutParams(editParams);
        edit.setPadding(0, 0, 0, 0);
        edit.setGravity(Gravity.CENTER);
        edit.setIncludeFontPadding(false);
        edit.setTextColor(Color.parseColor("#212121"));
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A fresh rounded drawable replaces the input's inflated background.
        GradientDrawable editBg = new GradientDrawable();
        editBg.setColor(Color.parseColor("#EDF4FF"));
        editBg.setCornerRadius(dpToPx(context, 7));
        edit.setBackground(editBg);

        LayoutParams unitParams = (LayoutParams) unitText.getLayoutParams();
        unitParams.setMarginStart(dpToPx(context, 5));
        unitText.setLayoutParams(unitParams);
        unitText.setIncludeFontPadding(false);
        unitText.setTextColor(Color.parseColor("#606266"));
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * Scales by the display density and truncates; at density 2.75, 34 dp gives 93.5, returned as
     * 93.
     */
    public final int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Surrounding whitespace is removed, so " 12 " returns "12" and a blank input returns an empty
     * string.
     */
    public String getUnitOneProperties() {
        return unitOneEdit.getText().toString().trim();
    }

    public String getUnitTwoProperties() {
        return unitTwoEdit.getText().toString().trim();
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }

    public void setOperate(String operate) {
        operateText.setText(operate);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row and separator take no space; the separator
     * always follows the second row.
     */
    public void setShowLayoutTwo(boolean showLayoutTwo) {
        if (showLayoutTwo) {
            layoutTwo.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        } else {
            layoutTwo.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
    }

    public void setUnitOne(String unitOne) {
        // Null or empty text hides the unit label so it takes no space.
        if (TextUtils.isEmpty(unitOne)) {
            unitOneText.setVisibility(View.GONE);
        } else {
            unitOneText.setVisibility(View.VISIBLE);
            unitOneText.setText(unitOne);
        }
    }

    public void setUnitOneProperties(String unitOneProperties) {
        unitOneEdit.setText(unitOneProperties);
    }

    /**
     * start must lie between 0 and the new text's length or setSelection throws; the caret lands
     * there after the text is set.
     */
    public void setUnitOneWithSelection(String text, int start) {
        unitOneEdit.setText(text);
        unitOneEdit.setSelection(start);
    }

    public void setUnitTwo(String unitTwo) {
        if (TextUtils.isEmpty(unitTwo)) {
            unitTwoText.setVisibility(View.GONE);
        } else {
            unitTwoText.setVisibility(View.VISIBLE);
            unitTwoText.setText(unitTwo);
        }
    }

    public void setUnitTwoProperties(String unitTwoProperties) {
        unitTwoEdit.setText(unitTwoProperties);
    }

    public void setUnitTwoWithSelection(String text, int start) {
        unitTwoEdit.setText(text);
        unitTwoEdit.setSelection(start);
    }
}
