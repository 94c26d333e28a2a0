/*
 * Click handler that closes the contents manager's parent activity, but does nothing while edit
 * mode is on.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ContentsClickListener implements View.OnClickListener {
    final BookContentsManager manager;
    
    ContentsClickListener(BookContentsManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onClick(View arg0) {
        if (!manager.editMode) {
            manager.getParent().finish();
        }
    }
}
