/*
 * Posted task that starts the folder's animated show when it runs.
 */
package com.fenneLin.views;

final class FolderShowRunnable implements Runnable {
   final DragGridFolder folder;

   FolderShowRunnable(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void run() {
      folder.showWithAnimation();
   }
}
