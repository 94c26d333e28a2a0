/*
 * Limits the share title in BookSharePublish.titleEdit, using the text captured in
 * beforeTextChanged and the selection read after each change.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class TitleLengthWatcher implements TextWatcher {
    TitleLengthWatcher(BookSharePublish publish) {
        this.publish = publish;
        this.ready = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.selStart = publish.titleEdit.getSelectionStart();
        this.selEnd = publish.titleEdit.getSelectionEnd();

        // Once the captured text is over 30 characters, the character before the cursor through
        // selEnd is removed, and the text is set back with the cursor at the old selection start.
        if (beforeText.length() > 30) {
            s.delete(this.selStart - 1, this.selEnd);
            int tempSelection = this.selStart;
			publish.titleEdit.setText(s);
			publish.titleEdit.setSelection(tempSelection);
		}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.beforeText = s;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final BookSharePublish publish;
    private CharSequence beforeText;
    private int selStart, selEnd;
    private boolean ready;
}
