/*
 * Finishes the Activity_StarShareBarWu screen on any click.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class WuBackClickListener implements View.OnClickListener {
    final Activity_StarShareBarWu wuActivity;

    WuBackClickListener(Activity_StarShareBarWu activity) {
        this.wuActivity = activity;
    }

    public final void onClick(View view) {
        this.wuActivity.finish();
    }
}
