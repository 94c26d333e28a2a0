/*
 * Runnable posted by BookUploadDelegate that, when run, unregisters the fragment's shelfObserver
 * from the shared FileSynHelper.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;

final class DelegateRemovalTask implements Runnable
{
    final BookUploadDelegate owner;

    DelegateRemovalTask(BookUploadDelegate delegate)
    {
        owner = delegate;
    }

    @Override
    public final void run()
    {
        FileSynHelper.getInstance().removeDelegate(owner.owner.shelfObserver);
    }
}
