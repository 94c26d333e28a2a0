/*
 * Creates a cloud folder inside the manager's current path, named by the dialog's text field, then
 * closes the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.AnimatedDialog;

final class NewFolderClickListener implements View.OnClickListener {
    final BaiduPCSFileManager_v2 manager;

    private final EditText folderInput;
    private final AnimatedDialog dialog;

    NewFolderClickListener(BaiduPCSFileManager_v2 baiduPCSFileManager_v2, EditText editText, AnimatedDialog animatedDialog) {
        manager = baiduPCSFileManager_v2;
        folderInput = editText;
        dialog = animatedDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String folderName = folderInput.getText().toString();
        // Empty input does nothing and leaves the dialog open. The name is appended directly to
        // currentPath, so "/books/" and "new" give "/books/new", and currentPath must already end
        // with a separator.
        if (folderName != null && folderName.length() > 0) {
            FileSynHelper.getInstance().makeDir(String.valueOf(manager.currentPath) + folderName);
            dialog.dismiss();
        }
    }
}
