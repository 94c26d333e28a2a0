/*
 * Handles the fileman main menu list by position: bookmarked paths, search, new folder, the
 * HttpServer screen, a novel scan of the current folder, a jump to the start folder, sorting and
 * settings.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fenneLin.config.Config.FilemanSec;
import com.fenneLin.config.Config.SystemSec;
import com.fenneLin.util.AppPaths;

import java.io.File;
import com.free.xsw.reader.R;

final class FileMenuItemClickListener implements OnItemClickListener {
    final Fileman fileman;
    FileMenuItemClickListener(Fileman _fileman) { fileman=_fileman; }

    @Override public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        switch(position)
        {
        case 0:
        {
            // The path mark screen is sized from the list: 4/5 of its width (a 1000 px list gives
            // 800) and the root height minus the bottom bar dimension. Below KitKat, when not
            // fullscreen, the status bar height is taken off as well. Its result returns under
            // request code 100.
            int w=fileman.listView.getWidth()*4/5;
            int h=fileman.listView.getRootView().getHeight()-fileman.getResources().getDimensionPixelSize(R.dimen.fileman_cba_height);
            if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.KITKAT&&!SystemSec.iAppFullscreen)h-=AppPaths.statusBarHeight;
            Intent it=new Intent(fileman, FilePathMarkManager.class);
            it.putExtra("default_intent_key2", w);
            it.putExtra("default_intent_key3", h);
            fileman.startActivityForResult(it, 100);
        }
            break;
        case 1:
            fileman.showSearchDialog();
            break;
        case 2:
            fileman.showNewFolderDialog();
            break;
        case 3:
            fileman.startActivity(new Intent(fileman, HttpServer.class));
            break;
        case 4:
            fileman.scanNovels(Fileman.currentDir);
            break;
        case 5:
            // Goes back to the user's start folder, adding a trailing slash if absent, and falls
            // back to the SD card root if that folder does not exist. Animation order 0 and a
            // reload then show the new folder.
            Fileman.currentDir=FilemanSec.iUserInitDir;
            if(!Fileman.currentDir.endsWith("/"))Fileman.currentDir+="/";
            File f=new File(Fileman.currentDir);
            if(!f.exists())Fileman.currentDir=AppPaths.sdcardRoot+"/";
            fileman.setCurrentDir(Fileman.currentDir);
            fileman.layoutAnim.setOrder(0);
            fileman.reloadList();
            break;
        case 6:
            fileman.showSortDialog();
            break;
        case 7:
            fileman.showSettingsDialog();
            break;
        }// switch()
    }
}
