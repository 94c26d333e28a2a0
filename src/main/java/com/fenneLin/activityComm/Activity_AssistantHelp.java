/*
 * Runs a feedback chat screen in which the user talks with the app's assistant. onCreate wires the
 * title bar, input box, send button and a footer-refreshable list, then shows the feedback
 * conversation from FeedbackManager through a FeedbackListAdapter. syncReplies asks that
 * conversation to sync through a FeedbackSyncListener. It runs once at creation and again whenever
 * the list reports an index change to this activity as its refresh listener. showDevReplyTip
 * inserts a local developer reply into the same conversation only the first time it is called.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.feedback.FeedbackManager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.SoftInputAdjuster;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.PullToRefreshListView;

public class Activity_AssistantHelp extends BaseActivity implements View.OnClickListener,IndexSelectionListener
{
	@Override
	public void onClick(View v)
	{
		// The back button closes the screen, and tapping the title scrolls the chat to its first
		// message.
		if (v == backButton)
			finish();
		else if (v.getId() == R.id.title_text_view)
		{
			chatListView.smoothScrollToPosition(0);
		}
	}
	private ImageView backButton;
	EditText inputEdit;
	private AutoSkinButton sendButton;
	PullToRefreshListView chatListView;
	com.umeng.fb.model.Conversation feedbackAgent;
	FeedbackListAdapter replyAdapter;
	Context context;
	private final int viewTypeCount = 2,viewTypeSelf = 0,viewTypeOther = 1;
	
	Handler handler = new ScrollToBottomHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistanthelp);
		context = this;
		AlignedTextView titletext = (AlignedTextView)findViewById(R.id.title_text_view);
		titletext.setTextColor(SkinManager.getInstance().colors[0].iValue);
		titletext.disableTags();
		titletext.setOnClickListener(this);
		titletext.setLayoutMode(2);
		titletext.setRichText("与小星对话");

		backButton = (ImageView)findViewById(R.id.title_reback);
		backButton.setOnClickListener(this);

		ImageView sendImageButton = (ImageView)findViewById(R.id.title_rightimg1);
		sendImageButton.setVisibility(View.INVISIBLE);
		
		inputEdit = (EditText)findViewById(R.id.assistanthelp_input);
		sendButton = (AutoSkinButton)findViewById(R.id.assistanthelp_send);
		sendButton.setOnClickListener(new AssistantHelpSendListener(this));
		
		chatListView = (PullToRefreshListView)findViewById(R.id.assistanthelp_chat_list);
		chatListView.setRefreshListener(this);
		chatListView.setFooterRefreshEnabled(true);
		chatListView.setHeaderRefreshEnabled(false);
		
		// applyTheme dereferences backButton and inputEdit, so it must run after both are looked
		// up above.
		applyTheme();
		SoftInputAdjuster.attach(this);
		// The conversation has to exist before the adapter is built and before syncReplies calls
		// sync on it.
		feedbackAgent = FeedbackManager.getInstance(this).getAgent();
		replyAdapter = new FeedbackListAdapter(this);
		chatListView.setAdapter(replyAdapter);
		// Selecting the last row puts the newest message in view when the screen opens.
		chatListView.setSelection(replyAdapter.getCount() - 1);
		syncReplies();
	}

	final void syncReplies()
	{
		feedbackAgent.sync(new FeedbackSyncListener(this));
	}
	
	//首次反馈时在会话中插入一条本地的开发者回复提示
	static void showDevReplyTip(Activity_AssistantHelp help)
	{
		// The persisted "devreply_tip" flag is set before the reply is added, so every later call
		// skips this block.
		if (!Config.GetBoolean("devreply_tip", false))
		{
			Config.PutBoolean("devreply_tip", true);
			Time time = new Time();
			time.setToNow();
			String tip = String.format("感谢您的积极反馈或建议，小星收到消息后将在%d分钟内回复您，回复通知会在状态栏显示，请先继续愉快阅读",
					OnlineParams.PrimeMsg.KDevReplyInternal);
			// The reply is stamped one second after the current time.
			com.umeng.fb.model.Reply reply = new com.umeng.fb.model.Reply(tip, "sent", "dev_reply", time.toMillis(true) + 1000L);
			help.feedbackAgent.addReply(reply);
		}
	}
	
	@Override
	public final void onIndexChanged(int index)
	{
		syncReplies();
	}

	@Override
	public final void applyTheme()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.app_background,new int[]{}));
		findViewById(R.id.default_titlebar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg, new int[]{}));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.button_background, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back_btn, new int[]{}));
		// The night-mode flag chooses between two background colours for the input box.
		inputEdit.setBackgroundColor(Config.ReaderSec.iNightmode?0x2FC0C0C0:0x2F808080);
		inputEdit.setTextColor(SkinManager.getInstance().colors[3].iValue);
		// The bottom bar uses skin colour 3 with its alpha adjusted to 30 through
		// AppUtils.adjustAlpha.
		findViewById(R.id.default_bottombar).setBackgroundColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,30));
	}
}
