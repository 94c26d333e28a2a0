/*
 * Another empty click listener for Activity_StarShareBarWu; onClick returns at once without
 * reading the view.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class WuEmptyClickListener2 implements View.OnClickListener {
    final Activity_StarShareBarWu wuActivity;

    WuEmptyClickListener2(Activity_StarShareBarWu activity) {
        this.wuActivity = activity;
    }

    public final void onClick(View view) {
    }
}
