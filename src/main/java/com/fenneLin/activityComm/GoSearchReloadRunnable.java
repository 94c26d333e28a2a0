/*
 * When run, it redisplays the activity's results field through showResults, reading the field at
 * run time.
 */
package com.fenneLin.activityComm;

final class GoSearchReloadRunnable implements Runnable {
    final Cmcc_BsGoSearch activity;
    
    GoSearchReloadRunnable(Cmcc_BsGoSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showResults(activity.results);
    }
}
