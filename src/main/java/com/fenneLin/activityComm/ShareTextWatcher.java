/*
 * Runs a book search on every text change in the share screen's search box, passing the whole
 * current text. The before and after callbacks are empty.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareTextWatcher implements TextWatcher {
    final Activity_Shubar_YunBookShare shareActivity;

    ShareTextWatcher(Activity_Shubar_YunBookShare share) {
        this.shareActivity = share;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Activity_Shubar_YunBookShare.searchBooks(this.shareActivity, s);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
    }
}
