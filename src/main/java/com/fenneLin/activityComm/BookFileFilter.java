/*
 * Accepts book files by extension only: txt, umd and epub pass in any letter case, so an "EPUB"
 * extension is accepted. The directory argument is ignored, and an empty extension is rejected.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.PathUtils;

import java.io.File;
import java.io.FilenameFilter;

final class BookFileFilter implements FilenameFilter {
    final TextReader reader;
    
    BookFileFilter(TextReader txtReader) {
    	reader = txtReader;
        
    }

	@Override
	public final boolean accept(File dir, String filename) {
		String ext = PathUtils.getExtension(filename);
		if (ext.length() > 0) {
			if (ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("umd")
					|| ext.equalsIgnoreCase("epub")) {
				return true;
			}
		}
		return false;
	}
}
