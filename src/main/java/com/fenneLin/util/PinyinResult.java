package com.fenneLin.util;

/**
 * 一串汉字的拼音和拼音首字母的转换结果
 */
public final class PinyinResult {
    /** 拼音 */
    public String       pinyin          =   "";

    /** 拼音的首字母 */
    public String       pinyinAbbr      =   "";

    /** 拼音，和不同读音长度相同 {@link PinyinOptions#keepVariants PinyinOptions.keepVariants} */
    public String[]     pinyinArray     ;

    /** 拼音首字母 {@link PinyinOptions#keepVariants PinyinOptions.keepVariants} */
    public String[]     headArray       ;

    /** 拼音结果的首个字符 {@link PinyinOptions#firstOnly PinyinOptions.firstOnly} */
    public String       firstChar       =   "";

};
