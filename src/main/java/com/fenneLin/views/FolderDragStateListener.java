/*
 * Outside multi-select mode, sets a selection-bar hint on release. One message is shown if the
 * release position differs from the grid's start position, and the other if the item went back to
 * where it began.
 */
package com.fenneLin.views;

import com.fenneLin.activityComm.SelectionBar;

final class FolderDragStateListener implements FolderDragReleaseListener {
   final DragGridFolder folder;

   FolderDragStateListener(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void onRelease(int position) {
      if(!folder.multiSelect) {
         if(folder.grid.getStartPosition() != position) {
            SelectionBar.setMessage("松手完成移动");
         } else {
            SelectionBar.setMessage("松手进入多选模式");
         }
      }

   }
}
