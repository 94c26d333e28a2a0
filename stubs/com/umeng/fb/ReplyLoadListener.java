// Stand-in for the feedback SDK's sync callback (com.umeng.fb.ReplyLoadListener, obfuscated com.umeng.fb.d_2).
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface ReplyLoadListener
{
	/** The user's replies that the sync has just sent to the server. */
	void onSyncStart(List<Reply> sentReplies);

	/** The sync is over: the developer's replies it brought (empty when none, or when it failed). */
	void onSyncFinished(List<Reply> newReplies);
}
