/*
 * Confirm handler for the signature edit dialog, which dismisses the dialog with its animation in
 * every case.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.views.AutoNightTextView;

/**
 * Saves the signature under "my_sign" and shows it in the sign view under the user name.
 */
final class SignEditConfirmListener implements View.OnClickListener {
	
	final PersonalCenterActivity owner;
	private final EditText signEdit;
	private final View view;
	private final AnimatedDialog dialog;


	SignEditConfirmListener(PersonalCenterActivity personalCenterActivity, EditText signEdit, View view, AnimatedDialog dialog) {
		owner = personalCenterActivity;
		this.signEdit=signEdit;
		this.view=view;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		// Any exception while saving or showing the text, such as a missing or differently typed
		// sign view, is swallowed so the dialog still closes.
		try
		{
			String sign=signEdit.getText().toString();
			Config.PutString("my_sign", sign);
			((AutoNightTextView)view.findViewById(R.id.UserNameTip)).setText(sign);
		}
		catch (Exception e) {
			
		}
		dialog.animateDismiss();
	}
}
