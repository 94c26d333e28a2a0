/*
 * Sends the text typed on the assistant help screen as feedback, then signals the screen's handler
 * with an empty Message and refreshes the replies.
 */
package com.fenneLin.activityComm;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

final class AssistantHelpSendListener implements View.OnClickListener {
	final Activity_AssistantHelp help;
	AssistantHelpSendListener(Activity_AssistantHelp help)
	{
		this.help = help;
	}
	@Override
	public final void onClick(View v) {
		String inputStr = help.inputEdit.getText().toString();
		// The field is cleared before the empty check, so blank input is wiped too.
		help.inputEdit.getEditableText().clear();
		if(!TextUtils.isEmpty(inputStr))
		{
			help.feedbackAgent.sendFeedback(inputStr);
			Message msg = new Message();
			help.handler.sendMessage(msg);
			help.syncReplies();
		}
	}
	
}
