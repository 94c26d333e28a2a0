/*
 * URL-encodes each run of characters in the range U+4E00 to U+9FA5 and leaves all other text
 * unchanged.
 */
package com.fenneLin.http;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlEncoder {

    private static Pattern pattern;

    private static String chineseRegex = "[\u4e00-\u9fa5]+";

    public static String encodeChinese(String str, String encoding) {

        String encodeStr = "";

        try {
            // The pattern is compiled on the first call and reused after that.
            if (pattern == null)
                pattern = Pattern.compile(chineseRegex);
            Matcher matcher = pattern.matcher(str);
            StringBuffer sb = new StringBuffer();

            while (matcher.find()) {

                // Encoded output holds only letters, digits and percent signs, so it has no $ or \
                // for appendReplacement to treat specially.
                matcher.appendReplacement(sb, URLEncoder.encode(matcher.group(0), encoding));
            }
            matcher.appendTail(sb);
            encodeStr = sb.toString();
        } catch (Exception e) {
        }
        return encodeStr;
    }

}
