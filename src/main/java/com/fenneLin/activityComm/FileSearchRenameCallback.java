/*
 * Applies a name typed into the dialog's EditText to the search result at the stored position.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.dialog.SimpleDialogListener;

import java.util.Map;

final class FileSearchRenameCallback extends SimpleDialogListener {
    final FileSearchResult result;
    private final EditText input;
    private final int position;

    FileSearchRenameCallback(FileSearchResult fileSearchResult, EditText editText, int i) {
        this.result = fileSearchResult;
        this.input = editText;
        this.position = i;
    }

    @Override
    public final void onClick(int which) {
        // Only button 0 renames. The new name must be non-empty and renameEntry must return true
        // before the row map's "name" is updated, the list is redrawn and a confirmation toast
        // appears. A failed rename leaves the row as it was.
        if (which == 0) {
            String newName = this.input.getText().toString();
            if (newName != null && newName.length() > 0 && this.result.fileBrowser.renameEntry(this.position, newName)) {
                ((Map) this.result.items.get(this.position)).put("name", newName);
                ((BaseAdapter) this.result.listView.getAdapter()).notifyDataSetChanged();
                Toast.makeText(this.result.getBaseContext(), R.string.rename_ok, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
