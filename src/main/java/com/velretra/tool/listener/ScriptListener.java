/*
 * Row actions of a script list, which the holders call into on the list fragment. Only delete and
 * hasListener have defaults; hasListener is true unless overridden.
 */
package com.velretra.tool.listener;

import android.content.Context;

import com.velretra.tool.adapter.BaseScriptListHolder;

import app.data.CloudScript;

/**
 * Row actions of a script list, passed from the holders to the list fragment.
 */
public interface ScriptListener {
    void onItemShare(CloudScript script);

    void onItemRun(Context context, CloudScript script);

    void onItemBind(CloudScript script, BaseScriptListHolder holder);

    default void onItemDelete() {
    }

    void onItemEdit(Context context, CloudScript script);

    default boolean hasListener() {
        return true;
    }

    void onItemOptions(Context context, CloudScript script);

    void onItemDeleteAction(Context context, CloudScript script);
}
