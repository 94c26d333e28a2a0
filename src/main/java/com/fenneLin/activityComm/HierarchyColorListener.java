/*
 * Recolours each child view as it is added to a watched ViewGroup, taking text colours from the
 * shared SkinManager palette.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

final class HierarchyColorListener
implements ViewGroup.OnHierarchyChangeListener {
   final AboutiBook book;

   HierarchyColorListener(AboutiBook owner) {
      this.book = owner;
   }

   @Override
   public final void onChildViewAdded(View parent, View child) {
      // A LinearLayout child is treated as a two-line row, with summary text coloured from palette
      // entry 3 and title from entry 2, while a bare TextView gets entry 4; other view types keep
      // their colours.
      if (child instanceof LinearLayout) {
         ((TextView) child.findViewById(android.R.id.summary))
               .setTextColor(com.fenneLin.util.SkinManager.getInstance().colors[3].iValue);
         ((TextView) child.findViewById(android.R.id.title))
               .setTextColor(com.fenneLin.util.SkinManager.getInstance().colors[2].iValue);
      } else if (child instanceof TextView) {
         ((TextView) child).setTextColor(com.fenneLin.util.SkinManager.getInstance().colors[4].iValue);
      }
   }

   /**
    * Removed children are left untouched.
    */
   @Override
   public final void onChildViewRemoved(View parent, View child) {
   }
}
