/*
 * On every focus change of the given EditText, posts a UserDetailKeyboardRunnable to run 200 ms
 * later, which shows or hides the soft keyboard for the new focus state.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

// 输入框焦点监听器
final class UserDetailFocusListener implements OnFocusChangeListener
{

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // new Handler() binds to the calling thread's looper, and focus callbacks arrive on the UI
        // thread, so the runnable also runs there.
        new Handler().postDelayed(new UserDetailKeyboardRunnable(UserDetailFocusListener.this, input, hasFocus), 200);
    }

    UserDetailFocusListener(Activity_UserDetail activity, EditText editText)
    {
        this.activity = activity;
        this.input = editText;
    }

    final Activity_UserDetail activity;
    private final EditText input;
}
