/*
 * Sends a tapped list row on to that row view's own click handling, and keeps a reference to the
 * discount activity that owns it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class DiscountItemClickListener
implements AdapterView.OnItemClickListener {
   final Activity_Discount discount;

   DiscountItemClickListener(Activity_Discount owner) {
      this.discount = owner;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Re-fires the tap as a click on the row view itself, so any OnClickListener set on that
      // view runs.
      view.performClick();
   }
}
