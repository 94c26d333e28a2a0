package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * In edit mode toggles the remark's check; otherwise opens its edit dialog.
 */
final class RemarkItemClickListener implements AdapterView.OnItemClickListener {
    final BookRemarkManager manager;
    
    RemarkItemClickListener(BookRemarkManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (manager.editMode) {
            manager.updateCheck(position);
        } else {
            manager.openRemark(position);
        }
    }
}
