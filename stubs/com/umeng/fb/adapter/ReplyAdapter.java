// Stand-in for the feedback SDK's reply list adapter (com.umeng.fb.adapter.ReplyAdapter): one text row a reply, the user's on the right, the developer's on the left.
package com.umeng.fb.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

public class ReplyAdapter extends BaseAdapter
{
	private final Context context;
	private final Conversation conversation;
	/** what=0 redraws the list. */
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
				notifyDataSetChanged();
		}
	};

	public ReplyAdapter(Context context, Conversation conversation)
	{
		this.context = context;
		this.conversation = conversation;
	}

	public Handler getHandler()
	{
		return handler;
	}

	@Override
	public int getCount()
	{
		return conversation.getReplyList().size();
	}

	@Override
	public Object getItem(int position)
	{
		return conversation.getReplyList().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Reply reply = (Reply) getItem(position);
		boolean mine = !Reply.TYPE_DEV_REPLY.equals(reply.type);
		row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		String text = reply.audioDuration >= 0 ? "[" + Math.round(reply.audioDuration) + "\"]" : reply.content;
		if (mine && !Reply.STATUS_SENT.equals(reply.status))
			text += Reply.STATUS_SENDING.equals(reply.status) ? " …" : " !";
		row.setText(text);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		return row;
	}
}
