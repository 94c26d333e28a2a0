package com.fenneLin.config;
import android.os.Environment;

import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;
import com.fenneLin.pagination.DownloadState;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Config
{
    private static HashMap<String, Integer> gSkinConfig;

    static
    {
        gSkinConfig = null;
    }

    /**
     * Returns the id of the first shelf whose monthPkgId matches any of the given ids, or
     * Integer.MAX_VALUE when ids is null or empty, nothing matches, or the query fails.
     */
    public synchronized static int getBookShelfIdByMonthPkgIds(String[] ids)
    {
        int shelfId = Integer.MAX_VALUE;
        BooksDatabase.CursorWrapper localCursor = null;
        try {
            if (ids != null && ids.length > 0) {
                StringBuilder sb = new StringBuilder();
                String[] exclude = new String[ids.length];
                sb.append("SELECT id FROM BookShelves WHERE monthPkgId IN (");
                // One "?" placeholder per id, so the ids are bound as arguments. For three ids the
                // clause reads "IN (?,?,?)".
                for (int i = 0; i < ids.length; i++) {
                    sb.append('?').append(',');
                    exclude[i] = ids[i];
                }
                // Drops the trailing comma left by the loop. This is reached only when there is at
                // least one id.
                sb.deleteCharAt(sb.length() - 1);
                sb.append(") LIMIT 0,1");

                localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query(sb.toString(), exclude);
                if (localCursor.moveToNext()) {
                    shelfId = localCursor.getInt(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
        return shelfId;
    }

    /**
     * Returns the shelf name, or an empty string when no row matches or the query fails.
     */
    public synchronized static String getBookShelfNameById(int id)
    {
        String str = "";
        BooksDatabase.CursorWrapper localCursor = null;
        try
        {
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT name FROM BookShelves WHERE id = "+id, null);
            if (localCursor.moveToNext())
            {
                str = localCursor.optString(0, "");
            }
            else
            {
                str = "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }
        return str;
    }

    /**
     * Returns null, not an empty list, both when the book has no bookmarks and when the query
     * fails. Callers must check for null.
     */
    public synchronized static List<DownloadState> getBookmarkData(long uniqueId) throws Exception
    {
        List<DownloadState> list = null;
        BooksDatabase.CursorWrapper localCursor = null;
        try
        {
            // Only rows with last_read = 0 are bookmarks; other rows of this book are skipped.
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, percent, content, pos, offset, chapter_name, time FROM BookMarks WHERE last_read = 0 AND book_id = " + uniqueId, null);
            if(localCursor.getCount()>0)
            {
                list = new ArrayList<DownloadState>();
                while (localCursor.moveToNext())
                {
                    // DownloadState fields carry bookmark columns here. startTime holds the book
                    // id, progress holds percent, key holds content, status holds pos, errorCode
                    // holds offset, name holds chapter_name, and path holds time.
                    DownloadState state = new DownloadState();
                    state.startTime = uniqueId;
                    state.id = localCursor.getLong(0);
                    state.progress = localCursor.getDouble(1);
                    state.key = localCursor.optString(2, "");
                    state.status = localCursor.getInt(3);
                    state.errorCode = localCursor.getInt(4);
                    state.name = localCursor.optString(5, null);
                    state.path = localCursor.optString(6, null);
                    list.add(state);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            list = null;
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }

        return list;
    }

    public synchronized static int getBooksCount()
    {
        int count = 0;
        BooksDatabase.CursorWrapper localCursor = null;
        try
        {
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT count(id) FROM Books", null);
            if (localCursor.moveToNext()) count = localCursor.optInt(0, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }
        return count;
    }

    /**
     * Lists books whose state is 1 as maps with keys "uniqueid", "bid" and "bookstore". The list
     * is empty when there are none or the query fails.
     */
    public synchronized static List<Map<String, Object>> getDowningBooksOfMonthPkg()
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        BooksDatabase.CursorWrapper localCursor = null;
        try
        {
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bid, onlinetype FROM Books WHERE state == 1", null);
            while (localCursor.moveToNext())
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uniqueid", localCursor.optLong(0, 0L));
                map.put("bid", localCursor.optLong(1, 0L));
                // A null onlinetype is reported as bookstore 3.
                map.put("bookstore", localCursor.optInt(2, 3));
                list.add(map);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }
        return list;
    }

    /**
     * Returns the row with the greatest last_read, or null when Books is empty or the query fails.
     */
    public synchronized static Map<String, Object> getLastBookInfo()
    {
        Map<String, Object> info = null;
        BooksDatabase.CursorWrapper localCursor = null;
        try
        {
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Books ORDER BY last_read DESC LIMIT 0,1", null);
            if (localCursor.moveToNext()) info = PrepareMapFromJson(localCursor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }
        return info;
    }

    /**
     * Returns at most limit recently read books. It leaves out books with no last_read, books
     * whose bookshelf_id is Integer.MIN_VALUE (-2147483648), and books on a shelf with shelf_lock
     * = 1.
     */
    public synchronized static List<BookShelfItem> getLastBooks(int limit)
    {
        List<BookShelfItem> list = new ArrayList<BookShelfItem>();
        BooksDatabase.CursorWrapper localCursor = null;
        try
        {
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT Books.*,BookShelves.name as shelf_name,BookShelves.shelf_lock as shelf_lock,BookShelves.monthPkgId,BookShelves.monthPkg_remaindays FROM Books left join BookShelves on BookShelves.id = Books.bookshelf_id where last_read is not null and bookshelf_id <> -2147483648 and shelf_lock <> 1 ORDER BY last_read DESC LIMIT " + limit, null);
            while (localCursor.moveToNext())
            {
                BookSearchItem item = PrepareBookShelfItemFromJson(localCursor);
                list.add(item);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }
        return list;
    }

    /**
     * Returns 0 when the book is not found or the query fails.
     */
    public synchronized static int getLocalBookType(long uniqueId)
    {
        BooksDatabase.CursorWrapper localCursor = null;
        int type = 0;
        try
        {
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT local_book_type FROM Books WHERE id = " + uniqueId, null);
            if (localCursor != null)
            {
                if (localCursor.moveToNext()) type = localCursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }
        return type;
    }

    /**
     * Builds "file_list", with one map per row, and "name_list", with each row's section_name, so
     * both lists have the same length and order. On failure, the rows read so far are still
     * returned.
     */
    public synchronized static Map<String, Object> getLocalBooksCharList(HashSet<String> hashSet)
    {
        Map<String, Object> result = new HashMap<String, Object>();
        List<String> nameList = new ArrayList<String>();
        List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
        BooksDatabase.CursorWrapper localCursor = null;
        try
        {
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM LocalBooksGroupByChar ", null);
            while (localCursor.moveToNext())
            {
                Map<String, Object> item = new HashMap<String, Object>();
                String name = localCursor.optString(localCursor.getColumnIndex("name"), "");
                // Image codes above 100 are replaced by the type derived from the file name. The
                // chosen value is then added to the fixed base 2130837806.
                if (localCursor.optInt(localCursor.getColumnIndex("image"), -1) > 100)
                {
                    item.put("image", FileUtils.getFileType(name) + 2130837806);
                }
                else
                {
                    item.put("image", localCursor.optInt(localCursor.getColumnIndex("image"), -1) + 2130837806);
                }
                item.put("info", localCursor.optString(localCursor.getColumnIndex("info"), ""));
                item.put("path", localCursor.optString(localCursor.getColumnIndex("path"), ""));
                item.put("is_dir", localCursor.optInt(localCursor.getColumnIndex("is_dir"), -1) != 0);
                item.put("update_time", localCursor.optString(localCursor.getColumnIndex("update_time"), ""));
                item.put("file_index", localCursor.optInt(localCursor.getColumnIndex("file_index"), -1));
                item.put("unique_id", localCursor.optInt(localCursor.getColumnIndex("unique_id"), -1));
                item.put("section_id", localCursor.optInt(localCursor.getColumnIndex("section_id"), -1));
                item.put("check_type", localCursor.optInt(localCursor.getColumnIndex("check_type"), -1));
                item.put("name", name);
                item.put("_id", localCursor.optInt(localCursor.getColumnIndex("id"), -1));
                item.put("section_name", localCursor.optString(localCursor.getColumnIndex("section_name"), ""));
                item.put("length", localCursor.optString(localCursor.getColumnIndex("length"), ""));
                // "imported" is set only when a set is given. The lookup uses the lower-cased
                // name, so the set must hold lower-case names.
                if (hashSet != null)
                {
                    if (hashSet.contains(name.toLowerCase()))
                    {
                        item.put("imported", 1);
                    }
                    else
                    {
                        item.put("imported", 0);
                    }
                }
                fileList.add(item);
                nameList.add(localCursor.optString(localCursor.getColumnIndex("section_name"), ""));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }
        result.put("file_list", fileList);
        result.put("name_list", nameList);
        return result;
    }

    /**
     * Walks the rows in cursor order and groups the files under the directory row that precedes
     * them. Each directory becomes one "name_list" entry, whose "count" is the number of files
     * after it plus one.
     */
    public synchronized static Map<String, Object> getLocalBooksDirList(HashSet<String> hashSet)
    {
        Map<String, Object> result = new HashMap<String, Object>();
        List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
        BooksDatabase.CursorWrapper localCursor = null;
        try
        {
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM LocalBooksGroupByDir ", null);
            boolean first = true;
            String lastDirPath = "";
            // These hold the directory currently being counted. Its entry is written only when the
            // next directory row appears, or after the loop.
            long lastUpdate = -1L;
            int count = 0;
            int maxUnique = -1;
            String lastDirName = "";
            while (localCursor.moveToNext())
            {
                boolean isDir = localCursor.optInt(localCursor.getColumnIndex("is_dir"), -1) != 0;
                Map<String, Object> item = new HashMap<String, Object>();
                int unique = localCursor.optInt(localCursor.getColumnIndex("unique_id"), -1);
                String name = localCursor.optString(localCursor.getColumnIndex("name"), "");
                if (localCursor.optInt(localCursor.getColumnIndex("image"), -1) > 100)
                {
                    item.put("image", 2130837806 + FileUtils.getFileType(name));
                }
                else
                {
                    item.put("image", 2130837806 + localCursor.optInt(localCursor.getColumnIndex("image"), -1));
                }
                item.put("info", localCursor.optString(localCursor.getColumnIndex("info"), ""));
                item.put("path", localCursor.optString(localCursor.getColumnIndex("path"), ""));
                item.put("is_dir", isDir);
                item.put("update_time", localCursor.optString(localCursor.getColumnIndex("update_time"), ""));
                item.put("file_index", localCursor.optInt(localCursor.getColumnIndex("file_index"), -1));
                item.put("unique_id", unique);
                item.put("section_id", localCursor.optInt(localCursor.getColumnIndex("section_id"), -1));
                item.put("check_type", localCursor.optInt(localCursor.getColumnIndex("check_type"), -1));
                item.put("name", name);
                item.put("_id", localCursor.optInt(localCursor.getColumnIndex("id"), -1));
                // "count" here copies section_id, not the per-directory tally kept below.
                item.put("count", localCursor.optInt(localCursor.getColumnIndex("section_id"), -1));
                item.put("length", localCursor.optString(localCursor.getColumnIndex("length"), ""));
                item.put("last_modified", localCursor.optLong(localCursor.getColumnIndex("last_modified"), -1L));
                fileList.add(item);
                // Tracks the largest unique_id, so new ids handed out by FileList start above
                // every stored one.
                if (maxUnique < unique) maxUnique = unique;
                if (hashSet != null)
                {
                    if (hashSet.contains(name.toLowerCase()))
                    {
                        item.put("imported", 1);
                    }
                    else
                    {
                        item.put("imported", 0);
                    }
                }
                if (isDir)
                {
                    // The first directory row has nothing pending to flush. Files seen before it
                    // are not reset, so they are added to the first directory's count.
                    if (!first)
                    {
                        Map<String, Object> nameItem = new HashMap<String, Object>();
                        nameItem.put("section_name", lastDirName);
                        nameItem.put("count", count+1);
                        nameItem.put("path", lastDirPath);
                        nameItem.put("last_modified", lastUpdate);
                        nameList.add(nameItem);
                        count = 0;
                    }
                    else
                    {
                        first = false;
                    }
                    lastDirName = localCursor.optString(localCursor.getColumnIndex("name"), "");
                    lastUpdate = localCursor.optLong(localCursor.getColumnIndex("last_modified"), -1L);
                    lastDirPath = localCursor.optString(localCursor.getColumnIndex("path"), "");
                }
                else
                {
                    count++;
                }
            }
            // Flushes the last pending directory. If every row was a file, this writes one entry
            // with an empty name and path, and a count of files plus one.
            if (localCursor.getCount()>0)
            {
                Map<String, Object> nameItem = new HashMap<String, Object>();
                nameItem.put("section_name", lastDirName);
                nameItem.put("count", count+1);
                nameItem.put("path", lastDirPath);
                nameItem.put("last_modified", lastUpdate);
                nameList.add(nameItem);
            }
            // With rows whose unique_ids are 0, 4 and 7, the counter becomes 8. It is left
            // unchanged when there are no rows or all ids are negative.
            if (maxUnique >= 0) FileList.uniqueIdCounter = maxUnique+1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (localCursor != null) localCursor.close();
        }
        result.put("file_list", fileList);
        result.put("name_list", nameList);
        return result;
    }

    /**
     * True only when the backup archive exists at this fixed path under external storage.
     */
    public static boolean isBackup()
    {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/config.zip").exists()?true:false;
    }

    /**
     * Returns the minimum version listed for the named skin in skinconfig.json. Otherwise it
     * returns MyApplication.schemaVersion, which the same file may set.
     */
    public static int getMinSupportSkinVersion(String name)
    {
        // The map is created before loading. If the asset is missing or fails to parse, the map
        // stays empty and is never reloaded, so every name falls back to schemaVersion.
        if (gSkinConfig == null)
        {
            gSkinConfig = new HashMap<String, Integer>();
            InputStream is = null;
            try
            {
                is = MyApplication.getInstance().getAssets().open("skinconfig.json");
                int size = is.available();
                if (size > 0)
                {
                    byte[] buffer = new byte[size];
                    int offset = 0;
                    do {
                        offset = is.read(buffer, offset, size-offset);
                    } while (offset != -1);
                    String jsonStr = new String(buffer);
                    JsonObject jObject = new JsonObject(jsonStr);
                    if (jObject.has("minsupportskinversion"))
                    {
                        // Sets the global fallback as a side effect of the first lookup.
                        MyApplication.schemaVersion = jObject.getInt("minsupportskinversion");
                    }
                    JsonArray jArray = jObject.optJsonArray("skins");
                    if (jArray != null)
                    {
                        for(int i=0;i<jArray.length();++i)
                        {
                            JsonObject skin = jArray.getJsonObject(i);
                            String skinName = skin.getString("name");
                            // A skin without "version" is stored with optInt's default.
                            int version = skin.optInt("version");
                            gSkinConfig.put(skinName, version);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (is != null) is.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        return gSkinConfig.containsKey(name) ? gSkinConfig.get(name) : MyApplication.schemaVersion;
    }

    /**
     * Returns the Books id for bid, or -1 when it is not found or the query fails. hasSyn[0] is
     * written only when a row is found, so the caller's prior value remains otherwise.
     */
    public synchronized static long getUniqueIdByBid(long bid, int[] hasSyn)
    {
        long uniquId = -1L;
        BooksDatabase.CursorWrapper localCursor = null;
        try {
            // bid is compared as a quoted string literal.
            localCursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, hasSyn FROM Books WHERE bid = '" + bid + "'", null);
            if (localCursor != null) {
                if (localCursor.moveToNext()) {
                    uniquId = localCursor.optLong(0, -1L);
                    if (hasSyn != null) {
                        hasSyn[0] = localCursor.getInt(1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            uniquId = -1L;
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
        return uniquId;
    }

}
