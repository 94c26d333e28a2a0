// Stand-in for the dictionary SDK's word list (com.allenia.dict.sdk.tool.DictLookup): the split data file, one "word<TAB>weight" a line, under the app's files.
package com.allenia.dict.sdk.tool;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class DictLookup
{
	/** The file used when no dictionary is named. */
	static final String DEFAULT_NAME = "allenia_split.txt";

	private static final Map<String, DictLookup> opened = new HashMap<String, DictLookup>();

	private final Map<String, Integer> words = new HashMap<String, Integer>();
	private final long modified;
	private final boolean available;

	private DictLookup(File file)
	{
		modified = file.lastModified();
		boolean read = false;
		if (file.isFile())
		{
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)))
			{
				for (String line; (line = in.readLine()) != null;)
				{
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					int tab = line.indexOf('\t');
					String word = tab < 0 ? line : line.substring(0, tab).trim();
					int weight = 0;
					if (tab >= 0)
					{
						try
						{
							weight = Integer.parseInt(line.substring(tab + 1).trim());
						}
						catch (NumberFormatException e)
						{
							weight = 0;
						}
					}
					words.put(word, weight);
				}
				read = true;
			}
			catch (IOException e)
			{
				AlleniaLogger.error("DictLookup", e);
			}
		}
		available = read;
	}

	/** The named dictionary: an absolute path, or a file under the app's files; null names the default. */
	static synchronized DictLookup open(Context context, String name)
	{
		String fileName = name == null ? DEFAULT_NAME : name;
		File file = new File(fileName).isAbsolute() ? new File(fileName) : new File(context.getFilesDir(), fileName);
		String path = file.getAbsolutePath();
		DictLookup lookup = opened.get(path);
		if (lookup == null || lookup.modified != file.lastModified())
		{
			lookup = new DictLookup(file);
			opened.put(path, lookup);
		}
		return lookup;
	}

	boolean isAvailable()
	{
		return available;
	}

	/** The word as a result (its place unset), or null when the dictionary does not hold it. */
	AlleniaSplitResult lookup(String word)
	{
		Integer weight = words.get(word);
		if (weight == null)
			return null;
		AlleniaSplitResult result = new AlleniaSplitResult();
		result.key = word;
		result.weight = weight;
		return result;
	}
}
