/*
 * Holds the arguments for one loadReplyReplies call so the load can be posted to run later on the
 * activity.
 */
package com.fenneLin.activityComm;

final class DelayedCommentRunnable implements Runnable {
    final Activity_StarShareTopicReplyDetail owner;
    private final long replyId;
    private final long parentId;
    private final int position;
    private final int style;

    DelayedCommentRunnable(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail, long l, long l2, int n, int n2) {
        this.owner = activity_StarShareTopicReplyDetail;
        this.replyId = l;
        this.parentId = l2;
        this.position = n;
        this.style = n2;
    }

    @Override
    public final void run() {
        // The last three arguments are always 0; only the ids, position and style come from the
        // constructor.
        this.owner.loadReplyReplies(this.replyId, this.parentId, this.position, this.style, 0, 0, 0);
    }
}
