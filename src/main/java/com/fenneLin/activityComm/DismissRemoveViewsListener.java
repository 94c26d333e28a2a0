package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.widget.LinearLayout;

/**
 * Clears the input tool when its dialog closes and tells the activity.
 */
final class DismissRemoveViewsListener implements DialogInterface.OnDismissListener {
    final BookBarDetailBaseActivity activity;
    private final LinearLayout inputTool;
    
    DismissRemoveViewsListener(BookBarDetailBaseActivity activity, LinearLayout inputTool) {
        this.activity = activity;
        this.inputTool = inputTool;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 弹窗关闭后移除视图
        inputTool.removeAllViews();
        // Views are removed first; the dialog is then forgotten so the next reply opens a new one.
        BookBarDetailBaseActivity.clearPopupDialog(activity);
    }
}
