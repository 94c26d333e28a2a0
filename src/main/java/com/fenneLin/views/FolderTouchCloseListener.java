/*
 * Hides the folder's soft keyboard on each touch and returns false, so the touch is not consumed
 * and normal handling continues.
 */
package com.fenneLin.views;

import android.view.MotionEvent;
import android.view.View;

final class FolderTouchCloseListener implements View.OnTouchListener {
   final DragGridFolder folder;

   FolderTouchCloseListener(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
       folder.hideSoftInput();
      return false;
   }
}
