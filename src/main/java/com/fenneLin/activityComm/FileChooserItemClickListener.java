/*
 * Opens the file picked in a file-chooser dialog. A tap on any row other than prePos closes the
 * dialog and opens that file in the reader; a tap on the prePos row does nothing.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileChooserItemClickListener implements AdapterView.OnItemClickListener {
	final TextReader reader;
	private final int prePos;
	private final Dialog alertDialog;
	private final File[] allFiles;
	FileChooserItemClickListener(TextReader owner, int prePos, Dialog dialog, File[] allFiles) {
		reader = owner;
		this.prePos = prePos;
		alertDialog = dialog;
		this.allFiles = allFiles;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (prePos != position) {
			alertDialog.dismiss();
			TextReader.openBook(reader, allFiles[position].getAbsolutePath(), -1);
		}
	}

}
