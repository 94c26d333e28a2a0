/*
 * Passes a point selection from the book bar views to the active detail screen, which updates its
 * support count with the selected value and full name.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarPointSelectionCallback;

final class ShuBarActiveDetailListener implements BookBarPointSelectionCallback {
    final Activity_ShuBar_Active_Detail detail;

    ShuBarActiveDetailListener(Activity_ShuBar_Active_Detail host) {
        detail = host;
    }

    @Override
    public final void onPointSelected(int pointing, String fullName)
    {
        detail.setSupportCount(pointing, fullName);
    }
}
