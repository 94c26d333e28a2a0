/*
 * Dialog callback that registers a font file under the given name through Config.AddReadTtfs,
 * ignoring the pressed button index. It shows a long toast when that succeeds and a short one when
 * it fails.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;

final class AddFontCallback implements ButtonClickListener {
    final Fileman fileman;
    private final String fontName, fontPath;
    AddFontCallback(Fileman _fileman, String _fontPath, String _fontName) { fileman=_fileman; fontPath=_fontPath; fontName=_fontName; }
    @Override public final void onSelected(int which) {
        if(Config.AddReadTtfs(fontName,fontPath))Toast.makeText(fileman, "~添加字体成功~", Toast.LENGTH_LONG).show();
        else Toast.makeText(fileman, "~添加字体失败~", Toast.LENGTH_SHORT).show();
    }// onSelected()
}
