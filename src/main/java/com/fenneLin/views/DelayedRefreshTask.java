/*
 * Opens the fragment's scroll layout; BookStoreStyleShowTask posts this task with a one-second
 * delay.
 */
package com.fenneLin.views;

final class DelayedRefreshTask
    implements Runnable
{

    final BookStoreStyleShowTask parent;

    DelayedRefreshTask(BookStoreStyleShowTask bookstorestyleshowtask)
    {
        parent = bookstorestyleshowtask;
    }

    @Override
    public final void run()
    {
        parent.fragment.scrollLayout.setOpen(true);
    }
}
