/*
 * Dialog listener that imports the skin package at the stored path with Config.AddAppTheme. A
 * non-null id is applied at once through MyApplication.applyTheme, and Config.GetAppThemes is then
 * called with MyApplication.pendingItems. A null id shows a failure toast.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;

final class ThemeImportCallback implements ButtonClickListener {
    final FileSearchResult result;
    private final String path;

    ThemeImportCallback(FileSearchResult fileSearchResult, String str) {
        this.result = fileSearchResult;
        this.path = str;
    }

    @Override
    public final void onSelected(int which) {
        String pkgId = Config.AddAppTheme(this.path, 0, "");
        if (pkgId != null) {
            MyApplication.getInstance().applyTheme(pkgId);
            Config.GetAppThemes(MyApplication.pendingItems);
        } else {
            Toast.makeText(this.result.getApplicationContext(), "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
        }
    }
}
