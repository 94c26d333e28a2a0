/*
 * Handles the dialog raised when a saved path mark points to a directory that does not exist.
 * Button 0 tries to create the directory and, if that works, returns its path as an OK result and
 * closes the manager screen. Any other button removes the mark at the stored position.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;

import com.fenneLin.dialog.ButtonClickListener;

import java.io.File;

final class FilePathMarkCreateDirCallback implements ButtonClickListener {
    final FilePathMarkItemClickListener owner;
    private final File dir;
    private final String path;
    private final int position;

    FilePathMarkCreateDirCallback(FilePathMarkItemClickListener filePathMarkItemClickListener, File file, String str, int i) {
        this.owner = filePathMarkItemClickListener;
        this.dir = file;
        this.path = str;
        this.position = i;
    }

    @Override
    public final void onSelected(int which) {
        if (which == 0) {
            // If mkdirs returns false, only the dialog closes; the manager stays open and the mark
            // is kept.
            if (this.dir.mkdirs()) {
                Intent data = this.owner.manager.getIntent();
                data.putExtra("default_intent_key", this.path);
                this.owner.manager.setResult(-1, data);
                this.owner.manager.finishWithExitAnim(R.anim.custom2_exit);
                return;
            }
            return;
        }
        FilePathMarkManager.deleteMark(this.owner.manager, this.position);
    }
}
