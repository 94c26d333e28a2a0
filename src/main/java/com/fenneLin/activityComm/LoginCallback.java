/*
 * Button callback for a dialog on the login screen: whichever button index is selected, it opens
 * the system settings page for this app's package.
 */
package com.fenneLin.activityComm;

import com.fenneLin.application.MyApplication;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.AppUtils;

final class LoginCallback implements ButtonClickListener {
    final Cmcc_Login activity;
    
    LoginCallback(Cmcc_Login activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(int buttonIndex) {
        AppUtils.openAppSettings(activity, MyApplication.packageName);
    }
}
