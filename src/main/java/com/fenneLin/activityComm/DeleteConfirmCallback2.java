/*
 * Delete confirmation for one entry. Whatever button index arrives, it starts a background task
 * titled for deleting, passing fileman twice and task data of 5 and the row position.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.BackgroundTask;

/**
 * S管理器-文件删除确认回调2
 */
final class DeleteConfirmCallback2 implements ButtonClickListener {
    final FileMenuCallback parent;
    private final int nPosition;
    
    DeleteConfirmCallback2(FileMenuCallback _parent, int _nPosition) { parent=_parent; nPosition=_nPosition; }
    @Override public final void onSelected(int which) {
        Integer[] taskData={5, nPosition};
        new BackgroundTask(parent.fileman, "正在删除...", 2, parent.fileman, 0).startTask(taskData);
    }// onSelected()
}
