/*
 * Action callback that closes the wrapped ReaderDialog's underlying dialog on a plain action. It
 * ignores onActionWithArgs, so an action that carries arguments leaves the dialog open.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.views.ActionCallback;

// 对话框关闭回调
final class UserDetailDialogListener implements ActionCallback
{

    @Override
    public void onAction()
    {
        dialog.getDialog().dismiss();
    }

    @Override
    public void onActionWithArgs(Object arg1, Object arg2)
    {
    }

    UserDetailDialogListener(Activity_UserDetail activity, ReaderDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    final Activity_UserDetail activity;
    private final ReaderDialog dialog;
}
