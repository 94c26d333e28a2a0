/*
 * Confirm handler for a name dialog. Non-empty text dismisses the dialog and is passed to
 * Activity_UserDetail.redeemPromoCode; an empty field leaves the dialog open.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.fenneLin.dialog.AnimatedDialog;

// 昵称对话框按钮点击监听器
final class UserDetailNameDialogListener implements OnClickListener
{

    UserDetailNameDialogListener(Activity_UserDetail activity, EditText editText, AnimatedDialog dialog)
    {
        this.activity = activity;
        this.input = editText;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v)
    {
        // Only emptiness is checked, so whitespace-only text is passed on unchanged.
        if (input.length() > 0)
        {
            dialog.dismiss();
            final String newName = input.getText().toString();
            Activity_UserDetail.redeemPromoCode(activity, newName);
        }
    }
    
    final Activity_UserDetail activity;
    private final AnimatedDialog dialog;
    private final EditText input;
}
