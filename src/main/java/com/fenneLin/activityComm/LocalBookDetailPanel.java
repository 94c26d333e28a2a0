/*
 * List view provider for the local book detail screen. Its target is the activity's scroll view,
 * and its begin and end hooks do nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ListViewProvider;

final class LocalBookDetailPanel extends ListViewProvider {
    final Activity_StarShareLocalBookDetail detailActivity;

    LocalBookDetailPanel(Activity_StarShareLocalBookDetail detail) {
        this.detailActivity = detail;
    }

    public final void onBegin() {
    }

    public final View getTargetView() {
        return this.detailActivity.scrollView;
    }

    public final void onEnd() {
    }
}
