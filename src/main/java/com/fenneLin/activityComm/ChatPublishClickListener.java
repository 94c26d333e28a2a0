/*
 * Handles taps on the chat screen's header bar. The publish button opens the publish screen for a
 * logged-in user and starts login for anyone else. Every tap, on that button or not, then closes
 * the header bar. The fields hold the label, color and type codes that are sent to the publish
 * screen.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

final class ChatPublishClickListener implements View.OnClickListener {
    int color;
    String typeName;
    int originalType;
    int type;
    final Activity_StarShareTopicChat chatActivity;

    /**
     * The defaults are a chat label, skin color 20, type 3 and original type 1. A publish tap
     * replaces the label and color before the bundle is built.
     */
    ChatPublishClickListener(Activity_StarShareTopicChat chat) {
        this.chatActivity = chat;
        this.typeName = "闲聊";
        this.color = SkinManager.getInstance().colors[20].iValue;
        this.type = 3;
        this.originalType = 1;
    }

    public final void onClick(View view) {
        if (R.id.btn_show_atnimv == view.getId()) {
            if (InforSyn.getInstance().isLogin(this.chatActivity)) {
                this.typeName = "话题";
                this.color = SkinManager.getInstance().colors[16].iValue;
                this.type = 3;
                Bundle bundle = new Bundle();
                bundle.putInt("from_src", 0);
                // The activity's sourceType is sent as the forum id.
                bundle.putInt("forumId", this.chatActivity.sourceType);
                bundle.putString("creater_str", "闲聊吧");
                bundle.putString("type_str", this.typeName);
                bundle.putInt("str_color", this.color);
                bundle.putInt("type", this.type);
                bundle.putInt("original_type", this.originalType);
                ActivityStack.getInstance();
                ActivityStack.startTopActivityOfClass(BookBarBookSharePublish.class, bundle);
            } else {
                FileSynHelper.getInstance().login(this.chatActivity, "all");
            }
        }
        this.chatActivity.headerBar.close();
    }
}
