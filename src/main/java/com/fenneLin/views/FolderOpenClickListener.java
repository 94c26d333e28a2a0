/*
 * Dismisses the folder with animation on a click, but ignores clicks while an open or close
 * animation is running.
 */
package com.fenneLin.views;

import android.view.View;

final class FolderOpenClickListener implements View.OnClickListener {
   final DragGridFolder folder;

   FolderOpenClickListener(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void onClick(View view) {
      if(!folder.isClosing && !folder.isOpening) {
         this.folder.dismiss(true);
      }
   }
}
