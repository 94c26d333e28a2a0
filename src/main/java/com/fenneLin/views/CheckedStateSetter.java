/*
 * Runnable that applies a checked state, fixed at construction, to a CheckSwitchButton whenever it
 * runs.
 */
package com.fenneLin.views;

final class CheckedStateSetter
    implements Runnable
{

    final CheckSwitchButton button;
    private final boolean checked;

    CheckedStateSetter(CheckSwitchButton checkswitchbutton, boolean flag)
    {
        button = checkswitchbutton;
        checked = flag;
    }

    @Override
    public final void run()
    {
        button.setChecked(checked);
    }
}
