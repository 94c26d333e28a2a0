/*
 * Accepts any file whose name contains the literal "_ibe_c1o2n3tent" anywhere.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class ContentFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return name.contains("_ibe_c1o2n3tent");
	}
}
