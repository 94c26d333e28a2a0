/*
 * Applies a selected index to its CustomListSetupView, tells the owner's listener, then toggles
 * it; selections are ignored while owner.state is 1.
 */
package com.fenneLin.views;

final class ListSetupSelectionHandler implements SelectionListener
{
    final CustomListSetupView owner;

    ListSetupSelectionHandler(CustomListSetupView view)
    {
        owner = view;
    }

    public final void onSelected(int index)
    {
        if (owner.state == 1)
            return;
        CustomListSetupView.access$900(owner, index);
        owner.listener.onIndexChanged(owner, index);
        owner.animateToggle();
    }
}
