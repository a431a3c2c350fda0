/*
 * Lets the user pick one of four gesture types plus a parameter and an execution count, previews
 * the gesture on a demo view or an endless image pager, and starts, stops or re-runs the
 * auto-click service on that preview. initView binds the views, hooks the running-state listener
 * and calls selectType, which reloads the per-type labels, option lists and layout. The option
 * dialogs feed onParameterSelected and onCountSelected, which remember the choice per type and,
 * while the service runs, call startActionWhenReady to perform the gesture on the visible target.
 * typeIndex, parameterIndex and countIndex are shared by every handler and index the parallel
 * arrays below.
 */
package com.velretra.tool.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.assist.AnalyticsEvents;
import app.assist.AutoClickLauncher;
import app.floating.callback.StateListener;

import com.velretra.base.fragment.TitleFragment;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.widget.EasyDemoView;
import com.xbclick.R;

import base.BasePresenter;

public class EasyFragment extends TitleFragment<BasePresenter> {

    /**
     * Type indices index every per-type array here (PARAMETER_ARRAY_IDS, LABEL_IDS, TIP_IDS,
     * COUNT_LABEL_IDS, AUTOCLICK_TYPES and the two ByType arrays) and the item order in
     * showTypeDialog, so all of them must keep this order.
     */
    private static final int TYPE_SINGLE_CLICK = 0;
    private static final int TYPE_DOUBLE_CLICK = 1;
    private static final int TYPE_LONG_PRESS = 2;
    private static final int TYPE_SWIPE = 3;

    public static final int[] PARAMETER_ARRAY_IDS = new int[]{
            R.array.text_easy_single_click_parameters,
            R.array.text_easy_double_click_parameters,
            R.array.text_easy_long_press_parameters,
            R.array.text_easy_swipe_parameters
    };
    public static final int[] LABEL_IDS = new int[]{
            R.string.text_easy_frequency,
            R.string.text_easy_frequency,
            R.string.text_easy_long_press_time,
            R.string.text_easy_swipe_time
    };
    public static final int[] TIP_IDS = new int[]{
            R.string.text_easy_tip_click,
            R.string.text_easy_tip_double_click,
            R.string.text_easy_tip_long_press,
            R.string.text_easy_tip_swipe
    };
    public static final int[] COUNT_LABEL_IDS = new int[]{
            R.string.text_easy_single_click_count,
            R.string.text_easy_double_click_count,
            R.string.text_easy_long_press_count,
            R.string.text_easy_swipe_execution_count
    };
    /**
     * Read through getParameterValue with countIndex, not parameterIndex, so the chosen
     * execution-count position picks the value; for example countIndex 2 yields 500.
     */
    public static final int[] PARAMETER_VALUES = new int[]{0, 1000, 500, 200, 50, 1};
    /**
     * Remembers the last parameter position per type so selectType can restore it when the user
     * switches back; the swipe type starts at position 1.
     */
    public final int[] parameterIndexByType = new int[]{0, 0, 0, 1};
    /**
     * Remembers the last execution-count position per type, restored by selectType in the same
     * way.
     */
    public final int[] countIndexByType = new int[]{0, 0, 0, 0};
    /**
     * Maps a type index to the gesture code passed to both the launcher and performGesture; for
     * example the double-click type (index 1) sends 4.
     */
    public static final int[] AUTOCLICK_TYPES = new int[]{0, 4, 1, 2};
    /**
     * Its length of three sets the pager's wrap-around, the offscreen page limit and the middle
     * start page, and must match the three entries of pageDots.
     */
    public static final int[] SWIPE_PREVIEWS = new int[]{
            R.drawable.easy_swipe_preview,
            R.drawable.easy_swipe_mountain_day,
            R.drawable.easy_swipe_mountain_sunset
    };

    public TextView typeValue;
    public TextView parameterLabel;
    public TextView parameterValue;
    public TextView executionCountLabel;
    public TextView executionCountValue;
    public TextView counterLabel;
    public TextView counterValue;
    public TextView tipsView;
    public TextView startButton;
    public View counterRow;
    public View demoCard;
    public EasyDemoView demoView;
    public View swipeDemo;
    public ViewPager swipePager;
    public View[] pageDots;

    public String[] typeNames;
    public String[] parameterNames;
    public String[] countNames;
    public int typeIndex;
    public int parameterIndex;
    public int countIndex;
    /**
     * Previous counter value, compared in showCounter so the pulse plays only when the count
     * rises; selectType resets it to 0.
     */
    public int lastCounter;
    /**
     * Number of swipe page changes, shown as the swipe counter; reset by selectType.
     */
    public int pageTurns;
    /**
     * Set while selectType moves the pager itself, so the page listener does not count that jump
     * as a user swipe.
     */
    public boolean ignorePageChange;
    /**
     * Last pager position already counted, so a selection event for the same position does not add
     * a turn.
     */
    public int currentPage;
    public ObjectAnimator pulseAnimator;

    /**
     * Kept as one field because the same instance must be passed to removeListener in
     * onDestroyView.
     */
    public final StateListener stateListener = running -> updateStartLabel(running);

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_back;
    }

    @Override
    public String getPageName() {
        return "EasyFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_easy;
    }

    @Override
    public void onDestroyView() {
        // The application object outlives this view, so the listener, animator and view callbacks
        // are detached here to stop them touching views that are gone.
        AutoApplication application = AutoApplication.getInstance();
        if (application != null) {
            application.removeListener(stateListener);
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (demoView != null) {
            demoView.setOnCountChangedListener(null);
        }
        if (swipePager != null) {
            swipePager.clearOnPageChangeListeners();
            swipePager.setAdapter(null);
        }
        // Clearing startButton turns any late state-listener call into a no-op through the null
        // check in updateStartLabel.
        startButton = null;
        demoCard = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoApplication application = AutoApplication.getInstance();
        // Re-syncs the button label with the service state when the page returns to the
        // foreground.
        updateStartLabel(application != null && application.isRunning());
    }

    @Override
    public void initView(LayoutInflater inflater, View contentView) {
        super.initView(inflater, contentView);

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.easy_page_background));
        }

        TextView title = toolbarView.findViewById(R.id.toolbar_title);
        if (title != null) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.easy_title_text_size));
            title.setTextColor(getResources().getColor(R.color.easy_primary_text_color));
            title.setTypeface(Typeface.create(getString(R.string.easy_title_font_family), Typeface.NORMAL));
        }
        // Every view and both name arrays must be ready before selectType runs at the end, since
        // it writes to all of them.
        typeValue = contentView.findViewById(R.id.easy_type_value);
        parameterLabel = contentView.findViewById(R.id.easy_parameter_label);
        parameterValue = contentView.findViewById(R.id.easy_parameter_value);
        executionCountLabel = contentView.findViewById(R.id.easy_execution_count_label);
        executionCountValue = contentView.findViewById(R.id.easy_execution_count_value);
        counterLabel = contentView.findViewById(R.id.easy_counter_label);
        counterValue = contentView.findViewById(R.id.easy_counter);
        tipsView = contentView.findViewById(R.id.easy_tips);
        startButton = contentView.findViewById(R.id.easy_start);
        counterRow = contentView.findViewById(R.id.easy_counter_row);
        demoCard = contentView.findViewById(R.id.easy_demo_card);
        demoView = contentView.findViewById(R.id.easy_demo);
        swipeDemo = contentView.findViewById(R.id.easy_swipe_demo);
        swipePager = contentView.findViewById(R.id.easy_swipe_pager);
        pageDots = new View[]{
                contentView.findViewById(R.id.easy_swipe_dot_1),
                contentView.findViewById(R.id.easy_swipe_dot_2),
                contentView.findViewById(R.id.easy_swipe_dot_3)
        };
        typeNames = getResources().getStringArray(R.array.text_easy_types);
        countNames = getResources().getStringArray(R.array.text_easy_execution_counts);
        // Needs swipePager bound above; it parks the pager on its middle page before any type is
        // shown.
        setupSwipePager();

        contentView.findViewById(R.id.easy_type_row).setOnClickListener(this::onTypeClicked);
        contentView.findViewById(R.id.easy_parameter_row).setOnClickListener(this::onParameterClicked);
        contentView.findViewById(R.id.easy_execution_count_row).setOnClickListener(this::onCountClicked);
        startButton.setOnClickListener(this::onStartClicked);

        AutoApplication application = AutoApplication.getInstance();
        if (application != null) {
            application.addListener(stateListener);
            updateStartLabel(application.isRunning());
        }

        // The demo view reports its own tap counts through showCounter, which shares the counter
        // row with swipe page turns.
        demoView.setOnCountChangedListener(this::showCounter);
        // Runs last so the initial single-click state is applied to fully bound views.
        selectType(TYPE_SINGLE_CLICK);
    }

    private void onTypeClicked(View view) {
        showTypeDialog();
    }

    private void onParameterClicked(View view) {
        // The dialog title is built from the current type's label, and the options are that type's
        // parameterNames loaded by selectType.
        showOptionDialog(getString(R.string.text_easy_choose_parameter,
                        getString(LABEL_IDS[typeIndex])),
                parameterNames, parameterIndex, index -> onParameterSelected(index));
    }

    private void onCountClicked(View view) {
        showOptionDialog(getString(R.string.text_easy_choose_parameter,
                        getString(COUNT_LABEL_IDS[typeIndex])),
                countNames, countIndex, index -> onCountSelected(index));
    }

    private void onStartClicked(View view) {
        AutoApplication application = AutoApplication.getInstance();
        // Acts as a toggle: a running service is stopped and nothing is launched.
        if (application != null && application.isRunning()) {
            application.stop(true);
            return;
        }
        AnalyticsEvents.reportEasyMode("mode_start", buildModeKey());
        // Launches with the gesture code for the current type, the parameter position, the value
        // taken from the count choice and the on-screen center of the preview target.
        AutoClickLauncher.launchAutoClickRegion(requireActivity(), AUTOCLICK_TYPES[typeIndex],
                parameterIndex, getParameterValue(), getActionTargetCenter());
    }

    private void onTypeChosen(int index, Dialog dialog, View view) {
        // Computed before selectType, which overwrites typeIndex; the analytics event is sent even
        // when the same type is picked again, but the gesture is re-run only on a real change.
        boolean changed = typeIndex != index;
        selectType(index);
        AnalyticsEvents.reportEasyMode("change_mode", typeNames[index]);
        dialog.dismiss();
        if (changed) {
            startActionWhenReady();
        }
    }

    public final void onCountSelected(int index) {
        boolean changed = countIndex != index;
        countIndex = index;
        // Stored in both the current index and the per-type memory so selectType can restore it
        // after a type switch.
        countIndexByType[typeIndex] = index;
        executionCountValue.setText(countNames[index]);
        AnalyticsEvents.reportEasyMode("mode_value", buildModeKey());
        if (changed) {
            startActionWhenReady();
        }
    }

    public final void onParameterSelected(int index) {
        boolean changed = parameterIndex != index;
        parameterIndex = index;
        // Same double bookkeeping as onCountSelected, so the choice survives switching types and
        // back.
        parameterIndexByType[typeIndex] = index;
        parameterValue.setText(parameterNames[index]);
        AnalyticsEvents.reportEasyMode("mode_value", buildModeKey());
        if (changed) {
            startActionWhenReady();
        }
    }

    public final void selectType(int index) {
        typeIndex = index;
        // Counter state and any running pulse are reset so the new type starts from a normal-size
        // counter; the counter text itself is not rewritten here.
        lastCounter = 0;
        pageTurns = 0;
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        counterValue.setScaleX(1f);
        counterValue.setScaleY(1f);
        parameterIndex = parameterIndexByType[index];
        countIndex = countIndexByType[index];
        // parameterNames must be reloaded before the parameterValue text below, because each type
        // has its own option list.
        parameterNames = getResources().getStringArray(PARAMETER_ARRAY_IDS[index]);
        typeValue.setText(typeNames[index]);
        parameterLabel.setText(LABEL_IDS[index]);
        parameterValue.setText(parameterNames[parameterIndex]);
        executionCountLabel.setText(COUNT_LABEL_IDS[index]);
        executionCountValue.setText(countNames[countIndex]);
        tipsView.setText(TIP_IDS[index]);
        applyTypeLayout(index);
        demoView.setType(index);
        // For swipe, the pager is jumped back to the middle page with ignorePageChange set, so the
        // listener's onPageSelected neither counts it nor moves currentPage; the middle page wraps
        // to preview 0, hence dot 0.
        if (index == TYPE_SWIPE) {
            ignorePageChange = true;
            int current = getMiddlePageIndex();
            swipePager.setCurrentItem(current, false);
            currentPage = current;
            updateSwipeDots(0);
            ignorePageChange = false;
        }
    }

    public final void applyTypeLayout(int index) {
        boolean longPress = index == TYPE_LONG_PRESS;
        boolean swipe = index == TYPE_SWIPE;
        ViewGroup.LayoutParams cardParams = demoCard.getLayoutParams();
        // Card height has three variants: swipe, long press, and the two click types sharing one.
        int cardHeightRes = swipe ? R.dimen.easy_demo_card_height_swipe
                : longPress ? R.dimen.easy_demo_card_height_long_press : R.dimen.easy_demo_card_height_click;
        cardParams.height = getResources().getDimensionPixelSize(cardHeightRes);
        demoCard.setLayoutParams(cardParams);

        // The cast assumes the demo view's parent supplies margin layout params.
        ViewGroup.MarginLayoutParams demoParams =
                (ViewGroup.MarginLayoutParams) demoView.getLayoutParams();
        demoParams.height = getResources().getDimensionPixelSize(
                longPress ? R.dimen.easy_demo_height_long_press : R.dimen.easy_demo_height_click);
        demoParams.topMargin = getResources().getDimensionPixelSize(
                longPress ? R.dimen.easy_demo_top_long_press : R.dimen.easy_demo_top_click);
        demoView.setLayoutParams(demoParams);
        // Long press hides the counter row; swipe keeps it but drops the badge background and
        // horizontal padding.
        counterRow.setVisibility(longPress ? View.GONE : View.VISIBLE);
        counterRow.setBackgroundResource(swipe ? android.R.color.transparent
                : R.drawable.shape_easy_counter_badge);
        int horizontalPadding = swipe ? 0
                : getResources().getDimensionPixelSize(R.dimen.easy_counter_horizontal_padding);
        counterRow.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // Swipe swaps the demo view for the pager, which is also why getActionTarget and
        // getActionTargetCenter switch on the swipe type.
        demoView.setVisibility(swipe ? View.GONE : View.VISIBLE);
        swipeDemo.setVisibility(swipe ? View.VISIBLE : View.GONE);
        counterLabel.setText(swipe ? R.string.text_easy_swipe_count : R.string.text_easy_merit);
        counterLabel.setTextColor(getResources().getColor(swipe
                ? R.color.easy_primary_text_color : R.color.easy_counter_label_color));
        counterValue.setTextColor(getResources().getColor(
                swipe ? R.color.easy_primary : R.color.easy_merit_color));
    }

    public final void setupSwipePager() {
        swipePager.setAdapter(new PagerImageAdapter());
        // An offscreen limit of three keeps the neighbouring preview pages built while the user
        // swipes.
        swipePager.setOffscreenPageLimit(SWIPE_PREVIEWS.length);
        swipePager.setPageMargin(dpToPx(4));
        int current = getMiddlePageIndex();
        swipePager.setCurrentItem(current, false);
        currentPage = current;
        swipePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots follow every page change, but turns are counted only for the swipe type,
                // outside programmatic jumps, and only for a new position.
                updateSwipeDots(wrapPageIndex(position));
                if (typeIndex == TYPE_SWIPE && !ignorePageChange && position != currentPage) {
                    currentPage = position;
                    // Pre-increment, so the first user swipe shows 1.
                    showCounter(++pageTurns);
                }
            }
        });
    }

    public final void showCounter(int count) {
        // Swipe shows a bare number, the other types a formatted string with the count.
        counterValue.setText(typeIndex == TYPE_SWIPE ? String.valueOf(count)
                : getString(R.string.text_easy_merit_value, count));
        // Pulses only on an increase and only for the two click types; for example going from 2 to
        // 3 pulses, while a drop back to 0 does not.
        if (count > lastCounter && (typeIndex == TYPE_SINGLE_CLICK || typeIndex == TYPE_DOUBLE_CLICK)) {
            startCounterPulse();
        }
        lastCounter = count;
    }

    public final void startCounterPulse() {
        // Cancelling first keeps pulses from stacking when counts arrive faster than 300 ms.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        counterValue.setScaleX(1f);
        counterValue.setScaleY(1f);
        // Pivot at the left edge and vertical middle, so the number grows rightward from where it
        // starts.
        counterValue.setPivotX(0f);
        counterValue.setPivotY(counterValue.getHeight() / 2f);
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(counterValue,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f));
        pulseAnimator.setDuration(300);
        pulseAnimator.start();
    }

    public final void startActionWhenReady() {
        // Does nothing unless the service is running, so a selection change alone never starts a
        // gesture.
        AutoApplication application = AutoApplication.getInstance();
        if (application == null || !application.isRunning()) {
            return;
        }
        View target = getActionTarget();
        // Right after a type change the target may not be laid out yet (the pager or demo view was
        // just made visible), so the call re-posts itself until the view has a size, keeping the
        // computed center valid.
        if (target.getWidth() == 0 || target.getHeight() == 0) {
            target.post(this::startActionWhenReady);
            return;
        }
        application.performGesture(AUTOCLICK_TYPES[typeIndex], parameterIndex, getParameterValue(),
                getActionTargetCenter());
    }

    public final int getParameterValue() {
        return PARAMETER_VALUES[countIndex];
    }

    public final String buildModeKey() {
        return typeNames[typeIndex] + "+" + parameterNames[parameterIndex] + "+"
                + countNames[countIndex];
    }

    public final View getActionTarget() {
        return typeIndex == TYPE_SWIPE ? swipePager : demoView;
    }

    public final int[] getActionTargetCenter() {
        if (typeIndex != TYPE_SWIPE) {
            return demoView.getActionTargetCenterOnScreen();
        }
        // Swipe uses the pager's on-screen center; for example location (0, 300) with size 1080 by
        // 600 gives (540, 600).
        int[] location = new int[2];
        swipePager.getLocationOnScreen(location);
        return new int[]{
                location[0] + swipePager.getWidth() / 2,
                location[1] + swipePager.getHeight() / 2
        };
    }

    public final void showTypeDialog() {
        Dialog dialog = new Dialog(activity);
        View contentView = inflater.inflate(R.layout.dlg_easy_type_options, null);
        // Listed in type-index order so the loop index doubles as the type index passed to
        // onTypeChosen.
        int[] typeIds = new int[]{
                R.id.easy_type_single,
                R.id.easy_type_double,
                R.id.easy_type_long_press,
                R.id.easy_type_swipe
        };
        for (int i = 0; i < typeIds.length; i++) {
            final int index = i;
            TextView itemView = contentView.findViewById(typeIds[i]);
            itemView.setText(typeNames[i]);
            itemView.setTextColor(getResources().getColor(
                    i == typeIndex ? R.color.easy_primary : R.color.color_text_gray));
            itemView.setBackgroundResource(i == typeIndex
                    ? R.drawable.shape_eff3ff_radius_4 : R.drawable.shape_f2f2f2_radius_4);
            itemView.setOnClickListener(view -> onTypeChosen(index, dialog, view));
        }
        contentView.findViewById(R.id.easy_type_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(contentView);
        // Shown as a full-width sheet anchored to the bottom with a transparent window background
        // and the area behind dimmed to 0.65.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.EasyBottomSheetAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.65f;
            window.setAttributes(params);
        }
        dialog.show();
    }

    public final void showOptionDialog(String title, String[] options, int selectedIndex, OptionListener listener) {
        Dialog dialog = new Dialog(activity);
        View contentView = inflater.inflate(R.layout.dlg_easy_options, null);
        TextView titleView = contentView.findViewById(R.id.easy_option_title);
        GridView gridView = contentView.findViewById(R.id.easy_option_list);
        titleView.setText(title);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The grid is laid out as two columns: rows is the ceiling of n / 2, each row 44 dp plus
        // 10 dp gaps between rows; for example 5 options give 3 rows and 3 * 44 + 2 * 10 = 152 dp,
        // and no options give height 0.
        int rowCount = (options.length + 1) / 2;
        params.height = dpToPx(rowCount * 44 + Math.max(0, rowCount - 1) * 10);
        gridView.setLayoutParams(params);
        gridView.setAdapter(new OptionAdapter(options, selectedIndex));
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position goes to the listener before the dialog closes.
            listener.onChosen(position);
            dialog.dismiss();
        });
        contentView.findViewById(R.id.easy_option_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.EasyBottomSheetAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.dimAmount = 0.65f;
            window.setAttributes(windowParams);
        }
        dialog.show();
    }

    public final void updateStartLabel(boolean running) {
        // The listener can fire after onDestroyView nulled the button, so the null check keeps
        // such calls harmless.
        if (startButton != null) {
            startButton.setText(running
                    ? R.string.text_easy_stop : R.string.text_easy_start);
        }
    }

    public final void updateSwipeDots(int selectedIndex) {
        for (int i = 0; i < pageDots.length; i++) {
            boolean selected = i == selectedIndex;
            pageDots[i].setBackgroundResource(selected
                    ? R.drawable.shape_easy_page_dot_selected : R.drawable.shape_easy_page_dot_unselected);
            // The selected dot is fully opaque and the others drawn at 0.75 alpha.
            pageDots[i].setAlpha(selected ? 1f : 0.75f);
        }
    }

    public final int wrapPageIndex(int position) {
        // Maps an endless pager position to a preview index; for example position 7 gives 1. Pager
        // positions are non-negative, so the remainder is too.
        return position % SWIPE_PREVIEWS.length;
    }

    // Starts near the middle of the endless pager so it can be swiped both ways.
    public final int getMiddlePageIndex() {
        int middle = Integer.MAX_VALUE / 2;
        // Rounding down to a multiple of the preview count makes the start page wrap to preview 0,
        // matching dot 0.
        return middle - (middle % SWIPE_PREVIEWS.length);
    }

    public final int dpToPx(int dp) {
        // Rounded to the nearest pixel; for example 4 dp at density 2.75 gives 11 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public interface OptionListener {
        void onChosen(int index);
    }

    /**
     * Renders the option strings for showOptionDialog, reusing recycled item views and
     * highlighting only the entry at selectedIndex.
     */
    public class OptionAdapter extends BaseAdapter {

        public final String[] options;
        public final int selectedIndex;

        public OptionAdapter(String[] options, int selectedIndex) {
            this.options = options;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public String getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, which is what the dialog's click handler passes on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView == null) {
                view = (TextView) inflater.inflate(R.layout.dlg_easy_option_item,
                        parent, false);
            } else {
                view = (TextView) convertView;
            }
            view.setText(getItem(position));
            view.setTextColor(getResources().getColor(
                    position == selectedIndex ? R.color.easy_primary : R.color.color_text_gray));
            view.setBackgroundResource(position == selectedIndex
                    ? R.drawable.shape_eff3ff_radius_4 : R.drawable.shape_f2f2f2_radius_4);
            return view;
        }
    }

    /**
     * Fakes an endless carousel: the count is Integer.MAX_VALUE and every position builds a fresh
     * ImageView showing the wrapped preview, removed again in destroyItem.
     */
    public class PagerImageAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(SWIPE_PREVIEWS[wrapPageIndex(position)]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity works because instantiateItem returns the added view itself as the page
            // key.
            return view == object;
        }
    }
}
