/*
 * Turns a string into pinyin text, pinyin initials and, if asked, per-character reading lists,
 * using pinyin4j. Each character is visited once. Spaces are dropped and characters below 256 are
 * copied to both outputs. Other characters get their first reading plus the separator, with a
 * separator put in first when Latin text came before. After the loop a trailing separator is
 * trimmed and everything is copied into a new PinyinResult. Example with ",": "ab中" gives pinyin
 * "ab,zhong" and abbreviation "ab,z".
 */
package com.fenneLin.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 汉字处理类：获得一串汉字的拼音和拼音首字母
 *
 * @see PinyinResult
 */
public final class PinyinConverter {
    /** 默认的参数对象 */
    public static PinyinOptions defaultOptions  =   new PinyinOptions();

    /**
     * 获得一串汉字的拼音和拼音首字母
     *
     * @param source    需要转换的汉字字符串
     * @param options   转换参数项
     *
     * @return  转换结果 {@link PinyinResult}
     *
     * @see PinyinResult
     * @see PinyinOptions
     */
    public static PinyinResult convert(String source, PinyinOptions options) {
        // Null input returns null, not an empty result.
        if (null == source) {
            return  null;
        }

        PinyinResult result =   new PinyinResult();

        // 设置默认参数
        if (null == options) {
            // These are the shared static defaults, so changing their fields changes every later
            // call that passes null.
            options =   defaultOptions;
        }

        char[] chars =                  source.toCharArray();
        HanyuPinyinOutputFormat fmt =        new HanyuPinyinOutputFormat();
        fmt.setCaseType(options.caseFormat);          // 拼音大小写
        fmt.setToneType(options.toneFormat); // 声调发音格式

        fmt.setVCharType(options.vCharFormat); // “ü”发音格式

        StringBuilder sb                =   new StringBuilder();
        StringBuilder pinyinAbbr        =   new StringBuilder();
        // These sets are reused for each character to drop duplicate readings and are cleared
        // after each use.
        Set<String> tmpArray            =   new HashSet<String>();
        Set<String> tmpHeadArray        =   new HashSet<String>();
        List<String> pinyinArray        =   new ArrayList<String>();
        List<String> headArray          =   new ArrayList<String>();
        // lastEn means the last kept character was below 256, so the next converted character gets
        // a separator first. lastSep means the builders end with a separator that must be trimmed.
        boolean lastEn                  =   false;
        boolean lastSep                 =   false;

        try {
            for (int i = 0; i < chars.length; i++) {
                char ch =   chars[i];

                // 空格忽略
                if (' ' == ch) {
                    continue;
                }

                // Characters below 256 are never looked up, so digits and punctuation pass through
                // unchanged.
                if (ch < 256) { // 英文字符或常用符号
                    lastEn  =   true;
                    lastSep =   false;

                    sb.append(ch);
                    pinyinAbbr.append(ch);
                } else {
                    // A null array means the character has no reading. It adds nothing but still
                    // clears lastEn below.
                    String[] pinyins    =   PinyinHelper.toHanyuPinyinStringArray(ch, fmt);
                    if (null != pinyins) {
                        if (pinyins.length > 0) {
                            if (true == lastEn) {
                                sb.append(options.separator);
                                pinyinAbbr.append(options.separator);
                            }

                            sb.append(pinyins[0]);
                            sb.append(options.separator);
                            // The initial is the first letter of the first reading only.
                            pinyinAbbr.append(pinyins[0].substring(0, 1));
                            pinyinAbbr.append(options.separator);
                            lastSep =   true;
                        }

                        // 处理多音字
                        if (true == options.keepVariants) {
                            // The readings go through a HashSet, so duplicates are removed and the
                            // joined order is not fixed. One entry is added per converted
                            // character, so pinyinArray and headArray line up with those
                            // characters.
                            for (String item : pinyins) {
                                tmpArray.add(item);
                                tmpHeadArray.add(item.substring(0, 1));
                            }

                            // 保存多音字拼音，并去除完全相同项：Dao Dao Dao
                            StringBuilder tmp   =   new StringBuilder();
                            for (String item : tmpArray) {
                                tmp.append(item);
                                tmp.append(options.separator);
                            }
                            // Drops the trailing separator.
                            if (tmp.length() > 0 && options.separator.length() > 0) {
                                // With an empty separator there is nothing to trim.
                                tmp.delete(tmp.length() - options.separator.length(), tmp.length());
                            }
                            pinyinArray.add(tmp.toString());

                            // 保存多音字拼音的首字母，并去除完全相同项
                            tmp.delete(0, tmp.length());

                            for (String item : tmpHeadArray) {
                                tmp.append(item);
                                tmp.append(options.separator);
                            }
                            if (tmp.length() > 0 && options.separator.length() > 0) {
                                tmp.delete(tmp.length() - options.separator.length(), tmp.length());
                            }
                            headArray.add(tmp.toString());

                            tmpArray.clear();
                            tmpHeadArray.clear();
                        }
                    }
                    lastEn      =   false;

                    // 记录拼音结果的首个字符
                    if (result.firstChar.length() == 0 && sb.length() > 0) {
                        // This check runs only for characters of 256 and above. For input that
                        // starts with Latin text, firstChar is the first Latin character, and
                        // firstOnly stops only at the first converted character.
                        result.firstChar    =   sb.substring(0, 1);

                        if (true == options.firstOnly) {
                            // The break skips the rest of the input, but the trimming and copying
                            // below still run.
                            break;
                        }
                    }
                }
            }

            // Trimming happens only when the last thing appended was a converted character; text
            // that ends in Latin characters has no trailing separator.
            if (true == lastSep && options.separator.length() > 0) {
                if (sb.length() > 0) {
                    sb.delete(sb.length() - options.separator.length(), sb.length());
                }
                if (pinyinAbbr.length() > 0) {
                    pinyinAbbr.delete(pinyinAbbr.length() - options.separator.length(), pinyinAbbr.length());
                }
            }

            // 拼音
            result.pinyin       =   sb.toString();
            // 只有英文字符时，首个字符在此记录
            if (result.firstChar.length() == 0 && sb.length() > 0) {
                // Covers input in which no character was converted.
                result.firstChar    =   sb.substring(0, 1);
            }

            // 拼音首字母
            result.pinyinAbbr   =   pinyinAbbr.toString();

            // 多音字拼音
            result.pinyinArray  =   new String[pinyinArray.size()];
            pinyinArray.toArray(result.pinyinArray);

            // 多音字首字母
            result.headArray    =   new String[headArray.size()];
            headArray.toArray(result.headArray);

        } catch (Exception e) {
        	e.printStackTrace();
           // Any exception throws away the partial output and makes the result null.
           result  =   null;
        }

        return  result;
    }

};
