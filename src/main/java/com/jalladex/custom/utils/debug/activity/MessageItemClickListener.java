/*
 * Opens an AlertDialog with the full title and content of the tapped debug message, read by the
 * clicked position from DebugMessageListActivity's static messages list.
 */
package com.jalladex.custom.utils.debug.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.res.ResourceIds;

import com.jalladex.custom.utils.debug.model.DebugMessage;

/**
 * 点击调试信息，显示全部内容
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final DebugMessageListActivity activity;

    MessageItemClickListener(DebugMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the shared static list directly, so that list must still hold this
        // index when the tap arrives.
        DebugMessage message = DebugMessageListActivity.messages.get(position);
        // Inflated with a null parent because the dialog supplies the container; the call returns
        // the layout's own root view.
        View detail = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.debug_message_detail, null, false);
        ((TextView) detail.findViewById(ResourceIds.ViewIds.debug_detail_request)).setText(message.title);
        ((TextView) detail.findViewById(ResourceIds.ViewIds.debug_detail_response)).setText(message.content);
        new AlertDialog.Builder(activity).setView(detail).show();
    }
}
