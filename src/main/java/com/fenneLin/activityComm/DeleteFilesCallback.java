/*
 * For any button index, starts a background deletion task for fileman with the single task code 1
 * and no row position, unlike the one-entry delete.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.BackgroundTask;

final class DeleteFilesCallback implements ButtonClickListener {
    final Fileman fileman;
    DeleteFilesCallback(Fileman _fileman) { fileman=_fileman; }
    @Override public final void onSelected(int which) { new BackgroundTask(fileman, "正在删除...", 2, fileman, 0).startTask(new Object[]{1}); }// onSelected()
}
