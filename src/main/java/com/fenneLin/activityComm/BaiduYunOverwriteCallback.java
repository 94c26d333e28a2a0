package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;

/**
 * Confirms downloading a font again over the copy already on the device; only choice 0 acts.
 */
final class BaiduYunOverwriteCallback implements ButtonClickListener {
    final Activity_BaiduYunSearch search;
    private final FileSynHelper.BookSynTask task;

    BaiduYunOverwriteCallback(Activity_BaiduYunSearch search, FileSynHelper.BookSynTask task) {
        this.search = search;
        this.task = task;
    }

    @Override
    public final void onSelected(int which) {
        // The toast appears only when download accepts the task. Any other choice, or a refused
        // task, does nothing.
        if (which == 0 && FileSynHelper.getInstance().download(new FileSynHelper.BookSynTask[]{task})) {
            Toast.makeText(MyApplication.getInstance(), "开始下载字体", Toast.LENGTH_SHORT).show();
        }
    }
}
