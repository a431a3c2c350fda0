/*
 * Nine states: the record main, action and action-list windows, four action-record modes (NOR,
 * TXT, COLOR, NUMBER), and the run start and stop windows.
 */
package model;

/**
 * Which recorder or player window is shown, kept by ScriptRecordApp to restore it.
 */
public enum FloatingState {
    FloatingScriptRecordMain,
    FloatingScriptRecordAction,
    FloatingScriptRecordAction_List,
    FloatingScriptRecordActionRecord_NOR,
    FloatingScriptRecordActionRecord_TXT,
    FloatingScriptRecordActionRecord_COLOR,
    FloatingScriptRecordActionRecord_NUMBER,
    FloatingScriptRun_Start,
    FloatingScriptRun_Stop
}
