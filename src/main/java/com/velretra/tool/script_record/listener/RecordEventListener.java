package com.velretra.tool.script_record.listener;

/**
 * Clicks of the recorder's toolbar.
 */
public interface RecordEventListener {
    void onRecordClick();

    void onSubjectClick(String position);

    void onFolderClick();
}
