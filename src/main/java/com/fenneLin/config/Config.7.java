package com.fenneLin.config;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.fenneLin.util.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {

    /**
     * Returns the reader theme styles. The cached "themestyle.json" is read first. If it is absent
     * or blank, the asset matching the screen density is copied into the cache. If nothing usable
     * results, the built-in defaults from PrepareDefaultThemeStyleItems are returned.
     */
    public static List<ThemeStyleItem> GetThemeStyleItems() {
        String themeJson = ReadText(MyApplication.getInstance(), "themestyle.json");
        if (themeJson == null || themeJson.trim().length() <= 0) {
            // No cached copy yet: copy the bundled styles for the screen density into the cache
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                String str;
                // Density buckets map 120/160 to mdpi, 213/240 to hdpi, 320 to xhdpi and 480/640
                // to xxhdpi. Any other density falls back to the xhdpi file.
                switch (AppUtils.getStandardDensity()) {
                    case 120:
                    case 160:
                        str = "themestyle_mdpi.json";
                        break;
                    case 213:
                    case 240:
                        str = "themestyle_hdpi.json";
                        break;
                    case 320:
                        str = "themestyle_xhdpi.json";
                        break;
                    case 480:
                    case 640:
                        str = "themestyle_xxhdpi.json";
                        break;
                    default:
                        str = "themestyle_xhdpi.json";
                        break;
                }
                inputStream = MyApplication.getInstance().getAssets().open(str);
                outputStream = MyApplication.getInstance().openFileOutput("themestyle.json", 0);
                int available = inputStream.available();
                // The cache file is written only when the asset reports bytes available, so an
                // empty asset leaves themeJson blank and the defaults are used.
                if (available > 0) {
                    byte[] bArr = new byte[available];
                    int read = 0;
                    do {
                        read = inputStream.read(bArr, read, available - read);
                    } while (read != -1);
                    outputStream.write(bArr);
                    outputStream.flush();
                    // Decoded with the platform default charset.
                    themeJson = new String(bArr);
                }
            } catch (Exception e) {
                // the default styles are used below
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (themeJson != null && themeJson.trim().length() > 0) {
                JsonArray b = new JsonObject2(themeJson).getJsonArray("themes");
                // A missing or empty "themes" array falls through to the built-in defaults, as
                // does any parse error.
                if (b != null && b.length() > 0) {
                    List<ThemeStyleItem> arrayList3 = new ArrayList<>();
                    for (int i = 0; i < b.length(); i++) {
                        ThemeStyleItem themeStyleItem = new ThemeStyleItem();
                        JsonObject2 c = b.getJsonObject(i);
                        themeStyleItem.iName = c.getString("name", "默认");
                        themeStyleItem.iType = c.getInt("type", 0);
                        themeStyleItem.iReadBg = c.getString("readbg", "羊皮纸");
                        themeStyleItem.iTextColor = c.getInt("textcolor", -12435134);
                        // When no title color is given, the title uses the body text color. The
                        // night title color defaults the same way at 101.
                        themeStyleItem.iTitleTextColor = c.getInt("titletextcolor", themeStyleItem.iTextColor);
                        themeStyleItem.iUseImgbg = c.getBoolean("useimgbg", false);
                        themeStyleItem.iImgbgPath = c.getString("imgbgpath", "read_bg0");
                        themeStyleItem.iBgColor = c.getInt("bgcolor", -2169865);
                        themeStyleItem.iNightReadBg = c.getString("nightreadbg", "默认");
                        themeStyleItem.iNightTextColor = c.getInt("nighttextcolor", -12697537);
                        themeStyleItem.iNightTitleTextColor = c.getInt("nighttitletextcolor", themeStyleItem.iNightTextColor);
                        themeStyleItem.iNightUseImgbg = c.getBoolean("nightuseimgbg", false);
                        themeStyleItem.iNightImgbgPath = c.getString("nightimgbgpath", "");
                        themeStyleItem.iNightBgColor = c.getInt("nightbgcolor", -16053232);
                        themeStyleItem.iReadFont = c.getString("readfont", "默认字体");
                        themeStyleItem.iFontPath = c.getString("fontpath", "");
                        // Sizes not given in the file fall back to the reader's general defaults,
                        // so both stay in step.
                        themeStyleItem.iTextSize = c.getInt("textsize", ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal())).intValue());
                        themeStyleItem.iReadInfoTextSize = c.getInt("readinfotextsize", ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.ordinal())).intValue());
                        themeStyleItem.iWordSpace = c.getInt("wordspace", 5);
                        themeStyleItem.iLineSpace = c.getInt("linespace", ((Integer) GenerateDefaultParam(ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal())).intValue());
                        themeStyleItem.iParaSpaceRate = c.getInt("paraspacerate", 18);
                        themeStyleItem.iTopPadding = c.getInt("toppadding", 26);
                        themeStyleItem.iBottomPadding = c.getInt("bottompadding", 30);
                        themeStyleItem.iLeftPadding = c.getInt("leftpadding", 24);
                        themeStyleItem.iRightPadding = c.getInt("rightpadding", 24);
                        themeStyleItem.iUnderLine = c.getInt("underline", 0);
                        themeStyleItem.iFontScalex = c.getInt("fontscalex", 100);
                        themeStyleItem.iFontShadow = c.getBoolean("fontshadow", false);
                        themeStyleItem.iFontShadowColor = c.getInt("fontshadowcolor", -1644826);
                        themeStyleItem.iFontShadowXOffset = c.getInt("fontshadowx", 3);
                        themeStyleItem.iFontShadowYOffset = c.getInt("fontshadowy", 1);
                        themeStyleItem.iFontShadowRadius = c.getInt("fontshadowr", 1);
                        themeStyleItem.iNightFontShadow = c.getBoolean("nightfontshadow", false);
                        themeStyleItem.iNightFontShadowColor = c.getInt("nightfontshadowcolor", -16777216);
                        themeStyleItem.iNightFontShadowXOffset = c.getInt("nightfontshadowx", 3);
                        themeStyleItem.iNightFontShadowYOffset = c.getInt("nightfontshadowy", 1);
                        themeStyleItem.iNightFontShadowRadius = c.getInt("nightfontshadowr", 1);
                        themeStyleItem.iFontBold = c.getBoolean("fontbold", false);
                        themeStyleItem.iFontSmooth = c.getBoolean("fontsmooth", true);
                        arrayList3.add(themeStyleItem);
                    }
                    return arrayList3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PrepareDefaultThemeStyleItems();
    }

    /**
     * Reads the stored block list for the given name. A null name becomes "null_blocks.json"
     * through String.valueOf. Returns null when the file is empty, has no blocks, or fails to
     * parse. An empty list is never returned.
     */
    public static List<Map<String, Object>> GetTxtBlocks(String str) {
        List<Map<String, Object>> list = null;
        String stringBuilder = new StringBuilder(String.valueOf(str)).append("_blocks.json").toString();
        String blocksJson = ReadText(MyApplication.getInstance(), stringBuilder);
        if (!StringUtils.isEmpty(blocksJson)) {
            try {
                JsonArray b = new JsonObject2(blocksJson).getJsonArray("blocks");
                if (b != null && b.length() > 0) {
                    List<Map<String, Object>> arrayList = new ArrayList<>();
                    for (int i = 0; i < b.length(); i++) {
                        JsonObject2 o = b.getJsonObjectOrNull(i);
                        Map<String, Object> hashMap = new HashMap<>();
                        // "pos" is kept as whatever type the JSON holds, while "len" is always an
                        // Integer.
                        hashMap.put("pos", o.getValue("pos"));
                        hashMap.put("len", Integer.valueOf(o.getInt("len")));
                        arrayList.add(hashMap);
                    }
                    return arrayList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads the table of contents stored next to the book file, under the book's name with its
     * extension replaced. contentFile must contain a '.', because lastIndexOf returns -1 otherwise
     * and substring(0, -1) throws. Returns null when there is no stored file, no "contents" array,
     * or the JSON cannot be parsed. When posm is given as {pos, offset}, posm[0] is overwritten
     * with the index of the entry the reader is in.
     */
    public static List<Map<String, Object>> GetTxtContents(String contentFile, int[] posm) {
        int lastIndexOf = contentFile.lastIndexOf('.');
        String stringBuilder = new StringBuilder(String.valueOf(contentFile.substring(0, lastIndexOf))).append("_c1o2n3tent_v2.json").toString();
        String contentsJson = ReadText(MyApplication.getInstance(), stringBuilder);
        if (contentsJson == null) {
            return null;
        }
        try {
            JsonArray b = new JsonObject2(contentsJson).getJsonArray("contents");
            if (b == null) {
                return null;
            }
            List<Map<String, Object>> arrayList = new ArrayList<>();
            int length = b.length();
            int i = -1;
            // lastIndexOf is reused from here on as the index into the JSON array. Entries that
            // are null are skipped, so this index can run ahead of the index in the returned list.
            lastIndexOf = 0;
            while (lastIndexOf < length) {
                JsonObject2 o = b.getJsonObject(lastIndexOf);
                if (o != null) {
                    Map<String, Object> hashMap = new HashMap<>();
                    // Rounds the percentage half up to two places, so 12.5 becomes "[12.50%]".
                    hashMap.put("percent", new StringBuilder("[").append(new BigDecimal(o.getDouble("percent")).setScale(2, 4).toString()).append("%]").toString());
                    hashMap.put("name", o.getString("name"));
                    int i2 = o.getInt("pos");
                    int i3 = o.getInt("offset");
                    // Only the first entry that lies after the given position counts. Example:
                    // posm = {3, 10} with entries (1,0), (3,5), (3,20) sets i to 1 at the third
                    // entry. If the very first entry is already past the position, i stays at -1
                    // and the next entry sets it to 0.
                    if (posm != null && i == -1 && ((i2 == posm[0] && i3 > posm[1]) || i2 > posm[0])) {
                        i = lastIndexOf - 1;
                    }
                    hashMap.put("focus", Boolean.valueOf(false));
                    hashMap.put("pos", Integer.valueOf(i2));
                    hashMap.put("offset", Integer.valueOf(i3));
                    arrayList.add(hashMap);
                }
                lastIndexOf++;
            }
            // If no entry lies after the position, the last index is used. With an empty array
            // that gives -1.
            if (posm != null) {
                // index of the entry just before the given position, else the last entry
                posm[0] = i == -1 ? lastIndexOf - 1 : i;
            }
            return arrayList;
        } catch (JsonException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A bookmark matches on book, position and offset. Here the record's startTime, status and
     * errorCode stand for book_id, pos and offset. Rows with last_read=1 hold the reading position
     * and are excluded.
     */
    public static boolean HasBookMark(DownloadState bookRecord) {
        try {
            BooksDatabase.CursorWrapper cursor = null;
            try {
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookMarks WHERE last_read=0 AND book_id=? AND pos=? AND offset=?", new String[]{String.valueOf(bookRecord.startTime), String.valueOf(bookRecord.status), String.valueOf(bookRecord.errorCode)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        cursor.close();
                        return true;
                    }
                    cursor.close();
                }
                return false;
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Replaces the whole table with the given list inside one transaction. A failure, such as a
     * missing "image" or "is_dir" value unboxing null, rolls back and keeps the old rows.
     * synchronized stops two rebuilds from interleaving their delete and insert steps.
     */
    public static synchronized void InitLocalBookCharRecord(List<Map<String, Object>> list) {
        SQLiteDatabase database = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM LocalBooksGroupByChar");
            for (Map<String, Object> map : list) {
                ContentValues values = new ContentValues();
                // the image is stored as an offset from a fixed drawable id
                values.put("image", Integer.valueOf(((Integer) map.get("image")).intValue() - 2130837806));
                values.put("info", (String) map.get("info"));
                values.put("path", (String) map.get("path"));
                values.put("is_dir", Integer.valueOf(((Boolean) map.get("is_dir")).booleanValue() ? 1 : 0));
                values.put("update_time", (String) map.get("update_time"));
                values.put("file_index", (Integer) map.get("file_index"));
                values.put("unique_id", (Integer) map.get("unique_id"));
                values.put("name", (String) map.get("name"));
                values.put("check_type", (Integer) map.get("check_type"));
                values.put("section_name", (String) map.get("section_name"));
                values.put("length", (String) map.get("length"));
                database.insert("LocalBooksGroupByChar", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same replace-all rule as InitLocalBookCharRecord, with a null "is_dir" throwing and rolling
     * back.
     */
    public static synchronized void InitLocalBookDirRecord(List<Map<String, Object>> list) {
        SQLiteDatabase database = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM LocalBooksGroupByDir");
            for (Map<String, Object> map : list) {
                ContentValues values = new ContentValues();
                boolean isDir = (Boolean) map.get("is_dir");
                // the image is stored as an offset from a fixed drawable id
                values.put("image", Integer.valueOf(((Integer) map.get("image")).intValue() - 2130837806));
                values.put("info", (String) map.get("info"));
                values.put("path", (String) map.get("path"));
                values.put("is_dir", Integer.valueOf(((Boolean) map.get("is_dir")).booleanValue() ? 1 : 0));
                values.put("update_time", (String) map.get("update_time"));
                values.put("unique_id", (Integer) map.get("unique_id"));
                values.put("name", (String) map.get("name"));
                values.put("check_type", (Integer) map.get("check_type"));
                values.put("length", (String) map.get("length"));
                values.put("last_modified", (Long) map.get("last_modified"));
                // Only files carry a file index and section. Directories get section_id -1 and no
                // file_index.
                if (!isDir) {
                    values.put("file_index", (Integer) map.get("file_index"));
                    values.put("section_id", (Integer) map.get("section_id"));
                } else {
                    values.put("name", (String) map.get("name"));
                    values.put("section_id", Integer.valueOf(-1));
                }
                database.insert("LocalBooksGroupByDir", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Builds the built-in read themes, writes them to "readtheme.json" and returns the same text.
     * Color.argb(255, 51, 51, 51) is 0xFF333333, which is stored as -13421773 like the literal
     * colors. Only the first entry carries the "version_2" key.
     */
    private static String InitReadTheme() {
        StringBuilder builder = new StringBuilder();
        builder.append("[{\"version_2\":1,\"textcolor\":-12830671,\"titletextcolor\":-5011401,\"usebgcolor\":false,\"bgimage\":\"read_bg0\",\"sys\":true,\"name\":\"\u7f8a\u76ae\u7eb8\"},");
        builder.append("{\"textcolor\":-13285060,\"titletextcolor\":-13522597,\"usebgcolor\":false,\"bgimage\":\"read_bg1\",\"sys\":true,\"name\":\"\u62a4\u773c\u7eff\"},");
        builder.append("{\"textcolor\":-11712183,\"titletextcolor\":-9217703,\"usebgcolor\":false,\"bgimage\":\"read_bg3\",\"sys\":true,\"name\":\"\u767d\u8272\u7eb8\u7eb9\"},");
        builder.append("{\"textcolor\":").append(Color.argb(255, 51, 51, 51)).append(",\"titletextcolor\":")
                .append(Color.argb(255, 236, 110, 110))
                .append(",\"usebgcolor\":false,\"bgimage\":\"read_bg2\", \"sys\":true,\"name\":\"\u5c11\u5973\u68a6\"},");
        builder.append("{\"textcolor\":-9419177,\"titletextcolor\":-431713,\"usebgcolor\":true,\"bgcolor\":-330249,\"sys\":true,\"name\":\"\u6a31\u82b1\u7c89\"},");
        builder.append("{\"textcolor\":-12042936,\"titletextcolor\":-4365632,\"usebgcolor\":false,\"bgimage\":\"read_bg4\", \"sys\":true,\"name\":\"\u4e66\u9999\u7d2b\"},");
        builder.append("{\"textcolor\":").append(Color.argb(255, 51, 51, 51)).append(",\"titletextcolor\":")
                .append(Color.argb(255, 58, 122, 160))
                .append(",\"usebgcolor\":false,\"bgimage\":\"read_bg5\",\"sys\":true,\"name\":\"\u671d\u971e\u6e10\u51fa\"},");
        builder.append("{\"textcolor\":").append(Color.argb(255, 220, 230, 238)).append(",\"titletextcolor\":")
                .append(Color.argb(255, 112, 212, 227)).append(",\"usebgcolor\":true,\"bgcolor\":")
                .append(Color.argb(255, 57, 101, 140)).append(",\"sys\":true,\"name\":\"\u661f\u7a7a\u84dd\"},");
        builder.append("{\"textcolor\":").append(Color.argb(255, 61, 61, 61)).append(",\"titletextcolor\":")
                .append(Color.argb(255, 64, 52, 40)).append(",\"usebgcolor\":true,\"bgcolor\":")
                .append(Color.argb(255, 23, 21, 22)).append(",\"sys\":true,\"name\":\"\u5a9a\u8336\u8272\"},");
        builder.append("{\"textcolor\":").append(Color.argb(255, 67, 55, 65)).append(",\"titletextcolor\":")
                .append(Color.argb(255, 78, 38, 39)).append(",\"usebgcolor\":true,\"bgcolor\":")
                .append(Color.argb(255, 16, 19, 26)).append(",\"sys\":true,\"name\":\"\u6df1\u91c9\u7ea2\"},");
        builder.append("{\"textcolor\":").append(Color.argb(255, 55, 58, 77)).append(",\"titletextcolor\":")
                .append(Color.argb(255, 46, 57, 87)).append(",\"usebgcolor\":true,\"bgcolor\":")
                .append(Color.argb(255, 15, 15, 23)).append(",\"sys\":true,\"name\":\"\u9759\u8c27\u84dd\"}]");
        String themes = builder.toString();
        WriteText(MyApplication.getInstance(), "readtheme.json", themes);
        return themes;
    }

    // Moves the shelves, books and bookmarks kept in JSON files into the database
    public static synchronized void MigrateToDB(boolean clearFirst) {
        long currentTimeMillis = System.currentTimeMillis();
        SQLiteDatabase database = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        database.beginTransaction();
        try {
            if (clearFirst) {
                database.execSQL("DELETE FROM BookShelves");
                database.execSQL("DELETE FROM Books");
                database.execSQL("DELETE FROM BookMarks");
                database.execSQL("DELETE FROM BookRemarks");
            }
            // The value built here is discarded. Each row below builds its own ContentValues.
            new ContentValues();
            String shelvesJson = ReadText(MyApplication.getInstance(), "bookshelfitems.json");
            if (shelvesJson != null) {
                JsonArray shelves = new JsonArray(shelvesJson);
                for (int i = 0; i < shelves.length(); i++) {
                    JsonObject2 shelf = shelves.getJsonObject(i);
                    if (shelf != null) {
                        ContentValues values = new ContentValues();
                        values.put("id", Integer.valueOf(shelf.getInt("id", 0)));
                        values.put("name", shelf.getString("name"));
                        values.put("visible", Integer.valueOf(shelf.getBoolean("visible", true) ? 1 : 0));
                        // idx keeps the order the shelves had in the JSON array.
                        values.put("idx", Integer.valueOf(i));
                        database.insert("BookShelves", null, values);
                    }
                }
            }
            DeleteFile("bookshelfitems.json");
            String lastReadJson = ReadText(MyApplication.getInstance(), "lastreadinfo.json");
            if (lastReadJson != null) {
                JsonArray books = new JsonArray(lastReadJson);
                // Walks the array from the end, so the last JSON entry is inserted first and gets
                // the lowest row id.
                for (int i = books.length() - 1; i >= 0; i--) {
                    JsonObject2 book = books.getJsonObjectOrNull(i);
                    if (book != null) {
                        String fileName = book.optString("file_name");
                        ContentValues values = new ContentValues();
                        values.put("bookshelf_id", Integer.valueOf(book.getInt("bookshelfid", 0)));
                        values.put("file_type", Integer.valueOf(book.getInt("file_type", 100)));
                        values.put("record_id", Long.valueOf(book.getLong("record_id")));
                        values.put("update_version", Integer.valueOf(book.optInt("update_version")));
                        values.put("file_path", fileName);
                        values.put("book_name", book.getString("book_name", ""));
                        values.put("last_read", book.optString("last_read"));
                        values.put("chapter_count", Integer.valueOf(book.getInt("charptercount", 0)));
                        values.put("read_percentage", Double.valueOf(book.getDouble("read_percentage", 0.0)));
                        values.put("mapsize", book.optString("mapsize"));
                        values.put("cover_path", book.getString("cover_path", ""));
                        values.put("cover_type", Integer.valueOf(book.getInt("cover_type", 1)));
                        values.put("bid", book.getString("bookid", "-1"));
                        values.put("onlinetype", Integer.valueOf(book.getInt("onlinetype", 0)));
                        values.put("havenew", Integer.valueOf(book.getBoolean("havenew", false) ? 1 : 0));
                        values.put("colorful_cover", Integer.valueOf(book.getInt("colorfulcover", RandomColorfulCover())));
                        values.put("author", book.getString("author", ""));
                        values.put("category", book.getString("category", ""));
                        values.put("status", book.getString("status", ""));
                        values.put("wordcount", book.getString("wordcount", ""));
                        values.put("intro", book.getString("intro", ""));
                        // The new row id links this book's bookmarks to it. insert returns -1 on
                        // failure, and the bookmarks below would then carry book_id -1.
                        long bookId = database.insert("Books", null, values);
                        String infoFileName = AppUtils.getBookInfoFileName(fileName);
                        String infoJson = ReadText(MyApplication.getInstance(), infoFileName);
                        if (infoJson != null) {
                            JsonObject2 info = new JsonObject2(infoJson);
                            JsonObject2 lastRead = info.getJsonObject("lastreadinfo");
                            if (lastRead != null) {
                                ContentValues markValues = new ContentValues();
                                markValues.put("book_id", Long.valueOf(bookId));
                                markValues.put("percent", Double.valueOf(lastRead.getDouble("percent", 0.0)));
                                markValues.put("pos", Integer.valueOf(lastRead.getInt("pos")));
                                markValues.put("offset", Integer.valueOf(lastRead.getInt("offset")));
                                markValues.put("target_encode", Integer.valueOf(lastRead.getInt("targetencode", 0)));
                                markValues.put("content_pattern", Integer.valueOf(lastRead.getInt("contentpattern", 0)));
                                markValues.put("remove_err_break", Boolean.valueOf(lastRead.getBoolean("removeerrbreak", false)));
                                // The reading position is stored as a bookmark row with last_read
                                // true. HasBookMark looks only at rows with last_read=0, so this
                                // row never counts as a user bookmark there.
                                markValues.put("last_read", Boolean.valueOf(true));
                                database.insert("BookMarks", null, markValues);
                            }
                            JsonArray bookmarks = info.getJsonArray("bookmark");
                            if (bookmarks != null && bookmarks.length() > 0) {
                                for (int j = 0; j < bookmarks.length(); j++) {
                                    // getJsonObjectOrNull may return null here, and the next lines
                                    // use the result without a check. A null entry throws, and the
                                    // catch below rolls back the whole migration.
                                    JsonObject2 bookmark = bookmarks.getJsonObjectOrNull(j);
                                    ContentValues markValues = new ContentValues();
                                    markValues.put("book_id", Long.valueOf(bookId));
                                    markValues.put("content", bookmark.getString("name", ""));
                                    markValues.put("percent", Double.valueOf(bookmark.getDouble("percent", 0.0)));
                                    markValues.put("pos", Integer.valueOf(bookmark.getInt("pos")));
                                    markValues.put("offset", Integer.valueOf(bookmark.getInt("offset")));
                                    markValues.put("chapter_name", bookmark.getString("charptername", ""));
                                    markValues.put("time", bookmark.getString("time", "\u5f88\u4e45\u4ee5\u524d"));
                                    markValues.put("last_read", Boolean.valueOf(false));
                                    database.insert("BookMarks", null, markValues);
                                }
                            }
                            // The per-book info file is removed only after its rows are queued in
                            // the transaction.
                            DeleteFile(infoFileName);
                        }
                    }
                }
            }
            DeleteFile("lastreadinfo.json");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // Logs how long the migration took in milliseconds, whether it succeeded or not.
        DebugLog.log(">>>>>>>>>>>MigrateToDB cost = " + (System.currentTimeMillis() - currentTimeMillis));
    }
}
