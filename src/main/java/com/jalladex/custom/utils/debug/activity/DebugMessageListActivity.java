/*
 * Keeps a static list of debug messages and shows it in a ListView whose adapter is built from
 * this activity. Callers add entries through addMessage, which stores the title, the full content
 * and a preview of at most 200 characters, and keeps only the newest twenty.
 */
package com.jalladex.custom.utils.debug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import app.res.ResourceIds;

import com.jalladex.custom.utils.debug.adapter.DebugMessageAdapter;
import com.jalladex.custom.utils.debug.model.DebugMessage;

import java.util.ArrayList;

public class DebugMessageListActivity extends Activity {

    /**
     * Static, so entries outlive any single activity instance and can be added before the screen
     * opens.
     */
    public static ArrayList<DebugMessage> messages = new ArrayList<DebugMessage>();

    private ListView messageList;
    private TextView messageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.debug_message_list);

        messageList = (ListView) findViewById(ResourceIds.ViewIds.debugMessageList);

        DebugMessageAdapter adapter = new DebugMessageAdapter(this);
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new MessageItemClickListener(this));
    }

    public static void addMessage(String msgTitle, String msgContent) {
        DebugMessage message = new DebugMessage();

        message.title = msgTitle;
        message.content = msgContent;

        // long messages get a shortened preview
        if (message.content != null && message.content.length() > 200) {
            // For example, 350-character content keeps characters 0 to 199.
            message.preview = msgContent.substring(0, 200);
        }
        else {
            // Null content also lands here, so its preview is null.
            message.preview = msgContent;
        }

        // Appending before trimming means the 21st add evicts index 0, the oldest entry.
        messages.add(message);

        // keep only the 20 newest messages
        if (messages.size() > 20) messages.remove(0);
    }

}
