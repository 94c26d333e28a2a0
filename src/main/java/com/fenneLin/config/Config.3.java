package com.fenneLin.config;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.fenneLin.util.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 配置
 *
 */
public class Config {

    /**
     * Adds a book to the Books table, or refreshes its row if it is already there. The result is
     * {shelf id of the existing row, Integer.MIN_VALUE if the book was moved to the history shelf,
     * book id}. The defaults are {-10, -1, -1}, and the first slot becomes -1 if any step throws.
     */
    private static synchronized long[] AddReadRecord(String filePath, String displayName, int fileType,
                                                     double read_percentage, String mapSize, String coverPath, boolean doQuery, boolean bSupportAuto, int localtype, int state, Object... extras)
    {
        long[] ret = {-10, -1, -1};
        BooksDatabase.CursorWrapper cursor = null;
        int bookshelfId, chapterCount = -1, onlineType = 0;
        Object bid = null;
        long uniform_id = -1;
        // The extras are read by position: shelf id, bid, uniform id, chapter count, online type.
        // A missing trailing extra takes its default. A wrong boxed type throws ClassCastException
        // before the try block.
        bookshelfId = extras.length>0 ? (Integer)extras[0] : Integer.MAX_VALUE;
        bid = extras.length>=2 ? (Object)extras[1] : null;
        uniform_id = extras.length>=3 ? (Long)extras[2] : -1;
        chapterCount = extras.length>=4 ? (Integer)extras[3] : -1;
        onlineType = extras.length>=5 ? (Integer)extras[4] : 0;
        try{
            PathUtils pathU = null;
            String filename = displayName;
            String parent = "";
            // 类型4、5按路径前缀匹配
            if (fileType == 4 || fileType == 5) {
                parent = filePath;
            } else if (StringUtils.isEmpty(filename)) {
                pathU = new PathUtils(filePath);
                parent = pathU.getFileName();
                filename = pathU.getBaseName();
            } else {
                pathU = new PathUtils(filePath);
                parent = pathU.getFileName();
            }
            if(fileType == 4 || fileType == 5){
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE file_path LIKE ?", new String[]{PathUtils.getFolderPrefix(filePath)+"%"});
            }else{
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE file_path LIKE ?", new String[]{"%"+parent});//按文件名查询
            }
            int minpIndex = 0, maxpIndex = 0;
            long bookId = -1;
            boolean bExist = false;
            int book_filetype = 0;
            String book_coverpath = null;
            if(cursor.moveToNext()){
                bookId = cursor.getLong(0);
                ret[0] = cursor.getInt(1);
                ret[2] = bookId;
                book_filetype = cursor.getInt(2);
                book_coverpath = cursor.optString(3, "");
                // When doQuery is false, an existing book is returned at once with no update. When
                // it is true, the same row is updated further down instead of a new one being
                // inserted.
                bExist = doQuery;
                if(!doQuery){
                    cursor.close();
                    return ret;
                }
            }
            cursor.close();
            cursor = null;
            cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index), MAX(position_index) FROM Books", null);
            if(cursor.moveToNext()){
                minpIndex = cursor.getInt(0);
                maxpIndex = cursor.getInt(1);
                // New books go at MIN-1 so they sort before every existing row. MAX+1 is the slot
                // just past the end. For example, positions 3..10 give minpIndex 2 and maxpIndex
                // 11.
                minpIndex -= 1;
                maxpIndex += 1;
            }else{
                minpIndex =  maxpIndex = 0;//基本不会走到这里，防极端情况下数据库异常
            }
            cursor.close();
            cursor = null;

            // Integer.MIN_VALUE is the shelf id used for the history shelf, where finished books
            // are moved.
            int shelfid = Integer.MIN_VALUE;
            int historyIndex = maxpIndex, maxtop = 0;
            cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index), MAX(top) FROM Books Where bookshelf_id = "+shelfid, null);
            if(cursor.moveToNext()){
                // If the history shelf is empty, historyIndex falls back to maxpIndex, past every
                // row. maxtop is raised by one only when some row already has a nonzero top.
                historyIndex = cursor.optInt(0, maxpIndex);
                maxtop = cursor.optInt(1, 0);
                if(maxtop > 0)
                    maxtop += 1;
            }
            cursor.close();
            cursor = null;

            if (!bExist) {
                ContentValues values = new ContentValues();
                // A percentage above 99.999 counts as finished. It is reset to 0 and the book is
                // filed under history, but only if the autoremove setting (default true) and
                // bSupportAuto both allow it.
                if(read_percentage > 99.999 && GetBoolean("autoremove", true) && bSupportAuto){
                    read_percentage = 0;
                    if(AddBookshelfForHistory() == 0){
                        values.put("bookshelf_id", shelfid);
                        values.put("position_index", historyIndex);
                        values.put("top", maxtop);
                        ret[1] = shelfid;
                        // Rows from historyIndex up are pushed along by one to free that slot.
                        // When historyIndex equals maxpIndex nothing sits there, so no shift is
                        // needed.
                        if(historyIndex != maxpIndex){
                            String sql = "UPDATE Books SET position_index = position_index + 1 WHERE position_index >= "+historyIndex;
                            BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(sql);
                        }
                        if(maxtop != 0){
                            String sql = "UPDATE Books SET top = top + 1 WHERE top >= "+maxtop;
                            BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(sql);
                        }
                    }
                }
                // ret[1] is still -1 when the book was not placed on the history shelf. It then
                // goes to the requested shelf, ahead of all books.
                if(ret[1]==-1){
                    values.put("bookshelf_id", bookshelfId);
                    values.put("position_index", minpIndex);
                }
                values.put("file_type", fileType);
                values.put("file_path", filePath);
                values.put("book_name", filename);
                values.put("mapsize", mapSize);
                values.put("local_book_type", localtype);
                Time now = new Time();
                now.setToNow();
                values.put("first_read", now.format("%Y-%m-%d %H:%M:%S"));
                values.put("read_percentage", read_percentage);
                if(bid != null)
                    values.put("bid", String.valueOf(bid));
                values.put("uniform_id", uniform_id);
                values.put("chapter_count", chapterCount);
                values.put("onlinetype", onlineType);

                values.put("colorful_cover", RandomColorfulCover());
                // An empty or null cover path falls back to the cover derived from the file path.
                if(coverPath != null && coverPath.length() > 0){
                    values.put("cover_path", coverPath);
                }else{
                    values.put("cover_path", AppUtils.getCoverPath(filePath));
                }
                values.put("state", state);
                bookId = BooksDatabase.getInstance(MyApplication.getInstance()).insert("Books", values);
            } else {
                ContentValues values = new ContentValues();
                if(GetBoolean("autoremove", true)){
                    // Type 4 takes the type already stored, so the type 5 exclusion below applies
                    // to the real type.
                    if(fileType == 4)
                        fileType = book_filetype;
                    // A book already on the history shelf is not moved again. Type 5 is never
                    // moved.
                    if(bSupportAuto && read_percentage > 99.999 && (int)ret[0] != shelfid && fileType != 5){
                        read_percentage = 0;
                        if(AddBookshelfForHistory() == 0){
                            values.put("bookshelf_id", shelfid);
                            values.put("position_index", historyIndex);
                            values.put("top", maxtop);
                            ret[1] = shelfid;
                            if(historyIndex != maxpIndex){
                                String sql = "UPDATE Books SET position_index = position_index + 1 WHERE position_index >= "+historyIndex;
                                BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(sql);
                            }
                            if(maxtop != 0){
                                String sql = "UPDATE Books SET top = top + 1 WHERE top >= "+maxtop;
                                BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(sql);
                            }
                        }
                    }
                }
                values.put("file_path", filePath);
                values.put("book_name", filename);
                // The stored type is only overwritten with a concrete type, never with 4.
                if(fileType != 4)
                    values.put("file_type", fileType);
                Time now = new Time();
                now.setToNow();
                values.put("last_read", now.format("%Y-%m-%d %H:%M:%S"));
                values.put("read_percentage", read_percentage);
                // A nonpositive chapter count leaves the stored one untouched.
                if(chapterCount > 0)
                    values.put("chapter_count", chapterCount);
                // A cover already recorded is kept. One is only filled in when the row has none.
                if(book_coverpath == null || book_coverpath.length() <= 0){
                    if(coverPath != null && coverPath.length() > 0){
                        values.put("cover_path", coverPath);
                    }else{
                        values.put("cover_path", AppUtils.getCoverPath(filePath));
                    }
                }
                BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", values, "id = ?", new String[]{bookId+""});
            }
            ret[2] = bookId;
        }catch(Exception e){
            ret[0] = -1;
            e.printStackTrace();
        }finally{
            if(cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Records a font in readttf.json. It returns true both when the font is added and when it
     * already exists, and false only if the JSON fails to parse or build.
     */
    public static boolean AddReadTtfs(String name , String path) {
        String ttfrecords = ReadText(MyApplication.getInstance(), "readttf.json");
        boolean ret = true;
        try{
            JsonArray ttfs = null;
            if (ttfrecords != null) {
                ttfs = new JsonArray(ttfrecords);
                for (int i = 0; i < ttfs.length(); i++) {
                    JsonObject2 record = ttfs.getJsonObject(i);
                    // A font counts as present if either its path or its name matches, ignoring
                    // case.
                    if (record.optString("path").equalsIgnoreCase(path) || record.optString("name").equalsIgnoreCase(name)) {
                        DebugLog.log("ttf is already exist");
                        return ret;
                    }
                }
            } else {
                // The first time the file is created, it is seeded with a default entry whose path
                // is empty, ahead of the new font.
                ttfs = new JsonArray();
                JsonObject2 tObject2 = new JsonObject2();
                tObject2.put("name", (Object) "默认");
                tObject2.put("path", (Object) "");
                ttfs.add(tObject2);
            }
            JsonObject2 record = new JsonObject2();
            record.put("name", (Object) name);
            record.put("path", (Object) path);
            ttfs.add(record);
            WriteText(MyApplication.getInstance(), "readttf.json", ttfs.toString());
        }catch (JsonException e){
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Unlike AddReadTtfs, duplicates here are detected by path alone.
     */
    public static void BatchAddReadTtfs(List<Map<String, Object>> ttfs) {
        String ttfrecords = ReadText(MyApplication.getInstance(), "readttf.json");
        try{
            JsonArray records = null;
            if (ttfrecords == null) {
                records = new JsonArray();
                JsonObject2 tObject = new JsonObject2();
                tObject.put("name", (Object) "默认");
                tObject.put("path", (Object) "");
                records.add(tObject);
            } else {
                records = new JsonArray(ttfrecords);
            }
            // The count is fixed before the loop, so new fonts are checked only against entries
            // loaded from the file, not against each other.
            int recordsamount = records.length();
            for (Map<String, Object> ttf : ttfs) {
                boolean isExist = false;
                for (int i = 0; i < recordsamount; i++) {
                    JsonObject2 record = records.getJsonObject(i);
                    if (record.optString("path").equalsIgnoreCase((String)ttf.get("path"))) {
                        isExist = true;
                        DebugLog.log("ttf is already exist");
                        break;
                    }
                }
                if (!isExist) {
                    JsonObject2 record = new JsonObject2();
                    record.put("name", ttf.get("name"));
                    record.put("path", ttf.get("path"));
                    records.add(record);
                }
            }
            // The file is rewritten even when nothing was added. A JSON error leaves it unchanged.
            WriteText(MyApplication.getInstance(), "readttf.json", records.toString());
        }catch (JsonException e){
            e.printStackTrace();
        }
    }
    /**
     * 添加换肤记录,如果存在则直接更新
     */
    public static synchronized void AddSkinRecord(String name, int skinId, String hash, String path){
        BooksDatabase.CursorWrapper cursor = null;

        try{
            ContentValues values = new ContentValues();
            values.put("skin_id", skinId);
            values.put("name", name);
            values.put("hash", hash);
            values.put("path", path);
            // The skin name is the key, so a second record with the same name overwrites the
            // first.
            cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM SkinRecords WHERE name = ?", new String[]{name});
            if(cursor.moveToNext()){
                long id = cursor.getLong(0);
                BooksDatabase.getInstance(MyApplication.getInstance()).update("SkinRecords", values, "id = ?", new String[]{id+""});
            }else{
                BooksDatabase.getInstance(MyApplication.getInstance()).insert("SkinRecords", values);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null) cursor.close();
        }
    }

    /**
     * Inserts the files that are not already on the bookshelf, in one transaction. Returns the
     * number of rows inserted, or 0 if anything throws, since the transaction then ends without
     * being marked successful.
     */
    public static synchronized int BatchAddReadRecord(Vector<File > nf, List<Map<String, Object>> details, int bookShelfId) {
        if(nf.size() <= 0)
            return 0;
        BooksDatabase.CursorWrapper cursor = null;
        SQLiteDatabase db = null;
        int ret = 0;
        int minIndex = 0;
        HashSet<String> samePath = new HashSet<String >();
        try{
            cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT file_path FROM Books", null);
            while(cursor.moveToNext()){
                // Existing books are keyed by file name only, so a file whose name is already
                // present is skipped even if it is in another folder.
                samePath.add(PathUtils.fileNameOf(cursor.optString(0, "")));
            }
            cursor.close();
            cursor = null;
            cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index) FROM Books", null);
            if(cursor.moveToNext()){
                minIndex = cursor.getInt(0) - 1;
            }
            cursor.close();
            cursor = null;
            int shelfminIndex = minIndex, shelfmaxtop = 0;
            boolean inShelf = false;
            // Integer.MAX_VALUE means no specific shelf. The new books then go below the global
            // minimum, and existing rows are not shifted.
            if(bookShelfId != Integer.MAX_VALUE){
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index),MAX(top) FROM Books Where bookshelf_id = "+bookShelfId, null);
                if(cursor.moveToNext()){
                    // An empty shelf falls back to minIndex: the default is shelfminIndex + 1 so
                    // that the -1 cancels out.
                    shelfminIndex = cursor.optInt(0, shelfminIndex + 1) -1;
                    shelfmaxtop = cursor.optInt(1, 0);
                    if(shelfmaxtop > 0)
                        shelfmaxtop += 1;
                }
                cursor.close();
                cursor = null;
                inShelf = true;
            }
            Time now = new Time();
            now.setToNow();
            String timeStamp = now.format("%Y-%m-%d %H:%M:%S");
            List<ContentValues> values = new ArrayList<ContentValues>();
            int existed = 0;
            Map<String, Object> book = null;
            int positionIndex = shelfminIndex;
            for(int i = 0; i < nf.size(); ++i){
                File f = (File)nf.get(i);
                String fname = f.getAbsolutePath();
                PathUtils pathU = new PathUtils(fname);
                String filename = pathU.getFileName();
                if (!samePath.contains(filename)) {
                    // Details are used only when they line up one for one with the files.
                    // Otherwise names come from the file base name and the author is left empty.
                    if(details != null && details.size() == nf.size()){
                        book = details.get(i);
                    }
                    String bookname = "", author = "";
                    if(book != null){
                        bookname = (String)book.get("novel_name");
                        author = (String)book.get("novel_author");
                    }else{
                        bookname = pathU.getBaseName();
                    }
                    // Adding the name here also skips a second file with the same name within this
                    // batch.
                    samePath.add(filename);
                    int type = FileUtils.getFileType(filename);
                    String size = FileUtils.formatFileSize(f.length());
                    ContentValues cv = new ContentValues();
                    cv.put("file_type", type);
                    cv.put("file_path", fname);
                    cv.put("book_name", bookname);
                    cv.put("author", author);
                    cv.put("first_read", timeStamp);
                    cv.put("read_percentage", 0.0);
                    cv.put("mapsize", size);
                    cv.put("cover_path", AppUtils.getCoverPath(fname));
                    cv.put("bookshelf_id", bookShelfId);
                    cv.put("colorful_cover", RandomColorfulCover());
                    // New books take descending slots from the shelf minimum down. For example, a
                    // minimum of 4 and three new files give 4, 3, 2.
                    cv.put("position_index", positionIndex--);
                    if(shelfmaxtop > 0)
                        cv.put("top", shelfmaxtop++);
                    values.add(cv);
                    ++existed;
                }
            }
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();
            if(inShelf){
                // Existing rows at or below the shelf minimum move down by the number of new
                // books. In the example, the row at 4 moves to 1, leaving 4, 3 and 2 for the
                // inserts.
                String sql = String.format("UPDATE Books SET position_index = position_index - %d WHERE position_index <= %d", existed, shelfminIndex);
                BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(sql);
                if(shelfmaxtop > 0){
                    // shelfmaxtop - existed is the first top given out in the loop. Existing tops
                    // from there up are raised to sit above the new ones.
                    sql = String.format("UPDATE Books SET top = top + %d WHERE top >= %d", existed, shelfmaxtop - existed);
                    BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(sql);
                }
            }
            for(ContentValues cv : values){
                long id = db.insert("Books", null, cv);
                // Only rows that got a positive id are counted as inserted.
                if(id > 0)
                    ++ret;
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
            ret = 0;
        }finally{
            if(cursor != null) cursor.close();
            if(db != null) db.endTransaction();
        }
        return ret;
    }

    public static synchronized void CacheReadRecord(long uniqueId, String bookname, String category, String status, int complete){
        BooksDatabase.CursorWrapper cursor = null;
        try{
            if(FileSynHelper.getInstance().getBaiduUid() <= 0) {
                // Without a Baidu uid, records are kept under uid -1. With one, they are scoped to
                // that uid and the source 'baidu'.
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, complete FROM ReadRecordCache WHERE unique_id = " + uniqueId + " AND uid = -1", null);
            }else{
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, complete FROM ReadRecordCache WHERE unique_id = "+uniqueId+" AND uid = "+FileSynHelper.getInstance().getBaiduUid()+" AND source = 'baidu'", null);
            }
            if(cursor.moveToNext()){
                long id = cursor.getLong(0);
                int befComplete = cursor.getInt(1);
                ContentValues values = new ContentValues();
                values.put("book_name", bookname);
                values.put("category", category);
                values.put("status", status);
                // Once a record is marked complete (1), it stays complete whatever value is passed
                // later.
                values.put("complete", befComplete == 1 ? 1 : complete);
                BooksDatabase.getInstance(MyApplication.getInstance()).update("ReadRecordCache", values, "id = ?", new String[]{id+""});
            }else{
                ContentValues values = new ContentValues();
                values.put("unique_id", uniqueId);
                values.put("book_name", bookname);
                values.put("category", category);
                values.put("status", status);
                values.put("complete", complete);
                if(FileSynHelper.getInstance().getBaiduUid() > 0){
                    values.put("uid", FileSynHelper.getInstance().getBaiduUid());
                    values.put("source", "baidu");
                }
                BooksDatabase.getInstance(MyApplication.getInstance()).insert("ReadRecordCache", values);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null) cursor.close();
        }
    }

    public static synchronized void CacheReadTime(String begin, String end){
        try{
            ContentValues values = new ContentValues();
            values.put("begin_time", begin);
            values.put("end_time", end);
            if(FileSynHelper.getInstance().getBaiduUid() > 0){
                values.put("uid", FileSynHelper.getInstance().getBaiduUid());
                values.put("source", "baidu");
            }
            BooksDatabase.getInstance(MyApplication.getInstance()).insert("ReadTimeCache", values);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void CacheTaskRecord(PointsTask pointsTask){
        try{
            ContentValues values = new ContentValues();
            // Only String, Long and Integer values are copied. Other types and null values are
            // dropped without a message.
            Iterator<String> it = pointsTask.iParamsMap.keySet().iterator();
            while(it.hasNext()){
                String key = it.next();
                Object value = pointsTask.iParamsMap.get(key);
                if(value instanceof String){
                    values.put(key, (String)value);
                }else if(value instanceof Long){
                    values.put(key, (Long)value);
                }else if(value instanceof Integer){
                    values.put(key, (Integer)value);
                }
            }
            // replace means a row clashing on a unique key takes the place of the old row.
            BooksDatabase.getInstance(MyApplication.getInstance()).replace("TaskCache", values);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void CacheTaskRecord_v2(String param){
        try{
            ContentValues values = new ContentValues();
            values.put("param", param);
            values.put("userid", InforSyn.getInstance().getUser().getUserId());
            values.put("timestamp", System.currentTimeMillis());
            BooksDatabase.getInstance(MyApplication.getInstance()).insert("TaskCache_v2", values);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized void ClearInvalidTaskRecord_v2(){
        try{
            // 删除7天前的记录
            BooksDatabase.getInstance(MyApplication.getInstance()).delete("TaskCache_v2", "timestamp < ?", new String[]{(System.currentTimeMillis() - 604800000L)+""});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static SharedPreferences gGlobalPref;
    static{
        gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
    }
    public static void ClearPreferenceAll(boolean bSaveIcon){
        // The preferences are wiped only when bSaveIcon is true. The shared instance is fetched
        // again in either case.
        if(bSaveIcon){
            SharedPreferences.Editor edit = gGlobalPref.edit();
            edit.clear();
            edit.commit();
        }
        gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
    }

}
