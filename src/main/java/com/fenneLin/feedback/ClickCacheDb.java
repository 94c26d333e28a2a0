/*
 * Keeps chapter click records in the local ChapterClickCache table until they are uploaded, and
 * empties that table or the UserCreditsCache table on request. Every method is static and
 * synchronized on the class, so loads, inserts and deletes made through this class never overlap.
 * saveClick adds one row per click, loadClickLog turns all rows into one JSON array string for
 * upload, and clearClickCache empties the table once the server accepts it.
 */
package com.fenneLin.feedback;

import android.content.ContentValues;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.BooksDatabase.CursorWrapper;

import org.json.JSONObject;

/**
 * 操作记录缓存数据库(统计阅读记录/阅读星任务积分)
 */
public final class ClickCacheDb {
    /**
     * 取出缓存的点击记录
     */
    public synchronized static String loadClickLog() {
        // Stays null when the table has no rows or the query fails, so callers get null rather
        // than an empty array.
        StringBuilder logData = null;
        boolean shouldRepeat = false;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            CursorWrapper cur = db.query("SELECT bid, freetype, chapterId, username, userphone FROM ChapterClickCache", null);

            if (cur.getCount() > 0) {
                logData = new StringBuilder();
                logData.append("[");

                while (cur.moveToNext()) {
                    // The flag is false only for the first row, so commas fall between objects:
                    // two rows give [{...},{...}] with no trailing comma.
                    if (shouldRepeat)
                        logData.append(",");

                    logData.append("{");
                    logData.append("\"bid\":").append(cur.getInt(0));
                    // The freetype column is written under the JSON key type.
                    logData.append(",\"type\":").append(cur.getInt(1));
                    logData.append(",\"chapterId\":").append(cur.getInt(2));
                    // quote escapes the text and wraps it in double quotes; the second argument is
                    // the fallback handed to optString.
                    logData.append(",\"username\":").append(JSONObject.quote(cur.optString(3, "")));
                    logData.append(",\"userphone\":").append(JSONObject.quote(cur.optString(4, "")));
                    logData.append("}");
                    shouldRepeat = true;
                }

                logData.append("]");
            }

            cur.close();
        }catch (Exception ex) {
            ex.printStackTrace();
            // Any failure discards what was built, so a half-finished array is never returned.
            logData = null;
        }

        return logData != null ? logData.toString() : null;
    }

    /**
     * 缓存用户的点击记录
     */
    public synchronized static void saveClick(int bid, int freeType, int chapterId, String username, String userphone) {
        try{
            ContentValues cv=new ContentValues();
            cv.put("bid", bid);
            cv.put("freetype", freeType);
            cv.put("chapterId", chapterId);
            cv.put("username", username);
            cv.put("userphone", userphone);
            BooksDatabase db=BooksDatabase.getInstance(MyApplication.getInstance());
            db.insert("ChapterClickCache", cv);
        }catch(Exception e){
            // A failed insert is only printed, so that click is not cached.
            e.printStackTrace();
        }
    }

    /**
     * 清空点击缓存表
     */
    public synchronized static void clearClickCache() {
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            db.execSQL("DELETE FROM ChapterClickCache");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清空阅读任务缓存表
     */
    public synchronized static void clearCreditsCache() {
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            db.execSQL("DELETE FROM UserCreditsCache");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
