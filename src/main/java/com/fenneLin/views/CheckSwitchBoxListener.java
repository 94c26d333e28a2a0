/*
 * Copies the compound button's new checked state into box.checked before calling box.listener, so
 * the listener already sees the updated field; a null listener is skipped.
 */
package com.fenneLin.views;

import android.widget.CompoundButton;

final class CheckSwitchBoxListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final CheckSwitchBox box;

    CheckSwitchBoxListener(CheckSwitchBox checkswitchbox)
    {
        box = checkswitchbox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        box.checked = flag;
        if (box.listener != null)
            box.listener.onCheckChanged(box, flag);
    }
}
