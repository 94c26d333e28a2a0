/*
 * Reacts to a spinner selection by switching the activity's text field to a keyboard type for that
 * position. It then fills the field with the contact value stored under the matching key and gives
 * it focus.
 */
package com.umeng.fb.conversation;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

final class InputTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final FeedbackActivity activity;
	InputTypeSelectListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			activity.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 1:
			activity.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 2:
			activity.editText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 3:
			activity.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			break;
		default:
			break;
		}
		// This runs for every position, including those past 3, so contactKeys needs an entry for
		// each selectable position.
		activity.editText.setText(activity.getContactInfo(activity.contactKeys[position]));
		activity.editText.requestFocus();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		activity.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	}
}
