/*
 * On a click, opens the book-package detail screen for the folder's group. Clicks are ignored
 * while the folder is in multi-select mode.
 */
package com.fenneLin.views;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityComm.Activity_BookPkgDetail;
import com.fenneLin.activityManager.ActivityStack;

final class FolderDetailClickListener implements View.OnClickListener {
   final DragGridFolder folder;

   FolderDetailClickListener(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void onClick(View view) {
      if(!folder.isMultiSelect()) {
         // The bundle carries the group's iMonthPkgId, a zero under the second key, and the group
         // id.
         Bundle bundle = new Bundle();
         bundle.putLong("default_intent_key2", folder.group.iMonthPkgId);
         bundle.putLong("default_intent_key3", 0L);
         bundle.putInt("groupid", this.folder.group.iGroupId);
         ActivityStack.getInstance();
         ActivityStack.startTopActivityOfClass(Activity_BookPkgDetail.class, bundle);
      }

   }
}
