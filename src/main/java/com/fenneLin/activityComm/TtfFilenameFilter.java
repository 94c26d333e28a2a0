/*
 * Accepts files whose names end in ".ttf" in any letter case and are longer than that
 * four-character suffix, so a file named just ".ttf" is rejected.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class TtfFilenameFilter implements FilenameFilter
{
	int nameLength;
	final ReaderThemePanel panel;
	
	TtfFilenameFilter(ReaderThemePanel parent)
	{
		panel = parent;
	}

	@Override
	public boolean accept(File dir, String filename)
	{
		nameLength = filename.length();
		if(nameLength>4)
			return filename.substring(nameLength-4).equalsIgnoreCase(".ttf");
		return false;
	}
}
