package com.fenneLin.file;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Sorts files by name, as a Chinese reader expects names to be ordered. */
public final class FileSorter {

	public static void sort(List<File> files) {
		// The collator orders names by Chinese rules rather than by raw char values.
		final Collator collator = Collator.getInstance(Locale.CHINA);
		// Sorts in place, so the list must be modifiable.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return collator.compare(a.getName(), b.getName());
			}
		});
	}
}
