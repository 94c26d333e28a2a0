/*
 * Copies a button's checked state into its CustomSingleChoice owner, writing the field before
 * calling the owner's listener, if set, so the listener reads the new value.
 */
package com.fenneLin.views;

import android.widget.CompoundButton;

final class ChoiceCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final CustomSingleChoice owner;

    ChoiceCheckedListener(CustomSingleChoice customsinglechoice)
    {
        owner = customsinglechoice;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean ischecked)
    {
        owner.checked = ischecked;
        if (owner.listener != null)
            owner.listener.onChoiceChecked(owner, ischecked);
    }
}
