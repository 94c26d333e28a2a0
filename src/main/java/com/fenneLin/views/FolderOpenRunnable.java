/*
 * Posted task that dismisses the folder with animation when it runs.
 */
package com.fenneLin.views;

final class FolderOpenRunnable implements Runnable {
   final DragGridFolder folder;

   FolderOpenRunnable(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void run() {
      this.folder.dismiss(true);
   }
}
