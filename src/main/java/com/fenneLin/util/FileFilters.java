package com.fenneLin.util;

/** The file name patterns that the file manager scans for, by kind. */
public final class FileFilters {

	/** All files, text files, archives, and books (txt, umd, epub, ucnovel). */
	public static final String[] patterns = { ".+", "(.+(\\.(?i)(txt))$)", "(.+(\\.(?i)(zip|rar))$)",
			"(.+(\\.(?i)(txt|umd|epub|ucnovel))$)" };
}
