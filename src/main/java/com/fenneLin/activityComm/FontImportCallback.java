/*
 * Dialog listener that registers a font with Config.AddReadTtfs, using the stored path and name.
 * It reports the outcome in a toast, long on success and short on failure.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;

final class FontImportCallback implements ButtonClickListener {
    final FileSearchResult result;
    private final String path;
    private final String name;

    FontImportCallback(FileSearchResult fileSearchResult, String str, String str2) {
        this.result = fileSearchResult;
        this.path = str;
        this.name = str2;
    }

    @Override
    public final void onSelected(int which) {
        if (Config.AddReadTtfs(this.path, this.name)) {
            Toast.makeText(this.result, "~添加字体成功~", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.result, "~添加字体失败~", Toast.LENGTH_SHORT).show();
        }
    }
}
