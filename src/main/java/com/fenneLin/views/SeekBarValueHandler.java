/*
 * Live changes only refresh the owner's minute text; a commit reports owner.minutes, not the last
 * live value, to callback.
 */
package com.fenneLin.views;

final class SeekBarValueHandler
    implements ActionListener
{
    final CustomSeekBarSetupView owner;

    SeekBarValueHandler(CustomSeekBarSetupView view)
    {
        owner = view;
    }

    public final void onValueCommitted()
    {
        owner.callback.onTargetChanged(owner, owner.minutes);
    }

    public final void onValueChanged(int value)
    {
        owner.updateMinuteText(value);
    }
}
