/*
 * Runnable that clicks a CheckSwitchButton by calling performClick when it runs; the byte
 * constructor only delegates.
 */
package com.fenneLin.views;

final class ButtonClickRunner
    implements Runnable
{

    final CheckSwitchButton button;

    private ButtonClickRunner(CheckSwitchButton checkswitchbutton)
    {
        button = checkswitchbutton;
    }

    ButtonClickRunner(CheckSwitchButton checkswitchbutton, byte byte0)
    {
        this(checkswitchbutton);
    }

    @Override
    public final void run()
    {
        button.performClick();
    }
}
