package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps the description at 200 characters by undoing the inserted characters past the cap.
 */
final class DescLengthWatcher implements TextWatcher {
    DescLengthWatcher(BookSharePublish publish) {
        this.publish = publish;
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.selStart = publish.contentEdit.getSelectionStart();
        this.selEnd = publish.contentEdit.getSelectionEnd();

        // The cap is tested against the length of the text after this change.
        if (s.length() > 200) {
            // Deletes the excess characters just before the cursor, where the inserted text ends.
            int excess = s.length() - 200;
            int end = Math.max(this.selStart, excess);
            int tempSelection = end - excess;
            s.delete(tempSelection, end);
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
