package com.fenneLin.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the folder name as edited, both during and after each change of the name field.
 */
final class FolderSearchWatcher implements TextWatcher {
   final DragGridFolder folder;

   FolderSearchWatcher(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
       folder.nameChanged = true;
   }

   /**
    * No work is needed before a change.
    */
   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
       folder.nameChanged = true;
   }
}
