/*
 * Asks TaskManager to run a push check for the bookshelf fragment each time it runs.
 */
package com.fenneLin.activityComm;

import com.fenneLin.download.TaskManager;

final class ShelfRefreshRunnable implements Runnable {
   ShelfRefreshRunnable(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public final void run() {
      TaskManager.requestPushCheck(owner);
   }
}
