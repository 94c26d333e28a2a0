/*
 * Dialog listener that starts a BackgroundTask on FileSearchResult with a deleting-in-progress
 * message. It passes one task map whose "type" key is 0, along with the constants 2 and 0.
 */
package com.fenneLin.activityComm;

import java.util.HashMap;
import java.util.Map;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.BackgroundTask;

final class FileSearchDeleteCallback implements ButtonClickListener {
    final FileSearchResult result;

    FileSearchDeleteCallback(FileSearchResult fileSearchResult) {
        this.result = fileSearchResult;
    }

    @Override
    public final void onSelected(int which) {
        Map<String, Object> task = new HashMap<>();
        task.put("type", 0);
        new BackgroundTask(this.result, "正在删除...", 2, this.result, 0).start(new Object[]{task});
    }
}
