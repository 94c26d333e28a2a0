/*
 * Handles a choice from the item menu for one entry of the fileman list. It closes the menu, reads
 * the entry's name from displayItems at menuPosition and joins it to the static
 * Fileman.currentDir, then dispatches on the item id. The choices are delete after confirmation,
 * move, copy, rename, open, compress, share, add to shelf, add a quick path, import a skin, set
 * the start folder, import a font and set the reading background. Move and copy only mark the item
 * and show the bottom bar.
 */
package com.fenneLin.activityComm;

import android.graphics.Color;
import android.widget.Toast;

import com.fenneLin.adapter.MenuCallback;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.FilemanSec;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.PathUtils;

import java.util.Map;

/**
 * S管理器-文件菜单项选择回调
 */
final class FileMenuCallback implements MenuCallback {
    final Fileman fileman;
    FileMenuCallback(Fileman _fileman) { fileman=_fileman; }
    @Override public final void onPositionSelected(int itemId) {
        fileman.itemMenuDialog.dismiss();
        String name=(String)fileman.displayItems.get(fileman.menuPosition).get("name");
        final String nFullPath=Fileman.currentDir+name;
        // The position is copied now, so the delete confirmation built below keeps this row even
        // if menuPosition changes meanwhile.
        final int nPosition=fileman.menuPosition;
        switch (itemId) {
        case 0:
            // Deletion waits for this dialog; DeleteConfirmCallback2 starts the task.
            ReaderDialog.showDefault(fileman, true).setTitle("确定删除\""+name+"\"？").setButtonTexts("删除", null, new String[0])
                .setLeftButtonColors(Color.WHITE, -2302756).setListener(new DeleteConfirmCallback2(this, nPosition));
            break;
        case 1:
            fileman.moveItem(nPosition); fileman.setBottomBarVisible(true);
            break;
        case 2:
            fileman.copyItem(nPosition); fileman.setBottomBarVisible(true);
            break;
        case 3:
            fileman.showRenameDialog(nPosition);
            break;
        case 4:
            FileUtils.openFile(nFullPath);
            break;
        case 5:
        {
            Integer[] taskData;
            // Compression runs as a background task with data 4 and the row position, the same
            // shape the delete confirmation uses with 5.
            taskData=new Integer[]{4, nPosition};
            new BackgroundTask(fileman, "正在压缩...", 2, fileman, 0).startTask(taskData);
        }
            break;
        case 6:
            fileman.shareItem(nFullPath);
            break;
        case 7:
        {
            // The type comes from the name. The title comes from AppUtils' novel info when that
            // has a novel_name, otherwise it is an empty string. The entry's info text and
            // fileman.groupId go into the record too.
            int nType=FileUtils.getFileTypeByPath(name);
            Map<String, Object> info= AppUtils.fetchUcNovelInfoSafely(nFullPath, name);
            long[] resRet;
            resRet=Config.AddReadRecord(-1, nFullPath, info!=null&&info.containsKey("novel_name")?(String)info.get("novel_name"):"", nType, 0, (String)fileman.displayItems.get(fileman.menuPosition).get("info"), null, false, false, 0, 0, fileman.groupId);
            // A first slot of -10 stops the helper service and reports success; -1 shows nothing;
            // any other value reports the book as already on the shelf.
            if (resRet[0] == -10) {
                MyApplication.getInstance().stopHelperService(); Toast.makeText(fileman, "~添加成功~", Toast.LENGTH_SHORT).show();
            } else if (resRet[0] != -1) {
                Toast.makeText(fileman, "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
            }
        }
        break;
        case 8:
        {
            // The folder path is stored with a trailing slash, and only success shows a message.
            if(Config.AddPathRecord(nFullPath+"/")) {
                Toast.makeText(fileman, "快捷目录添加成功", Toast.LENGTH_SHORT).show();
            }
        }
        break;
        case 9:
        {
            if(Config.AddAppTheme(nFullPath,0,"")!=null)Toast.makeText(fileman, "~导入皮肤包成功~", Toast.LENGTH_SHORT).show();
            else Toast.makeText(fileman, "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
        }
        break;
        case 10:
        {
            // Saved with a trailing slash; FileMenuItemClickListener's reset item reads this back
            // as the start folder.
            FilemanSec.iUserInitDir=nFullPath+"/";
            Toast.makeText(fileman, "设置成功", Toast.LENGTH_SHORT).show();
        }
            break;
        case 11:
        {
            // The font is registered under the file's base name as PathUtils gives it.
            PathUtils pu=new PathUtils(nFullPath);
            if(Config.AddReadTtfs(pu.getBaseName(), nFullPath))Toast.makeText(fileman, "~导入阅读字体成功~", Toast.LENGTH_SHORT).show();
            else Toast.makeText(fileman, "~导入阅读字体失败~", Toast.LENGTH_SHORT).show();
        }
        break;
        case 12:
        {
            // The success toast follows unconditionally.
            TextReader.setCustomBackgroundImage(nFullPath);
            Toast.makeText(fileman, "设置阅读背景成功", Toast.LENGTH_SHORT).show();
        }
        break;
        }
    }// onMenuItemSelected()
}
