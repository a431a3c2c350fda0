/*
 * Three outcomes of the chooser; only onRunScript carries data, the chosen RecordPlan.
 */
package callback;

import model.RecordPlan;

/**
 * What the recorded-script chooser asks for: a new recording, running a chosen script, or going
 * back to the toolbar.
 */
public interface ScriptStartListener {
    void onStartRecord();

    void onRunScript(RecordPlan script);

    void onBackToMain();
}
