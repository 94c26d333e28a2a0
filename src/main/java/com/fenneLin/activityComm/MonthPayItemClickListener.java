/*
 * Sends a tapped list row on to that row view's own click handling, for the monthly-payment
 * activity.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class MonthPayItemClickListener
implements AdapterView.OnItemClickListener {
   final Activity_MonthPay monthPay;

   MonthPayItemClickListener(Activity_MonthPay owner) {
      this.monthPay = owner;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Re-fires the tap as a click on the row view, so that view's OnClickListener handles it.
      view.performClick();
   }
}
