/*
 * Creates a new entry in the current directory from a dialog's text.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.fenneLin.dialog.AnimatedDialog;

final class PathInputClickListener implements OnClickListener {
    final Fileman fileman;
    private final EditText et;
    private final boolean isFolder;
    private final AnimatedDialog dialog;
    
    /**
     * isFolder is always true, so createEntry is always asked for a folder.
     */
    PathInputClickListener(Fileman _fileman, EditText _et, AnimatedDialog _d) { fileman=_fileman; et=_et; isFolder=true; dialog=_d; }
    @Override public final void onClick(View v) {
        String nPath=et.getText().toString();
        // Empty text is ignored. On success the new name becomes Fileman.selectName before the
        // reload and the dialog closes; on failure the dialog stays open.
        if(nPath==null||nPath.length()<=0)return;
        if(fileman.fileList.createEntry(Fileman.currentDir, nPath, isFolder)) {
            Fileman.selectName=nPath;
            fileman.reloadList();
            dialog.dismiss();
        }
    }// onClick()
}
