/*
 * Shows the share screen's popup on any click of the view it is attached to.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final Activity_ShuBar_Share share;

    ShareClickListener(Activity_ShuBar_Share host) {
        share = host;
    }

    @Override
    public final void onClick(View view) {
        share.sharePopup.show();
    }

}
