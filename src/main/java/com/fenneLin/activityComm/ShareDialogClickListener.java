package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

/**
 * Closes the share dialog, then runs the menu action for the tapped button.
 */
final class ShareDialogClickListener implements View.OnClickListener {
    final BookBarDetailBaseActivity activity;
    private final com.fenneLin.dialog.AnimatedDialog dialog;
    
    ShareDialogClickListener(BookBarDetailBaseActivity activity, com.fenneLin.dialog.AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // The dialog is dismissed for any view, even ids that run no action.
        dialog.dismiss();
        int id = v.getId();
        switch (id) {
            case R.id.app_share:
                // The app share button maps to action 0 and the sync button to action 1.
                activity.handleMenuAction(0);
                break;
            case R.id.ydx_sync:
                activity.handleMenuAction(1);
                break;
        }
    }
}
