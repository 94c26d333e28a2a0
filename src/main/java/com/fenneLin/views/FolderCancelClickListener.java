/*
 * Click listener that hides the folder's soft keyboard on each click.
 */
package com.fenneLin.views;

import android.view.View;

final class FolderCancelClickListener implements View.OnClickListener {
   final DragGridFolder folder;

   FolderCancelClickListener(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void onClick(View view) {
       folder.hideSoftInput();
   }
}
