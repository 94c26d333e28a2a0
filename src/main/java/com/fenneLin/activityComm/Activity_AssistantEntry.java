package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.feedback.FeedbackManager;

/**
 * The assistant's entry from the side menu: opens the chat with the assistant, offers to share the
 * official WeChat account, and sends a quick feedback message.
 */
public class Activity_AssistantEntry extends BaseActivity implements View.OnClickListener
{
	EditText feedbackInput;
	private View backButton, chatEntry, wechatEntry, sendButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistantentry);
		backButton = findViewById(R.id.title_reback);
		chatEntry = findViewById(R.id.assistantentry_chat);
		wechatEntry = findViewById(R.id.assistantentry_wechat);
		// Kept in a field because onClick reads its text when send is pressed.
		feedbackInput = (EditText) findViewById(R.id.assistantentry_input);
		sendButton = findViewById(R.id.assistantentry_send);
		backButton.setOnClickListener(this);
		chatEntry.setOnClickListener(this);
		wechatEntry.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Views are told apart by identity against the fields set in onCreate, so every view given
		// this listener must be stored there.
		if (v == backButton)
			finish();
		else if (v == chatEntry)
			startActivity(new Intent(this, Activity_AssistantHelp.class));
		else if (v == wechatEntry)
			ReaderDialog.showDefault(this, true).setTitle("关注阅读星官方微信，可享受私人定制找书服务、免费好书每日推荐")
					.setButtonTexts("分享到朋友圈", "取消").setListener(new AssistantEntryShareCallback(this));
		else if (v == sendButton)
		{
			String text = feedbackInput.getText().toString();
			// Empty input sends nothing; the listener clears the field once the message is sent.
			if (!TextUtils.isEmpty(text))
			{
				// The text is added to the conversation before sync runs, so this sync carries it.
				com.umeng.fb.model.Conversation conversation = FeedbackManager.getInstance(this).getAgent();
				conversation.sendFeedback(text);
				conversation.sync(new FeedbackSendListener(this));
			}
		}
	}
}
