/*
 * Looks up a book's name and author in a SQLite catalog file that lives in the same directory as a
 * given file. Each reader instance remembers the directory it last looked at and its open
 * database. Queries for files in one directory therefore reuse the connection, and moving to a new
 * directory closes the old one first. Callers pass the instance to the static queryNovelInfo and
 * release methods, and release closes whatever is open.
 */
package com.fenneLin.misc;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenneLin.application.MyApplication;
import com.fenneLin.util.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class CatalogDbReader {
    private SQLiteDatabase database;
    /**
     * Starts empty, and parentDir always ends in "/", so the first query always goes through the
     * open path.
     */
    private String currentPath = "";

    public static Map<String, Object> queryNovelInfo(CatalogDbReader reader, String filePath, String bookId) {
        // The first element from splitPath is used as the directory and given a trailing "/", so
        // "/sdcard/books" becomes "/sdcard/books/" for both the cache check and the file path.
        String parentDir = PathUtils.splitPath(filePath)[0];
        if (!parentDir.endsWith("/")) {
            parentDir = parentDir + "/";
        }
        if (!reader.currentPath.equalsIgnoreCase(parentDir)) {
            // The path is cached before opening, so if the catalog is missing or lacks the table,
            // later queries in that directory skip the disk and fall through to the null database
            // check.
            reader.currentPath = parentDir;
            if (!com.fenneLin.util.StringUtils.isEmpty("com.UCMobile_catalog")) {
                File dbFile = new File(parentDir + "com.UCMobile_catalog");
                reader.closeDatabase();
                if (!dbFile.exists()) {
                    return null;
                }
                // Reached only after the exists check, so this opens an existing file rather than
                // creating one.
                reader.database = MyApplication.getInstance().getApplicationContext()
                        .openOrCreateDatabase(parentDir + "com.UCMobile_catalog", 0, null);
                if (!reader.hasCatalogTable()) {
                    reader.closeDatabase();
                    return null;
                }
            }
        }
        if (reader.database == null) {
            return null;
        }
        return reader.queryBookInfo(bookId);
    }

    private Map<String, Object> queryBookInfo(String bookId) {
        Map<String, Object> result = null;
        Cursor cursor = null;
        try {
            // The id is bound as a parameter, and only the first matching row is read; no match
            // leaves the result null.
            cursor = database.rawQuery("SELECT novel_name,novel_author FROM CATALOG_TABLE WHERE book_id = ?",
                    new String[]{String.valueOf(bookId)});
            if (cursor.moveToNext()) {
                result = new HashMap<String, Object>();
                String name = cursor.getString(cursor.getColumnIndex("novel_name"));
                String author = cursor.getString(cursor.getColumnIndex("novel_author"));
                result.put("novel_name", name);
                result.put("novel_author", author);
            }
        } catch (Exception ex) {
            // Query errors are printed and the method returns null.
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return result;
    }

    private void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static void release(CatalogDbReader reader) {
        reader.closeDatabase();
    }

    private boolean hasCatalogTable() {
        boolean exists = false;
        Cursor cursor = null;
        try {
            // Any query error counts as the table being absent.
            cursor = database.rawQuery("select name from sqlite_master where type='table' and name = 'CATALOG_TABLE'", null);
            exists = cursor.moveToFirst();
        } catch (Exception ex) {
            exists = false;
        } finally {
            cursor.close();
        }
        return exists;
    }
}
