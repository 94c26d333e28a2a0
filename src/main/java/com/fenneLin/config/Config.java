package com.fenneLin.config;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenneLin.application.MyApplication;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.ZipUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class Config
{
  public static String configFileName = "ibookconfig.json";
  public static SharedPreferences gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
  private static HashMap<String, Integer> gSkinConfig = null;
  static final HashSet<Integer> sBookShelfGroupSet = new HashSet();

  private static Random gRandom = new Random(System.currentTimeMillis());
  private static Boolean isSubscribed = null;

  /**
   * Installs a skin archive into files/skins and returns the text of its version.txt entry. It
   * returns null if the folder can't be made, the entry is missing, the check fails or any step
   * throws.
   */
  public static String AddAppTheme(String paramString1, int paramInt, String paramString2)
  {
    String str = null;
    File localFile1 = new File(MyApplication.getInstance().getFilesDir(), "skins");
    if ((localFile1.exists()) || (localFile1.mkdir()))
    {
      try
      {
        // Only version.txt is unpacked first, so the check can run before the rest of the archive
        // is written.
        String str1 = ZipUtils.extractEntryText(paramString1, localFile1.getAbsolutePath(), "/version.txt");
        if (str1 != null)
        {
          String str2 = new PathUtils(paramString1).getBaseName();
          String str3 = localFile1.getAbsolutePath() + "/version.txt";
          // The archive's base name and the extracted version file are checked together. Nothing
          // more is unpacked unless this passes.
          if (VerifySkin(str2, str3, false))
          {
            // Clears any earlier entry filter so every entry of the archive is unpacked.
            ZipUtils.setEntryFilter((ArrayList)null);
            ZipUtils.unzip(paramString1, localFile1.getAbsolutePath());
            AddSkinRecord(str2, paramInt, paramString2, paramString1);
            str = str1;
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return str;
  }

  /**
   * Same as AddAppTheme, but the archive comes from the app assets and no check is run.
   */
  public static String AddAppThemeFromAsset(String paramString1, int paramInt, String paramString2)
  {
    String str1 = null;
    File localFile1 = new File(MyApplication.getInstance().getFilesDir(), "skins");
    if ((localFile1.exists()) || (localFile1.mkdir()))
    {
      try
      {
        String str2 = ZipUtils.extractEntryTextFromStream(MyApplication.getInstance().getAssets().open(paramString1), localFile1.getAbsolutePath(), "/version.txt");
        if (str2 != null)
        {
          // Removes the installed theme with the same version name first, so the new files and
          // record replace it.
          DeleteAppThemeByName(str2);
          // The asset is opened a second time because the first stream was consumed reading
          // version.txt.
          InputStream localInputStream = MyApplication.getInstance().getAssets().open(paramString1);
          ZipUtils.setEntryFilter((ArrayList)null);
          ZipUtils.unzipStream(localInputStream, localFile1.getAbsolutePath());
          // An empty path is recorded because an asset has no file path of its own.
          AddSkinRecord(str2, paramInt, paramString2, "");
          str1 = str2;
        }
      }
      catch (Exception localException)
      {
        // the theme is not added, null is returned
      }
    }
    return str1;
  }

  /**
   * Updates readtheme.json and returns true only once the file has been written. A JSON error
   * leaves the file unchanged and returns false.
   */
  public static boolean AddCustomTheme(int paramInt1, int paramInt2, boolean paramBoolean, int paramInt3, String paramString1, String paramString2, boolean... paramArrayOfBoolean)
  {
    String str = ReadText(MyApplication.getInstance(), "readtheme.json");
    boolean bool = false;
    try
    {
      // A missing file is seeded from InitReadTheme, so the list holds its built-in entries before
      // any edit.
      if (str == null)
        str = InitReadTheme();
      JsonArray localJsonArray = new JsonArray(str);
      if (paramString2.equalsIgnoreCase("自定义"))
      {
        JsonObject2 localJsonObject2 = null;
        // the custom theme entry sits four places before the end of the list
        if ((paramArrayOfBoolean.length <= 0) || (!paramArrayOfBoolean[0]))
          localJsonObject2 = localJsonArray.getObject(localJsonArray.length() - 4);
        localJsonObject2.putBoolean("sys", true);
        localJsonObject2.putInt("textcolor", paramInt1);
        localJsonObject2.putInt("titletextcolor", paramInt2);
        localJsonObject2.putBoolean("usebgcolor", paramBoolean);
        localJsonObject2.putInt("bgcolor", paramInt3);
        localJsonObject2.putValue("bgimage", paramString1);
      }
      else
      {
        JsonObject2 localJsonObject1 = new JsonObject2();
        localJsonObject1.putBoolean("sys", false);
        localJsonObject1.putInt("textcolor", paramInt1);
        localJsonObject1.putInt("titletextcolor", paramInt2);
        localJsonObject1.putBoolean("usebgcolor", paramBoolean);
        if (paramString2 != null)
          localJsonObject1.putValue("name", paramString2);
        // A new theme stores either a background colour or a background image, never both.
        if (paramBoolean)
          localJsonObject1.putInt("bgcolor", paramInt3);
        else
          localJsonObject1.putValue("bgimage", paramString1);
        localJsonArray.append(localJsonObject1);
      }
      WriteText(MyApplication.getInstance(), "readtheme.json", localJsonArray.toString());
      bool = true;
    }
    catch (JsonException localJsonException)
    {
      localJsonException.printStackTrace();
    }
    return bool;
  }

  /**
   * Appends one entry to downloadtask.json. Synchronized so that two callers can't both read the
   * old file and lose one addition. A missing file starts as an empty list, and duplicates are not
   * filtered.
   */
  public static synchronized void AddDownloadTask(String paramString)
  {
    try
    {
      String str1 = ReadText(MyApplication.getInstance(), "downloadtask.json");
      if (str1 == null)
        str1 = "[]";
      JsonArray localJsonArray = new JsonArray(str1);
      localJsonArray.addString(paramString);
      String str2 = localJsonArray.toString();
      WriteText(MyApplication.getInstance(), "downloadtask.json", str2);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Appends a path entry on every call without checking for duplicates. Unlike AddDownloadTask,
   * the read-modify-write here is not synchronized.
   */
  public static boolean AddPathRecord(String paramString)
  {
    String str = ReadText(MyApplication.getInstance(), "pathrecord.json");
    try
    {
      JsonArray localJsonArray;
      if (str == null)
        localJsonArray = new JsonArray();
      else
        localJsonArray = new JsonArray(str);
      JsonObject2 localJsonObject2 = new JsonObject2();
      localJsonObject2.putValue("path", paramString);
      localJsonArray.addObject(localJsonObject2);
      WriteText(MyApplication.getInstance(), "pathrecord.json", localJsonArray.toString());
      return true;
    }
    catch (JsonException localJsonException)
    {
      localJsonException.printStackTrace();
      Log.d("<iBook_debug>", "AddPathRecord exception:" + localJsonException.getMessage());
      return false;
    }
  }

  /**
   * Saves a bookmark and returns Integer.MAX_VALUE if it already exists, 0 once inserted, or -1 on
   * any exception. The DownloadState fields carry the bookmark: startTime is the book id, status
   * the pos and errorCode the offset.
   */
  public static synchronized int AddBookMark(DownloadState paramDownloadState)
  {
    BooksDatabase.CursorWrapper localCursorWrapper = null;
    try
    {
      String[] arrayOfString = new String[3];
      arrayOfString[0] = String.valueOf(paramDownloadState.startTime);
      arrayOfString[1] = String.valueOf(paramDownloadState.status);
      arrayOfString[2] = String.valueOf(paramDownloadState.errorCode);
      // A duplicate is an unread-marker row (last_read=0) with the same book, pos and offset.
      // Percent, content and chapter name are not compared.
      localCursorWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookMarks WHERE last_read=0 AND book_id=? AND pos=? AND offset=?", arrayOfString);
      if (localCursorWrapper != null)
      {
        // the same bookmark already exists
        if (localCursorWrapper.moveToFirst())
          return Integer.MAX_VALUE;
        localCursorWrapper.close();
        localCursorWrapper = null;
      }
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("book_id", Long.valueOf(paramDownloadState.startTime));
      localContentValues.put("percent", Double.valueOf(paramDownloadState.progress));
      localContentValues.put("pos", Integer.valueOf(paramDownloadState.status));
      localContentValues.put("offset", Integer.valueOf(paramDownloadState.errorCode));
      localContentValues.put("content", paramDownloadState.key);
      localContentValues.put("chapter_name", paramDownloadState.name);
      BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookMarks", localContentValues);
      return 0;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return -1;
    }
    finally
    {
      if (localCursorWrapper != null)
        localCursorWrapper.close();
    }
  }

  /**
   * Returns the row id that insert gives back, or -1 if an exception is thrown.
   */
  public static synchronized long AddBookRemark(BookRemark paramBookRemark)
  {
    long l;
    try
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("book_id", Long.valueOf(paramBookRemark.bookId));
      localContentValues.put("percent", Double.valueOf(paramBookRemark.percent));
      localContentValues.put("begin_pos", Integer.valueOf(paramBookRemark.beginPos));
      localContentValues.put("begin_offset", Integer.valueOf(paramBookRemark.beginOffset));
      localContentValues.put("end_pos", Integer.valueOf(paramBookRemark.endPos));
      localContentValues.put("end_offset", Integer.valueOf(paramBookRemark.endOffset));
      localContentValues.put("content", paramBookRemark.content);
      localContentValues.put("comment", paramBookRemark.comment);
      localContentValues.put("chapter", paramBookRemark.chapter);
      localContentValues.put("color", Integer.valueOf(paramBookRemark.color));
      localContentValues.put("layout_param", Long.valueOf(paramBookRemark.layoutParam));
      localContentValues.put("page_begin_pos", Integer.valueOf(paramBookRemark.pageBeginPos));
      localContentValues.put("page_begin_offset", Integer.valueOf(paramBookRemark.pageBeginOffset));
      l = BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookRemarks", localContentValues);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      l = -1L;
    }
    return l;
  }

  /**
   * Creates a shelf and returns its id, or -1 if the name is reserved, the name or id is already
   * taken, or any step fails.
   */
  public static synchronized int AddBookshelf(String paramString, long paramLong, int paramInt)
  {
    int i = 0;
    BooksDatabase.CursorWrapper localCursorWrapper = null;
    try
    {
      // A shelf id is the hash of its name, for example "abc".hashCode() is 96354.
      // Integer.MIN_VALUE belongs to the history shelf, so a name hashing to it is refused.
      int id = paramString.hashCode();
      // the history shelf and its reserved id may not be used
      if ((paramString.equalsIgnoreCase("历史阅读")) || (id == Integer.MIN_VALUE))
        return -1;
      // Shelves with no books are purged first, except id Integer.MAX_VALUE. This means a leftover
      // empty shelf with the same name or id does not block the new one.
      BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(String.format("DELETE FROM BookShelves WHERE id <> %d AND BookShelves.id NOT IN (SELECT DISTINCT Books.bookshelf_id FROM Books WHERE Books.bookshelf_id = BookShelves.id)", Integer.valueOf(Integer.MAX_VALUE)));
      // Matching on id as well as name catches two different names with the same hash. Either
      // match refuses the insert.
      localCursorWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, name FROM BookShelves WHERE id = ? OR name = ?", new String[] { String.valueOf(id), paramString });
      if (localCursorWrapper.moveToNext())
        return -1;
      localCursorWrapper.close();
      localCursorWrapper = null;
      // The new shelf goes after the last one by idx. If no row comes back, i stays 0.
      localCursorWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MAX(idx)+1 FROM BookShelves", null);
      if (localCursorWrapper.moveToNext())
        i = localCursorWrapper.getInt(0);
      localCursorWrapper.close();
      localCursorWrapper = null;
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("id", Integer.valueOf(id));
      localContentValues.put("name", paramString);
      localContentValues.put("visible", Integer.valueOf(1));
      localContentValues.put("idx", Integer.valueOf(i));
      localContentValues.put("monthPkgId", Long.valueOf(paramLong));
      localContentValues.put("monthPkg_remaindays", Integer.valueOf(paramInt));
      BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookShelves", localContentValues);
      return id;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return -1;
    }
    finally
    {
      if (localCursorWrapper != null)
        localCursorWrapper.close();
    }
  }

  /**
   * Same as the other AddBookshelf but without month package fields. When paramBoolean is true, an
   * existing shelf with the same name is returned instead of -1.
   */
  public static synchronized int AddBookshelf(String paramString, boolean paramBoolean)
  {
    int i = 0;
    BooksDatabase.CursorWrapper localCursorWrapper = null;
    try
    {
      int id = paramString.hashCode();
      // the history shelf and its reserved id may not be used
      if ((paramString.equalsIgnoreCase("历史阅读")) || (id == Integer.MIN_VALUE))
        return -1;
      BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(String.format("DELETE FROM BookShelves WHERE id <> %d AND BookShelves.id NOT IN (SELECT DISTINCT Books.bookshelf_id FROM Books WHERE Books.bookshelf_id = BookShelves.id)", Integer.valueOf(Integer.MAX_VALUE)));
      localCursorWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, name FROM BookShelves WHERE id = ? OR name = ?", new String[] { String.valueOf(id), paramString });
      if (localCursorWrapper.moveToNext())
      {
        // The row may have matched only by hash. A shelf with a different name but the same id
        // still gives -1, even when paramBoolean is true.
        id = localCursorWrapper.getInt(0);
        // an existing shelf of the same name is returned only when asked for
        if ((paramString.equalsIgnoreCase(localCursorWrapper.optString(1, ""))) && (paramBoolean))
          return id;
        return -1;
      }
      localCursorWrapper.close();
      localCursorWrapper = null;
      localCursorWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MAX(idx)+1 FROM BookShelves", null);
      if (localCursorWrapper.moveToNext())
        i = localCursorWrapper.getInt(0);
      localCursorWrapper.close();
      localCursorWrapper = null;
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("id", Integer.valueOf(id));
      localContentValues.put("name", paramString);
      localContentValues.put("visible", Integer.valueOf(1));
      localContentValues.put("idx", Integer.valueOf(i));
      BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookShelves", localContentValues);
      return id;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return -1;
    }
    finally
    {
      if (localCursorWrapper != null)
        localCursorWrapper.close();
    }
  }

  /**
   * Ensures the history shelf exists with the fixed id Integer.MIN_VALUE. It returns 0 whether the
   * shelf was already there or was just inserted, and -1 on failure.
   */
  public static synchronized int AddBookshelfForHistory()
  {
    BooksDatabase.CursorWrapper localCursorWrapper = null;
    try
    {
      // The literal -2147483648 is Integer.MIN_VALUE, the same id inserted below.
      localCursorWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookShelves WHERE id = -2147483648", null);
      if (localCursorWrapper.moveToNext())
        return 0;
      localCursorWrapper.close();
      localCursorWrapper = null;
      localCursorWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MAX(idx)+1 FROM BookShelves", null);
      // An empty result leaves the history shelf at idx 0.
      int j = localCursorWrapper.moveToNext() ? localCursorWrapper.getInt(0) : 0;
      localCursorWrapper.close();
      localCursorWrapper = null;
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("id", Integer.valueOf(Integer.MIN_VALUE));
      localContentValues.put("name", "历史阅读");
      localContentValues.put("visible", Integer.valueOf(1));
      localContentValues.put("idx", Integer.valueOf(j));
      BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookShelves", localContentValues);
      return 0;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return -1;
    }
    finally
    {
      if (localCursorWrapper != null)
        localCursorWrapper.close();
    }
  }

}
