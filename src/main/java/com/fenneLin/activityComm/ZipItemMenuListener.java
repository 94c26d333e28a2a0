/*
 * Handles the archive entry menu. Choice 0 sets an extraction filter from the selected entry and
 * opens the path picker; any other choice does nothing.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.ZipExtractor;
import com.fenneLin.util.ZipUtils;

import java.util.ArrayList;
import java.util.Map;

final class ZipItemMenuListener implements DialogInterface.OnClickListener {
	ZipItemMenuListener(final ZipFileView zipView,final int position) {
		this.zipView = zipView;
		this.position = position;
	}
	final ZipFileView zipView;
	private final int position;
	@Override
    public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0:
	    	final ArrayList<String> selectedNames = new ArrayList<String>(1);
			final Map selected = (Map) zipView.displayItems.get(position);
			// A directory is selected as its name plus "/" along with its collected child paths,
			// so "docs" adds "docs/" and everything under it. A file adds only its name.
			if ((Boolean)selected.get("isdir")) {
				final String dirPath = selected.get("name").toString()
						+ "/";
				selectedNames.add(dirPath);
				ZipFileView.collectChildPathsOf(zipView, selectedNames, dirPath);
			}					
			else {
				selectedNames.add(selected.get("name")
						.toString());
			}
			// archiveType 0 sends the filter to ZipUtils and 1 sends it to ZipExtractor. Other
			// values set no filter, but the picker still opens.
			if(zipView.archiveType==0)
				ZipUtils.setFilter(selectedNames);
	    	else if(zipView.archiveType==1)
	    		ZipExtractor.setFilter(selectedNames);
	    	ActivityStack.getInstance();
	    	// FilePathSelect is launched for a result with request code 100.
	    	ActivityStack.launchActivity(zipView, FilePathSelect.class, 100, null);
			break;
		default:
			break;
		}
    }	
}
