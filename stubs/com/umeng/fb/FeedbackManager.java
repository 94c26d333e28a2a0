// Stand-in for the feedback SDK's entry (com.umeng.fb.FeedbackManager, obfuscated com.umeng.fb.a_2): the conversations and the user's contact details.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.ContactInfo;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.FeedbackUserStore;

import java.util.UUID;

public class FeedbackManager
{
	private final Context context;

	public FeedbackManager(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The app's one conversation, made the first time. */
	public Conversation getDefaultConversation()
	{
		SharedPreferences prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
		String id = prefs.getString("default_conversation", null);
		if (id == null)
		{
			id = "C" + UUID.randomUUID();
			prefs.edit().putString("default_conversation", id).apply();
		}
		return Conversation.open(context, id);
	}

	/** The stored conversation with this id, or null. */
	public Conversation getConversation(String id)
	{
		return Conversation.find(context, id);
	}

	public ContactInfo getContactInfo()
	{
		return FeedbackUserStore.getInstance(context).getContactInfo();
	}

	public void setContactInfo(ContactInfo info)
	{
		FeedbackUserStore.getInstance(context).setContactInfo(info);
	}
}
