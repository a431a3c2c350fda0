/*
 * Edits a saved script's name, repeat count and delay range. initView binds the fields, and
 * loadPlan reads the script's JSON file in the record or click format, chosen by the CloudScript
 * type, and fills the fields. savePlan checks the inputs and writes them into the same loaded
 * object, then saves that file and updates the cached CloudScript. Only after that does it call
 * the sure listener and dismiss. Only one of floatingPlan and recordPlan is loaded, and savePlan
 * uses the type to pick that same one.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.widget.PropertiesItemView;
import com.velretra.tool.script_record.action.ScriptRecordFiles;
import com.xbclick.R;

import app.automation.ScriptFiles;
import base.DialogBase;
import store.CacheHelper;
import app.data.CloudScript;
import model.RecordPlan;
import util.FileUtil;
import util.JsonMapper;

import java.io.File;

public class ScriptEditDialog extends DialogBase {

    public EditText nameEdit;
    public PropertiesItemView intervalItem, frequencyItem;

    /**
     * The list entry being edited. Its id locates the file, and its title is the name shown and
     * saved.
     */
    public CloudScript plan;

    public FloatingPointPlanBean floatingPlan;
    public RecordPlan recordPlan;

    public ScriptEditDialog(Context context, CloudScript plan) {
        super(context);
        this.plan = plan;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_script_edit;
    }

    /**
     * Needs intervalItem and frequencyItem bound first, which is why it runs at the end of
     * initView. The CloudScript id overwrites the id read from the file, so the save goes back
     * under the same id.
     */
    public final void loadPlan() {
        if (this.plan.type == CloudScript.TYPE_RECORD) {
            File recordFile = ScriptRecordFiles.getRecordFile(this.plan.id);
            recordPlan = JsonMapper.getInstance().fromJson(FileUtil.readFile(recordFile), RecordPlan.class);
            recordPlan.id = this.plan.id;
            intervalItem.setUnitMinProperties(String.valueOf(recordPlan.minDelay));
            intervalItem.setUnitMaxProperties(String.valueOf(recordPlan.maxDelay));
            frequencyItem.setUnitMinProperties(String.valueOf(recordPlan.times));
        } else {
            File clickFile = ScriptFiles.getClickFile(this.plan.id);
            floatingPlan = JsonMapper.getInstance().fromJson(FileUtil.readFile(clickFile), FloatingPointPlanBean.class);
            floatingPlan.id = this.plan.id;
            intervalItem.setUnitMinProperties(String.valueOf(floatingPlan.intervalMin));
            intervalItem.setUnitMaxProperties(String.valueOf(floatingPlan.intervalMax));
            frequencyItem.setUnitMinProperties(String.valueOf(floatingPlan.frequency));
        }
    }

    @Override
    public void initView(View contentView) {
        // Clearing this flag lets the soft keyboard appear for the name field inside the dialog
        // window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        bindCloseView(R.id.dlg_close);
        // The sure view goes through savePlan instead of bindSureView, so input that fails a check
        // keeps the dialog open.
        contentView.findViewById(R.id.dlg_sure).setOnClickListener(this::onSureClicked);
        frequencyItem = contentView.findViewById(R.id.dlg_script_edit_frequency);
        intervalItem = contentView.findViewById(R.id.dlg_script_edit_interval);
        nameEdit = contentView.findViewById(R.id.dlg_script_edit_name);
        ((TextView) contentView.findViewById(R.id.dlg_script_edit_title)).setText(R.string.dlg_script_edit_title);
        nameEdit.setText(plan.title);
        loadPlan();
    }

    /**
     * Each failed check shows a toast and returns without saving. The title must be 1 to 20
     * characters after trimming and the count a parseable int. The interval must be two
     * non-negative longs with min not above max, so min 500 with max 200 is refused.
     */
    public final void savePlan(final View view) {
        String title = nameEdit.getText().toString().trim();
        if (title.length() < 1) {
            AutoApplication.getInstance().showToastResSilent(R.string.dlg_plan_name_empty);
            return;
        }
        if (title.length() < 0 || title.length() > 20) {
            AutoApplication.getInstance().showToastResSilent(R.string.dlg_plan_name_invalid);
            return;
        }
        String frequencyText = frequencyItem.getUnitMinProperties();
        if (frequencyText.length() < 1) {
            AutoApplication.getInstance().showToastResSilent(R.string.dlg_plan_frequency_invalid);
            return;
        }
        int frequency = 0;
        try {
            frequency = Integer.parseInt(frequencyText);
        } catch (Exception exception) {
            AutoApplication.getInstance().showToastResSilent(R.string.dlg_plan_frequency_invalid);
            return;
        }
        String minText = intervalItem.getUnitMinProperties(), maxText = intervalItem.getUnitMaxProperties();
        if (minText.length() < 1 || maxText.length() < 1) {
            AutoApplication.getInstance().showToastResSilent(R.string.dlg_plan_interval_invalid);
            return;
        }
        // Text that does not parse stays -1, which the range check below refuses.
        long intervalMin = -1L, intervalMax = -1L;
        try {
            intervalMin = Long.parseLong(minText);
        } catch (Exception exception) {
        }
        try {
            intervalMax = Long.parseLong(maxText);
        } catch (Exception exception) {
        }
        if (intervalMin < 0L || intervalMax < 0L || intervalMin > intervalMax) {
            AutoApplication.getInstance().showToastResSilent(R.string.dlg_plan_interval_invalid);
            return;
        }

        // Values are copied only after every check has passed, so refused input leaves the loaded
        // object unchanged.
        plan.title = title;
        if (plan.type == CloudScript.TYPE_RECORD) {
            recordPlan.minDelay = intervalMin;
            recordPlan.maxDelay = intervalMax;
            recordPlan.times = frequency;
            ScriptRecordFiles.saveRecord(recordPlan);
        } else {
            floatingPlan.intervalMin = intervalMin;
            floatingPlan.intervalMax = intervalMax;
            floatingPlan.frequency = frequency;
            ScriptFiles.saveClickFile(floatingPlan);
        }
        // Runs after the file save, so the cached entry carries the new title.
        CacheHelper.update(plan);

        // The listener runs before dismiss, once the file and the cache are updated.
        if (this.sureClickListener != null)
            this.sureClickListener.onClick(view);
        dismiss();
    }

    private void onSureClicked(final View view) {
        savePlan(view);
    }
}
