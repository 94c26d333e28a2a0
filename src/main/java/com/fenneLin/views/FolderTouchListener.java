/*
 * Makes the name field's cursor visible on each touch and returns false, so the event is not
 * consumed here.
 */
package com.fenneLin.views;

import android.view.MotionEvent;
import android.view.View;

final class FolderTouchListener implements View.OnTouchListener {
   final DragGridFolder folder;

   FolderTouchListener(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      folder.nameEdit.setCursorVisible(true);
      return false;
   }
}
