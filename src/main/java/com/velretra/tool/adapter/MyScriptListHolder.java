/*
 * Fills one row of the user's own script list with the title, a type badge and the last-edit time,
 * and wires its four buttons to the inherited listener callbacks. The click handlers read the data
 * field only when a click happens, so they always act on the script bound last.
 */
package com.velretra.tool.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import app.data.CloudScript;

import util.DateFormatter;

public class MyScriptListHolder extends BaseScriptListHolder {

    public MyScriptListHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    private void onShareClick(View v) {
        // The share button is routed to onItemEdit, not to onItemShare.
        onItemEdit(getContext(), data);
    }

    private void onDeleteClick(View v) {
        onItemDeleteAction(getContext(),data);
    }

    private void onEditClick(View v) {
        // The edit button is routed to onItemOptions.
        onItemOptions(getContext(),data);
    }

    private void onRunClick(View v) {
        onItemRun(getContext(),data);
    }

    @Override
    public void refreshView() {
        // Only the title is refreshed here. The badge, time and buttons change only on a full
        // bind.
        TextView name = itemView.findViewById(R.id.fragment_script_my_item_name);
        if (name != null) {
            name.setText(data.title);
        }
    }

    @Override
    public void bindExtras() {
        TextView name = itemView.findViewById(R.id.fragment_script_my_item_name);
        if (name != null) {
            name.setText(data.title);
        }

        // Apart from the title, the views below are looked up without a null check, so the row
        // layout must contain each of them.
        TextView barge = itemView.findViewById(R.id.fragment_script_my_item_barge);
        barge.setText(data.type == CloudScript.TYPE_RECORD ? R.string.text_script_record_2 : R.string.text_script_click_2);

        TextView time = itemView.findViewById(R.id.fragment_script_my_item_time);
        time.setText(BaseApplication.instance.getString(R.string.text_time_last_edit, DateFormatter.format(data.time)));

        TextView share = itemView.findViewById(R.id.fragment_script_my_item_share);
        // The share button is hidden for recorded scripts and shown for every other type.
        share.setVisibility(data.type == CloudScript.TYPE_RECORD ? View.GONE : View.VISIBLE);
        share.setOnClickListener(this::onShareClick);

        View delete = itemView.findViewById(R.id.fragment_script_my_item_delete);
        delete.setOnClickListener(this::onDeleteClick);

        View edit = itemView.findViewById(R.id.fragment_script_my_item_edit);
        edit.setOnClickListener(this::onEditClick);

        View run = itemView.findViewById(R.id.fragment_script_my_item_run);
        run.setOnClickListener(this::onRunClick);


    }
}
