/*
 * Imports a skin package from a stored path when its dialog button is pressed, then tries to apply
 * it.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;

final class ImportThemeCallback implements ButtonClickListener {
    final Fileman fileman;
    private final String themePath;

    ImportThemeCallback(Fileman _fileman, String _themePath) { fileman=_fileman; themePath=_themePath; }
    @Override public final void onSelected(int which) {
        // A null result shows the only error toast. Otherwise the returned value is applied, and
        // if that succeeds the theme list is reloaded into MyApplication.pendingItems. A failed
        // apply shows nothing.
        String ret=Config.AddAppTheme(themePath,0,"");
        if(ret!=null) {
            if( MyApplication.getInstance().applyTheme(ret)) {
                Config.GetAppThemes(MyApplication.pendingItems);
                // The list's pull arrows and spinners take the new skin's drawables.
                fileman.listView.applySkinDrawables();
            }
        } else Toast.makeText(fileman, "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
    }// onSelected()
}
