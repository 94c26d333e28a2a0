/*
 * Click handler for the two buttons of the detail activity's menu dialog. It dismisses the dialog
 * on every click, then passes the button's action to handleMenuAction.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

final class ShareDialogClickListener implements View.OnClickListener {
    final BookBarDetailBaseActivity activity;
    private final com.fenneLin.dialog.AnimatedDialog dialog;
    
    ShareDialogClickListener(BookBarDetailBaseActivity activity, com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Dismissal comes before the id check, so a click from any other view also closes the
        // dialog.
        dialog.dismiss();
        int id = v.getId();
        switch (id) {
            case R.id.btn_one:
                // 只看楼主 / 查看全部 maps to action 0 and 投诉举报 to action 1.
                activity.handleMenuAction(0);
                break;
            case R.id.btn_two:
                activity.handleMenuAction(1);
                break;
        }
    }
}
