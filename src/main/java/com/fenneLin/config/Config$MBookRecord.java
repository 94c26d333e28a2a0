package com.fenneLin.config;

public interface Config$MBookRecord
{
    /**
     * Keys for a stored book record; renaming one breaks lookups of data already saved under the
     * old key.
     */
    public static final String KBookId = "bookid";
    public static final String KCharpterCount = "charptercount";
    public static final String KExtraValue = "extraValue";
    public static final String KFileName = "file_name";
    public static final String KFileType = "file_type";
    public static final String KFileTypeRaw = "file_type_raw";
    public static final String KHaveNew = "havenew";
}
