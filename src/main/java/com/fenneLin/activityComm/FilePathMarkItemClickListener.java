/*
 * Turns a tap in the path mark list into a directory and returns it as the activity result. Rows 0
 * to 3 are fixed folders under AppPaths.rootDir, created on the spot. Later rows use their stored
 * "path", and if that directory is gone, a dialog hands the decision to
 * FilePathMarkCreateDirCallback.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.util.AppPaths;

import java.io.File;
import java.util.Map;

final class FilePathMarkItemClickListener implements AdapterView.OnItemClickListener {
    final FilePathMarkManager manager;

    FilePathMarkItemClickListener(FilePathMarkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int which, long id) {
        // The row map is only read for rows 4 and up; rows 0 to 3 use fixed paths whatever their
        // map holds.
        Map item = (Map) manager.marks.get(which);
        String targetPath = null;

        if (which == 0) {
            targetPath = AppPaths.rootDir + "/pictures";
            // mkdir makes only the last level and its result is ignored, so the path is returned
            // whether or not creation worked. The two-level paths below use mkdirs instead.
            new File(targetPath).mkdir();
        } else if (which == 1) {
            targetPath = AppPaths.rootDir + "/download";
            new File(targetPath).mkdir();
        } else if (which == 2) {
            targetPath = AppPaths.rootDir + "/iBook/fonts";
            new File(targetPath).mkdirs();
        } else if (which == 3) {
            targetPath = AppPaths.rootDir + "/UCDownloads/novels";
            new File(targetPath).mkdirs();
        } else {
            targetPath = item.get("path").toString();
            File targetDir = new File(targetPath);
            if (!targetDir.exists()) {
                final File dirToCreate = targetDir;
                final String pathToCreate = targetPath;
                final int itemIndex = which;
                // Clearing targetPath stops the result from being sent now; the dialog callback
                // later either finishes the screen or deletes the mark.
                targetPath = null;
                ReaderDialog.showDefault(manager, true)
                        .setTitle("该目录不存在或已移除，是否创建？")
                        .setButtonTexts("创建目录", "删除", new String[0])
                        .setListener(new FilePathMarkCreateDirCallback(this, dirToCreate, pathToCreate, itemIndex));
            }
        }

        if (targetPath != null) {
            // Result code -1 is Activity.RESULT_OK. The path travels under default_intent_key in
            // the activity's own intent.
            Intent intent = manager.getIntent();
            intent.putExtra("default_intent_key", targetPath);
            manager.setResult(-1, intent);
            manager.finishWithExitAnim(R.anim.custom2_exit);
        }
    }
}
