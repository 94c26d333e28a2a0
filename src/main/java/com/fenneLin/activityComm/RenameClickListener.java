/*
 * Renames the entry at a fixed list position using a dialog's text.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.dialog.AnimatedDialog;

import java.util.Map;
import com.free.xsw.reader.R;

final class RenameClickListener implements OnClickListener {
    final Fileman fileman;
    private final EditText et;
    private final int position;
    private final AnimatedDialog dialog;
    
    RenameClickListener(Fileman _fileman, EditText _et, int _p, AnimatedDialog _d) { fileman=_fileman; et=_et; position=_p; dialog=_d; }
    @Override public final void onClick(View v)
    {
        String nName=et.getText().toString();
        // Empty text, or a false result from fileList.renameEntry, returns early and keeps the
        // dialog open. After a rename, the name in displayItems is updated and the adapter is
        // notified, so the row redraws without reloading the folder. Then a toast shows and the
        // dialog closes.
        if(nName==null||nName.length()<=0)return;
        if(!fileman.fileList.renameEntry(position,nName))return;
        fileman.displayItems.get(position).put("name", nName);
        ((BaseAdapter)(fileman.listView.getDataAdapter())).notifyDataSetChanged();
        Toast.makeText(fileman, R.string.rename_success, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
