/*
 * Orders item maps by their "name" entry, using the same key as FileNameComparator. The key is
 * uppercased pinyin with "#" before keys that do not start with A–Z, compared by an English
 * Collator.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;

import com.fenneLin.util.StringUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * 根据图书名称进行排序的Comparator
 *
 */
final class NameComparator implements Comparator {
	final LocalBookImporter owner;

	NameComparator(LocalBookImporter localbookimporter) {
		owner = localbookimporter;
		collator = Collator.getInstance(Locale.ENGLISH);
	}

	public final int compare(Object obj, Object obj1) {
		Map lobj = (Map) obj;
		Map robj = (Map) obj1;
		String lname = (String) lobj.get("name");
		String rname = (String) robj.get("name");
		
		// Writes into the object PinyinConverter.defaultOptions refers to, not a copy.
		PinyinOptions options = PinyinConverter.defaultOptions;
		options.keepVariants = false;
		options.separator = "";
		
		String s = "";
		PinyinResult result = PinyinConverter.convert(lname,options);
		if(result!=null) {
			s = result.pinyin.toUpperCase(Locale.getDefault());
			
			// A key such as "2046" fails the A–Z test and becomes "#2046"; an empty key also gets
			// the prefix.
			if(!StringUtils.isEmpty(s)){
				char c = s.charAt( 0);
				if(c < 'A' || c > 'Z')
					s = "#" + s;
			}
			else
				s = "#" + s;
		}
		
		
		String s1 = "";
		result = PinyinConverter.convert(rname,options);
		if(result!=null) {
			s1 = result.pinyin.toUpperCase(Locale.getDefault());
		
			if(!StringUtils.isEmpty(s1)){
				char c = s1.charAt( 0);
				if(c < 'A' || c > 'Z')
					s1 = "#" + s1;
			}
			else
				s1 = "#" + s1;
		}
		return collator.compare(s, s1);
	}

	private Collator collator;
}
