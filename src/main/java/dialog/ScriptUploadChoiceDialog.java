/*
 * Lets the user pick one saved script from a grid and hands the pick to a PlanChosenListener when
 * the sure view is tapped. setPlans must be called before initView, which reads the list and adds
 * one row per script, up to the configured scriptNum. The current pick lives in selectedPlan. The
 * first row added becomes the default, and a tap clears every row's marker and marks the tapped
 * row.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velretra.base.app.BaseApplication;
import com.velretra.base.widget.custom.CustomGridLayout;
import com.xbclick.R;

import base.DialogBase;
import app.assist.AppConfigManager;
import app.data.CloudScript;
import util.DateFormatter;

import java.util.List;

public class ScriptUploadChoiceDialog extends DialogBase {
    public CustomGridLayout gridLayout;

    public List<CloudScript> plans;

    public CloudScript selectedPlan;

    public PlanChosenListener listener;

    public ScriptUploadChoiceDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each row shows the title, a record or click badge by type, and the last edit time. Its
     * selection icon is on only for the current selectedPlan.
     */
    public final void addItem(final CloudScript planBean) {
        if (selectedPlan == null) {
            selectedPlan = planBean;
        }
        View planView = LayoutInflater.from(mContext).inflate(R.layout.dlg_script_upload_choice_item, null);
        TextView nameView = planView.findViewById(R.id.dlg_script_upload_choice_item_name);
        ImageView selectView = planView.findViewById(R.id.dlg_script_upload_choice_item_select);
        TextView timeView = planView.findViewById(R.id.dlg_script_upload_choice_item_time);
        TextView bargeView = planView.findViewById(R.id.dlg_script_upload_choice_item_barge);
        nameView.setText(planBean.title);
        selectView.setSelected(planBean.equals(selectedPlan));
        bargeView.setText(planBean.type == CloudScript.TYPE_RECORD ? R.string.text_script_record_2 : R.string.text_script_click_2);
        timeView.setText(BaseApplication.instance.getString(R.string.text_time_last_edit, DateFormatter.format(planBean.time)));
        planView.setOnClickListener(v -> onItemClicked(planBean, planView, v));
        gridLayout.addView(planView);
    }

    /**
     * Walks every row in the grid. Any exception during the walk is swallowed, so the selection
     * can still change.
     */
    public final void clearSelection() {
        try {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View childView = gridLayout.getChildAt(i);
                childView.findViewById(R.id.dlg_script_upload_choice_item_select).setSelected(false);
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void initView(View contentView) {
        bindCloseView(R.id.dlg_script_upload_choice_cancel);
        bindSureView(R.id.dlg_script_upload_choice_sure);

        gridLayout = contentView.findViewById(R.id.dlg_script_upload_choice_content);
        gridLayout.removeAllViews();
        // With scriptNum 5 and 8 scripts, only the first 5 rows appear. An empty list adds no rows
        // and leaves selectedPlan null.
        int max = Math.min(AppConfigManager.getInstance().getAppConfig().scriptNum, plans.size());
        for (int i = 0; i < max; i++) {
            addItem(plans.get(i));
        }
    }

    private void onItemClicked(final CloudScript bean, final View planView, final View v) {
        clearSelection();
        this.selectedPlan = bean;
        // Marks the tapped row's icon after clearSelection has turned off all the others.
        planView.findViewById(R.id.dlg_script_upload_choice_item_select).setSelected(bean.equals(selectedPlan));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_script_upload_choice;
    }

    public void setListener(PlanChosenListener listener) {
        this.listener = listener;
    }

    public void setPlans(List<CloudScript> plans) {
        this.plans = plans;
    }

    @Override
    public void onSureClick(View view) {
        // The listener gets selectedPlan before the base sure handling runs. It can be null if no
        // row was added.
        if (listener != null) {
            listener.onPlanChosen(selectedPlan);
        }
        super.onSureClick(view);
    }

    public interface PlanChosenListener {
        void onPlanChosen(CloudScript plan);
    }
}
