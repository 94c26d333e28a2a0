/*
 * Told when a CustomSingleChoice is checked or unchecked, with the new state.
 */
package com.fenneLin.views;

public interface ChoiceCheckListener
{
    public abstract void onChoiceChecked(CustomSingleChoice customsinglechoice, boolean flag);
}
