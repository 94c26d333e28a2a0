/*
 * Passes grid drag events on to the folder's folderListener when one is set, and tracks the
 * dragged item in currentItem. The item is looked up at drag begin and set to null at drag end.
 */
package com.fenneLin.views;

final class FolderDragCallback implements GridDragListener {
   final DragGridFolder folder;

   FolderDragCallback(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void onDragEnd(int position, int x, int y) {
      if(folder.folderListener != null) {
         folder.folderListener.onDragEnd(position, x, y);
      }

      // This is cleared whether or not a listener is set.
      folder.currentItem = null;
   }

   @Override
   public final void onDragMove(int position, int x, int y, int targetPosition) {
      if(folder.folderListener != null) {
         this.folder.folderListener.onDragMove(position, x, y, targetPosition);
      }

   }

   //开始移动。
    @Override
    public final void onDragBegin(int position, int x, int y) {
        if (folder.folderListener != null) {
            folder.folderListener.onDragBegin(position, x, y);
        }

        // Set after the listener has been notified, so the listener cannot read currentItem during
        // onDragBegin.
        folder.currentItem = this.folder.getItemAt(position);
    }
}
