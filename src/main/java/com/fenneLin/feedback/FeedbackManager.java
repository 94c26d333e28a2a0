package com.fenneLin.feedback;

import android.content.Context;

/**
 * 用户反馈管理器
 */
public final class FeedbackManager {
    // 当前对话
    private com.umeng.fb.f.a_2 agent;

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
        this.context = c;
        // get agent
        agent = new com.umeng.fb.a_2(this.context).a();
    }

    /**
     * 获取Agent
     */
    public final com.umeng.fb.f.a_2 getAgent() {
        return agent;
    }

    /**
     * 注册回复监听
     */
    public final void registerReplyListener() {
        agent.a(new FeedbackNotifier(this));
    }
}
