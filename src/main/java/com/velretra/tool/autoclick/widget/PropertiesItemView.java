/*
 * Compound row for editing one property: a label, one or two text inputs each followed by a unit,
 * a separator between the inputs, and a description below. Every constructor ends in initViews,
 * which inflates the row's layout into this view, binds the child fields, and applies the operate,
 * unit, description and second-row values from XML attributes. When the applyLayoutStyle attribute
 * is true, applyStyles then overrides the inflated layout with fixed dp sizes, colours and text
 * sizes. Callers read the inputs through trimmed getters and fill them through the matching
 * setters.
 */
package com.velretra.tool.autoclick.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xbclick.R;

public class PropertiesItemView extends LinearLayout {
    public TextView operateText;
    public TextView unitOneText;
    public TextView unitTwoText;
    public TextView descText;
    public LinearLayout layoutOne;
    public LinearLayout layoutTwo;
    public View separator;
    /**
     * The two value inputs; what they contain is read back through getUnitMinProperties and
     * getUnitMaxProperties.
     */
    public EditText minInput;
    public EditText maxInput;

    public PropertiesItemView(Context context) {
        this(context, null);
    }

    public PropertiesItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once on every construction
     * path.
     */
    public PropertiesItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Gives a row a fixed 91 × 34 dp box: the 60 dp input plus the 5 dp unit margin leave 26 dp
     * for the unit text. The layout and unit casts need both parents to be LinearLayouts.
     */
    public final void styleInputRow(Context context, LinearLayout layout, EditText input, TextView unit) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = dpToPx(context, 91);
        layoutParams.height = dpToPx(context, 34);
        // Weight 0 makes the fixed width count as the final size instead of a share of the
        // leftover space.
        layoutParams.weight = 0f;
        layout.setLayoutParams(layoutParams);
        layout.setPadding(0, 0, 0, 0);
        // Clears the row background so the only visible box is the input's own rounded drawable.
        layout.setBackground(null);

        LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) input.getLayoutParams();
        inputParams.width = dpToPx(context, 60);
        inputParams.height = dpToPx(context, 34);
        inputParams.weight = 0f;
        input.setLayoutParams(inputParams);
        input.setPadding(0, 0, 0, 0);
        input.setGravity(android.view.Gravity.CENTER);
        input.setIncludeFontPadding(false);
        input.setTextColor(Color.parseColor("#212121"));
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // A new drawable is built per call, so the min and max inputs never share one background
        // instance.
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setColor(Color.parseColor("#EDF4FF"));
        inputBg.setCornerRadius(dpToPx(context, 7));
        input.setBackground(inputBg);

        LinearLayout.LayoutParams unitParams = (LinearLayout.LayoutParams) unit.getLayoutParams();
        unitParams.setMarginStart(dpToPx(context, 5));
        unit.setLayoutParams(unitParams);
        unit.setIncludeFontPadding(false);
        unit.setTextColor(Color.parseColor("#606266"));
        unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * Needs the fields bound by initViews first; it is only reached from there when
     * applyLayoutStyle is true.
     */
    public final void applyStyles(Context context) {
        setPadding(0, 0, 0, 0);

        // The label's parent row is given the same 34 dp height as the input rows so they line up.
        View operateRow = (View) operateText.getParent();
        ViewGroup.LayoutParams operateRowParams = operateRow.getLayoutParams();
        operateRowParams.height = dpToPx(context, 34);
        operateRow.setLayoutParams(operateRowParams);

        ViewGroup.LayoutParams operateParams = operateText.getLayoutParams();
        operateParams.width = dpToPx(context, 65);
        operateText.setLayoutParams(operateParams);
        operateText.setIncludeFontPadding(false);
        operateText.setTextColor(Color.parseColor("#212121"));
        operateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        styleInputRow(context, layoutOne, minInput, unitOneText);
        styleInputRow(context, layoutTwo, maxInput, unitTwoText);

        LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams) separator.getLayoutParams();
        separatorParams.setMarginStart(dpToPx(context, 3));
        separatorParams.setMarginEnd(dpToPx(context, 3));
        separator.setLayoutParams(separatorParams);
        ((TextView) separator).setIncludeFontPadding(false);
        ((TextView) separator).setText("～");
        ((TextView) separator).setTextColor(Color.parseColor("#606266"));
        ((TextView) separator).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) descText.getLayoutParams();
        descParams.topMargin = dpToPx(context, 6);
        descText.setLayoutParams(descParams);
        descText.setGravity(android.view.Gravity.CENTER_VERTICAL);
        descText.setIncludeFontPadding(false);
        descText.setTextColor(Color.parseColor("#909399"));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }

    public final int dpToPx(Context context, int dp) {
        // The result is truncated, not rounded: at density 2.625, 91 dp is 238.875 px, which
        // becomes 238.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to this view, which is why the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.properties_item, this);

        operateText = findViewById(R.id.OPERATE_TEXT);
        layoutOne = findViewById(R.id.LAYOUT_ONE);
        minInput = findViewById(R.id.MIN_INPUT);
        unitOneText = findViewById(R.id.UNIT_ONE_TEXT);
        layoutTwo = findViewById(R.id.LAYOUT_TWO);
        separator = findViewById(R.id.SEPARATOR);
        maxInput = findViewById(R.id.MAX_INPUT);
        unitTwoText = findViewById(R.id.UNIT_TWO_TEXT);
        descText = findViewById(R.id.DESC_TEXT);

        // With the one-argument constructor attrs is null, so every read falls back to its
        // default: null strings, which leave the texts empty, and false booleans.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PropertiesItemView);
        String operate = typedArray.getString(R.styleable.PropertiesItemView_operate);
        setOperate(operate);

        // Defaults to false, so a single-input row is the normal case unless XML asks for the
        // second one.
        boolean showLayoutTwo = typedArray.getBoolean(R.styleable.PropertiesItemView_showLayoutTwo, false);
        setShowLayoutTwo(showLayoutTwo);

        String unitOne = typedArray.getString(R.styleable.PropertiesItemView_unitOne);
        setUnitOne(unitOne);

        String unitTwo = typedArray.getString(R.styleable.PropertiesItemView_unitTwo);
        setUnitTwo(unitTwo);

        String desc = typedArray.getString(R.styleable.PropertiesItemView_desc);
        setDesc(desc);

        boolean applyStyle = typedArray.getBoolean(R.styleable.PropertiesItemView_applyLayoutStyle, false);
        // Recycled once every value has been read; applyStyles below no longer needs the array.
        typedArray.recycle();

        if (applyStyle) {
            applyStyles(context);
        }
    }

    public String getUnitMaxProperties() {
        // Trimmed, so " 12 " is returned as "12"; an empty or blank field gives "".
        return maxInput.getText().toString().trim();
    }

    public String getUnitMinProperties() {
        return minInput.getText().toString().trim();
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }

    public void setOperate(String operate) {
        operateText.setText(operate);
    }

    /**
     * The second input row and the separator are always shown or hidden together; GONE also
     * removes their space from the row.
     */
    public void setShowLayoutTwo(boolean isShow) {
        if (isShow) {
            layoutTwo.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        } else {
            layoutTwo.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
    }

    public void setUnitMaxProperties(String unitMaxProperties) {
        maxInput.setText(unitMaxProperties);
    }

    public void setUnitMinProperties(String unitMinProperties) {
        minInput.setText(unitMinProperties);
    }

    public void setUnitOne(String unit) {
        unitOneText.setText(unit);
    }

    public void setUnitTwo(String unit) {
        unitTwoText.setText(unit);
    }
}
