/*
 * Orders item maps by file name. It takes File.getName() when the "file" entry is set and the
 * "name" entry otherwise, builds a pinyin sort key for each side and compares the keys with an
 * English Collator.
 */
package com.fenneLin.filebrowser;

import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * 根据文件名称排序的Comparator
 *
 */
final class FileNameComparator implements Comparator {
	final LocalBookImporter owner;

	FileNameComparator( LocalBookImporter localbookimporter)
    {
        owner = localbookimporter;
        collator = Collator.getInstance(Locale.ENGLISH);
    }

    public final int compare( Object obj, Object obj1)
    {
    	Map lobj = (Map) obj;
		Map robj = (Map) obj1;
        String s2;
        String s3;
        if(lobj.get("file") != null){
        	File file2 = (File)lobj.get("file");
            if(file2 != null)
                s2 = file2.getName();
            else
                s2 = lobj.get("name").toString();
        }else
        	s2 = lobj.get("name").toString();
        
        if(robj.get("file") != null){
        	File file3 = (File)robj.get("file");
            if(file3 != null)
                s3 = file3.getName();
            else
                s3 = robj.get("name").toString();
        }else
        	s3 = robj.get("name").toString();
        
        // options is the object PinyinConverter.defaultOptions refers to, not a copy, so these two
        // settings are written onto it and seen by its other users.
        PinyinOptions options = PinyinConverter.defaultOptions;
		options.keepVariants = false;
		options.separator = "";
        
		// The sort key is the uppercased pinyin, with "#" put in front when the key is empty or
		// its first character is outside A–Z; for example "9LIVES" becomes "#9LIVES". A null
		// result leaves the key empty.
		String s = "";
		PinyinResult result = PinyinConverter.convert(s2,options);
		if(result!=null) {
			s = result.pinyin.toUpperCase(Locale.getDefault());
			
			if(!StringUtils.isEmpty(s)){
				char c = s.charAt( 0);
				if(c < 'A' || c > 'Z')
					s = "#" + s;
			}
			else
				s = "#" + s;
		}
        
        String s1 = "";
		result = PinyinConverter.convert(s3,options);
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

        return collator.compare( s, s1);
    }

    private Collator collator;
}
