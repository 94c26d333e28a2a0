/*
 * Reloads the forum list of the all-bar screen by calling loadForumList with true.
 */
package com.fenneLin.activityComm;

final class TopicAllBarRefreshTask implements Runnable {
    final Activity_StarShareTopicAllBar barActivity;

    TopicAllBarRefreshTask(Activity_StarShareTopicAllBar bar) {
        this.barActivity = bar;
    }

    public final void run() {
        this.barActivity.loadForumList(true);
    }
}
