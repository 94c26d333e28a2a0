/*
 * Runnable that captures a topic id, comment id, action type and comment index when built. When
 * run it forwards them unchanged to the activity's reply-reply request, so that call can be posted
 * or delayed.
 */
package com.fenneLin.activityComm;

final class DelayedCommentActionRunnable implements Runnable {
    final BookBarDetailBaseActivity activity;
    private final long topicId;
    private final long commentId;
    private final int actionType;
    private final int commentIndex;
    
    DelayedCommentActionRunnable(BookBarDetailBaseActivity activity, long topicId, long commentId, int actionType, int commentIndex) {
        this.activity = activity;
        this.topicId = topicId;
        this.commentId = commentId;
        this.actionType = actionType;
        this.commentIndex = commentIndex;
    }
    
    @Override
    public void run() {
        BookBarDetailBaseActivity.requestReplyReplies(activity, topicId, commentId, actionType, commentIndex);
    }
}
