// Stand-in for the feedback SDK's conversation (com.umeng.fb.model.Conversation, obfuscated com.umeng.fb.f.a_2): its replies, kept on the device and synced with the feedback server.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.fb.ReplyLoadListener;
import com.umeng.fb.sync.FeedbackServer;
import com.umeng.fb.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation
{
	private final Context context;
	private final String id;
	private final SharedPreferences prefs;
	private final List<Reply> replies = Collections.synchronizedList(new ArrayList<Reply>());
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	Conversation(Context context, String id)
	{
		this.context = context.getApplicationContext();
		this.id = id;
		prefs = this.context.getSharedPreferences("umeng_feedback_conversations", Context.MODE_PRIVATE);
		load();
	}

	/** The conversation with this id, stored from now on if it was not. */
	public static Conversation open(Context context, String id)
	{
		Conversation conversation = new Conversation(context, id);
		if (!conversation.prefs.contains(id))
			conversation.save();
		return conversation;
	}

	/** The stored conversation with this id, or null when there is none. */
	public static Conversation find(Context context, String id)
	{
		SharedPreferences prefs = context.getSharedPreferences("umeng_feedback_conversations", Context.MODE_PRIVATE);
		return id != null && prefs.contains(id) ? new Conversation(context, id) : null;
	}

	public String getId()
	{
		return id;
	}

	/** The replies, oldest first; the list itself, so it must not be changed. */
	public List<Reply> getReplyList()
	{
		return replies;
	}

	/** Adds a reply as it is, e.g. a note from the developer shown before any answer. */
	public void addReply(Reply reply)
	{
		replies.add(reply);
		save();
	}

	/** Adds a user's reply (an audio or image one has its file id as reply id); the next sync sends it. */
	public void addReply(String content, String replyId, String type, float audioDuration)
	{
		addReply(new Reply(content, replyId, type, System.currentTimeMillis(), Reply.STATUS_NOT_SENT, audioDuration));
	}

	/** Adds the user's text; the next sync sends it. */
	public void addMessage(String text)
	{
		addReply(new Reply(text, Reply.STATUS_NOT_SENT, Reply.TYPE_USER_REPLY, System.currentTimeMillis()));
	}

	public void sendFeedback(String text)
	{
		addMessage(text);
	}

	/**
	 * On a worker thread: sends the replies not yet sent (POST /feedback/reply), then fetches the
	 * developer's replies newer than the newest held (GET /feedback/replies); the listener hears
	 * both on the main thread.
	 */
	public void sync(final ReplyLoadListener listener)
	{
		new Thread("feedback-sync")
		{
			@Override
			public void run()
			{
				final List<Reply> sent = sendPending();
				final List<Reply> received = fetchNew();
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (listener != null)
						{
							listener.onSyncStart(sent);
							listener.onSyncFinished(received);
						}
					}
				});
			}
		}.start();
	}

	private List<Reply> sendPending()
	{
		List<Reply> sent = new ArrayList<Reply>();
		for (Reply reply : snapshot())
		{
			if (!Reply.STATUS_NOT_SENT.equals(reply.status))
				continue;
			reply.status = Reply.STATUS_SENDING;
			try
			{
				JSONObject body = reply.toJson().put("appkey", AppUtils.getAppKey(context))
						.put("uid", FeedbackUserStore.getInstance(context).getUid()).put("conversation_id", id);
				FeedbackServer.post("/feedback/reply", body.toString());
				reply.status = Reply.STATUS_SENT;
				sent.add(reply);
			}
			catch (IOException | JSONException e)
			{
				reply.status = Reply.STATUS_NOT_SENT;
				Log.w("Conversation", "send failed: " + e);
				break;
			}
		}
		save();
		return sent;
	}

	private List<Reply> fetchNew()
	{
		List<Reply> received = new ArrayList<Reply>();
		long since = 0;
		for (Reply reply : snapshot())
			if (Reply.TYPE_DEV_REPLY.equals(reply.type) && Reply.STATUS_SENT.equals(reply.status) && !isLocal(reply))
				since = Math.max(since, reply.createdAt);
		try
		{
			JSONArray answer = new JSONArray(FeedbackServer.get("/feedback/replies", "appkey", AppUtils.getAppKey(context),
					"uid", FeedbackUserStore.getInstance(context).getUid(), "conversation_id", id, "since", String.valueOf(since)));
			for (int i = 0; i < answer.length(); i++)
			{
				Reply reply = Reply.fromJson(answer.getJSONObject(i));
				reply.type = Reply.TYPE_DEV_REPLY;
				reply.status = Reply.STATUS_SENT;
				if (reply.createdAt > since)
				{
					replies.add(reply);
					received.add(reply);
				}
			}
			save();
		}
		catch (IOException | JSONException e)
		{
			Log.w("Conversation", "fetch failed: " + e);
		}
		return received;
	}

	/** A developer's note added on the device has no server id ("R..." ids are made on the device). */
	private static boolean isLocal(Reply reply)
	{
		return reply.replyId == null || reply.replyId.startsWith("R");
	}

	private List<Reply> snapshot()
	{
		synchronized (replies)
		{
			return new ArrayList<Reply>(replies);
		}
	}

	private void load()
	{
		try
		{
			JSONArray stored = new JSONArray(prefs.getString(id, "[]"));
			for (int i = 0; i < stored.length(); i++)
			{
				Reply reply = Reply.fromJson(stored.getJSONObject(i));
				// A send cut off by the process ending is tried again.
				if (Reply.STATUS_SENDING.equals(reply.status))
					reply.status = Reply.STATUS_NOT_SENT;
				replies.add(reply);
			}
		}
		catch (JSONException e)
		{
			Log.w("Conversation", "stored conversation unreadable: " + e);
		}
	}

	private void save()
	{
		JSONArray stored = new JSONArray();
		try
		{
			for (Reply reply : snapshot())
				stored.put(reply.toJson());
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		prefs.edit().putString(id, stored.toString()).apply();
	}
}
