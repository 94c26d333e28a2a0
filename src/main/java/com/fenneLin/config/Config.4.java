package com.fenneLin.config;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Config {
    public static SharedPreferences gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());

    private static void DeleteFile(String str) {
        MyApplication.getInstance().deleteFile(str);
    }

    /**
     * Marks the task as complete; an unknown id updates no rows and is not reported.
     */
    public static synchronized void CompleteTaskRecord(long j) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("complete", Integer.valueOf(1));
            BooksDatabase.getInstance(MyApplication.getInstance()).update("TaskCache", contentValues, "questId=?", new String[]{String.valueOf(j)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unreadable task file means the task is not present. Comparison ignores case.
     */
    public static synchronized boolean ContainDownloadTask(String str) {
        boolean z = false;
        try {
            String ReadText = ReadText(MyApplication.getInstance(), "downloadtask.json");
            if (ReadText != null) {
                JsonArray jsonArray = new JsonArray(ReadText);
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getString(i).equalsIgnoreCase(str)) {
                        z = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    public static boolean ContainKey(String str) {
        return gGlobalPref.contains(str);
    }

    public static boolean DeleteAllAppTheme() {
        boolean z;
        File file = new File(MyApplication.getInstance().getFilesDir(), "skins");
        if (!file.exists()) {
            z = false;
        } else {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                z = false;
            } else {
                // Clears one level of files inside each theme folder before deleting the folder,
                // since a non-empty directory cannot be deleted; deeper nesting is not handled.
                // The database records are cleared even if some deletes failed.
                for (File file2 : listFiles) {
                    if (file2.isDirectory()) {
                        File[] listFiles2 = file2.listFiles();
                        if (listFiles2 == null) {
                            continue;
                        } else {
                            for (File file3 : listFiles2) {
                                file3.delete();
                            }
                        }
                    }
                    file2.delete();
                }
                DeleteAllSkinRecords();
                z = true;
            }
        }
        return z;
    }

    public static synchronized boolean DeleteAllBookRemarks(long j) {
        boolean z = true;
        try {
            BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookRemarks WHERE book_id = " + j);
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static boolean DeleteAllSearchTag() {
        return MyApplication.getInstance().getApplicationContext().deleteFile("ibook_t1a2g3.json");
    }

    public static synchronized void DeleteAllSkinRecords() {
        try {
            BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM SkinRecords");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The skin record is removed even when the folder delete fails; the return value reflects only
     * the folder.
     */
    public static boolean DeleteAppThemeByName(String str) {
        boolean Delete = FileList.deleteDirectory(new File(String.valueOf(MyApplication.getInstance().getFilesDir().getAbsolutePath()) + "/skins/" + str));
        DeleteSkinRecord(str);
        return Delete;
    }

    /**
     * Both the original and the "_v2" cache names are removed; each delete is guarded separately
     * so one failure does not skip the other.
     */
    public static void DeleteBookFileInfo(String str) {
        PathUtils pathUtils = new PathUtils(str);
        String str2 = String.valueOf(pathUtils.getBaseName()) + "_cache_" + pathUtils.getCacheSuffix() + ".json";
        try {
            MyApplication.getInstance().deleteFile(str2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str3 = String.valueOf(pathUtils.getBaseName()) + "_cache_v2_" + pathUtils.getCacheSuffix() + ".json";
        try {
            MyApplication.getInstance().deleteFile(str3);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static synchronized boolean DeleteBookMarks(HashSet<Long> ids) {
        boolean z = true;
        try {
            // Builds one "?" per id so values are bound, not spliced. Example: ids {4, 9} give "id
            // IN(?,?)" with args ["4","9"]. An empty set yields "id IN()", which throws and
            // returns false.
            StringBuilder builder = new StringBuilder("id IN(");
            String[] args = new String[ids.size()];
            int idx = 0;
            Iterator<Long> iterator = ids.iterator();
            while (iterator.hasNext()) {
                Long id = iterator.next();
                if (idx != 0) {
                    builder.append(',');
                }
                builder.append('?');
                args[idx] = String.valueOf(id);
                idx++;
            }
            builder.append(")");
            BooksDatabase.getInstance(MyApplication.getInstance()).delete("BookMarks",
                builder.toString(), args);
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static synchronized boolean DeleteBookRemark(long id) {
        boolean z = true;
        try {
            BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookRemarks WHERE id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static synchronized boolean DeleteBookRemarks(HashSet<Long> ids) {
        boolean z = true;
        try {
            StringBuilder builder = new StringBuilder("id IN(");
            String[] args = new String[ids.size()];
            int idx = 0;
            Iterator<Long> iterator = ids.iterator();
            while (iterator.hasNext()) {
                Long id = iterator.next();
                if (idx != 0) {
                    builder.append(',');
                }
                builder.append('?');
                args[idx] = String.valueOf(id);
                idx++;
            }
            builder.append(")");
            BooksDatabase.getInstance(MyApplication.getInstance()).delete("BookRemarks",
                builder.toString(), args);
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    /**
     * Matches only ordinary bookmarks at an exact position; the last-read row (last_read != 0) is
     * never removed here.
     */
    public static synchronized boolean DeleteBookmark(long bookId, int pos, int offset) {
        boolean z = true;
        try {
            BooksDatabase.getInstance(MyApplication.getInstance()).delete("BookMarks",
                "book_id=? AND last_read=0 AND pos=? AND offset=?",
                new String[]{String.valueOf(bookId), String.valueOf(pos), String.valueOf(offset)});
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    /**
     * An id of zero or less means the whole set of ordinary bookmarks for the book; last_read = 0
     * keeps the last-read position row.
     */
    public static synchronized boolean DeleteBookmark(long bookId, long id) {
        boolean z = true;
        try {
            if (id <= 0) {
                BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE book_id = " + bookId + " AND last_read = 0");
            } else {
                BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE id = " + id);
            }
        } catch (Exception e) {
            z = false;
            e.printStackTrace();
        }
        return z;
    }

    /**
     * The book is found by file path; when no Books row has that path the subquery is NULL and
     * nothing is deleted.
     */
    public static synchronized boolean DeleteBookmark(String str, long id) {
        boolean z = true;
        try {
            if (id <= 0) {
                BooksDatabase.getInstance(MyApplication.getInstance()).delete("BookMarks",
                    "book_id = (SELECT id FROM Books WHERE file_path = ?) AND last_read = 0", new String[]{str});
            } else {
                BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM BookMarks WHERE id = " + id);
            }
        } catch (Exception e) {
            z = false;
            e.printStackTrace();
        }
        return z;
    }

    /**
     * Returns false when no shelf row matched. With z set, books are moved via UpdateBookshelfById
     * using i2 instead of being deleted; otherwise the shelf's books and their records are
     * deleted, with z2 deciding whether source files go too.
     */
    public static synchronized boolean DeleteBookshelfById(int id, int i2, boolean z, boolean z2) {
        boolean z3 = true;
        try {
            if (BooksDatabase.getInstance(MyApplication.getInstance()).delete("BookShelves", "id = ?", new String[]{"" + id}) <= 0) {
                z3 = false;
            } else if (z) {
                UpdateBookshelfById(id, i2, -1L);
            } else {
                DeleteReadRecord(id, z2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            z3 = false;
        }
        return z3;
    }

    /**
     * An index of -1 deletes the whole content file; a missing file counts as success. The path
     * must contain a '.', or substring throws.
     */
    public static boolean DeleteContentItem(String str, int i) {
        boolean z;
        int x = str.lastIndexOf('.');
        str = String.valueOf(str.substring(0, x)) + "_c1o2n3tent_v2.json";
        try {
            String ReadText = ReadText(MyApplication.getInstance(), str);
            if (ReadText == null) {
                z = true;
            } else {
                JsonObject2 jsonObject2 = new JsonObject2(ReadText);
                // Only JsonException is caught, so a bad index or missing "contents" key may
                // propagate to the caller.
                if (i == -1) {
                    z = MyApplication.getInstance().getApplicationContext().deleteFile(str);
                } else {
                    z = jsonObject2.getJsonArray("contents").remove(i);
                    WriteText(MyApplication.getInstance(), str, jsonObject2.toString());
                }
            }
        } catch (JsonException e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static void DeleteContentItems(String str, IntStack intStack) {
        int x = str.lastIndexOf('.');
        String str2 = String.valueOf(str.substring(0, x)) + "_c1o2n3tent_v2.json";
        try {
            String ReadText = ReadText(MyApplication.getInstance(), str2);
            if (ReadText != null) {
                JsonObject2 jsonObject2 = new JsonObject2(ReadText);
                JsonArray m = jsonObject2.getJsonArray("contents");
                int size = intStack.getSize();
                // Indices are removed one after another, so each removal shifts later items down;
                // the stack must list indices so that earlier removals do not move the ones still
                // to come (for example, highest first).
                for (int i = 0; i < size; i++) {
                    int i2 = intStack.get(i);
                    m.remove(i2);
                }
                WriteText(MyApplication.getInstance(), str2, jsonObject2.toString());
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the theme file exists; a null text makes the JsonArray parse fail and returns false.
     */
    public static boolean DeleteCustomTheme(int i) {
        boolean z;
        String ReadText = ReadText(MyApplication.getInstance(), "readtheme.json");
        try {
            JsonArray jsonArray = new JsonArray(ReadText);
            jsonArray.remove(i);
            WriteText(MyApplication.getInstance(), "readtheme.json", jsonArray.toString());
            z = true;
        } catch (JsonException e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static synchronized void DeleteDownloadTask() {
        DeleteFile("downloadtask.json");
    }

    private static void DeleteOnlineContents(String str) {
        String str2 = String.valueOf(str) + "_ibe_c1o2n3tent.json";
        MyApplication.getInstance().deleteFile(str2);
    }

    /**
     * An index of -1 removes the whole record file; otherwise the file is rewritten only if the
     * removal succeeded.
     */
    public static boolean DeletePathRecord(int i) {
        boolean z;
        if (i == -1) {
            z = MyApplication.getInstance().getApplicationContext().deleteFile("pathrecord.json");
        } else {
            String ReadText = ReadText(MyApplication.getInstance(), "pathrecord.json");
            try {
                JsonArray jsonArray = new JsonArray(ReadText);
                z = jsonArray.remove(i);
                if (z) {
                    WriteText(MyApplication.getInstance(), "pathrecord.json", jsonArray.toString());
                }
            } catch (JsonException e) {
                z = false;
                e.printStackTrace();
                Log.d("<iBook_debug>", "DeletePathRecord exception:" + e.getMessage());
            }
        }
        return z;
    }

    /**
     * Deletes the source file only when flag is set, but always removes the cached reading data
     * derived from the path. An empty or null path does nothing.
     */
    public static void DeleteReadInfoAndSrcFile(String filePath, int onlineType, boolean flag) {
        if (!TextUtils.isEmpty(filePath)) {
            if (flag) {
                if (onlineType != 0) {
                    // Online books live in a folder directly below "OnlineFree/"
                    int start = filePath.indexOf("OnlineFree/");
                    if (start != -1) {
                        // The offset 11 is the length of "OnlineFree/", so the search finds the
                        // slash that ends the book's own folder. Example:
                        // ".../OnlineFree/123/ch1.txt" deletes ".../OnlineFree/123". With no later
                        // slash only the file itself is deleted.
                        int end = filePath.indexOf('/', start + 11);
                        if (end != -1) {
                            FileUtils.deleteFolder(filePath.substring(0, end));
                        } else {
                            FileUtils.deleteFile(filePath);
                        }
                    } else {
                        FileUtils.deleteFile(filePath);
                    }
                } else {
                    new File(filePath).delete();
                }
            }
            // Type 2 caches are keyed by the path's base name, type 3 by base name plus cache
            // suffix, and types 3 and 4 online data by the content key; other types leave no cache
            // here.
            int fileType = FileUtils.getFileTypeByPath(filePath);
            if (fileType == 2) {
                String bookMd5 = new PathUtils(filePath).getBaseName();
                DeleteTxtBlocks(bookMd5);
                DeleteTxtContents(bookMd5);
            } else if (fileType == 3) {
                DeleteBookFileInfo(filePath);
                if (onlineType != 0) {
                    DeleteOnlineContents(PathUtils.getContentKey(filePath));
                }
            } else if (fileType == 4) {
                DeleteOnlineContents(PathUtils.getContentKey(filePath));
            }
        }
    }

    public static synchronized void DeleteReadRecord(int shelfId, boolean flag) {
        BooksDatabase.CursorWrapper cursorWrapper = null;
        List<Map<String,Object>> bookInfos = new ArrayList<Map<String,Object>>();
        try {
            cursorWrapper = BooksDatabase.getInstance(MyApplication.getInstance())
                .query("SELECT id, file_path, onlinetype FROM Books WHERE bookshelf_id = " + shelfId, null);
            while (cursorWrapper.moveToNext()) {
                Map<String,Object> bookInfo = new HashMap<String,Object>();
                bookInfo.put("id", cursorWrapper.getLong(0));
                bookInfo.put("file_path", cursorWrapper.optString(1, ""));
                bookInfo.put("onlinetype", cursorWrapper.optInt(2, 0));
                bookInfos.add(bookInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.close();
            }
        }
        // Rows are read into memory first and the cursor closed before the write transaction
        // opens; if the query fails, nothing is deleted and the shelf's books stay.
        if (bookInfos.size() > 0) {
            boolean success = true;
            SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();
            try {
                for (int i = 0; i < bookInfos.size(); i++) {
                    Map<String,Object> bookInfo = bookInfos.get(i);
                    long bookId = (Long) bookInfo.get("id");
                    // Remarks and marks go before the Books rows, since they are keyed by the book
                    // id that the last statement removes.
                    db.execSQL("DELETE FROM BookRemarks WHERE book_id = " + bookId);
                    db.execSQL("DELETE FROM BookMarks WHERE book_id = " + bookId);
                }
                db.execSQL("DELETE FROM Books WHERE bookshelf_id = " + shelfId);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // File cleanup runs outside the transaction and only after a commit; its failures are
            // logged and never undo the database delete.
            if (success) {
                try {
                    for (int i = 0; i < bookInfos.size(); i++) {
                        Map<String,Object> bookInfo = bookInfos.get(i);
                        DeleteReadInfoAndSrcFile((String) bookInfo.get("file_path"), (Integer) bookInfo.get("onlinetype"), flag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static synchronized boolean DeleteReadRecord(long bookId, String filePath, int onlineType, boolean flag) {
        boolean z = true;
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM BookRemarks WHERE book_id = " + bookId);
            db.execSQL("DELETE FROM BookMarks WHERE book_id = " + bookId);
            db.execSQL("DELETE FROM Books WHERE id = " + bookId);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            z = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (z) {
            try {
                DeleteReadInfoAndSrcFile(filePath, onlineType, flag);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return z;
    }

    public static synchronized boolean DeleteReadRecord(String filePath, boolean flag) {
        boolean z = true;
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM BookRemarks WHERE book_id = (SELECT id FROM Books WHERE file_path = ?)", new Object[]{filePath});
            db.execSQL("DELETE FROM BookMarks WHERE book_id = (SELECT id FROM Books WHERE file_path = ?)", new Object[]{filePath});
            db.execSQL("DELETE FROM Books WHERE file_path = ?", new Object[]{filePath});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            z = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (z) {
            try {
                DeleteReadInfoAndSrcFile(filePath, 0, flag);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return z;
    }

    public static synchronized boolean DeleteReadRecord(List<BookShelfItem> items, boolean flag) {
        boolean z = true;
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        db.beginTransaction();
        try {
            StringBuilder booksSql = new StringBuilder("id IN(");
            StringBuilder bookIdSql = new StringBuilder("book_id IN(");
            List<String> ids = new ArrayList<String>();
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                BookShelfItem item = items.get(i);
                ids.add(String.valueOf(item.iId));
                if (count == 0) {
                    booksSql.append("?");
                    bookIdSql.append("?");
                } else {
                    booksSql.append(", ?");
                    bookIdSql.append(", ?");
                }
                count++;
                // Delete in batches of 100 ids per statement
                if (count == 100) {
                    booksSql.append(")");
                    bookIdSql.append(")");
                    String[] selectionArgs = new String[ids.size()];
                    ids.toArray(selectionArgs);
                    db.delete("BookRemarks", bookIdSql.toString(), selectionArgs);
                    db.delete("BookMarks", bookIdSql.toString(), selectionArgs);
                    db.delete("Books", booksSql.toString(), selectionArgs);
                    // Both builders and the id list are reset together so the next batch starts a
                    // fresh "IN(" list with matching placeholder and argument counts.
                    booksSql.setLength(0);
                    booksSql.append("id IN(");
                    bookIdSql.setLength(0);
                    bookIdSql.append("book_id IN(");
                    ids.clear();
                    count = 0;
                }
            }
            // Flushes the final partial batch; with an empty list count stays 0 and no statement
            // runs, so the transaction still commits and true is returned.
            if (count > 0) {
                booksSql.append(")");
                bookIdSql.append(")");
                String[] selectionArgs = new String[ids.size()];
                ids.toArray(selectionArgs);
                db.delete("BookRemarks", bookIdSql.toString(), selectionArgs);
                db.delete("BookMarks", bookIdSql.toString(), selectionArgs);
                db.delete("Books", booksSql.toString(), selectionArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            z = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Files are removed only after the transaction committed, so a rolled-back delete never
        // leaves rows pointing at missing files. A failure partway through this loop stops the
        // remaining file deletions but the method still returns true.
        if (z) {
            try {
                int i = 0;
                while (i < items.size()) {
                    BookShelfItem item = items.get(i);
                    DeleteReadInfoAndSrcFile(item.iFileFullName, item.iOnlineType, flag);
                    i++;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return z;
    }

    public static synchronized boolean DeleteReadRecordByBid(long bookId, String filePath, boolean flag) {
        boolean z = true;
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM BookRemarks WHERE book_id = (SELECT id FROM Books WHERE bid = '" + bookId + "')");
            db.execSQL("DELETE FROM BookMarks WHERE book_id = (SELECT id FROM Books WHERE bid = '" + bookId + "')");
            // The subquery resolves the bid to a Books id; if several rows share the bid the "="
            // matches only the one the subquery yields.
            db.execSQL("DELETE FROM Books WHERE id = (SELECT id FROM Books WHERE bid = '" + bookId + "')");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            z = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (z) {
            try {
                // Passes -1 as the online type, which counts as online (non-zero) in
                // DeleteReadInfoAndSrcFile, so the folder rule below "OnlineFree/" applies.
                DeleteReadInfoAndSrcFile(filePath, -1, flag);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return z;
    }

    /**
     * Clears remarks and bookmarks but keeps the Books row, then clears files and caches as the
     * other overloads do.
     */
    public static synchronized boolean DeleteReadRecordExceptBookRecord(String filePath, boolean flag) {
        boolean z = true;
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM BookRemarks WHERE book_id = (SELECT id FROM Books WHERE file_path = ?)", new Object[]{filePath});
            db.execSQL("DELETE FROM BookMarks WHERE book_id = (SELECT id FROM Books WHERE file_path = ?)", new Object[]{filePath});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            z = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (z) {
            try {
                DeleteReadInfoAndSrcFile(filePath, 0, flag);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return z;
    }

    /**
     * The file is rewritten even when remove fails, leaving its content unchanged.
     */
    public static boolean DeleteReadTtfs(int i) {
        boolean z = false;
        String ReadText = ReadText(MyApplication.getInstance(), "readttf.json");
        if (ReadText != null) {
            try {
                JsonArray jsonArray = new JsonArray(ReadText);
                z = jsonArray.remove(i);
                WriteText(MyApplication.getInstance(), "readttf.json", jsonArray.toString());
            } catch (JsonException e) {
                e.printStackTrace();
                z = false;
            }
        }
        return z;
    }

    public static synchronized void DeleteSkinRecord(String str) {
        try {
            BooksDatabase.getInstance(MyApplication.getInstance()).delete("SkinRecords", "name = ?", new String[]{str});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void DeleteTxtBlocks(String str) {
        String str2 = String.valueOf(str) + "_blocks.json";
        MyApplication.getInstance().deleteFile(str2);
    }

    private static void DeleteTxtContents(String str) {
        String str2 = String.valueOf(str) + "_c1o2n3tent.json";
        MyApplication.getInstance().deleteFile(str2);
        String str3 = String.valueOf(str) + "_c1o2n3tent_v2.json";
        MyApplication.getInstance().deleteFile(str3);
    }

}
