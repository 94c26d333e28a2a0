// Stand-in for the feedback SDK's reply (com.umeng.fb.model.Reply, obfuscated com.umeng.fb.f.m): one message of a conversation.
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Reply
{
	/** Who wrote it: the user, or the developer answering; audio and image replies are the user's. */
	public static final String TYPE_USER_REPLY = "user_reply";
	public static final String TYPE_DEV_REPLY = "dev_reply";
	/** Where a user's reply is: waiting to go, going, or at the server. */
	public static final String STATUS_NOT_SENT = "not_sent";
	public static final String STATUS_SENDING = "sending";
	public static final String STATUS_SENT = "sent";

	public String content;
	public String replyId;
	public String type;
	public long createdAt;
	public String status;
	/** Seconds of an audio reply; -1 for others. */
	public float audioDuration = -1;

	public Reply(String content, String status, String type, long createdAt)
	{
		this(content, "R" + UUID.randomUUID(), type, createdAt, status, -1);
	}

	Reply(String content, String replyId, String type, long createdAt, String status, float audioDuration)
	{
		this.content = content;
		this.replyId = replyId;
		this.type = type;
		this.createdAt = createdAt;
		this.status = status;
		this.audioDuration = audioDuration;
	}

	JSONObject toJson() throws JSONException
	{
		return new JSONObject().put("reply_id", replyId).put("content", content).put("type", type)
				.put("created_at", createdAt).put("status", status).put("audio_duration", (double) audioDuration);
	}

	static Reply fromJson(JSONObject json)
	{
		return new Reply(json.optString("content"), json.optString("reply_id"), json.optString("type", TYPE_DEV_REPLY),
				json.optLong("created_at"), json.optString("status", STATUS_SENT), (float) json.optDouble("audio_duration", -1));
	}
}
