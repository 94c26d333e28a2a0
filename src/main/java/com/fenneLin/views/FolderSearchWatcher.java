package com.fenneLin.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes search text changes to the folder, both during and after each edit.
 */
final class FolderSearchWatcher implements TextWatcher {
   final DragGridFolder folder;

   FolderSearchWatcher(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
       folder.afterSearchTextChanged();
   }

   /**
    * No work is needed before a change.
    */
   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
       folder.onSearchTextChanged();
   }
}
