package com.fenneLin.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 转换属性类
 */
public final class PinyinOptions {
    /** 默认分隔符 */
    static String           SEPARATOR   =       ",";

    /**
     * <pre>
     *            Value的类型           描述
     *             Boolean           若为true，提取多音字的所有拼音
     *                              若为false，只提取多音字的第一个拼音
     *                              默认值为true
     */
    public boolean          keepVariants;

    /**
     * <pre>
     *            Value的类型           描述
     *             String            保存于每个汉字拼音消息之间的分隔符
     */
    public String           separator;

    /**
     * <pre>
     *            Value的类型           描述
     *             Boolean           若为true，取得firstChar后即停止转换
     */
    public boolean          firstOnly;

    /**
     * <pre>
     *            Value的类型           描述
     *             Object            {@link HanyuPinyinCaseType 拼音大小写格式}
     */
    public HanyuPinyinCaseType           caseFormat;

    /**
     * <pre>
     *            Value的类型           描述
     *             Object            {@link HanyuPinyinToneType 声调格式}
     */
    public HanyuPinyinToneType           toneFormat;

    /**
     * <pre>
     *            Value的类型           描述
     *             Object            {@link HanyuPinyinVCharType 拼音u格式}
     */
    public HanyuPinyinVCharType          vCharFormat;

    /**
     * 初始化默认参数
     */
    public PinyinOptions() {
        // The defaults keep every reading and use "," as the separator. Instances share the static
        // SEPARATOR string until the field is changed.
        keepVariants    =   true;
        separator       =   SEPARATOR;
        firstOnly       =   false;

        caseFormat      =   HanyuPinyinCaseType.LOWERCASE;
        toneFormat      =   HanyuPinyinToneType.WITHOUT_TONE;
        vCharFormat     =   HanyuPinyinVCharType.WITH_V;
    }

};
