// Stand-in for the feedback SDK's background sync (com.umeng.fb.manager.SyncManager): while active, syncs the current conversation now and every minute.
package com.umeng.fb.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.listener.ReplyCallback;
import com.umeng.fb.model.Conversation;

public final class SyncManager
{
	private static final long INTERVAL_MS = 60000;
	private static SyncManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable periodic = new Runnable()
	{
		@Override
		public void run()
		{
			refresh();
			handler.postDelayed(this, INTERVAL_MS);
		}
	};
	private ReplyCallback listener;
	private String conversationId;
	private boolean active;

	private SyncManager(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized SyncManager getInstance(Context context)
	{
		if (instance == null)
			instance = new SyncManager(context);
		return instance;
	}

	public void setListener(ReplyCallback listener)
	{
		this.listener = listener;
	}

	public void setConversationId(String conversationId)
	{
		this.conversationId = conversationId;
	}

	/** Syncs the current conversation now, if it is stored. */
	public void refresh()
	{
		Conversation conversation = Conversation.find(context, conversationId);
		if (conversation != null)
			conversation.sync(null);
	}

	public void setActive(boolean active)
	{
		if (this.active == active)
			return;
		this.active = active;
		handler.removeCallbacks(periodic);
		if (active)
			handler.postDelayed(periodic, INTERVAL_MS);
	}
}
