/*
 * Feeds a list view from DebugMessageListActivity's static messages list, showing each message's
 * title and preview. The count, the items and the rows all read that same list at call time, so
 * the adapter keeps no copy of its own.
 */
package com.jalladex.custom.utils.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res.ResourceIds;

import com.jalladex.custom.utils.debug.activity.DebugMessageListActivity;
import com.jalladex.custom.utils.debug.model.DebugMessage;

/**
 * 调试信息列表
 */
public class DebugMessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public DebugMessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return DebugMessageListActivity.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return DebugMessageListActivity.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when given one and inflates only otherwise; passing the parent
        // with attachToRoot false gives the row its layout params without adding it.
        if (view == null) {
            view = inflater.inflate(ResourceIds.LayoutIds.debug_message_item, parent, false);
        }
        DebugMessage message = DebugMessageListActivity.messages.get(position);
        ((TextView) view.findViewById(ResourceIds.ViewIds.debug_item_request)).setText(message.title);
        ((TextView) view.findViewById(ResourceIds.ViewIds.debug_item_response)).setText(message.preview);
        return view;
    }
}
