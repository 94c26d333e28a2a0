/*
 * Accepts any file whose name contains "book.db" anywhere, whatever its directory.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class BookDbFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.contains("book.db");
	}

}
