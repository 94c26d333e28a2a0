/*
 * Runs the action of an add-books menu entry after ShelfMenuClickListener's delay. The target
 * group is the open folder's id, or Integer.MAX_VALUE when no folder is showing. It is passed to
 * the started activity, to the cloud book list or to the file manager.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;

final class ShelfMenuActionRunnable implements Runnable {
   ShelfMenuActionRunnable(ShelfMenuClickListener shelfMenuClickListener, int id) {
      owner = shelfMenuClickListener;
      this.id = id;
   }

   final ShelfMenuClickListener owner;
   private final int id;

   @Override
   public final void run() {
      int t = Integer.MAX_VALUE;
      if (owner.owner.folderView.isShowing()) {
         t = owner.owner.folderView.getGroup().iGroupId;
      }
      // Activities receive the group id under the "default_intent_key" extra. An id that matches
      // no entry does nothing.
      if (id == R.id.localadd_tv) {
         Bundle b = new Bundle();
         b.putInt("default_intent_key", t);
         ActivityStack.getInstance().startTopActivityOfClass(MyBooksActivity.class, b);
         return;
      } else if (id == R.id.yunadd_tv) {
         FileSynHelper.getInstance().showYunBook(t);
         return;
      } else if (id == R.id.wifi_tv) {
         Bundle b = new Bundle();
         b.putInt("default_intent_key", t);
         ActivityStack.getInstance().startTopActivityOfClass(HttpServer.class, b);
         return;
      } else if (id == R.id.bookstoreadd_tv) {
         // the entry with the file manager's icon: Fileman imports into the group it is given
         BookshelfFragment.openFileManager(owner.owner, t);
         return;
      }
   }
}
