/*
 * Acts on a choice from a search result's item menu after dismissing FileSearchResult.popupDialog.
 * Position -1 enters select mode. Positions 0 to 9 act on the item at result.selectedIndex, whose
 * map supplies "path", "name" and "info". Every full file path is built by concatenating path and
 * name.
 */
package com.fenneLin.activityComm;

import android.widget.BaseAdapter;
import android.widget.Toast;

import com.fenneLin.adapter.MenuCallback;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;

import java.util.Map;

final class FileSearchMenuCallback implements MenuCallback {
    final FileSearchResult result;
    /**
     * Holds the last full path built by a menu action; it stays null until an action from 4 to 9
     * runs.
     */
    String selectedPath = null;

    FileSearchMenuCallback(FileSearchResult fileSearchResult) {
        this.result = fileSearchResult;
    }

    @Override
    public final void onPositionSelected(int which) {
        String name;
        result.popupDialog.dismiss();
        switch (which) {
            case -1:
                FileSearchResult.enterSelectMode(this.result);
                return;
            case 0:
                // The row is removed from items and the list refreshed only if deleteEntry returns
                // true. On false the list is left unchanged.
                if (this.result.fileBrowser.deleteEntry(this.result.selectedIndex)) {
                    this.result.items.remove(this.result.selectedIndex);
                    ((BaseAdapter) this.result.listView.getAdapter()).notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                // Cut and copy only mark the item; the toast asks the user to go back to the file
                // manager to finish the operation.
                FileSearchResult.markItemForMove(this.result, this.result.selectedIndex);
                Toast.makeText(this.result, "请返回资源管理完成剪切", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                FileSearchResult.markItemForCopy(this.result, this.result.selectedIndex);
                Toast.makeText(this.result, "请返回资源管理完成复制", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                FileSearchResult.showRenameDialog(this.result, this.result.selectedIndex);
                return;
            case 4:
                // Path and name are joined without a separator, so path must already end with one.
                // For example, "/sdcard/books/" plus "a.txt" gives "/sdcard/books/a.txt".
                selectedPath = (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("path") +
                        (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("name");
                // Hands the full path to Fileman.openFromPath, then finishes the search screen.
                Fileman.openFromPath(selectedPath);
                this.result.finish();
                return;
            case 5:
                selectedPath = (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("path") +
                        (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("name");
                FileSearchResult.shareFile(this.result, selectedPath);
                return;
            case 6:
                selectedPath = (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("path") +
                        (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("name");
                name = (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("name");
                int fileType = FileUtils.getFileTypeByPath(selectedPath);
                // UC novel data is optional: a null map or a missing novel_name key leaves the
                // book name empty.
                Map<String, Object> ucInfo = AppUtils.fetchUcNovelInfoSafely(selectedPath, name);
                String novelName = ucInfo != null && ucInfo.containsKey("novel_name") ? (String) ucInfo.get("novel_name") : "";
                // Adds a read record for group result.groupId with progress 0.0 and the row's info
                // text. The first element of the returned array decides which toast appears.
                long[] idAndGroup = Config.AddReadRecord(-1, selectedPath, novelName,
                        fileType, 0.0d, (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("info"),
                        null, false, false, 0, 0, Integer.valueOf(this.result.groupId));
                // -10 stops the helper service and shows the added toast. Any value other than -1
                // shows the already-on-shelf toast, and -1 shows nothing.
                if (idAndGroup[0] == -10) {
                    MyApplication.getInstance().stopHelperService();
                    Toast.makeText(this.result.getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
                    return;
                } else if (idAndGroup[0] != -1) {
                    Toast.makeText(this.result.getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    return;
                }
            case 7:
                selectedPath = (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("path") +
                        (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("name");
                // A non-null return from AddAppTheme counts as a successful skin import.
                if (Config.AddAppTheme(selectedPath, 0, "") != null) {
                    Toast.makeText(this.result.getApplicationContext(), "~导入皮肤包成功~", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.result.getApplicationContext(), "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 8:
                selectedPath = (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("path") +
                        (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("name");
                // The font is registered under the file's own name, as returned by
                // PathUtils.getName.
                if (Config.AddReadTtfs(new PathUtils(selectedPath).getName(), selectedPath)) {
                    Toast.makeText(this.result.getApplicationContext(), "~导入阅读字体成功~", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this.result.getApplicationContext(), "~导入阅读字体失败~", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 9:
                selectedPath = (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("path") +
                        (String) ((Map) this.result.items.get(this.result.selectedIndex)).get("name");
                // Sets the picture as the custom reading background, then confirms with a toast.
                TextReader.setCustomBackgroundImage(selectedPath);
                Toast.makeText(this.result, "设置阅读背景成功", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
