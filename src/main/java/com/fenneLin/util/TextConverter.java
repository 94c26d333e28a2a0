package com.fenneLin.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/** Converts Chinese text to simplified characters (mode 1) or traditional ones (mode 2). */
public final class TextConverter {

	/** text in the characters that mode asks for; any other mode gives text as it is. */
	public static String convert(String text, int mode) {
		if (text == null)
			return null;
		// Any mode but 1 and 2, including 0, returns text untouched, with no call into opencc4j.
		switch (mode) {
		case 1:
			return ZhConverterUtil.toSimple(text);
		case 2:
			return ZhConverterUtil.toTraditional(text);
		default:
			return text;
		}
	}
}
