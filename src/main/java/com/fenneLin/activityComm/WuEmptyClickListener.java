/*
 * Click listener held by Activity_StarShareBarWu. Its onClick body is empty, so clicks cause no
 * action.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class WuEmptyClickListener implements View.OnClickListener {
    final Activity_StarShareBarWu wuActivity;

    WuEmptyClickListener(Activity_StarShareBarWu activity) {
        this.wuActivity = activity;
    }

    public final void onClick(View view) {
    }
}
