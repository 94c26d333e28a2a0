/*
 * Turns check changes on settings-panel compound buttons into reader transition calls, but only
 * while the owning panel's current tab is 3.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

final class ReaderCheckedListener2 implements CompoundButton.OnCheckedChangeListener {
     
    ReaderCheckedListener2(ReaderSettingsPanel2 readersettingspanel) {
        super();
        this.owner = readersettingspanel;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // The new checked state is ignored and the button's tag alone picks the call. Tag 0 sends
        // 7, tag 1 sends 8 and tag 2 sends 6, each with 0 as the second argument. Any other tag
        // does nothing.
        if (owner.currentTab == 3)
            switch ((Integer)compoundbutton.getTag()) {
                default:
                    break;

                case 0:
                    owner.reader.onTransitionChanged(7, 0);
                    break;

                case 1:
                    owner.reader.onTransitionChanged(8, 0);
                    break;

                case 2:
                    owner.reader.onTransitionChanged(6, 0);
                    break;
            }
    }

    final ReaderSettingsPanel2 owner;
}
