/*
 * Holds the PIN field of EmergencyLockActivity to at most four characters and, after every edit,
 * passes its text to EmergencyLockActivity.showDigits. beforeTextChanged keeps the sequence it is
 * given, and afterTextChanged checks that sequence's length.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher
{
	final EmergencyLockActivity activity;
	// 变化前的文本
    private CharSequence temp;
    // 光标开始位置
    private int editStart;
    // 光标结束位置
    private int editEnd;
    PasswordTextWatcher(EmergencyLockActivity activity)
    {
    	this.activity = activity;
    }
    /*
     * 限制字符长度仅为4
     */
    @Override
    public final void afterTextChanged(Editable s) 
    {
        editStart = activity.pinInput.getSelectionStart();
        editEnd = activity.pinInput.getSelectionEnd();
        if (temp.length() > 4)
        {
            // Removes the character just before the cursor: with the cursor at 5, the range 4 to 5
            // is deleted.
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            activity.pinInput.setText(s);
            activity.pinInput.setSelection(tempSelection);
        }
        EmergencyLockActivity.showDigits(activity, activity.pinInput.getText().toString());
        // Collapses any selection to its end.
        activity.pinInput.setSelection(activity.pinInput.getSelectionEnd());
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,int after) 
    {
        temp = s;
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,int count) 
    {
    }	
}
