/*
 * Holds the state of one option on the complaint screen: its views, text, list position, whether
 * it is chosen, and the icon resource for each state.
 */
package com.fenneLin.activityComm;

import android.widget.LinearLayout;

import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.free.xsw.reader.R;

final class ComplaintViewState {
    AutoNightImageView iconView;
    String text;
    AutoNightTextView titleView;
    LinearLayout container;
    int position;
    boolean selected;
    int normalIconRes;
    int selectedIconRes;
    final Activity_ShuBar_Topic_Complaint complaintActivity;

    ComplaintViewState(Activity_ShuBar_Topic_Complaint complaint) {
        this.complaintActivity = complaint;
        // Every new option starts unselected.
        this.selected = false;
        this.normalIconRes = R.drawable.selected_pin;
        this.selectedIconRes = R.drawable.unselected;
    }
}
