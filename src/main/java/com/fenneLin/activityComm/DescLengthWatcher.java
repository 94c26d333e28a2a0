package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps the description at 200 characters by undoing the last inserted character.
 */
final class DescLengthWatcher implements TextWatcher {
    DescLengthWatcher(BookSharePublish publish) {
        this.publish = publish;
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.selStart = publish.contentEdit.getSelectionStart();
        this.selEnd = publish.contentEdit.getSelectionEnd();

        // beforeText is the sequence seen before the edit, so the cap is tested against the length
        // before this change.
        if (beforeText.length() > 200) {
            // Deletes the character just before the cursor, which assumes a single character was
            // typed there.
            s.delete(this.selStart - 1, this.selEnd);
            int tempSelection = this.selStart;
            publish.contentEdit.setText(s);
            // setText moves the cursor, so the saved position is restored afterwards.
            publish.contentEdit.setSelection(tempSelection);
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
}
