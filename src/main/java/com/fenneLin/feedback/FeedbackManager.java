/*
 * Lazily creates one shared manager around the feedback library's default conversation.
 * registerReplyListener syncs that conversation and hands the replies to a FeedbackNotifier, which
 * reads this manager's context.
 */
package com.fenneLin.feedback;

import android.content.Context;

/**
 * 用户反馈管理器
 */
public final class FeedbackManager {
    // 当前对话
    private com.umeng.fb.model.Conversation agent;

    Context context;

    private static FeedbackManager instance;
    /**
     * 获取单实例
     */
    public static FeedbackManager getInstance(Context c) {
        if (instance == null) {
            instance = new FeedbackManager(c);
        }
        return instance;
    }

    private FeedbackManager(Context c) {
        instance = this;
        // The context from the first creation is kept for the singleton's lifetime; later
        // getInstance arguments are ignored.
        this.context = c;
        // get agent
        agent = new com.umeng.fb.FeedbackManager(this.context).getDefaultConversation();
    }

    /**
     * 获取Agent
     */
    public final com.umeng.fb.model.Conversation getAgent() {
        return agent;
    }

    /**
     * 注册回复监听
     */
    public final void registerReplyListener() {
        agent.sync(new FeedbackNotifier(this));
    }
}
