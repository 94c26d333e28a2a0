/*
 * Switch-box version of the checked listener: on tab 3 it turns a CheckSwitchBox toggle into a
 * reader transition call chosen by the box's Integer tag.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.OnCheckSwitchChangedListener;

final class ReaderSwitchListener implements OnCheckSwitchChangedListener {
    ReaderSwitchListener(ReaderSettingsPanel2 readersettingspanel) {
        super();
        this.owner = readersettingspanel;
    }

    @Override
    public void onCheckChanged(CheckSwitchBox checkswitchbox, boolean flag) {
        // The new state flag is not read. Tags 0 and 1 send 7 and 8 as in the checked listener,
        // but tag 2 sends 107 rather than 6.
        if (owner.currentTab == 3)
            switch ((Integer)checkswitchbox.getTag()) {
                default:
                    break;

                case 0:
                    owner.reader.onTransitionChanged(7, 0);
                    break;

                case 1:
                    owner.reader.onTransitionChanged(8, 0);
                    break;

                case 2:
                    owner.reader.onTransitionChanged(107, 0);
                    break;
            }
    }

    final ReaderSettingsPanel2 owner;
}
