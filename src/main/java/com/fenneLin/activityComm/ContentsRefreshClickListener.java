/*
 * Click handler that always finishes the contents manager's parent activity; unlike
 * ContentsClickListener it ignores edit mode.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ContentsRefreshClickListener implements View.OnClickListener {
    final BookContentsManager manager;
    
    ContentsRefreshClickListener(BookContentsManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onClick(View arg0) {
        manager.getParent().finish();
    }
}
