/*
 * Click handler for the two buttons of an AnimatedDialog on Activity_StarShareTopic_SmallBar. It
 * dismisses the dialog first, then maps btn_one and btn_two to menu actions on the activity.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenneLin.dialog.AnimatedDialog;

// 对话框按钮点击监听器
final class TopicBarDialogClickListener implements OnClickListener
{
    @Override
    public void onClick(View v)
    {
        // Dismissal comes before the id check, so any click, including one with an unknown id,
        // closes the dialog.
        dialog.dismiss();
        final int id = v.getId();
        switch (id)
        {
        case R.id.btn_one://关注书吧 / 取消关注
            // Menu index 0 is follow and index 1 is the bar's team. Other ids do nothing.
            activity.handleMenuItem(0);
            break;
            
        case R.id.btn_two://吧务团队
            activity.handleMenuItem(1);
            break;
            
        default:
            break;
        }
    }
    
    TopicBarDialogClickListener(Activity_StarShareTopic_SmallBar activity, AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final Activity_StarShareTopic_SmallBar activity;
    private final AnimatedDialog dialog;
    
}
