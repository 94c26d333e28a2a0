package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.feedback.FeedbackManager;
import com.free.xsw.reader.R;

/**
 * The assistant's entry: writes a feedback message to the developers (sent by the feedback
 * conversation), opens the conversation with their replies, and offers the official WeChat
 * account to share.
 */
public class Activity_AssistantEntry extends BaseActivity implements View.OnClickListener
{
	EditText feedbackInput;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistantentry);
		feedbackInput = (EditText) findViewById(R.id.fb_send_content);
		findViewById(R.id.title_reback).setOnClickListener(this);
		findViewById(R.id.fb_send_btn).setOnClickListener(this);
		findViewById(R.id.historyreply_tv).setOnClickListener(this);
		findViewById(R.id.weixin_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.title_reback)
			finish();
		else if (id == R.id.fb_send_btn)
		{
			String text = feedbackInput.getText().toString().trim();
			if (TextUtils.isEmpty(text))
				return;
			FeedbackManager.getInstance(this).getAgent().sendFeedback(text);
			FeedbackManager.getInstance(this).getAgent().sync(new FeedbackSendListener(this));
		}
		else if (id == R.id.historyreply_tv)
			startActivity(new Intent(this, Activity_AssistantHelp.class));
		else if (id == R.id.weixin_rl)
			ReaderDialog.showDefault(this, true).setTitle("关注阅读星官方微信")
					.setButtonTexts("分享到朋友圈", "取消", new String[0])
					.setListener(new AssistantEntryShareCallback(this));
	}
}
