package com.umeng.fb.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.umeng.fb.model.Reply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The feedback conversation: a message written and sent shows in the conversation and reaches the feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackConversationTest {
	@Before
	public void start() {
		// Each test gets a server of its own, stopped afterwards so no state carries over.
		StubServer.start();
	}

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void sentMessageShowsInTheConversation() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment needs the id of an existing conversation; the default one provides it.
		String id = new com.umeng.fb.FeedbackManager(host).getDefaultConversation().getId();
		FeedbackActivity fragment = FeedbackActivity.newInstance(id);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// This runs the commit now, so the fragment's views exist before they are used.
		host.getSupportFragmentManager().executePendingTransactions();

		fragment.editText.setText("书签不见了");
		fragment.sendButton.performClick();

		assertEquals("", fragment.editText.getText().toString());
		// The list is found by its resource name at run time; getIdentifier gives 0 for an unknown
		// name.
		ListAdapter list = ((ListView) host.findViewById(host.getResources().getIdentifier("umeng_fb_reply_list", "id", host.getPackageName()))).getAdapter();
		boolean shown = false;
		for (int i = 0; i < list.getCount(); i++)
			shown |= list.getItem(i) instanceof Reply && "书签不见了".equals(((Reply) list.getItem(i)).content);
		assertTrue(shown);

		// the sync sends it: once done the reply is no longer waiting to be sent
		Reply sent = null;
		for (Reply r : fragment.conversation.getReplyList())
			if ("书签不见了".equals(r.content))
				sent = r;
		// This needs the reply found above. The sync gets up to 100 rounds of 50 ms, about 5
		// seconds, with the main looper run each round so its callbacks can update the status.
		for (int i = 0; i < 100 && (Reply.STATUS_NOT_SENT.equals(sent.status) || Reply.STATUS_SENDING.equals(sent.status)); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Reply.STATUS_SENT, sent.status);
	}
}
