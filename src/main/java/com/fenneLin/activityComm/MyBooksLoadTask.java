/*
 * Runnable that, when run, sets the activity's empty view to state 0 with no message arguments.
 */
package com.fenneLin.activityComm;

final class MyBooksLoadTask implements Runnable {

    public final void run()
    {
        activity.emptyView.setState(0, new String[0]);
    }

    MyBooksLoadTask(MyBooksActivity activity) {
        this.activity = activity;
    }

    final MyBooksActivity activity;
}
