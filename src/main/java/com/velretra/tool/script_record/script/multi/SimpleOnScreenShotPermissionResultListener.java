package com.velretra.tool.script_record.script.multi;

import android.content.Context;
import android.graphics.RectF;

import com.alibaba.fastjson.JSON;
import com.velretra.tool.script_record.listener.OnScreenShotPermissionResultListener;

import java.util.ArrayList;
import java.util.List;

import model.ActionType;
import ocr.TextBox;

/**
 * Screen-capture listener with empty hooks: the permission outcome goes to OnReqPermissionSuc or
 * OnReqPermissionFail, a capture result to showDlgScriptRecordAction (the recognised text, or
 * the pixel colour for COLOR) unless the wait for it was cancelled.
 */
public class SimpleOnScreenShotPermissionResultListener extends OnScreenShotPermissionResultListener.Stub {
    public Context mContext;
    public ActionType scriptRecordType;
    public RectF rectInfo;
    public boolean hasOCRResult;
    public boolean cancel;

    public SimpleOnScreenShotPermissionResultListener setContext(Context context) {
        mContext = context;
        return this;
    }

    public void setScriptRecordType(ActionType scriptRecordType) {
        this.scriptRecordType = scriptRecordType;
    }

    public void setRectInfo(RectF rectInfo) {
        this.rectInfo = rectInfo;
    }

    public synchronized boolean isHasOCRResult() {
        return hasOCRResult;
    }

    public synchronized void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void OnReqPermissionResult(String result) {
        if (result == null) {
            OnReqPermissionFail();
        } else {
            OnReqPermissionSuc();
        }
    }

    @Override
    public void onReqResultSuc(String result) {
        synchronized (this) {
            if (cancel) {
                return;
            }
            hasOCRResult = true;
        }
        if (ActionType.COLOR.equals(scriptRecordType)) {
            showDlgScriptRecordAction(result);
            return;
        }
        List<String> texts = new ArrayList<>();
        for (TextBox textBox : JSON.parseArray(result, TextBox.class)) {
            texts.add(textBox.text);
        }
        showDlgScriptRecordAction(String.join(" ", texts).trim());
    }

    @Override
    public void onReqResultCancel() {
    }

    public void OnReqPermissionSuc() {
    }

    public void OnReqPermissionFail() {
    }

    public void showDlgScriptRecordAction(String result) {
    }
}
