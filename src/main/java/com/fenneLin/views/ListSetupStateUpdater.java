/*
 * Stores each reported visibility state in the owner, where ListSetupSelectionHandler checks it.
 */
package com.fenneLin.views;

final class ListSetupStateUpdater implements com.fenneLin.anim.VisibilityListener
{
    final CustomListSetupView owner;

    ListSetupStateUpdater(CustomListSetupView view)
    {
        owner = view;
    }

    public final void onStateChanged(int state)
    {
        owner.state = state;
    }
}
