/*
 * Applies the soft-keyboard state for one focus change. It hides the keyboard from the input's
 * window, then brings it back if the field gained focus, or hides it again if the field lost
 * focus.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

// 键盘状态操作任务
final class UserDetailKeyboardRunnable implements Runnable
{
    UserDetailKeyboardRunnable(UserDetailFocusListener focusListener, EditText editText, boolean hasFocus)
    {
        this.focusListener = focusListener;
        this.input = editText;
        this.hasFocus = hasFocus;
    }


    @Override
    public void run()
    {
        // The input method service may be null, in which case nothing happens.
        InputMethodManager imm = (InputMethodManager)focusListener.activity.getSystemService(Activity_UserDetail.INPUT_METHOD_SERVICE);
        if(imm != null) 
        {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            if(hasFocus)
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            else
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    final UserDetailFocusListener focusListener;
    private final EditText input;
    private final boolean hasFocus;
}
