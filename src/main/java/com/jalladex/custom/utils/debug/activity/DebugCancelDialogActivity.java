/*
 * Shows a yes/no dialog asking whether to close the debug floating button; yes sends message 1 to
 * the static handler if one has been set, and either button closes the activity.
 */
package com.jalladex.custom.utils.debug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;

/**
 * 询问是否关闭调试悬浮按钮的对话框
 */
public class DebugCancelDialogActivity extends Activity implements View.OnClickListener {

    /**
     * 悬浮按钮的Handler，收到1时移除悬浮按钮
     */
    public static Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.debug_dialog_layout);

        ((TextView) findViewById(ResourceIds.ViewIds.dialog_title)).setText("调试");
        ((TextView) findViewById(ResourceIds.ViewIds.dialog_message)).setText("是否关闭调试按钮？");
        findViewById(ResourceIds.ViewIds.yes).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no handler set, yes only closes the dialog, the same as no; any other clicked view
        // also just finishes.
        if (v.getId() == ResourceIds.ViewIds.yes && handler != null) {
            handler.sendEmptyMessage(1);
        }
        finish();
    }
}
