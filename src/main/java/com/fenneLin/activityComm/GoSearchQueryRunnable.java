/*
 * Defers a search: when posted and run, it calls the activity's startSearch with the query
 * captured at construction.
 */
package com.fenneLin.activityComm;

final class GoSearchQueryRunnable implements Runnable {
    final Cmcc_BsGoSearch activity;
    
    private final String query;
    
    GoSearchQueryRunnable(Cmcc_BsGoSearch activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        activity.startSearch(query);
    }
}
