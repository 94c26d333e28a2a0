// Stand-in for the dictionary SDK's text helper (com.allenia.dict.sdk.tool.StringUtil).
package com.allenia.dict.sdk.tool;

import java.util.List;

final class StringUtil
{
	private StringUtil()
	{
	}

	static boolean isEmpty(String text)
	{
		return text == null || text.length() == 0;
	}

	/** Empty or only white space. */
	static boolean isBlank(String text)
	{
		return text == null || text.trim().length() == 0;
	}

	static boolean isEmptyList(List<?> list)
	{
		return list == null || list.isEmpty();
	}

	/** 0 a Chinese character, 1 a Chinese punctuation mark, -1 anything else. */
	static int getCharType(char c)
	{
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
			return 0;
		if (block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION && c >= '\u2010'
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS && !Character.isLetterOrDigit(c))
			return 1;
		return -1;
	}

	static boolean isLetter(char c)
	{
		return Character.isLetter(c);
	}

	static boolean isDigit(char c)
	{
		return Character.isDigit(c);
	}
}
