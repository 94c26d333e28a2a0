/*
 * Wraps a search call as a Runnable: run passes the keywords captured at construction to the given
 * activity's startSearch.
 */
package com.fenneLin.activityComm;

final class BaiduYunSearchRunnable implements Runnable {
    final Activity_BaiduYunSearch activity;
    private final String keyWords;

    BaiduYunSearchRunnable(Activity_BaiduYunSearch activity, String keyWords) {
        this.activity=activity;
        this.keyWords = keyWords;
    }

    @Override
    public final void run() {
        this.activity.startSearch(keyWords);
    }
}
