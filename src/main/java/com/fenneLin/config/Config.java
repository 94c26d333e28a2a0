package com.fenneLin.config;

import android.content.ContentValues;
import android.content.SharedPreferences;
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
import android.text.format.Time;
import com.fenneLin.util.StringUtils;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.model.ItemInfo;
import com.fenneLin.util.AppUtils;
import android.database.sqlite.SQLiteDatabase;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DebugLog;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import android.text.TextUtils;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.util.IntStack;
import android.util.DisplayMetrics;
import com.google.gson.reflect.TypeToken;
import epub.core.book.model.BookFilesInfo;
import epub.core.book.model.Resource;
import epub.core.book.model.ResourceMap;
import epub.core.book.model.SpineItem;
import epub.core.book.model.TocItem;
import com.fenneLin.pagination.BookDetail;
import com.fenneLin.util.SkinManager;
import java.lang.reflect.Type;
import android.content.res.Resources;
import com.fenneLin.util.DeviceInfo;
import android.graphics.Color;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import com.fenneLin.config.ConstantValues.FILEMAN_SEC_KEYS;
import com.fenneLin.config.ConstantValues.READER_SEC_KEYS;
import com.fenneLin.config.ConstantValues.STATIC_READER_SEC_KEYS;
import com.fenneLin.config.ConstantValues.SYSTEM_SEC_KEYS;
import com.fenneLin.util.AppPaths;
import com.free.xsw.reader.R;
import com.fenneLin.entity.BookSearchItem;
import static com.fenneLin.config.ConstantValues.READER_SEC_KEYS.rd_fontheight;
import static com.fenneLin.config.ConstantValues.READER_SEC_KEYS.rd_lineheight;
import static com.fenneLin.config.ConstantValues.READER_SEC_KEYS.rd_readinfofontheight;
import android.content.Context;
import com.fenneLin.bookstore.StoreItem;
import com.fenneLin.json.JsonObject;
import java.io.FileInputStream;
import java.io.IOException;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.util.BackgroundTask;
import android.os.Environment;
import android.util.Pair;

public class Config
{
  public static String configFileName = "ibookconfig.json";
  /**
   * The settings' preferences file, the one the settings backup archives (shared_prefs/NAME.xml).
   * Read again when a restore has replaced the file, as the restart after a restore expects.
   */
  static final String PREFS_NAME = "com.fenneLin.activity_preferences";
  public static SharedPreferences gGlobalPref = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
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
            ZipUtils.setFilter(null);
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
          ZipUtils.setFilter(null);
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
        localJsonObject2.put("sys", true);
        localJsonObject2.put("textcolor", paramInt1);
        localJsonObject2.put("titletextcolor", paramInt2);
        localJsonObject2.put("usebgcolor", paramBoolean);
        localJsonObject2.put("bgcolor", paramInt3);
        localJsonObject2.put("bgimage", paramString1);
      }
      else
      {
        JsonObject2 localJsonObject1 = new JsonObject2();
        localJsonObject1.put("sys", false);
        localJsonObject1.put("textcolor", paramInt1);
        localJsonObject1.put("titletextcolor", paramInt2);
        localJsonObject1.put("usebgcolor", paramBoolean);
        if (paramString2 != null)
          localJsonObject1.put("name", paramString2);
        // A new theme stores either a background colour or a background image, never both.
        if (paramBoolean)
          localJsonObject1.put("bgcolor", paramInt3);
        else
          localJsonObject1.put("bgimage", paramString1);
        // A day theme goes before the custom entry, which stays the last day theme four places
        // before the end; a night one goes last (the reader's day list leaves out the last three).
        if ((paramArrayOfBoolean.length > 0) && paramArrayOfBoolean[0])
          localJsonArray.put(localJsonObject1);
        else
          localJsonArray.insert(localJsonArray.length() - 4, localJsonObject1);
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
      localJsonArray.put(paramString);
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
      localJsonObject2.put("path", paramString);
      localJsonArray.put(localJsonObject2);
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
   	/**
   	 * Updates the read state of an existing Books row by id and returns {bookshelf_id or -1 on
   	 * error, new shelf (Integer.MIN_VALUE if moved to history, else -1), row id}. The -10 in slot
   	 * 0 means the row was never read. A non-positive id, or an id with no row, goes to the
   	 * lookup-by-bid-or-path overload instead.
   	 */
   	public synchronized static long[] AddReadRecord(long id, ItemInfo readitem, BookMeta.MBookSimpleInfo siminfo)
   	{
		if(id<=0)
			return AddReadRecord(readitem, siminfo);
		long[] bookidloc=new long[]{-10,-1,-1};
		int bookidloc_position = 0;
		int bookidloc_top = 0;
		BooksDatabase.CursorWrapper cursor=null;
		try {
			bookidloc[2]=id;
			cursor=BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE id = "+id, null);
			String origCoverPath=null;
			boolean bookexists=false;
			int fileType = 0;
			if (cursor.moveToNext())
			{
				bookexists=true;
				bookidloc[0]=cursor.getInt(1);
				fileType = cursor.getInt(2);
				origCoverPath = cursor.optString(3, "");
			}
			cursor.close();
			cursor = null;
			if(!bookexists)
			{
				return AddReadRecord(readitem, siminfo);
			}
			else
			{
				cursor=BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MAX(position_index) FROM Books", null);
				int maxpos=0;
				if(cursor.moveToNext())
				{
					maxpos=cursor.getInt(0)+1;
				}
				cursor.close();
				cursor=null;
				// bookshelf_id -2147483648 is Integer.MIN_VALUE, the history shelf. A finished
				// book is placed before that shelf's first position. Its top value is one above
				// the current max, or stays 0 when no book there is pinned.
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index), MAX(top) FROM Books Where bookshelf_id = -2147483648", null);
				if( cursor.moveToNext())
				{
					// MIN/MAX aggregates always return one row, NULL when the shelf is empty.
					// optInt then falls back to maxpos, which puts the book after every other
					// book. Example: positions 0..7 give maxpos 8.
					bookidloc_position = cursor.optInt(0, maxpos);
					bookidloc_top = cursor.optInt(1, 0);
					if(bookidloc_top>0)
						bookidloc_top++;
				}
				else
					bookidloc_position = maxpos;
				cursor.close();
				cursor = null;

				ContentValues bookValues = new ContentValues();
				
				if(GetBoolean("autoremove", true)) {
					// A count of 4 means "type unchanged". It takes the stored file_type so the
					// type-5 check below sees the real type, and file_type is then rewritten with
					// its existing value.
					if(readitem.count == 4)
						readitem.count = fileType;
					//读完的书移到历史书架
					if(readitem.active && readitem.selected && readitem.rating > 99.999 && (int)bookidloc[0]!=Integer.MIN_VALUE && readitem.count != 5)
					{
						// A finished book moved to history restarts at 0%, so it is not moved
						// again on the next open. The rating is reset even when the history shelf
						// cannot be created.
						readitem.rating = 0;
						if(AddBookshelfForHistory() == 0) {
							bookValues.put("bookshelf_id", Integer.MIN_VALUE);
							bookValues.put("position_index", bookidloc_position);
							bookValues.put("top", bookidloc_top);
							bookidloc[1] = Integer.MIN_VALUE;
							// Opening a slot at bookidloc_position shifts every later book down by
							// one. When it equals maxpos the slot is already past the end, so no
							// shift is needed.
							if(bookidloc_position != maxpos)
								BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET position_index = position_index + 1 WHERE position_index >= "+bookidloc_position);
							// Pinned (top) books are renumbered the same way, so the new top value
							// stays unique.
							if(bookidloc_top != 0)
								BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET top = top + 1 WHERE top >= "+bookidloc_top);
						}
					}
				}
				
				bookValues.put("file_path", readitem.title);
				bookValues.put("book_name", siminfo.name);
				if (readitem.count != 4)
					bookValues.put("file_type", readitem.count);
				
	           	Time nowTime=new Time(); 
	           	nowTime.setToNow();
	           	bookValues.put("last_read", nowTime.format("%Y-%m-%d %H:%M:%S"));
				bookValues.put("read_percentage", readitem.rating);

				bookValues.put("chapter_count", siminfo.chapterCount);
				
		       	bookValues.put("current_chapter", readitem.level);
                bookValues.put("mapsize", readitem.author);

                bookValues.put("origin", siminfo.origin);
		       	// When enabled, the catalogue metadata and a type-1 cover replace what is stored.
		       	// origCoverPath is updated so the fallback below does not override the new cover.
		       	if(readitem.enabled)
		       	{
		       		bookValues.put("author", siminfo.author);
		       		bookValues.put("category", siminfo.category);
					bookValues.put("status", siminfo.status);
					bookValues.put("wordcount", siminfo.wordCount);
					bookValues.put("intro", siminfo.intro != null?siminfo.intro:"");
					bookValues.put("cover_path", siminfo.coverPath);
					bookValues.put("cover_type", 1);
					origCoverPath = siminfo.coverPath;
		       	}
		       	// A cover is filled in only when none was stored. The catalogue cover is tried
		       	// first, then a file found next to the book.
		       	if(origCoverPath == null || origCoverPath.length()<=0)
				{
					if(siminfo.coverPath != null && siminfo.coverPath.length()>0)
						bookValues.put("cover_path", siminfo.coverPath);
					else
						bookValues.put("cover_path", AppUtils.findCoverFile(readitem.title));
				}
				
		       	// This is a single-row update keyed by id. The shift UPDATEs above have already
		       	// run and are not rolled back if this one fails.
		       	BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", bookValues, "id = ?", new String[]{String.valueOf(id)});

				if(Config.SystemSec.iLastReadOrder)
					UpdateBookOrderToFirst(id);
			}
		}
		catch(Exception e)
		{
			// Any failure reports -1 in slot 0, so callers can tell an error apart from a history
			// move or no change.
			bookidloc[0] = -1;
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)cursor.close();
		}
		return bookidloc;
   	}
	/**
	 * This is the same update driven by plain parameters. removeoption plays the part of active &&
	 * selected, and no chapter or metadata fields are written besides chapter_count. Extra
	 * args[2], when present, is the chapter count, and only a positive value is stored. The first
	 * element is cast to int, so a non-Integer value throws before the try block.
	 */
	public synchronized static long[] AddReadRecord(long id, String bookPath, String bookName, int bookType, double percentage, String ChapterName, String coverHref, boolean active, boolean removeoption, int CurrentChapterIndex, int totalChapter, Object... args)
	{
		if(id<=0)
			return AddReadRecord(bookPath, bookName, bookType, percentage, ChapterName, coverHref, active, removeoption, CurrentChapterIndex, totalChapter, args);
		long[] bookidloc=new long[]{-10,-1,-1};
		int iChapterCount = -1;
		if(args.length>0) {
			int tmp = (int)args[0];
		}
		// The varargs must keep their order. Index 2 is read as the chapter count, so callers pass
		// at least three elements to set it.
		if(args.length>=3) {
			iChapterCount = (int)args[2];
		}
		BooksDatabase.CursorWrapper cursor=null;
		int bookidloc_position = 0;
		int bookidloc_top = 0;
		try {
			bookidloc[2]=id;
			cursor=BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE id = "+id, null);
			String origCoverPath=null;
			boolean bookexists=false;
			int fileType = 0;
			if (cursor.moveToNext())
			{
				bookexists=true;
				bookidloc[0]=cursor.getInt(1);
				fileType = cursor.getInt(2);
				origCoverPath = cursor.optString(3, "");
			}
			cursor.close();
			cursor = null;
			if(!bookexists)
			{
				return AddReadRecord(bookPath, bookName, bookType, percentage, ChapterName, coverHref, active, removeoption, CurrentChapterIndex, totalChapter, args);
			}
			else
			{
				cursor=BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MAX(position_index) FROM Books", null);
				int maxpos=0;
				if(cursor.moveToNext())
				{
					maxpos=cursor.getInt(0)+1;
				}
				cursor.close();
				cursor=null;
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index), MAX(top) FROM Books Where bookshelf_id = -2147483648", null);
				if( cursor.moveToNext())
				{
					bookidloc_position = cursor.optInt(0, maxpos);
					bookidloc_top = cursor.optInt(1, 0);
					if(bookidloc_top>0)
						bookidloc_top++;
				}
				else
					bookidloc_position = maxpos;
				cursor.close();
				cursor = null;

				ContentValues bookValues = new ContentValues();
				
				if(GetBoolean("autoremove", true)) {
					if(bookType == 4)
						bookType = fileType;
					//读完的书移到历史书架
					if(removeoption && percentage > 99.999 && (int)bookidloc[0]!=Integer.MIN_VALUE && bookType != 5)
					{
						percentage = 0;
						if(AddBookshelfForHistory() == 0) {
							bookValues.put("bookshelf_id", Integer.MIN_VALUE);
							bookValues.put("position_index", bookidloc_position);
							bookValues.put("top", bookidloc_top);
							bookidloc[1] = Integer.MIN_VALUE;
							if(bookidloc_position != maxpos)
								BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET position_index = position_index + 1 WHERE position_index >= "+bookidloc_position);
							if(bookidloc_top != 0)
								BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET top = top + 1 WHERE top >= "+bookidloc_top);
						}
					}
				}
				
				bookValues.put("file_path", bookPath);
				bookValues.put("book_name", bookName);
				if (bookType != 4)
					bookValues.put("file_type", bookType);
	           	Time nowTime=new Time(); 
	           	nowTime.setToNow();
	           	bookValues.put("last_read", nowTime.format("%Y-%m-%d %H:%M:%S"));
				bookValues.put("read_percentage", percentage);
				if(iChapterCount>0)
					bookValues.put("chapter_count", iChapterCount);

				if(origCoverPath == null || origCoverPath.length()<=0)
				{
					if(coverHref != null && coverHref.length()>0)
						bookValues.put("cover_path", coverHref);
					else
						bookValues.put("cover_path", AppUtils.findCoverFile(bookPath));
				}
				
		       	BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", bookValues, "id = ?", new String[]{String.valueOf(id)});
			}
		}
		catch(Exception e)
		{
			bookidloc[0] = -1;
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)cursor.close();
		}
		return bookidloc;
	}
	/**
	 * Finds a book by bid for online items (index != 0), otherwise by file name suffix. It inserts
	 * a new row when none matches and updates it otherwise. readitem.position is the target shelf,
	 * and Integer.MAX_VALUE means no shelf shift. siminfo.name may be filled in from the path as a
	 * side effect.
	 */
	private synchronized static long[] AddReadRecord(ItemInfo readitem, BookMeta.MBookSimpleInfo siminfo)
   	{
		long[] bookidloc=new long[]{-10,-1,-1};
		int ShelfID=readitem.position;
		int cntChapter=siminfo.chapterCount;
		int onlineType=readitem.index;
		BooksDatabase.CursorWrapper cursor=null;
		boolean exist = false;
		int bookidloc_position = 0;
		int bookidloc_top = 0;
		try {
           	Time nowTime=new Time();
            long id = -1;

			String origCoverPath=null;
			int fileType=0;
			if (siminfo.bookId > 0 && onlineType != 0)
			{
				cursor=BooksDatabase.getInstance(MyApplication.getInstance()).query(
						"SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE bid = '" + siminfo.bookId+"'",
						null);
			}
			else
			{
				String shortfilename;
				if(StringUtils.isEmpty(siminfo.name))
				{
					PathUtils pathUtils=new PathUtils(readitem.title);
					siminfo.name = pathUtils.getBaseName();
					shortfilename=pathUtils.getFileName();
				}
				else
					shortfilename=new PathUtils(readitem.title).getFileName();
				// The file name is matched as a LIKE suffix, so the first of several books sharing
				// a file name in different folders is taken.
				cursor=BooksDatabase.getInstance(MyApplication.getInstance()).query(
						"SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE file_path LIKE ?",
						new String[]{"%"+shortfilename});
			}
			if (cursor.moveToNext())
	        {
				exist = true;
				id = cursor.getLong(0);
				bookidloc[2] = id;
				bookidloc[0] = cursor.getInt(1);
				fileType = cursor.getInt(2);
				origCoverPath = cursor.optString(3, "");
				// An existing book with visible false is only looked up. The row is left untouched
				// and its current ids are returned.
				if(!readitem.visible) {
					cursor.close();
					cursor = null;
					return bookidloc;
				}
	        }
			cursor.close();
			cursor = null;
			
			int maxpos=0,minpos=0;
			cursor=BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index), MAX(position_index) FROM Books", null);
			if(cursor.moveToNext())
			{
				// New books go before the current first position. minpos is one below the smallest
				// index, so an empty table yields -1.
				minpos=cursor.getInt(0)-1;
				maxpos=cursor.getInt(1)+1;
			}
			cursor.close();
			cursor=null;
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index), MAX(top) FROM Books Where bookshelf_id = -2147483648", null);
			if( cursor.moveToNext())
			{
				bookidloc_position = cursor.optInt(0, maxpos);
				bookidloc_top = cursor.optInt(1, 0);
				if(bookidloc_top>0)
					bookidloc_top++;
			}
			else
				bookidloc_position = maxpos;
			cursor.close();
			cursor = null;

			if(!exist)
			{
				ContentValues bookValues = new ContentValues();

				//读完的书移到历史书架
				if(readitem.rating >99.999 && readitem.active && GetBoolean("autoremove", true)&& readitem.selected)  {
					readitem.rating = 0;
					if (AddBookshelfForHistory() == 0)
					{
						bookValues.put("bookshelf_id", Integer.MIN_VALUE);
						bookValues.put("position_index", bookidloc_position);
						bookValues.put("top", bookidloc_top);
						bookidloc[1] = Integer.MIN_VALUE;
						if(bookidloc_position != maxpos)
							BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET position_index = position_index + 1 WHERE position_index >= "+bookidloc_position);
						if(bookidloc_top != 0)
							BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET top = top + 1 WHERE top >= "+bookidloc_top);
					}
				}
				
				// Slot 1 is still -1 only when the book did not go to history, so it is placed at
				// the front of its own shelf instead.
				if(bookidloc[1] == -1)
				{
					if(readitem.position!=Integer.MAX_VALUE) {
						// The front of the target shelf replaces the global minimum when that
						// shelf has books. Every book at or after it shifts by one to make room.
						cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index) FROM Books Where bookshelf_id = "+readitem.position, null);
						if (cursor.moveToNext())
						{
							minpos = cursor.optInt(0, minpos);
						}
						cursor.close();
						cursor = null;
						BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET position_index = position_index + 1 WHERE position_index >= " + minpos);
						bookValues.put("bookshelf_id", readitem.position);
						bookValues.put("position_index",minpos);
					}
					else {
						bookValues.put("bookshelf_id", readitem.position);
						bookValues.put("position_index",minpos);
					}
				}
				bookValues.put("file_type",readitem.count);
				bookValues.put("file_path",readitem.title);
				bookValues.put("book_name", siminfo.name);
                bookValues.put("mapsize", readitem.author);

				nowTime.setToNow();
			   	bookValues.put("first_read", nowTime.format("%Y-%m-%d %H:%M:%S"));
				bookValues.put("read_percentage", readitem.rating);

		       	bookValues.put("chapter_count", cntChapter);
		       	bookValues.put("latest_chapter_count", cntChapter);
		       	bookValues.put("current_chapter", readitem.level);

		       	bookValues.put("onlinetype", onlineType);
		       	bookValues.put("origin", siminfo.origin);
		       	// Only new rows get a random placeholder cover colour and first_read. Updates of
		       	// existing rows keep theirs.
		       	bookValues.put("colorful_cover", RandomColorfulCover());
		       	bookValues.put("bid", String.valueOf(siminfo.bookId));
				bookValues.put("uniform_id", siminfo.uniformId);
		       	bookValues.put("author", siminfo.author);
		       	bookValues.put("category", siminfo.category);
				bookValues.put("status", siminfo.status);
				bookValues.put("wordcount", siminfo.wordCount);
				bookValues.put("intro", siminfo.intro);

                if (siminfo.coverPath != null && siminfo.coverPath.length() > 0)
		        {

		        	bookValues.put("cover_path", siminfo.coverPath);
		        }
		        else
		        {
		        	bookValues.put("cover_path", AppUtils.findCoverFile(readitem.title));
		        }
		      
		       	bookValues.put("encrypt_key", siminfo.encryptKey);
		        
		        if(StringUtils.isNotEmpty(readitem.summary))
                    bookValues.put("extraValue", readitem.summary);
		        bookValues.put("state",readitem.version);
		       	//插入后id会自动生成
		        id = BooksDatabase.getInstance(MyApplication.getInstance()).insert("Books", bookValues);
			}
			else
			{
				ContentValues bookValues = new ContentValues();
				if(GetBoolean("autoremove", true)) {
					if(readitem.count == 4)
						readitem.count = fileType;
					//读完的书移到历史书架
					if(readitem.active && readitem.selected && readitem.rating > 99.999 && (int)bookidloc[0]!=Integer.MIN_VALUE && readitem.count != 5)
					{
						readitem.rating = 0;
						if(AddBookshelfForHistory() == 0) {
							bookValues.put("bookshelf_id", Integer.MIN_VALUE);
							bookValues.put("position_index", bookidloc_position);
							bookValues.put("top", bookidloc_top);
							bookidloc[1] = Integer.MIN_VALUE;
							if(bookidloc_position != maxpos)
								BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET position_index = position_index + 1 WHERE position_index >= "+bookidloc_position);
							if(bookidloc_top != 0)
								BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET top = top + 1 WHERE top >= "+bookidloc_top);
						}
					}
				}
				
				bookValues.put("file_path", readitem.title);
				bookValues.put("book_name", siminfo.name);
				
				if (readitem.count != 4)
					bookValues.put("file_type", readitem.count);
				
	           	nowTime.setToNow();
	           	bookValues.put("last_read", nowTime.format("%Y-%m-%d %H:%M:%S"));
		       	bookValues.put("read_percentage", readitem.rating);

		       	bookValues.put("chapter_count", cntChapter);
		       	
		       	bookValues.put("current_chapter", readitem.level);

		       	bookValues.put("origin", siminfo.origin);
		       	if(readitem.enabled)
		       	{
		       		bookValues.put("author", siminfo.author);
		       		bookValues.put("category", siminfo.category);
					bookValues.put("status", siminfo.status);
					bookValues.put("wordcount", siminfo.wordCount);
					bookValues.put("intro", siminfo.intro);
					bookValues.put("cover_path", siminfo.coverPath);
					bookValues.put("cover_type", 1);
					origCoverPath = siminfo.coverPath;
		       	}
		       	if(origCoverPath == null || origCoverPath.length()<=0)
				{
					if(siminfo.coverPath != null && siminfo.coverPath.length()>0)
						bookValues.put("cover_path", siminfo.coverPath);
					else
						bookValues.put("cover_path", AppUtils.findCoverFile(readitem.title));
				}
		    	
          		// id here comes from the lookup. The insert branch sets it to the generated row
          		// id, so slot 2 is correct on both paths.
          		BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", bookValues, "id = ?", new String[]{""+id});
		       	if(Config.SystemSec.iLastReadOrder)
		       		UpdateBookOrderToFirst(bookidloc[2]);
			}
			
			bookidloc[2] = id;
			return bookidloc;
		}
		catch(Exception e)
		{
			bookidloc[0] = -1;
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)cursor.close();
		}
		return bookidloc;
   	}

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
        bid = extras.length>=2 ? extras[1] : null;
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
                cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE file_path LIKE ?", new String[]{PathUtils.getDirectory(filePath)+"%"});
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
                    values.put("cover_path", AppUtils.findCoverFile(filePath));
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
                        values.put("cover_path", AppUtils.findCoverFile(filePath));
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
                        DebugLog.logWithCaller("ttf is already exist");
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
                ttfs.put(tObject2);
            }
            JsonObject2 record = new JsonObject2();
            record.put("name", (Object) name);
            record.put("path", (Object) path);
            ttfs.put(record);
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
                records.put(tObject);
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
                        DebugLog.logWithCaller("ttf is already exist");
                        break;
                    }
                }
                if (!isExist) {
                    JsonObject2 record = new JsonObject2();
                    record.put("name", ttf.get("name"));
                    record.put("path", ttf.get("path"));
                    records.put(record);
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
                samePath.add(PathUtils.getFileName(cursor.optString(0, "")));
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
                File f = nf.get(i);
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
                    int type = FileUtils.getFileTypeByPath(filename);
                    String size = FileUtils.formatFileSize(f.length());
                    ContentValues cv = new ContentValues();
                    cv.put("file_type", type);
                    cv.put("file_path", fname);
                    cv.put("book_name", bookname);
                    cv.put("author", author);
                    cv.put("first_read", timeStamp);
                    cv.put("read_percentage", 0.0);
                    cv.put("mapsize", size);
                    cv.put("cover_path", AppUtils.findCoverFile(fname));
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
    public static void ClearPreferenceAll(boolean bSaveIcon){
        // The preferences are wiped only when bSaveIcon is true. The shared instance is fetched
        // again in either case.
        if(bSaveIcon){
            SharedPreferences.Editor edit = gGlobalPref.edit();
            edit.clear();
            edit.commit();
        }
        gGlobalPref = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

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
        String str2 = String.valueOf(pathUtils.getBaseName()) + "_cache_" + pathUtils.getExt() + ".json";
        try {
            MyApplication.getInstance().deleteFile(str2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str3 = String.valueOf(pathUtils.getBaseName()) + "_cache_v2_" + pathUtils.getExt() + ".json";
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
                    DeleteOnlineContents(PathUtils.getBookKey(filePath));
                }
            } else if (fileType == 4) {
                DeleteOnlineContents(PathUtils.getBookKey(filePath));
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

	/**
	 * Requires a path containing '.'. The sidecar file name replaces the extension, so "/a/b.epub"
	 * becomes "/a/b_c1o2n3tent_v2.json". Returns false only when JSON reading, parsing or editing
	 * throws JsonException.
	 */
	public static boolean EditContentItem(String path, int contentIdx,
			String contentName) {
		int point = path.lastIndexOf('.');
		String contentPath = path.substring(0, point) + "_c1o2n3tent_v2.json";
		String extra_content = null;
		try {
			extra_content = ReadText(MyApplication.getInstance(), contentPath);
			JsonObject2 json = new JsonObject2(extra_content);
			// Renames the contentIdx-th entry of "contents" and writes the whole document back. A
			// missing array or entry ends in the catch and returns false.
			json.getJsonArray("contents").getJsonObject(contentIdx).put("name", contentName);
			WriteText(MyApplication.getInstance(), contentPath, json.toString());
			return true;
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns a default pixel size for the font-height, line-height or read-info font-height key
	 * at the current standard density. Any other key gives null. Densities other than low, medium
	 * and high use the largest values.
	 */
	public static Object GenerateDefaultParam(int param) {
		Integer result = null;
		switch (AppUtils.getStandardDensity()) {
		case DisplayMetrics.DENSITY_LOW:
			if (param == ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()) {
				result = 17;
			} else if (param == ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal()) {
				result = 8;
			} else if (param == ConstantValues.READER_SEC_KEYS.rd_readinfofontheight
					.ordinal()) {
				result = 13;
			}
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			if (param == ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()) {
				result = 20;
			} else if (param == ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal()) {
				result = 10;
			} else if (param == ConstantValues.READER_SEC_KEYS.rd_readinfofontheight
					.ordinal()) {
				result = 15;
			}
			break;
		case DisplayMetrics.DENSITY_HIGH:
			if (param == ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()) {
				result = 33;
			} else if (param == ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal()) {
				result = 12;
			} else if (param == ConstantValues.READER_SEC_KEYS.rd_readinfofontheight
					.ordinal()) {
				result = 23;
			}
			break;
		default:
			if (param == ConstantValues.READER_SEC_KEYS.rd_fontheight.ordinal()) {
				result = 46;
			} else if (param == ConstantValues.READER_SEC_KEYS.rd_lineheight.ordinal()) {
				result = 15;
			} else if (param == ConstantValues.READER_SEC_KEYS.rd_readinfofontheight
					.ordinal()) {
				result = 33;
			}
			break;
		}
		return result;
	}

	/**
	 * Holds the Config class lock, so it never runs at the same time as the other synchronized
	 * remark and task readers.
	 */
	public static synchronized List<BookDetail> GetAllBookRemarksData() {
		BooksDatabase.CursorWrapper cursor = null;
		try {
			BooksDatabase db = BooksDatabase.getInstance(MyApplication
					.getInstance());
			String sql = "SELECT BookRemarks.*, " + "Books.[book_name], "
					+ "Books.[bid], " + "Books.[onlinetype], "
					+ "Books.[file_path]" + " FROM BookRemarks "
					+ "LEFT JOIN Books ON BookRemarks.book_id=Books.id "
					+ "ORDER BY " + "BookRemarks.book_id DESC, "
					+ "BookRemarks.update_time DESC";
			cursor = db.query(sql, null);
			// Stays null when no rows match, so callers get null instead of an empty list.
			List<BookDetail> resultArray = null;
			BookDetail curbook = null;
			// rows are ordered by book, so consecutive remarks are grouped into one book entry
			while (cursor.moveToNext()) {
				if (resultArray == null) {
					resultArray = new ArrayList<BookDetail>();
				}
				BookRemark remark = new BookRemark();
				remark.id = cursor.getLong(cursor.getColumnIndex("id"));
				remark.bookId = cursor.getLong(cursor.getColumnIndex("book_id"));
				remark.beginPos = cursor.getInt(cursor.getColumnIndex("begin_pos"));
				remark.beginOffset = cursor.getInt(cursor.getColumnIndex("begin_offset"));
				remark.endPos = cursor.getInt(cursor.getColumnIndex("end_pos"));
				remark.endOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
				remark.createTime = cursor.optString(cursor.getColumnIndex("create_time"), "");
				remark.updateTime = cursor.optString(cursor.getColumnIndex("update_time"), "");
				remark.percent = cursor.optDouble(cursor.getColumnIndex("percent"), 0);
				remark.content = cursor.optString(cursor.getColumnIndex("content"), "");
				remark.comment = cursor.optString(cursor.getColumnIndex("comment"), "");
				remark.chapter = cursor.optString(cursor.getColumnIndex("chapter"), "");
				remark.color = cursor.getInt(cursor.getColumnIndex("color"));
				remark.layoutParam = cursor.optLong(cursor.getColumnIndex("layout_param"), 0);
				// Older rows with no page start fall back to the remark's own start position and
				// offset.
				remark.pageBeginPos = cursor.optInt(cursor.getColumnIndex("page_begin_pos"), remark.beginPos);
				remark.pageBeginOffset = cursor.optInt(cursor.getColumnIndex("page_begin_offset"), remark.beginOffset);
				// Starts a new BookDetail whenever book_id changes. This only groups correctly
				// because the query orders by book_id. For ids 5,5,3 it builds two entries, book 5
				// with two remarks and book 3 with one.
				if (curbook == null || curbook.bookId != remark.bookId) {
					if (curbook != null) {
						resultArray.add(curbook);
					}
					curbook = new BookDetail();
					curbook.bookId = remark.bookId;
					curbook.title = cursor.optString(cursor.getColumnIndex("book_name"), "");
					// bid is read as text and parsed. A non-numeric value throws, and the whole
					// call returns null through the catch.
					curbook.updateTime = Long.parseLong(cursor.optString(cursor.getColumnIndex("bid"), "0"));
					curbook.chapterCount = cursor.optInt(cursor.getColumnIndex("onlinetype"), 0);
					curbook.coverUrl = cursor.optString(cursor.getColumnIndex("file_path"),"");
				}
				curbook.chapterList.add(remark);
			}
			// Adds the last open group, which the loop never flushes.
			if (curbook != null) {
				resultArray.add(curbook);
			}
			return resultArray;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if(cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Returns this book's remarks, newest update first, or null when there are none or the query
	 * fails.
	 */
	public static synchronized List<BookRemark> GetBookRemarksData(long bookid) {
		BooksDatabase.CursorWrapper cursor = null;
		try {
			BooksDatabase db = BooksDatabase.getInstance(MyApplication
					.getInstance());
			cursor = db.query("SELECT * FROM BookRemarks WHERE book_id = "
					+ bookid + " ORDER BY update_time DESC", null);

			List<BookRemark> resultArray = null;
			while (cursor.moveToNext()) {
				BookRemark remark = new BookRemark();
				remark.id = cursor.getLong(cursor.getColumnIndex("id"));
				remark.bookId = cursor.getLong(cursor.getColumnIndex("book_id"));
				remark.beginPos = cursor.getInt(cursor.getColumnIndex("begin_pos"));
				remark.beginOffset = cursor.getInt(cursor.getColumnIndex("begin_offset"));
				remark.endPos = cursor.getInt(cursor.getColumnIndex("end_pos"));
				remark.endOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
				remark.createTime = cursor.optString(cursor.getColumnIndex("create_time"), "");
				remark.updateTime = cursor.optString(cursor.getColumnIndex("update_time"), "");
				remark.percent = cursor.optDouble(cursor.getColumnIndex("percent"), 0);
				remark.content = cursor.optString(cursor.getColumnIndex("content"), "");
				remark.comment = cursor.optString(cursor.getColumnIndex("comment"), "");
				remark.chapter = cursor.optString(cursor.getColumnIndex("chapter"), "");
				remark.color = cursor.getInt(cursor.getColumnIndex("color"));
				remark.layoutParam = cursor.optLong(cursor.getColumnIndex("layout_param"), 0);
				remark.pageBeginPos = cursor.optInt(cursor.getColumnIndex("page_begin_pos"), remark.beginPos);
				remark.pageBeginOffset = cursor.optInt(cursor.getColumnIndex("page_begin_offset"), remark.beginOffset);
				if (resultArray == null) {
					resultArray = new ArrayList<BookRemark>();
				}
				resultArray.add(remark);

			}

			return resultArray;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if(cursor != null)
				cursor.close();
		}
		return null;
	}

	public static synchronized List<BookRemark> GetBookRemarksData(long bookid,
			int startPos, int endPos) {
		// Non-positive ids return null without querying.
		if (bookid <= 0) {
			return null;
		}
		BooksDatabase.CursorWrapper cursor = null;
		try {
			BooksDatabase db = BooksDatabase.getInstance(MyApplication
					.getInstance());
			// remarks overlapping the range [startPos, endPos]
			cursor = db.query("SELECT * FROM BookRemarks WHERE book_id = ? AND NOT (begin_pos > ? OR end_pos < ?)",
					new String[] { String.valueOf(bookid),
							String.valueOf(endPos), String.valueOf(startPos) });

			List<BookRemark> resultArray = null;
			while (cursor.moveToNext()) {
				BookRemark remark = new BookRemark();
				remark.id = cursor.getLong(cursor.getColumnIndex("id"));
				remark.bookId = cursor.getLong(cursor.getColumnIndex("book_id"));
				remark.beginPos = cursor.getInt(cursor.getColumnIndex("begin_pos"));
				remark.beginOffset = cursor.getInt(cursor.getColumnIndex("begin_offset"));
				remark.endPos = cursor.getInt(cursor.getColumnIndex("end_pos"));
				remark.endOffset = cursor.getInt(cursor.getColumnIndex("end_offset"));
				remark.createTime = cursor.optString(cursor.getColumnIndex("create_time"), "");
				remark.updateTime = cursor.optString(cursor.getColumnIndex("update_time"), "");
				remark.percent = cursor.optDouble(cursor.getColumnIndex("percent"), 0);
				remark.content = cursor.optString(cursor.getColumnIndex("content"), "");
				remark.comment = cursor.optString(cursor.getColumnIndex("comment"), "");
				remark.chapter = cursor.optString(cursor.getColumnIndex("chapter"), "");
				remark.color = cursor.getInt(cursor.getColumnIndex("color"));
				remark.layoutParam = cursor.optLong(cursor.getColumnIndex("layout_param"), 0);
				remark.pageBeginPos = cursor.optInt(cursor.getColumnIndex("page_begin_pos"), remark.beginPos);
				remark.pageBeginOffset = cursor.optInt(cursor.getColumnIndex("page_begin_offset"), remark.beginOffset);
				if (resultArray == null) {
					resultArray = new ArrayList<BookRemark>();
				}
				resultArray.add(remark);
			}

			return resultArray;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if(cursor != null)
				cursor.close();
		}
		return null;
	}

	public static synchronized long[] GetAllCompleteTaskRecords() {
		BooksDatabase.CursorWrapper cursor = null;
		try {
			BooksDatabase db = BooksDatabase.getInstance(MyApplication
					.getInstance());
			cursor = db.query("SELECT questId FROM TaskCache WHERE complete = 1", null);
			long[] resultArray = null;
			int idx = 0;
			// With no completed rows the result is null, not an empty array.
			if (cursor.getCount() > 0) {
				resultArray = new long[cursor.getCount()];
				while (cursor.moveToNext()) {
					resultArray[idx++] = cursor.getLong(0);
				}
			}
			return resultArray;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			if(cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Returns the stored tags in file order. It returns null when the file is absent, has no
	 * "tags" array, or fails to parse.
	 */
	public static List<String> GetAllSearchTag() {
		try {
			String secname = "ibook_t1a2g3.json";
			String extra_content = ReadText(MyApplication.getInstance(),
					secname);
			if (extra_content != null) {
				JsonObject2 json = new JsonObject2(extra_content);
				JsonArray jsontags = json.optJsonArray("tags");
				if (jsontags != null) {
					List<String> tags = new ArrayList<String>(jsontags.length());
					for (int i = 0; i < jsontags.length(); i++) {
						tags.add(jsontags.getString(i));
					}
					return tags;
				}
			}
		} catch (JsonException e) {
			e.printStackTrace();
			Log.d("<iBook_debug>",
					"SaveLastReadInfo exception:" + e.getMessage());
		}
		return null;
	}

	/**
	 * Fills appthemes with the default skin at index 0, followed by each installed skin directory.
	 * Returns the index of the skin to highlight, which is 0 when none matches.
	 */
	public static int GetAppThemes(List<Map<String, Object>> appthemes) {
		appthemes.clear();
		int theme = -1;
		File dir = new File(MyApplication.getInstance().getFilesDir(), "skins");
		// Creates the skins directory on first use. If it can neither be found nor created, only
		// the default skin is listed.
		if (dir.exists() || dir.mkdir()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0, idx = 0; i < files.length; i++) {
					// Each skin is a subdirectory, so plain files are ignored.
					if (files[i].isFile()) {
						continue;
					}
					String skinName = files[i].getName();
					// Directories that fail VerifySkin against their version.txt are skipped and
					// do not advance idx.
					if (!VerifySkin(skinName, dir.getAbsolutePath() + "/"
							+ skinName + "/version.txt", true)) {
						continue;
					}
					Map<String, Object> theme_map = new HashMap<String, Object>();
					{
						SkinManager thmanager = SkinManager.getInstance();
						// While the current skin has this special name, the previously used skin
						// (lastSkinName) is the one highlighted. Otherwise the current skin is.
						if (thmanager.skinName
								.equalsIgnoreCase("夜间模式")) {
							if (skinName
									.equalsIgnoreCase(thmanager.lastSkinName)) {
								theme = idx;
							}
						} else if (skinName
								.equalsIgnoreCase(SkinManager.getInstance().skinName)) {
							theme = idx;
						}
					}
					boolean hasthumb = false;
					theme_map.put("name", skinName);
					// Uses the first entry whose name starts with "thumb.", ignoring case, as the
					// preview.
					for (String fileName : files[i].list()) {
						if (fileName.toLowerCase().startsWith("thumb.")) {
							theme_map.put("thumb", files[i].getAbsolutePath()
									+ "/" + fileName);
							hasthumb = true;
							break;
						}
					}
					if (hasthumb) {
						appthemes.add(theme_map);
					} else {
						// A skin directory without a thumbnail is removed instead of being listed.
						DeleteAppThemeByName(skinName);
					}
					idx++;
				}
			}
		}
		{
			Map<String, Object> theme_map = new HashMap<String, Object>();
			theme_map.put("name", "默认皮肤");
			// drawable resource of the default skin thumbnail
			theme_map.put("thumb", R.drawable.def_skin);
			// The default skin takes position 0, which is why the returned index is shifted by
			// one. A -1 for "no match" becomes 0.
			appthemes.add(0, theme_map);
		}
		// the default skin is inserted at position 0
		return theme + 1;
	}

	/**
	 * Returns null when the cached file does not exist.
	 */
	public static List<DataMeta.MNavItem> GetBookCategoryData() {
		String extra_content = ReadText(MyApplication.getInstance(),
				"bookcategorydata.json");
		if (extra_content == null) {
			return null;
		} else {
			Type listtype = new TypeToken<List<DataMeta.MNavItem>>() {
			}.getType();
			List<DataMeta.MNavItem> data = MyApplication.gson.fromJson(extra_content,
							listtype);
			return data;
		}
	}

	public static List<DataMeta.MRecBanner> GetGloabRecBooksData() {
		String extra_content = ReadText(MyApplication.getInstance(),
				"gloabrecbooksdata.json");
		if (extra_content == null) {
			return null;
		} else {
			Type listtype = new TypeToken<List<DataMeta.MRecBanner>>() {
			}.getType();
			List<DataMeta.MRecBanner> data = MyApplication.gson.fromJson(
							extra_content, listtype);
			return data;
		}
	}

	/**
	 * Reads the v2 cache for this book. Returns null if the cache is missing or any field fails to
	 * parse, and partially built info is discarded.
	 */
	public static BookFilesInfo GetBookFilesInfo(String filepath) {
		BookFilesInfo info = null;
		PathUtils pathUtils = new PathUtils(filepath);
		// remove the cache file of the older format
		String secname = pathUtils.getBaseName() + "_cache_" + pathUtils.getExt() + ".json";
		try {
			// The older-format cache is deleted on every call, whether or not a v2 cache exists.
			MyApplication.getInstance().deleteFile(secname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		secname = pathUtils.getBaseName() + "_cache_v2_" + pathUtils.getExt() + ".json";
		String extra_content = ReadText(MyApplication.getInstance(), secname);
		if(extra_content != null){
			try {
				info = new BookFilesInfo();
				JsonObject2 file_content = new JsonObject2(extra_content);
				info.bookName = file_content.optString("bookname", null);
				info.author = file_content.optString("author", null);
				info.type = file_content.optString("type", null);
				info.desc = file_content.optString("desc", null);
				info.metaCover = file_content.optString("metacover", null);
				info.htmlCover = file_content.optString("htmlcover", null);
				JsonArray resource = file_content.optJsonArray("resource");
				ResourceMap resourceMap = new ResourceMap();
				if (resource != null) {
					for (int idx = 0; idx < resource.length(); idx++) {
						JsonObject2 resuri = resource.getJsonObject(idx);
						// Each resource needs "pos", "href" and "encoding". A missing one aborts
						// the whole load.
						Resource filePos = new Resource(resuri.getInt("pos"),
								resuri.getString("href"));
						filePos.setEncoding(resuri.getString("encoding"));
						resourceMap.add(filePos);
					}
				}
				// Resources must be set before spines and tocs, because both look up their items
				// by href in this map.
				info.setResources(resourceMap);
				JsonArray spines = file_content.optJsonArray("spines");
				if (spines != null) {
					for (int s = 0; s < spines.length(); s++) {
						JsonObject2 spine = spines.getJsonObject(s);
						SpineItem spineItem = new SpineItem(
								info.getResources().getByHref(spine.optString("href")));
						info.addSpine(spineItem);
					}
				}
				JsonArray tocs = file_content.optJsonArray("tocs");
				if (tocs != null) {
					for (int t = 0; t < tocs.length(); t++) {
						JsonObject2 toc = tocs.getJsonObject(t);
						// "isparent" is required, while level, title and href fall back to
						// defaults.
						TocItem tocObj = new TocItem(
								toc.getBoolean("isparent"), toc.optInt("level"),
								toc.optString("title"),
								info.getResources().getByHref(toc.optString("href")));
						info.addToc(tocObj);
					}
				}
				return info;
			} catch (Exception e) {
				info = null;
				e.printStackTrace();
				Log.d("<iBook_debug>", "GetBookFilesInfo exception:"
						+ e.getMessage());
			}
		}
		return info;
	}

	/** Throws t on as it is, checked or not; the return type lets callers write "throw". */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
		throw (T) t;
	}

	public static int GetInt(String key, int defaultval) {
		return gGlobalPref.getInt(key, defaultval);
	}

	public static float GetFloat(String key, float defaultval) {
		return gGlobalPref.getFloat(key, defaultval);
	}

	public static boolean GetBoolean(String key, boolean defaultval) {
		return gGlobalPref.getBoolean(key, defaultval);
	}

	/**
	 * Returns null when pathrecord.json is absent. A parse error leaves the list holding the
	 * entries read before it.
	 */
	public static List<Map<String, Object>> GetFilePathMarks() {
		List<Map<String, Object>> paths = null;
		String secname = "pathrecord.json";
		String extra_content = ReadText(MyApplication.getInstance(), secname);
		if (extra_content == null) {
			return paths;
		} else {
			paths = new ArrayList<Map<String, Object>>();
			try {
				JsonArray filepathinfo = new JsonArray(extra_content);
				if (filepathinfo.length() > 0) {
					for (int i = 0; i < filepathinfo.length(); i++) {
						JsonObject2 name = filepathinfo
								.optJsonObject(i);
						// Array elements that are not objects are skipped. An object without
						// "path" throws and stops the loop.
						if (name != null) {
							Map<String, Object> singlefile = new HashMap<String, Object>();
							// drawable resource of the path mark icon
							singlefile.put("image", R.drawable.folder_small);
							singlefile.put("path", name.getString("path"));
							paths.add(singlefile);
						}
					}
				}
			} catch (JsonException e) {
				e.printStackTrace();
			}
		}
		return paths;
	}

	public static synchronized boolean GetLastReadInfo(long bookid,
			DownloadState stat) {
		boolean ret = false;
		BooksDatabase.CursorWrapper cursor = null;
		// A book id of zero or less skips the lookup and returns false.
		if (bookid > 0) {
			try {
				cursor = BooksDatabase
						.getInstance(MyApplication.getInstance())
						.query("SELECT id, pos, offset, percent, target_encode, content_pattern, remove_err_break, filesize, forceencode FROM BookMarks WHERE last_read = 1 AND book_id = "
								+ bookid, null);
				// When no last-read bookmark exists, stat keeps its previous values.
				if (cursor.moveToNext()) {
					stat.id = cursor.getLong(0);
					stat.startTime = bookid;
					stat.status = cursor.getInt(1);
					stat.errorCode = cursor.getInt(2);
					stat.progress = cursor.getDouble(3);
					stat.position = cursor.getInt(4);
					stat.size = cursor.getInt(5);
					stat.finished = cursor.getInt(6) != 0;
					stat.lastAccess = cursor.getLong(7);
					stat.order = cursor.getInt(8);
				}
				cursor.close();
				cursor = null;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			// a valid book id reports true even when the lookup failed
			ret = true;
		}
		return ret;
	}

	public static List<BookMeta.MBookContent> GetOnlineContents(String bookname,
			Object[] infor) {
		List<BookMeta.MBookContent> ret = null;
		// The cache file name is the book name followed by a fixed suffix.
		bookname = bookname + "_ibe_c1o2n3tent.json";
		String json = ReadText(MyApplication.getInstance(), bookname);
		if (null != json) {
			try {
				JsonObject2 js = new JsonObject2(json);
				JsonArray jsarray = js.optJsonArray("contents");
				// A missing or empty "contents" array returns null and leaves infor untouched.
				if (null != jsarray && jsarray.length() > 0) {
					List<BookMeta.MBookContent> contents = new ArrayList<BookMeta.MBookContent>(jsarray.length());
					for (int i = 0; i < jsarray.length(); i++) {
						JsonObject2 jactem = jsarray.getJsonObject(i);
						BookMeta.MBookContent mbc = new BookMeta.MBookContent();
						mbc.name = jactem.getString("name");
						mbc.parentName = jactem.optString("parentname");
						mbc.url = jactem.optString("url");
						mbc.price = jactem.optString("price");
						// "name", "charpternum" and the top-level "count" are required; if any one
						// is missing, parsing throws and the whole method returns null.
						mbc.index = jactem.getInt("charpternum");
						mbc.chapterId = jactem.optInt("charpterid", -1);
						// Chapters with no charset are treated as GBK.
						mbc.charset = jactem.optString("charset", "GBK");
						mbc.contentPath = jactem.optString("contentpath");
						contents.add(mbc);
					}
					// The caller must supply an array of at least four elements; its slots receive
					// the count, book id, type and origin.
					infor[0] = js.getLong("count");
					infor[1] = js.optLong("bookid");
					infor[2] = js.optInt("type", -1);
					infor[3] = js.optInt("origin", -1);
					ret = contents;
				}
			} catch (JsonException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static synchronized long GetReadCount() {
		long ret = 0;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			cursor = BooksDatabase
					.getInstance(MyApplication.getInstance())
					.query("SELECT" + " monthPkg_remaindays"
							+ " FROM BookShelves WHERE id = " + "2147483647",
							null);
			if (cursor.moveToNext()) {
				ret = cursor.optLong(0, 0);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	public static synchronized boolean GetSubscribeState() {
		// The first answer is cached for the life of the process, so later database changes are
		// not seen; a failed lookup also caches false.
		if (null != isSubscribed)
			return isSubscribed;
		// Set before the query so that an exception still leaves a non-null cached answer.
		isSubscribed = false;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			cursor = BooksDatabase
					.getInstance(MyApplication.getInstance())
					.query("SELECT" + " monthPkgId"
							+ " FROM BookShelves WHERE id = " + "2147483647",
							null);
			if (cursor.moveToNext()) {
				// The stored value is negated, so a row holding a negative number yields a
				// positive pkgid here; zero or a missing value means no subscription.
				long pkgid = -1 * cursor.optLong(0, 0);
				if (0 != pkgid) {
					// low 32 bits hold the device key, high 32 bits the user id
					if ((pkgid & 0xFFFFFFFFl) == DeviceInfo.getImeiNumber() % 2147483647l
							|| InforSyn.getInstance().getUser().getUserId() == ((pkgid >> 32) & 0xFFFFFFFFl)) {
						isSubscribed = true;
					}
				}
			}
			cursor.close();
			cursor = null;
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return isSubscribed;
	}

	public static List<Map<String, Object>> GetReadTtfs() {
		List<Map<String, Object>> ret = null;
		String rds = ReadText(MyApplication.getInstance(), "readttf.json");
		try {
			JsonArray readthemearray = null;
			// On the first run a file holding only the default font entry is created, so later
			// calls read it back.
			if (null == rds) {
				readthemearray = new JsonArray();
				JsonObject2 jo = new JsonObject2();
				jo.put("name", "默认字体");
				jo.put("path", "");
				readthemearray.put(jo);
				WriteText(MyApplication.getInstance(), "readttf.json",
						readthemearray.toString());
			} else {
				readthemearray = new JsonArray(rds);
			}
			if (readthemearray.length() > 0) {
				ret = new ArrayList<Map<String, Object>>();
				boolean update = false;
				for (int i = 0; i < readthemearray.length(); i++) {
					JsonObject2 object = readthemearray
							.optJsonObject(i);
					if (object != null) {
						Map<String, Object> themeitem = new HashMap<String, Object>();
						String name = object.getString("name");
						// Older files used the short default font name; it is renamed in place,
						// and the file is rewritten once after the loop.
						if (name.equalsIgnoreCase("默认")) {
							name = "默认字体";
							object.put("name", name);
							update = true;
						}
						themeitem.put("name", name);
						themeitem.put("path", object.getString("path"));
						themeitem.put("type", 0);
						ret.add(themeitem);
					}
				}
				if (update) {
					WriteText(MyApplication.getInstance(), "readttf.json",
							readthemearray.toString());
				}
			}
		} catch (JsonException e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	public static long GetLong(String key, long def) {
		return gGlobalPref.getLong(key, def);
	}

	public synchronized static String GetReadTime(int count) {
		String ret = null;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			if (count < 0) {
				cursor = BooksDatabase
						.getInstance(MyApplication.getInstance())
						.query("SELECT uid, source, begin_time, end_time"
								+ " FROM ReadTimeCache", null);
			} else {
				cursor = BooksDatabase
						.getInstance(MyApplication.getInstance())
						.query("SELECT uid, source, begin_time, end_time"
								+ " FROM ReadTimeCache" + " ORDER BY id LIMIT "
								+ 0 + "," + count, null);
			}
			// No rows gives null rather than an empty array; a negative count reads the whole
			// table.
			if (cursor.getCount() > 0) {
				boolean firstItem = true;
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("[");
				while (cursor.moveToNext()) {
					if (!firstItem)
						strBuilder.append(",");
					strBuilder.append("{");
					long sid = cursor.getLong(0);
					// The uid and source fields are written only for a positive uid; for other
					// rows the object starts with "beginTime".
					if (sid > 0) {
						strBuilder.append("\"uid\":").append(sid);
						String source = cursor.optString(1, "");
						strBuilder.append(",\"source\":\"").append(source)
								.append("\"");
						strBuilder.append(",");
					}
					String btime = cursor.optString(2, "");
					strBuilder.append("\"beginTime\":\"").append(btime)
							.append("\"");
					String etime = cursor.optString(3, "");
					strBuilder.append(",\"endTime\":\"").append(etime)
							.append("\"");
					firstItem = false;
					strBuilder.append("}");
				}
				strBuilder.append("]");
				ret = strBuilder.toString();
			}
			cursor.close();
			cursor = null;
		} catch (Exception e2) {
			e2.printStackTrace();
			ret = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;

	}

	public synchronized static String GetReadRecord(int count) {
		String ret = null;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			if (count < 0) {
				cursor = BooksDatabase
						.getInstance(MyApplication.getInstance())
						.query("SELECT uid, source, book_name, category, status, complete FROM ReadRecordCache",
								null);
			} else {
				cursor = BooksDatabase
						.getInstance(MyApplication.getInstance())
						.query("SELECT uid, source, book_name, category, status, complete FROM ReadRecordCache"
								+ " ORDER BY id LIMIT " + 0 + "," + count,
								null);
			}
			if (cursor.getCount() > 0) {
				boolean firstItem = true;
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("[");
				while (cursor.moveToNext()) {
					if (!firstItem)
						strBuilder.append(",");
					strBuilder.append("{");
					long sid = cursor.getLong(0);
					// As with the read time records, uid and source appear only for a positive
					// uid.
					if (sid > 0) {
						strBuilder.append("\"uid\":").append(sid);
						String source = cursor.optString(1, "");
						strBuilder.append(",\"source\":\"").append(source)
								.append("\"");
						strBuilder.append(",");
					}
					String bookname = cursor.optString(2, "");
					strBuilder.append("\"bookname\":\"").append(bookname)
							.append("\"");
					String category = cursor.optString(3, "");
					strBuilder.append(",\"category\":\"").append(category)
							.append("\"");
					String status = cursor.optString(4, "");
					strBuilder.append(",\"status\":\"").append(status)
							.append("\"");
					// The "complete" column is written under the key "state" as an unquoted
					// number.
					int state = cursor.getInt(5);
					strBuilder.append(",\"state\":").append(state);
					firstItem = false;
					strBuilder.append("}");
				}
				strBuilder.append("]");
				ret = strBuilder.toString();
			}
			cursor.close();
			cursor = null;
		} catch (Exception e2) {
			e2.printStackTrace();
			ret = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	public static String GetString(String key, String def) {
		return gGlobalPref.getString(key, def);
	}

	public static List<Map<String, Object>> GetReadThemes() {
		List<Map<String, Object>> ret = null;
		String rds = ReadText(MyApplication.getInstance(), "readtheme.json");
		try {
			if (null != rds) {
				// an old theme file keeps only the user's themes and gets the current defaults appended
				if (!rds.contains("\"version_2\"")) {
					JsonArray delObj = new JsonArray(rds);
					String jo = null;
					if (delObj.length() > 0) {
						// Walking backwards keeps the lower indexes valid while entries are
						// removed; entries with no "sys" flag count as system entries and are
						// removed.
						for (int j = delObj.length() - 1; j >= 0; j--) {
							if (delObj.optJsonObject(j).optBoolean("sys",
									true)) {
								delObj.remove(j);
							}
						}
						int iniscount = delObj.length();
						JsonArray initArray = new JsonArray(InitReadTheme());
						// Every default is written to the same index iniscount, so each put
						// overwrites the one before it.
						for (int j = initArray.length() - 1; j >= 0; j--) {
							delObj.put(iniscount, initArray.optJsonObject(j));
						}
						jo = delObj.toString();
						WriteText(MyApplication.getInstance(),
								"readtheme.json", jo);
					}
					// When the old file held an empty array, jo stays null here and the defaults
					// below are used instead.
					rds = jo;
				}
			}
			// Covers a missing file, an old file that was emptied above, and a file whose content
			// is empty.
			if (StringUtils.isEmpty(rds))
				rds = InitReadTheme();
			JsonArray readthemearray = new JsonArray(rds);
			ret = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < readthemearray.length(); i++) {
				JsonObject2 object = readthemearray
						.optJsonObject(i);
				if (object != null) {
					Map<String, Object> themeitem = new HashMap<String, Object>();
					int textcolor = object.getInt("textcolor");
					themeitem.put("textcolor", textcolor);
					// When "titletextcolor" is absent, the body text color is used for titles too.
					textcolor = object.optInt("titletextcolor", textcolor);
					themeitem.put("titletextcolor", textcolor);
					themeitem.put("sys", object.optBoolean("sys", true));
					boolean usingbgc = object.getBoolean("usebgcolor");
					themeitem.put("usebgcolor", usingbgc);
					if (usingbgc) {
						themeitem.put("bgcolor", object.getInt("bgcolor"));
					} else {
						String bgimage = object.getString("bgimage");
						// A value containing '/' is a file path; any other value is looked up as a
						// drawable name in this package.
						if (bgimage.indexOf('/') != -1) {
							// A missing image file drops the theme unless its name starts with
							// "自定义", which keeps its path anyway.
							if (!(new File(bgimage).exists())) {
								if (!object.optString("name", "").startsWith("自定义"))
									continue;
							}
							themeitem.put("bgimage", bgimage);
						} else {
							Resources resources = MyApplication.getInstance().getResources();
							String packageName = MyApplication.packageName;
							int resId = resources.getIdentifier(bgimage,
									"drawable", packageName);
							// getIdentifier returns 0 when no such drawable exists, and then the
							// theme is skipped.
							if (resId != 0) {
								themeitem.put("bgimage", bgimage);
							} else {
								continue;
							}
						}
					}
					themeitem.put("name", object.optString("name", ""));
					ret.add(themeitem);
				}
			}
		} catch (JsonException e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	public synchronized static String GetTaskRecord_v2() {
		String ret = null;
		BooksDatabase.CursorWrapper cursor = null;
		StringBuilder strbuilder = null;
		try {
			cursor = BooksDatabase
					.getInstance(MyApplication.getInstance())
					.query("SELECT param FROM TaskCache_v2 WHERE userid = ? ORDER BY id LIMIT 0, 20",
							new String[] { String.valueOf(InforSyn.getInstance().getUser()
									.getUserId()) });
			// The string is a JSON array of the stored param values, up to 20 rows in id order,
			// for the current user only; an empty result returns null, not "[]".
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (null == strbuilder) {
						strbuilder = new StringBuilder();
						strbuilder.append('[');
					}
					// A null column is written as an empty object so the array stays well formed.
					strbuilder.append(cursor.optString(0, "{}"));
					strbuilder.append(',');
				}
				if (null != strbuilder) {
					// The trailing comma after the last element is replaced with the closing
					// bracket, e.g. "[{a},{b}," becomes "[{a},{b}]".
					strbuilder.setCharAt(strbuilder.length() - 1, ']');
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
		if (null != strbuilder)
			ret = strbuilder.toString();
		return ret;
	}

	public synchronized static boolean GetTaskRecord(PointsTask entity) {
		boolean ret = false;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			StringBuilder strbuilder = new StringBuilder();
			strbuilder.append("SELECT * FROM TaskCache WHERE ");
			// Each key in iParamsMap becomes one "name=?" condition joined with AND, and the
			// values are bound in the same iterator order.
			String[] params = new String[entity.iParamsMap.size()];
			int id = 0;
			for (Iterator<String> it = entity.iParamsMap.keySet().iterator(); it
					.hasNext();) {
				String name = it.next();
				if (id != 0)
					strbuilder.append(" AND ");
				strbuilder.append(name).append("=?");
				params[id] = String.valueOf(entity.iParamsMap.get(name));
				id++;
			}
			// Descending id order means only the newest matching row fills the entity.
			strbuilder.append(" ORDER BY id DESC");
			cursor = BooksDatabase.getInstance(
					MyApplication.getInstance()).query(
					strbuilder.toString(), params);
			if (cursor.moveToNext()) {
				entity.iId = cursor.getLong(cursor.getColumnIndex("id"));
				entity.iParamsMap.put("questId",
						cursor.getLong(cursor.getColumnIndex("questId")));
				entity.iParamsMap.put("complete",
						cursor.getInt(cursor.getColumnIndex("complete")));
				// Optional text columns are copied only when not null, so earlier values in the
				// map stay in place.
				String param = cursor.optString(cursor.getColumnIndex("action"),null);
				if(param != null)
				entity.iParamsMap.put("action",param);
				param = cursor.optString(cursor.getColumnIndex("params0"),null);
				if(param != null)
				entity.iParamsMap.put("params0",param);
				param = cursor.optString(cursor.getColumnIndex("params1"),null);
				if(param != null)
				entity.iParamsMap.put("params1",param);
				param = cursor.optString(cursor.getColumnIndex("params2"),null);
				if(param != null)
				entity.iParamsMap.put("params2",param);
				param = cursor.optString(cursor.getColumnIndex("params3"),null);
				if(param != null)
				entity.iParamsMap.put("params3",param);
				param = cursor.optString(cursor.getColumnIndex("params4"),null);
				if(param != null)
				entity.iParamsMap.put("params4",param);
				ret = true;
			}
			cursor.close();
			cursor = null;
		} catch (Exception e2) {
			e2.printStackTrace();
			ret = false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

	public synchronized static int GetSkinIdByName(String skinName) {
		int ret = 0;
		BooksDatabase.CursorWrapper cursor = null;
		try {
			cursor = BooksDatabase
					.getInstance(MyApplication.getInstance())
					.query("SELECT skin_id FROM SkinRecords WHERE name = ?",
							new String[] { skinName });
			// An unknown skin name, or a failed query, gives 0.
			if (cursor.moveToNext()) {
				ret = cursor.getInt(0);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ret;
	}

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
                outputStream = MyApplication.getInstance().openFileOutput("themestyle.json", Context.MODE_PRIVATE);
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
                        themeStyleItem.iNightFontShadowColor = c.getInt("nightfontshadowcolor", Color.BLACK);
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
                        JsonObject2 o = b.optJSONObject(i);
                        Map<String, Object> hashMap = new HashMap<>();
                        // "pos" is a Long, as TxtPager builds it, while "len" is an Integer.
                        hashMap.put("pos", Long.valueOf(o.getLong("pos")));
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
                values.put("image", Integer.valueOf(((Integer) map.get("image")).intValue() - R.drawable.file));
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
                values.put("image", Integer.valueOf(((Integer) map.get("image")).intValue() - R.drawable.file));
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
                    JsonObject2 book = books.optJSONObject(i);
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
                        String infoFileName = AppUtils.getBookmarkFileName(fileName);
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
                                    JsonObject2 bookmark = bookmarks.optJSONObject(j);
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
        DebugLog.logWithCaller(">>>>>>>>>>>MigrateToDB cost = " + (System.currentTimeMillis() - currentTimeMillis));
    }

	/**
	 * PrepareBookSecProp runs before the file is read, so it runs on every path, including the
	 * early default returns below.
	 */
	public static void Parse(){
        PrepareBookSecProp();
        String strConfig = ReadText(MyApplication.getInstance(),configFileName);
        // A missing or empty file, or one without the rd_version key, counts as a first run and
        // gets the defaults (argument 15). The key test is a plain substring search on the raw
        // text, so the key name appearing anywhere in the file passes it.
        if(strConfig == null || strConfig.length() <= 0 || !strConfig.contains(READER_SEC_KEYS.rd_version.name())){
            //第一次运行的话 使用默认配置参数。
        	PrepareDefaultProp(15);
            return;
        }
        try {
        	JsonObject2 jobjAll = new JsonObject2(strConfig);
			JsonObject2 jobjBook = jobjAll.optJsonObject(READER_SEC_KEYS.readerSec.name());
			// getInt, unlike the opt* calls, throws JsonException when the version is missing or
			// not an integer. That exception lands in the catch below, which does not apply
			// defaults.
			ReaderSec.iVersion = jobjBook.getInt(READER_SEC_KEYS.rd_version.name());
			// Only version 2 is read field by field. Any other version discards the whole file and
			// applies the defaults with argument 7 instead.
			if(ReaderSec.iVersion != 2){
				PrepareDefaultProp(7);
				return;
			}
			ReaderSec.iNightmode = jobjBook.optBoolean(READER_SEC_KEYS.rd_nightmode.name(), false);

			ReaderSec.iFontunderline = jobjBook.optInt(READER_SEC_KEYS.rd_fontunderline.name(), 0);
			ReaderSec.iFontItalic = jobjBook.optBoolean(READER_SEC_KEYS.rd_fontitalic.name(), false);
			ReaderSec.iFontAntiAlias = jobjBook.optBoolean(READER_SEC_KEYS.rd_fontantialias.name(), true);

			ReaderSec.iFontShadow = jobjBook.optBoolean(READER_SEC_KEYS.rd_fontshadow.name(), false);
			ReaderSec.iFontShadowXOffset = jobjBook.optInt(READER_SEC_KEYS.rd_fontshadowxoffset.name(), 3);
			ReaderSec.iFontShadowYOffset = jobjBook.optInt(READER_SEC_KEYS.rd_fontshadowyoffset.name(), 1);
			ReaderSec.iFontShadowRadius = jobjBook.optInt(READER_SEC_KEYS.rd_fontshadowradius.name(), 1);
			ReaderSec.iFontBold = jobjBook.optBoolean(READER_SEC_KEYS.rd_fontbold.name(), false);

			ReaderSec.iFontHeight = jobjBook.optInt(READER_SEC_KEYS.rd_fontheight.name(), -1);
			ReaderSec.iReadInfoFontHeight = jobjBook.optInt(READER_SEC_KEYS.rd_readinfofontheight.name(), -1);
			ReaderSec.iTitleFontHeight = jobjBook.optInt(READER_SEC_KEYS.rd_readtitlefontheight.name(), 20);
			ReaderSec.iParaSpaceRate = jobjBook.optInt(READER_SEC_KEYS.rd_paraspacerate.name(), 18);
			ReaderSec.iCharDistance = jobjBook.optInt(READER_SEC_KEYS.rd_chardistance.name(), 0);
			// One key feeds both margins, so the top and bottom margins are always equal after
			// loading.
			ReaderSec.iPageTopMargin = ReaderSec.iPageBottomMargin = jobjBook.optInt(READER_SEC_KEYS.rd_pagetopmargin.name(), 6);
			// The default depends on the device check: 0 on matching devices, 1 on all others. The
			// gesture default at iGestureType follows the same rule.
			ReaderSec.iPageAnimType = jobjBook.optInt(READER_SEC_KEYS.rd_pageanim.name(), DeviceInfo.isMeizuModel() ? 0 : 1);
			ReaderSec.iClickOverPageAnimType = jobjBook.optInt(READER_SEC_KEYS.rd_pageanimclickover.name(), 6);

			ReaderSec.iFontShadowColor = jobjBook.optInt(READER_SEC_KEYS.rd_fontshadowcolor.name(), 0xFFE6E6E6);
			ReaderSec.iTextColor = jobjBook.optInt(READER_SEC_KEYS.rd_textcolor.name(), 0xFF424142);
			ReaderSec.iBgColor = jobjBook.optInt(READER_SEC_KEYS.rd_bgcolor.name(), 0xFFFFFBE7);

			ReaderSec.iNightTextColor = jobjBook.optInt(READER_SEC_KEYS.rd_nighttextcolor.name(), 0xFF3E403F);
			ReaderSec.iNightBgColor = jobjBook.optInt(READER_SEC_KEYS.rd_nightbgcolor.name(), 0xFF0B0C10);
			ReaderSec.iBrightness = jobjBook.optInt(READER_SEC_KEYS.rd_brightness2.name(), 200);
			ReaderSec.iNightBrightness = jobjBook.optInt(READER_SEC_KEYS.rd_nightbrightness2.name(), 100);
			ReaderSec.iAutoBrightness = jobjBook.optBoolean(READER_SEC_KEYS.rd_autobrightness.name(), true);
			ReaderSec.iTtsIdleQuit = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsidlequit.name(), false);
			ReaderSec.iTtsIdleQuitAlways = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsidlequitalways.name(), true);
			ReaderSec.iTtsIdleExitMode = jobjBook.optInt(READER_SEC_KEYS.rd_ttsidleexitmode2.name(), 30);
			ReaderSec.iTtsIdleExitType = jobjBook.optInt(READER_SEC_KEYS.rd_ttsidleexittype.name(), 0);
			ReaderSec.iTtsIdleExitTime = jobjBook.optString(READER_SEC_KEYS.rd_ttsidleexittime.name(), "");
			ReaderSec.iTtsAutoStopWhenUnplug = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsautostop.name(), true);
			ReaderSec.iTtsAutoResumeWhenHangup = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsautoresume.name(), true);
			ReaderSec.iTtsTimeQuitOnlyOne = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttstimequitonlyone.name(), true);
			ReaderSec.iTtsFloatBtnHide = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsfloatbtnhide.name(), false);
			ReaderSec.iDefaultRemarkColor = jobjBook.optInt(READER_SEC_KEYS.rd_defaultremarkcolor.name(), 0);
			ReaderSec.iTtsFilterChars = jobjBook.optString(READER_SEC_KEYS.rd_ttsfilterchars.name(), "");
			ReaderSec.iTtsSpeakRate = (float) jobjBook.optDouble(READER_SEC_KEYS.rd_ttsspeakrate.name(), 1.0);
			ReaderSec.iXunfeiTtsSpeakRate = jobjBook.optInt(READER_SEC_KEYS.rd_xunfeittsspeakrate.name(), 50);
			ReaderSec.iTtsFloatBtnPos = jobjBook.optString(READER_SEC_KEYS.rd_ttsfloatbtnpos.name(), "-1.0f,-1.0f");
			ReaderSec.iFontScaleX = jobjBook.optInt(READER_SEC_KEYS.rd_fontscalex.name(), 100);
			ReaderSec.iHorizontalMargin = jobjBook.optInt(READER_SEC_KEYS.rd_horizontalmargin.name(), 12);

			ReaderSec.iUseImgBg = jobjBook.optBoolean(READER_SEC_KEYS.rd_useimgbg.name(), true);
			ReaderSec.iFullScreen = jobjBook.optBoolean(READER_SEC_KEYS.rd_fullscreen.name(), true);
			ReaderSec.iReadBgImgPath = jobjBook.optString(READER_SEC_KEYS.rd_readbgimg.name(), "read_bg1");
			ReaderSec.iNightUseImgBg = jobjBook.optBoolean(READER_SEC_KEYS.rd_nightuseimgbg.name(), false);
			// The default is null rather than an empty string, so a missing key leaves this path
			// null.
			ReaderSec.iNightReadBgImgPath = jobjBook.optString(READER_SEC_KEYS.rd_nightreadbgimg.name(), null);
			ReaderSec.iFontName = jobjBook.optString(READER_SEC_KEYS.rd_fontname.name(), "");
			ReaderSec.iThemeStyleType = jobjBook.optInt(READER_SEC_KEYS.rd_themestyletype.name(), 0);
			// A stored theme type of 3 is read as 0. This runs before the theme lookup below, so
			// type 3 selects the theme item of type 0.
			if(ReaderSec.iThemeStyleType == 3){
				ReaderSec.iThemeStyleType = 0;
			}
			ReaderSec.iFilterSpLine = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_filterspline.name(), true);
			ReaderSec.iTopReadInfo = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_topreadinfo.name(), true);
			ReaderSec.iBottomReadInfo = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_bottomreadinfo.name(), true);
			ReaderSec.iReserveLine = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_reserveline.name(), false);
			ReaderSec.iLeftEdgeRespFunc = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_leftedgefunc.name(), 0);
			ReaderSec.iRightEdgeRespFunc = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_rightedgefunc.name(), 0);
			ReaderSec.iCharpterNewBegin = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_charpternewbegin.name(), true);
			ReaderSec.iNewPrgInded = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_newprginded.name(), 2);
			ReaderSec.iInfobarClickable = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_infobarclickable.name(), false);
			ReaderSec.iKeepScreenOn = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_keepscreenon.name(), true);
			ReaderSec.iDirectToRead = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_directtoread.name(), false);
			ReaderSec.iKeyboardLightOff = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_keyboardlighton.name(), true);
			ReaderSec.iGravity = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_gravity.name(), false);
			ReaderSec.iLongPressResp = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_longpressresp.name(), true);
			ReaderSec.iPulldownResp = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_pulldownresp.name(), true);
			ReaderSec.iLayoutOrientation = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_layoutorientation.name(), 0);
			ReaderSec.iLayoutRotation = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_layoutrotation.name(), 0);
			ReaderSec.iRotationOrientation = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_rotationorientation.name(), 0);
			ReaderSec.iReadMode = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_readmode2.name(), 0);
			ReaderSec.iGestureType = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_gesturetype.name(), DeviceInfo.isMeizuModel() ? 0 : 1);
			// A stored gesture type of 3 is read as 1.
			if(ReaderSec.iGestureType == 3){
				ReaderSec.iGestureType = 1;
			}
			ReaderSec.iNoClickPage = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_noclickpage.name(), false);
			ReaderSec.iCanMoveMenuItem = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_canmovemeuitem.name(), false);
			ReaderSec.iPageEdgeOn = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_pageedgeon.name(), true);
			ReaderSec.iPageBywire = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_pagebywire.name(), true);
			ReaderSec.iMovePageAction = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_movepageaction.name(), 3);
			// Only 2, 3 and 5 are accepted. Any other stored value becomes 3, the same as a
			// missing key.
			if((ReaderSec.iMovePageAction != 2) && (ReaderSec.iMovePageAction != 3) && (ReaderSec.iMovePageAction != 5) ){
				ReaderSec.iMovePageAction = 3;
			}
			ReaderSec.iVolumePageAction =jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_volumepageaction.name(), 2);

			ReaderSec.iDefTts = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_deftts.name(), 1);
			ReaderSec.iXunfeiTtsVoiceName = jobjBook.optString(STATIC_READER_SEC_KEYS.srdpref_xunfeittsvoicename.name(), null);

			// This field is not read from the file and is always 1 after loading.
			ReaderSec.iBooknameStyle = 1;
			ReaderSec.iBooknameScope = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_booknamescope.name(), false);
			ReaderSec.iBookPercentStyle = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_bookpercentstyle.name(), 0);
			ReaderSec.iBookDefaultCoverStyle = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_bookdefaultcoverstyle.name(), 1);
			ReaderSec.iAnimTime = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_pageanimtime.name(), 800);
			ReaderSec.iAutoReadType = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_autoreadtype.name(), 0);
			ReaderSec.iLastBookshelfIndex = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_lastbookshelfindex.name(), 0);
			ReaderSec.iReadRestTime = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_resttime.name(), 60);
			ReaderSec.iLayoutPaneLastIndex = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_layoutpanelastindex.name(), 0);
			ReaderSec.iIdleExitMode = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_idleexitmode2.name(), 0);
			ReaderSec.iLightOnTime = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_lightontime.name(), 5);
			// The three delays are stored under separate keys, made from the base key name plus
			// "0", "1" and "2". The defaults are 30, 10 and 10.
			ReaderSec.iAutoReadDelay[0] = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name() + "0", 30);
			ReaderSec.iAutoReadDelay[1] = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name() + "1", 10);
			ReaderSec.iAutoReadDelay[2] = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name() + "2", 10);


			// the selected theme style overrides the stored appearance values
			ReaderSec.iThemeStyleItems = GetThemeStyleItems();
			// The first theme item whose type equals iThemeStyleType wins, and the break stops the
			// search. If no item matches, iCurrThemeStyle keeps whatever it held before, and the
			// values read from the file above stay in effect. When an item does match, the file
			// values for these fields are overwritten.
			for(ThemeStyleItem iThemeItem :  ReaderSec.iThemeStyleItems){
				if(iThemeItem.iType == ReaderSec.iThemeStyleType){
					ReaderSec.iCurrThemeStyle = iThemeItem;

					ReaderSec.iTextColor = ReaderSec.iCurrThemeStyle.iTextColor;
					// iTitleTextColor, iNightTitleTextColor and iLineSpace are only set here,
					// never read from the file. With no matching theme they keep their previous
					// values.
					ReaderSec.iTitleTextColor = ReaderSec.iCurrThemeStyle.iTitleTextColor;
					ReaderSec.iUseImgBg = ReaderSec.iCurrThemeStyle.iUseImgbg;
					ReaderSec.iReadBgImgPath = ReaderSec.iCurrThemeStyle.iImgbgPath;
					ReaderSec.iBgColor = ReaderSec.iCurrThemeStyle.iBgColor ;
					ReaderSec.iNightTextColor = ReaderSec.iCurrThemeStyle.iNightTextColor;
					ReaderSec.iNightTitleTextColor = ReaderSec.iCurrThemeStyle.iNightTitleTextColor;
					ReaderSec.iNightUseImgBg = ReaderSec.iCurrThemeStyle.iNightUseImgbg;
					ReaderSec.iNightReadBgImgPath = ReaderSec.iCurrThemeStyle.iNightImgbgPath;
					ReaderSec.iNightBgColor = ReaderSec.iCurrThemeStyle.iNightBgColor;

					ReaderSec.iFontName = ReaderSec.iCurrThemeStyle.iFontPath;
					ReaderSec.iFontHeight = ReaderSec.iCurrThemeStyle.iTextSize;
					ReaderSec.iReadInfoFontHeight= ReaderSec.iCurrThemeStyle.iReadInfoTextSize;
					ReaderSec.iCharDistance= ReaderSec.iCurrThemeStyle.iWordSpace;
					ReaderSec.iLineSpace= ReaderSec.iCurrThemeStyle.iLineSpace;
					ReaderSec.iParaSpaceRate= ReaderSec.iCurrThemeStyle.iParaSpaceRate;
					ReaderSec.iHorizontalMargin= ReaderSec.iCurrThemeStyle.iLeftPadding;
					ReaderSec.iPageBottomMargin = ReaderSec.iPageTopMargin =  ReaderSec.iCurrThemeStyle.iTopPadding;
					ReaderSec.iFontunderline = ReaderSec.iCurrThemeStyle.iUnderLine;
					ReaderSec.iFontScaleX = ReaderSec.iCurrThemeStyle.iFontScalex;

					// The shadow set is chosen from iNightmode as read above. The day and night
					// shadow values are not both stored, so switching night mode later needs the
					// theme values applied again.
					if(ReaderSec.iNightmode){
						ReaderSec.iFontShadow = ReaderSec.iCurrThemeStyle.iNightFontShadow;
						ReaderSec.iFontShadowColor = ReaderSec.iCurrThemeStyle.iNightFontShadowColor;
						ReaderSec.iFontShadowXOffset = ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset;
						ReaderSec.iFontShadowYOffset = ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset;
						ReaderSec.iFontShadowRadius = ReaderSec.iCurrThemeStyle.iNightFontShadowRadius;
					} else {
						ReaderSec.iFontShadow = ReaderSec.iCurrThemeStyle.iFontShadow;
						ReaderSec.iFontShadowColor = ReaderSec.iCurrThemeStyle.iFontShadowColor;
						ReaderSec.iFontShadowXOffset = ReaderSec.iCurrThemeStyle.iFontShadowXOffset;
						ReaderSec.iFontShadowYOffset = ReaderSec.iCurrThemeStyle.iFontShadowYOffset;
						ReaderSec.iFontShadowRadius = ReaderSec.iCurrThemeStyle.iFontShadowRadius;
					}

					ReaderSec.iFontBold = ReaderSec.iCurrThemeStyle.iFontBold;
					ReaderSec.iFontAntiAlias = ReaderSec.iCurrThemeStyle.iFontSmooth;
					break;
				}
			}

			JsonObject2 jobjFileman = jobjAll.optJsonObject(FILEMAN_SEC_KEYS.filemanSec.name());
			// The three path defaults in this file all end in "/" after AppPaths.rootDir.
			FilemanSec.sLastDir = jobjFileman.optString(FILEMAN_SEC_KEYS.fm_lastdir.name(), AppPaths.rootDir + "/");
			FilemanSec.iUserInitDir = jobjFileman.optString(FILEMAN_SEC_KEYS.fm_userinitdir.name(), AppPaths.rootDir + "/");
			FilemanSec.iFileFolderOrderType = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_filefolderordertype.name(), 0);

			FilemanSec.iSortType = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_sorttype.name(), 0);
			FilemanSec.iSortAscend = jobjFileman.optBoolean(FILEMAN_SEC_KEYS.fm_sortascend.name(), true);
			FilemanSec.iToolbarVisible = jobjFileman.optBoolean(FILEMAN_SEC_KEYS.fm_toolbarvisible.name(), true);
			FilemanSec.iHideFilesVisible = jobjFileman.optBoolean(FILEMAN_SEC_KEYS.fm_hidefilesvisible.name(), false);
			FilemanSec.iLockStartDirectory = jobjFileman.optBoolean(FILEMAN_SEC_KEYS.fm_lockstart.name(), false);
			FilemanSec.iBackAction = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_backaction3.name(), 2);
			// This field is not read from the file and is always 2 after loading.
			FilemanSec.iSysBackupType = 2;
			FilemanSec.iShakeFuncType = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_shakefunctype.name(), 2);
			FilemanSec.iShakeFuncSens = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_shakefuncsens.name(), 12);

			JsonObject2 jobjSystem = jobjAll.optJsonObject(SYSTEM_SEC_KEYS.systemSec.name());

			SystemSec.iSortType = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_booksorttype.name(), 0);

			SystemSec.iBookshelfViewType = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_bookshelfviewtype.name(), 1);
			SystemSec.iBackgroundLock = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_backgroundlock.name(), 2);
			// A stored 0 is treated like a missing key and becomes 2, so iBackgroundLock is never
			// 0 after loading.
			if(SystemSec.iBackgroundLock == 0){
				SystemSec.iBackgroundLock = 2;
			}
			SystemSec.iBeginSearchPath = jobjSystem.optString(SYSTEM_SEC_KEYS.syspref_beginsearchpath.name(), AppPaths.rootDir + "/");

			// This field is not read from the file and is always false after loading.
			SystemSec.iAppFullscreen = false;

			SystemSec.iToolbarVisible = jobjSystem.optBoolean(SYSTEM_SEC_KEYS.syspref_toolbarvisible.name(), true);
			SystemSec.iSortAscend = jobjSystem.optBoolean(SYSTEM_SEC_KEYS.syspref_bookascend.name(), false);

			SystemSec.iWifiSyncPath = jobjSystem.optString(SYSTEM_SEC_KEYS.syspref_wifisyncpath.name(), AppPaths.rootDir + "/");

			SystemSec.iActivityAnimStyle = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_activityanimstyle.name(), 1);
			SystemSec.iYunFileFolderOrderType = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_yunfilefolderordertype.name(), 0);
			SystemSec.iYunSortType = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_yunsorttype.name(), 0);
			SystemSec.iYunSortAscend = jobjSystem.optBoolean(SYSTEM_SEC_KEYS.syspref_yunsortascend.name(), true);

			SystemSec.iNameMatchMode = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_namematchmode.name(), 1);
			SystemSec.iSmartScan = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_smartscan.name(), 1);
			SystemSec.iShareBookSort = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_sharebooksort.name(), 1);
			// The animation style is applied only when the whole file parses. On the default and
			// error paths this call is not made here.
			SetActivityAnimStyle(SystemSec.iActivityAnimStyle);
        } catch (JsonException e) {
			// The exception is only printed. Fields assigned before the failing key keep their new
			// values, and the rest keep what they held before. No defaults are applied on this
			// path.
			e.printStackTrace();
		}
    }	
    
	public static boolean PrefContainKey(String key)
	{
		return gGlobalPref.contains(key);
	}
	
    /**
     * The page size grows with screen density: 10 for low, 15 for medium, and 20 for high and
     * above. Unknown densities are treated like high.
     */
    private static void PrepareBookSecProp()
    {
        switch(AppUtils.getStandardDensity())
        {
            case DisplayMetrics.DENSITY_LOW:
            	BookSec.iBookConentPageSize = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
            	BookSec.iBookConentPageSize = 15;
                break;
            case DisplayMetrics.DENSITY_HIGH:
            	BookSec.iBookConentPageSize = 20;
                break;
            default:
            	BookSec.iBookConentPageSize = 20;
                break;
        }        
    }
	
	private static BookSearchItem PrepareBookShelfItemFromJson(BooksDatabase.CursorWrapper data)
	{
		// Captured once, so the fallback update time below is measured from the moment parsing
		// began.
		long time = System.currentTimeMillis();
		BookSearchItem item = new BookSearchItem();
		item.iId = data.optLong(data.getColumnIndex("id"),-1);
		item.iPosition = data.optInt(data.getColumnIndex("position_index"),Integer.MIN_VALUE);
		// Only shelf_name is checked for presence before reading. When the column is missing,
		// iGroupName keeps its initial value.
		if(data.getColumnIndex("shelf_name")>=0)
		{
			item.iGroupName = data.optString(data.getColumnIndex("shelf_name"),"");	
			
		}
		if(data.optInt(data.getColumnIndex("hasSyn"),0)!=0)
		{
			item.iHasSyn = true;
		}
		// The default 100 matches no case in the switch below, so a missing file_type shows the
		// generic "other" icon.
		int type = data.optInt(data.getColumnIndex("file_type"),100);	
		item.iFileTypeRaw = type;
		long record_id = data.optLong(data.getColumnIndex("record_id"),0);
		int uversion = data.optInt(data.getColumnIndex("update_version"),0);
		item.iRecordId = record_id;
		item.iUpdateVersion = uversion;
		String fullname = data.optString(data.getColumnIndex("file_path"),"");
		PathUtils path =new PathUtils(fullname);
		String name = data.optString(data.getColumnIndex("book_name"),"");	
		if(name.length()>0)
		{
			item.iName = name;
		}else{
			// With no stored book name, types 4 and 5 take the short name of file_path and all
			// other types take the title parsed by PathUtils. An empty file_path gives whatever
			// those helpers return for "".
			item.iName = (type==4 || type==5)?PathUtils.getBaseName(fullname):path.getName();
		}
		item.iFileFullName = fullname;
	
		String first_read = data.optString(data.getColumnIndex("first_read"),"");
		String last_read = data.optString(data.getColumnIndex("last_read"),"");
		String dur = AppUtils.formatHistoryDuration(first_read, last_read);
		item.iFirstRead = first_read;
		item.iLastRead = last_read;
		item.iReadDays = dur;
		// The icon id chosen here is what the percentage code below compares against, so the icon
		// and the type-specific handling change together.
		int filetype = 0;
		switch(type)
		{
			case 0:
				filetype = R.drawable.format_umd;
				break;
			case 1:
				filetype = R.drawable.format_cartoon;
				break;
			case 3:
				filetype = R.drawable.format_epub;
				break;
			case 4:
				filetype = R.drawable.format_over;
				break;
			case 5:
				filetype = R.drawable.format_continue;
				break;
			default:
				filetype = R.drawable.format_txt;
				break;
		}
		item.iFileType = filetype;
		item.iCheckType = 0;
		//总章节数
		item.iCharpterCount = data.optInt(data.getColumnIndex("chapter_count"),0);
		//最新章节
		item.iLatestCharpterCount = data.optInt(data.getColumnIndex("latest_chapter_count"),0);
		//当前章节
		item.iCurrentCharpter = data.optInt(data.getColumnIndex("current_chapter"),0);
		//大小
		item.iMapSize= data.optString(data.getColumnIndex("mapsize"),"");
		
		double percent = data.optDouble(data.getColumnIndex("read_percentage"),0);;
		item.iReadPercentRaw = percent;
		// new BigDecimal(double) keeps the exact binary value before rounding half-up to two
		// places. For example, 33.333333 becomes "33.33" and 0 becomes "0.00", so the shown value
		// is "33.33%".
		BigDecimal b = new BigDecimal(percent);
		String f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();		
		if(filetype==R.drawable.format_over || filetype==R.drawable.format_continue)
		{
			if(item.iCharpterCount<=0 || item.iCurrentCharpter<=0)
			{
				item.iReadPercent = f1 + "%";
			}else{
				item.iReadPercent = f1 + "%";
			}
			
		}else{
			item.iReadPercent = f1 + "%";
		}
		
		item.iCoverPath = data.optString(data.getColumnIndex("cover_path"),"");

		item.iCoverType = data.optInt(data.getColumnIndex("cover_type"),1);

		item.iBookId = data.optString(data.getColumnIndex("bid"),"-1");
		
		item.iUniformId = data.optLong(data.getColumnIndex("uniform_id"),-1);
		item.iOnlineType = data.optInt(data.getColumnIndex("onlinetype"),0);
		if(data.optInt(data.getColumnIndex("havenew"),0)!=0)
		{
			item.iHaveNew = true;
		}
		
		// The RandomColorfulCover() fallback is evaluated on every call, even when the column
		// exists, because Java evaluates arguments eagerly.
		item.iColorfulCover = data.optInt(data.getColumnIndex("colorful_cover"),RandomColorfulCover());
		// Integer.MAX_VALUE is the marker for "no shelf assigned" and is checked again further
		// down. Any real bookshelf_id must stay below it.
		int group = data.optInt(data.getColumnIndex("bookshelf_id"),Integer.MAX_VALUE);
		item.iTop = data.optInt(data.getColumnIndex("top"),0);
		
		item.iGroupId = group;
		item.iAuthor = data.optString(data.getColumnIndex("author"), "");
		item.iCategory = data.optString(data.getColumnIndex("category"), "");
		item.iStatus = data.optString(data.getColumnIndex("status"), "");
		item.iWordCount = data.optString(data.getColumnIndex("wordcount"), "");
		// A null default is used so an absent intro leaves item.intro at its existing value
		// instead of overwriting it with "".
		String intro = data.optString(data.getColumnIndex("intro"), null);
		if(intro != null)
		{
			item.intro = intro;
		}
		item.iEncryptKey = data.optString(data.getColumnIndex("encrypt_key"), "");
		item.iUserDefinedCoverPath = data.optString(data.getColumnIndex("user_defined_cover_path"), "");
		item.iShowBookName = data.optInt(data.getColumnIndex("is_show_bookname"), 0);
		item.iLocalBookType = data.optInt(data.getColumnIndex("local_book_type"), 0);
		// Only the value 1 locks the book. Any other value, including 2 or -1, leaves it unlocked.
		if(data.optInt(data.getColumnIndex("shelf_lock"), 0) == 1)
		{
			item.iLocked = true;
		}
		else{
			item.iLocked = false;
		}
		item.iBookState = data.optInt(data.getColumnIndex("state"), 0);
		item.iExtraValue = data.optString(data.getColumnIndex("extraValue"), "");
		// This must stay after the shelf_name read above: a book with no bookshelf_id gets group
		// Integer.MAX_VALUE, and this line replaces any name read from the column with the default
		// shelf name.
		if(item.iGroupId==Integer.MAX_VALUE)
		{
			item.iGroupName = "我的书架";
		}
		item.iMonthPkgId = data.optLong(data.getColumnIndex("monthPkgId"),0);
		item.iMonthPkgRemainDays = data.optInt(data.getColumnIndex("monthPkg_remaindays"),0);
		item.iOrigin = data.optInt(data.getColumnIndex("origin"), -1);
		// When lastUpdateTime is absent, the default is one day before the time captured at the
		// start, time - 86,400,000 ms. The label then reads as one day ago and never as "just
		// now".
		String lastSync=AppUtils.formatTimeAgo(data.optLong(data.getColumnIndex("lastUpdateTime"), time-24*60*60*1000));
		item.iLastUpdateTime=lastSync+"更新";
		
		return item;		
	}
	
    /**
     * Each bit resets one group independently: 1 for font and layout metrics, 2 for colours,
     * behaviour and the theme, 4 for the file manager, and 8 for system and shelf settings. A mask
     * of 3 resets both reader groups and leaves file and system settings untouched.
     */
    public static void PrepareDefaultProp(int PropMask)
    {
        if( (PropMask&1) > 0)
        {
        	ReaderSec.iVersion = 2;
        	ReaderSec.iFontItalic = false;
        	ReaderSec.iFontunderline = 0;
        	ReaderSec.iFontAntiAlias = true;
        	ReaderSec.iFontBold = false;
            // Devices for which DeviceInfo.isMeizuModel() is true get page animation type 0 and
            // all others get 1. The gesture type below follows the same split.
            if(DeviceInfo.isMeizuModel())
            {
            	ReaderSec.iPageAnimType = 0;
            }else ReaderSec.iPageAnimType = 1;
        	ReaderSec.iClickOverPageAnimType = 6;
            ReaderSec.iCharDistance = 0;
            ReaderSec.iPageTopMargin = 6;
            ReaderSec.iPageBottomMargin =6;
        	// These font heights and line spaces are only a fallback. When mask bit 2 is also set
        	// and a theme matches, its text size and line space overwrite them.
        	switch(AppUtils.getStandardDensity())
            {
                case DisplayMetrics.DENSITY_LOW:
                	ReaderSec.iFontHeight = 17;
                	ReaderSec.iLineSpace = 8;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                	ReaderSec.iFontHeight = 20;
                	ReaderSec.iLineSpace = 10;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                	ReaderSec.iFontHeight = 33;
                	ReaderSec.iLineSpace = 12;
                    break;
                default:
                	ReaderSec.iFontHeight = 46;
                	ReaderSec.iLineSpace = 15;
                    break;
            }
            ReaderSec.iParaSpaceRate = 18; 
            
        }           
        if( (PropMask&2) > 0)
        {
             // Night mode is forced off before the theme loop, so that loop always copies the day
             // shadow settings.
             ReaderSec.iNightmode = false; //夜间模式
             ReaderSec.iTextColor = 0xFF424142;       //字体颜色
             ReaderSec.iBgColor = 0xFFDEE3F7; //背景色
             ReaderSec.iNightTextColor = 0xFF3E403F;
             ReaderSec.iNightBgColor = 0xFF0B0C10;
             ReaderSec.iNightBrightness = 100;
             ReaderSec.iBrightness = 200;
             ReaderSec.iAutoBrightness = true;
             ReaderSec.iTtsIdleQuit = false;
             ReaderSec.iTtsIdleQuitAlways = true;
             ReaderSec.iTtsIdleExitMode = 30;
             ReaderSec.iTtsIdleExitType = 0;
             ReaderSec.iTtsIdleExitTime = "";
             ReaderSec.iTtsAutoStopWhenUnplug = true;
             ReaderSec.iTtsAutoResumeWhenHangup = true;
             ReaderSec.iTtsTimeQuitOnlyOne = true;
             ReaderSec.iTtsFloatBtnHide = false;
             ReaderSec.iDefaultRemarkColor = 0;
             ReaderSec.iTtsFilterChars="";
             ReaderSec.iTtsSpeakRate=1.0f;   
             ReaderSec.iXunfeiTtsSpeakRate=50;
             ReaderSec.iTtsFloatBtnPos="-1.0f,-1.0f";
             ReaderSec.iFontScaleX = 100;
             ReaderSec.iHorizontalMargin = 12;
             ReaderSec.iReserveLine = false;
             ReaderSec.iLeftEdgeRespFunc = 0;
             ReaderSec.iRightEdgeRespFunc = 0;
             ReaderSec.iCharpterNewBegin = true;
             ReaderSec.iNewPrgInded = 2;
             ReaderSec.iInfobarClickable = true;
             ReaderSec.iFilterSpLine = true;
             ReaderSec.iTopReadInfo = true;
             ReaderSec.iBottomReadInfo = true;
             ReaderSec.iReadMode = 0;
             if(DeviceInfo.isMeizuModel())
            {
            	ReaderSec.iGestureType = 0;
            }else ReaderSec.iGestureType = 1;
             ReaderSec.iNoClickPage = false;
             ReaderSec.iCanMoveMenuItem = false;
             ReaderSec.iPageEdgeOn = true;
             ReaderSec.iPageBywire = true;
             ReaderSec.iMovePageAction = 3;
             ReaderSec.iVolumePageAction = 2;
             ReaderSec.iDefTts = 2;
             ReaderSec.iXunfeiTtsVoiceName = null;
             ReaderSec.iBooknameStyle = 1;
             ReaderSec.iBooknameScope = false;
             ReaderSec.iBookPercentStyle = 0;
             ReaderSec.iBookDefaultCoverStyle = 1;
             ReaderSec.iAnimTime = 800;
             ReaderSec.iLastBookshelfIndex = 0;//最后活动位置
             ReaderSec.iReadRestTime = 60;
             ReaderSec.iReadRestTimeSelected = 0;
             ReaderSec.iLayoutPaneLastIndex = 0;
             // iAutoReadDelay must already have at least three slots. Only its contents are reset
             // here.
             ReaderSec.iAutoReadDelay[0] = 30;
             ReaderSec.iAutoReadDelay[1] = 10;
             ReaderSec.iAutoReadDelay[2] = 10;
             ReaderSec.iAutoReadType = 0;
             ReaderSec.iIdleExitMode = 0;
             ReaderSec.iLightOnTime = 5;
             ReaderSec.iIdleExitModeSelected = 0;
             ReaderSec.iKeepScreenOn = true;
             ReaderSec.iDirectToRead = false;
             ReaderSec.iKeyboardLightOff = true;
             ReaderSec.iGravity = false;
             ReaderSec.iLongPressResp = true;
             ReaderSec.iPulldownResp = true;
             ReaderSec.iLayoutOrientation = 0;
             ReaderSec.iLayoutRotation = 0;
             ReaderSec.iRotationOrientation = 0;
             ReaderSec.iUseImgBg = true;
             ReaderSec.iFullScreen = true;
             ReaderSec.iReadBgImgPath = "read_bg1";
             ReaderSec.iNightUseImgBg = false;
             ReaderSec.iNightReadBgImgPath = null;
             ReaderSec.iFontName = "";
             ReaderSec.iReadInfoConfig = ReadInfoConfig.DefaultReadInfoSetting();
             ReaderSec.iThemeStyleType = 0;
             ReaderSec.iTitleFontHeight = 20;
             ReaderSec.iCurrThemeStyle = null;
             // The theme list must be loaded before the loop, and the loop must run last in this
             // block. It deliberately overwrites the colours, font and margins set above. If no
             // item's type equals iThemeStyleType, the plain defaults above stay in force and
             // iCurrThemeStyle stays null.
             ReaderSec.iThemeStyleItems = GetThemeStyleItems();
             // apply the first theme style matching the default style type
             for(ThemeStyleItem itemx : ReaderSec.iThemeStyleItems)
             {
                 // The first match wins, and the loop stops at the break. Later items with the
                 // same type are ignored.
                 if(itemx.iType ==ReaderSec.iThemeStyleType)
                 {
                      ReaderSec.iCurrThemeStyle = itemx;
                      ReaderSec.iTextColor = itemx.iTextColor;
                      ReaderSec.iTitleTextColor = itemx.iTitleTextColor;
                      ReaderSec.iUseImgBg = itemx.iUseImgbg;
                      ReaderSec.iReadBgImgPath = itemx.iImgbgPath;
                      ReaderSec.iBgColor = itemx.iBgColor;
                      ReaderSec.iNightTextColor = itemx.iNightTextColor;
                      ReaderSec.iNightTitleTextColor = itemx.iNightTitleTextColor;
                      ReaderSec.iNightUseImgBg = itemx.iNightUseImgbg;
                      ReaderSec.iNightReadBgImgPath = itemx.iNightImgbgPath;
                      ReaderSec.iNightBgColor = itemx.iNightBgColor; 
                      ReaderSec.iFontName = itemx.iFontPath;
                      ReaderSec.iFontHeight = itemx.iTextSize;
                      ReaderSec.iReadInfoFontHeight = itemx.iReadInfoTextSize;
                      ReaderSec.iCharDistance = itemx.iWordSpace;
                      ReaderSec.iLineSpace = itemx.iLineSpace;
                      ReaderSec.iParaSpaceRate = itemx.iParaSpaceRate;
                      ReaderSec.iHorizontalMargin = itemx.iLeftPadding;
                      ReaderSec.iPageTopMargin = itemx.iTopPadding;
                      ReaderSec.iPageBottomMargin = itemx.iTopPadding;
                      ReaderSec.iFontunderline = itemx.iUnderLine;
                      ReaderSec.iFontScaleX = itemx.iFontScalex;
                      if(ReaderSec.iNightmode)
                      {
                          ReaderSec.iFontShadow = itemx.iNightFontShadow;
                          ReaderSec.iFontShadowColor = itemx.iNightFontShadowColor;
                          ReaderSec.iFontShadowXOffset = itemx.iNightFontShadowXOffset;
                          ReaderSec.iFontShadowYOffset = itemx.iNightFontShadowYOffset;
                          ReaderSec.iFontShadowRadius = itemx.iNightFontShadowRadius;
                      }
                      else
                      {
                          ReaderSec.iFontShadow = itemx.iFontShadow;
                          ReaderSec.iFontShadowColor = itemx.iFontShadowColor;
                          ReaderSec.iFontShadowXOffset = itemx.iFontShadowXOffset;
                          ReaderSec.iFontShadowYOffset = itemx.iFontShadowYOffset;
                          ReaderSec.iFontShadowRadius = itemx.iFontShadowRadius;
                      }
                      ReaderSec.iFontBold = itemx.iFontBold;
                      ReaderSec.iFontAntiAlias = itemx.iFontSmooth;
                      break;
                 }
             }
                                   
        }
        if( (PropMask&4) > 0)
        {
        	// The file manager start directories depend on AppPaths.storageRoot being resolved
        	// before this runs. Each path ends with "/".
        	FilemanSec.sLastDir = AppPaths.storageRoot + "/";
        	FilemanSec.iUserInitDir = AppPaths.storageRoot + "/";
        	FilemanSec.iFileFolderOrderType = 0;
        	FilemanSec.iSortType = 0;
        	FilemanSec.iSortAscend = true;
        	FilemanSec.iToolbarVisible = true;
        	FilemanSec.iHideFilesVisible = false;
        	FilemanSec.iLockStartDirectory = false;
        	FilemanSec.iViewType = 0;
        	FilemanSec.iBackAction = 2;
        	FilemanSec.iSysBackupType = 2;
        	FilemanSec.iShakeFuncType = 2;
        	FilemanSec.iShakeFuncSens = 86;
        	
        }
        
    	if( (PropMask&8) > 0)
        {
        	SystemSec.iSortType = 0;
        	SystemSec.iSortAscend = false;
        	SystemSec.iLastReadOrder = true;
        	SystemSec.iBackgroundLock = 2;
        	SystemSec.iBookshelfViewType = 1;
        	SystemSec.iBeginSearchPath = AppPaths.storageRoot + "/";
        	SystemSec.iAppFullscreen = false;
        	SystemSec.iToolbarVisible = true;
        	SystemSec.iWifiSyncPath = AppPaths.storageRoot + "/";//wifi本地同步路径 
        	SystemSec.iYunFileFolderOrderType = 0;
        	SystemSec.iYunSortType = 0;
        	SystemSec.iYunSortAscend = true;
        	SystemSec.iActivityAnimStyle = 1;
        	SystemSec.iNameMatchMode = 1;
        	SystemSec.iSmartScan = 1;
        	SystemSec.iShareBookSort = 1;
        	// This applies the same style value that was just stored in iActivityAnimStyle, so the
        	// field and the active animation agree. Change both together.
        	SetActivityAnimStyle(1);
        }
    }
	
	/**
	 * Builds the four built-in reading themes. Each item's iType equals its index in the returned
	 * list (0 to 3). Size and spacing values are offsets from the generated defaults, so changing
	 * a default shifts all four themes together.
	 */
	public static List<ThemeStyleItem> PrepareDefaultThemeStyleItems()
	{
		List<ThemeStyleItem> res = new ArrayList<ThemeStyleItem>();
		ThemeStyleItem item = new ThemeStyleItem();
		item.iName = "默认";
		item.iType = 0;
		item.iReadBg = "羊皮纸";
		item.iTextColor = -13421773;
		item.iTitleTextColor = -690600;
		item.iUseImgbg = true;
		item.iImgbgPath = "read_bg0";
		item.iBgColor = -2169865;
		item.iNightReadBg = "默认";
		item.iNightTextColor = -12697537;
		item.iNightTitleTextColor = -11718369;
		item.iNightUseImgbg = false;
		item.iNightImgbgPath = "";
		item.iNightBgColor = -16053232;
		item.iReadFont = "默认字体";
		item.iFontPath = "";
	    item.iTextSize= (Integer) GenerateDefaultParam(rd_fontheight.ordinal());
	    item.iReadInfoTextSize = (Integer) GenerateDefaultParam(rd_readinfofontheight.ordinal());
		item.iWordSpace = 0;
	    item.iLineSpace  =(Integer) GenerateDefaultParam(rd_lineheight.ordinal());
		item.iParaSpaceRate = 18;		
		item.iTopPadding = 26;
		item.iBottomPadding = 30;
		item.iLeftPadding = 24;
		item.iRightPadding = 24;
		item.iUnderLine= 0;
		item.iFontScalex = 100;
		item.iFontShadow = false;
		item.iFontShadowColor = -1644826;
		item.iFontShadowXOffset = 3;
		item.iFontShadowYOffset = 1;
		item.iFontShadowRadius = 1;
		item.iNightFontShadow = false;
		item.iNightFontShadowColor = 0xff000000;
		item.iNightFontShadowXOffset = 3;
		item.iNightFontShadowYOffset = 1;
		item.iNightFontShadowRadius = 1;
		item.iFontBold = false;
		item.iFontSmooth = true;
		res.add(item);
		item = new ThemeStyleItem();
		item.iName = "紧凑";
		item.iType = 1;
		item.iReadBg = "羊皮纸";
		item.iTextColor = -15066598;
		item.iTitleTextColor = -5349057;
		item.iUseImgbg = true;
		item.iImgbgPath = "read_bg1";
		item.iBgColor = -2169865;
		item.iNightReadBg = "默认";
		item.iNightTextColor = -12697537;
		item.iNightTitleTextColor = -11718369;
		item.iNightUseImgbg = false;
		item.iNightImgbgPath = "";
		item.iNightBgColor = -16053232;
		item.iReadFont = "默认字体";
		item.iFontPath = "";
	    // Compact theme: text and info sizes are 2 below the default, and line spacing is 4 below.
	    // If the default font height is 20, the text size here is 18.
	    item.iTextSize= ((Integer) GenerateDefaultParam(rd_fontheight.ordinal()))-2;
	    item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(rd_readinfofontheight.ordinal()))-2;
		item.iWordSpace = -2;
	    item.iLineSpace  =((Integer) GenerateDefaultParam(rd_lineheight.ordinal()))-4;
		item.iParaSpaceRate = 18;
		item.iTopPadding = 16;
		item.iBottomPadding = 20;
		item.iLeftPadding = 12;
		item.iRightPadding = 12;
		item.iUnderLine= 0;
		item.iFontScalex = 100;
		item.iFontShadow = false;
		item.iFontShadowColor = -1644826;
		item.iFontShadowXOffset = 3;
		item.iFontShadowYOffset = 1;
		item.iFontShadowRadius = 1;
		item.iNightFontShadow = false;
		item.iNightFontShadowColor = 0xff000000;
		item.iNightFontShadowXOffset = 3;
		item.iNightFontShadowYOffset = 1;
		item.iNightFontShadowRadius = 1;
		item.iFontBold = false;
		item.iFontSmooth = true;
		res.add(item);
		item = new ThemeStyleItem();
		item.iName = "简约";
		item.iType = 2;
		item.iReadBg = "羊皮纸";
		item.iTextColor = -15066598;
		item.iTitleTextColor = -5349057;
		item.iUseImgbg = true;
		item.iImgbgPath = "read_bg1";
		item.iBgColor = -2169865;
		item.iNightReadBg = "默认";
		item.iNightTextColor = -12697537;
		item.iNightTitleTextColor = -11718369;
		item.iNightUseImgbg = false;
		item.iNightImgbgPath = "";
		item.iNightBgColor = -16053232;
		item.iReadFont = "默认字体";
		item.iFontPath = "";
	    item.iTextSize= (Integer) GenerateDefaultParam(rd_fontheight.ordinal());
	    item.iReadInfoTextSize = (Integer) GenerateDefaultParam(rd_readinfofontheight.ordinal());
		item.iWordSpace = 5;
	    // The cast binds before the addition, so this is the default line height plus 6.
	    item.iLineSpace  =(Integer) GenerateDefaultParam(rd_lineheight.ordinal())+6;
		item.iParaSpaceRate = 18;		
		item.iTopPadding = 26;
		item.iBottomPadding = 30;
		item.iLeftPadding = 30;
		item.iRightPadding = 30;
		item.iUnderLine= 0;
		item.iFontScalex = 100;
		item.iFontShadow = false;
		item.iFontShadowColor = -1644826;
		item.iFontShadowXOffset = 3;
		item.iFontShadowYOffset = 1;
		item.iFontShadowRadius = 1;
		item.iNightFontShadow = false;
		item.iNightFontShadowColor = 0xff000000;
		item.iNightFontShadowXOffset = 3;
		item.iNightFontShadowYOffset = 1;
		item.iNightFontShadowRadius = 1;
		item.iFontBold = false;
		item.iFontSmooth = true;
		res.add(item);
		item = new ThemeStyleItem();
		item.iName = "清爽";
		item.iType = 3;
		item.iReadBg = "羊皮纸";
		item.iTextColor = -15066598;
		item.iTitleTextColor = -5349057;
		item.iUseImgbg = true;
		item.iImgbgPath = "read_bg1";
		item.iBgColor = -2169865;
		item.iNightReadBg = "默认";
		item.iNightTextColor = -12697537;
		item.iNightTitleTextColor = -11718369;
		item.iNightUseImgbg = false;
		item.iNightImgbgPath = "";
		item.iNightBgColor = -16053232;
		item.iReadFont = "默认字体";
		item.iFontPath = "";
	    // This theme uses text 5 larger than the default and line spacing 4 larger.
	    item.iTextSize= ((Integer) GenerateDefaultParam(rd_fontheight.ordinal()))+5;
	    item.iReadInfoTextSize = ((Integer) GenerateDefaultParam(rd_readinfofontheight.ordinal()))+5;
		item.iWordSpace = 5;
	    item.iLineSpace  =((Integer) GenerateDefaultParam(rd_lineheight.ordinal()))+4;
		item.iParaSpaceRate = 18;
		item.iTopPadding = 24;
		item.iBottomPadding = 26;
		item.iLeftPadding = 26;
		item.iRightPadding = 26;
		item.iUnderLine= 0;
		item.iFontScalex = 100;
		item.iFontShadow = false;
		item.iFontShadowColor = -1644826;
		item.iFontShadowXOffset = 3;
		item.iFontShadowYOffset = 1;
		item.iFontShadowRadius = 1;
		item.iNightFontShadow = false;
		item.iNightFontShadowColor = 0xff000000;
		item.iNightFontShadowXOffset = 3;
		item.iNightFontShadowYOffset = 1;
		item.iNightFontShadowRadius = 1;
		item.iFontBold = false;
		item.iFontSmooth = true;
		res.add(item);
		return res;
	}
	
	
	/**
	 * Converts one database row into the map the bookshelf views read. A missing column falls back
	 * to the default given in each opt call, never to an exception.
	 */
	private static Map<String,Object> PrepareMapFromJson(BooksDatabase.CursorWrapper res)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		// -1, MIN_VALUE and the other defaults mark a value the row did not supply.
		long id = res.optLong(res.getColumnIndex("id"), -1);
		int position = res.optInt(res.getColumnIndex("position_index"), Integer.MIN_VALUE);
		String groupTag = res.optString(res.getColumnIndex("shelf_name"), "");
		int hasSyn = res.optInt(res.getColumnIndex("hasSyn"), 0);
		
		int fileType = res.optInt(res.getColumnIndex("file_type"), 100);
		// The raw type is kept here because "file_type" is overwritten below with an icon resource
		// id.
		map.put("file_type_raw", fileType);
		long recordId = res.optLong(res.getColumnIndex("record_id"), 0);
		int recordVersion = res.optInt(res.getColumnIndex("update_version"), 0);
		map.put("record_id", recordId);
		map.put("update_version", recordVersion);
		
		map.put("uniqueid", id);
		map.put("position_index", position);
		map.put("group_name", groupTag);
		// Stored as a Boolean: any non-zero column value counts as synced.
		map.put("hasSyn", hasSyn != 0);
		String filePath = res.optString(res.getColumnIndex("file_path"), "");
		PathUtils fli = new PathUtils(filePath);
		String bookName = res.optString(res.getColumnIndex("book_name"), "");
		// An empty stored name falls back to a name derived from the path. Types 4 and 5 use
		// PathUtils.getBaseName, and other types use the plain file name.
		if(bookName.length() > 0)
			map.put("file_name",bookName);
		else{
			if(fileType == 4 || fileType == 5){
				map.put("file_name", PathUtils.getBaseName(filePath));
			}else{
				map.put("file_name", fli.getName());
			}
		}
		map.put("file_fullname", filePath);
		String firstRead = res.optString(res.getColumnIndex("first_read"), "");
		String lastRead = res.optString(res.getColumnIndex("last_read"), "");
		String readDays = AppUtils.formatHistoryDuration(firstRead, lastRead);
		map.put("last_read", lastRead);
		map.put("read_days", readDays);
		// icon resource for the file type
		int id_file_type = 0;
		// Maps each file type to its icon id. Types 2 and any unknown value share the last branch.
		if (fileType == 0)
			id_file_type = R.drawable.format_umd;
		else if (fileType == 1)
			id_file_type = R.drawable.format_cartoon;
		else if (fileType == 3)
			id_file_type = R.drawable.format_epub;
		else if (fileType == 4)
			id_file_type = R.drawable.format_over;
		else if (fileType == 5)
			id_file_type = R.drawable.format_continue;
		else
			id_file_type = R.drawable.format_txt;
		map.put("file_type", id_file_type);

		int readed = 0; 
		map.put("check_type", readed);
		int charptercount = res.optInt(res.getColumnIndex("chapter_count"), 0);
		map.put("charptercount", charptercount);
		map.put("latest_chapter_count", res.optInt(res.getColumnIndex("latest_chapter_count"), 0)); //最新章节
		int curCharpter = res.optInt(res.getColumnIndex("current_chapter"), 0);
		map.put("current_chapter", curCharpter);
		
		map.put("mapsize", res.optString(res.getColumnIndex("mapsize"), ""));
		double read_per = res.optDouble(res.getColumnIndex("read_percentage"), 0);
		map.put("read_percentage_raw", read_per);
		BigDecimal bigDecimal = new BigDecimal(read_per);
		// Rounds half-up to two decimals, so 33.3333 becomes "33.33" and 0 becomes "0.00". The
		// value comes from a double, so halves that a double cannot hold exactly may round down.
		String readPercent = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		
		if(id_file_type == R.drawable.format_over || 
				id_file_type == R.drawable.format_continue){
			if(charptercount > 0 && curCharpter > 0){
				map.put("read_percentage", readPercent + "%");
			}else{
				map.put("read_percentage", readPercent + "%");
			}
		}else{
			map.put("read_percentage", readPercent + "%"); // 阅读百分比
		}
		map.put("cover_path", res.optString(res.getColumnIndex("cover_path"), ""));
		map.put("cover_type", res.optInt(res.getColumnIndex("cover_type"), 1));
		map.put("bookid", res.optString(res.getColumnIndex("bid"), "-1"));
		
		map.put("uniform_id", res.optLong(res.getColumnIndex("uniform_id"), -1));
		map.put("onlinetype", res.optInt(res.getColumnIndex("onlinetype"), 0));
		map.put("havenew", res.optInt(res.getColumnIndex("havenew"), 0) != 0);
		// When the row has no stored colour, a new random value from 0 to 4 is picked on every
		// call, so the cover colour can change between loads.
		map.put("colorfulcover", res.optInt(res.getColumnIndex("colorful_cover"), RandomColorfulCover()));
		
		// MAX_VALUE means the row names no shelf. Such books are shown under the default shelf
		// name, which replaces the group_name set earlier.
		int bookshelfId = res.optInt(res.getColumnIndex("bookshelf_id"), Integer.MAX_VALUE);
		map.put("group_id", bookshelfId);
		map.put("top", res.optInt(res.getColumnIndex("top"), 0));
		if(bookshelfId == Integer.MAX_VALUE)
			map.put("group_name","我的书架");
		
		map.put("author",res.optString(res.getColumnIndex("author"), ""));
		map.put("category",res.optString(res.getColumnIndex("category"), ""));
		map.put("status",res.optString(res.getColumnIndex("status"), ""));
		map.put("wordcount",res.optString(res.getColumnIndex("wordcount"), ""));
		// The intro key is left out of the map when the column is absent, so readers must expect
		// it to be missing.
		String intro = res.optString(res.getColumnIndex("intro"), null);
		if(intro!=null)map.put("intro",intro);
		
		map.put("encrypt_key", res.optString(res.getColumnIndex("encrypt_key"), ""));
		
		map.put("user_defined_cover_path", res.optString(res.getColumnIndex("user_defined_cover_path"), ""));
		map.put("is_show_bookname", res.optInt(res.getColumnIndex("is_show_bookname"), 0));
		
		map.put("local_book_type", res.optInt(res.getColumnIndex("local_book_type"), 0));
		map.put("extraValue", res.optString(res.getColumnIndex("extraValue"), ""));
		
		map.put("origin", res.optInt(res.getColumnIndex("origin"), -1));
		
		return map;
	}
	/**
	 * commit() writes synchronously and blocks the caller until the value is stored. The same
	 * holds for the other Put and Remove helpers.
	 */
	public static void PutBoolean(String key, boolean value)
	{
		SharedPreferences.Editor editor = gGlobalPref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void PutFloat(String key, float value)
	{
		SharedPreferences.Editor editor = gGlobalPref.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static void PutInt(String key, int value)
	{
		SharedPreferences.Editor editor = gGlobalPref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void PutLong(String key, long value)
	{
		SharedPreferences.Editor editor = gGlobalPref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static void PutString(String key, String value)
	{
		SharedPreferences.Editor editor = gGlobalPref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Returns an index from 0 to 4.
	 */
	public static int RandomColorfulCover()
	{
		return gRandom.nextInt(5);
	}
	/**
	 * Returns an empty list when the tag file is missing, empty or cannot be parsed. Synchronized
	 * so it does not interleave with other locked file and table updates in this class.
	 */
	public synchronized static List<StoreItem> ReadMyTags()
	{
		List<StoreItem> res = new ArrayList<StoreItem>();
		try {
			String tagFileStr = ReadText(MyApplication.getInstance(), "mytags.json");
			if(StringUtils.isNotEmpty(tagFileStr))
			{
				JsonArray array = new JsonArray(tagFileStr);
				if(array != null && array.length() > 0)
				{
					for(int i = 0; i < array.length(); i++)
					{
						StoreItem tag = new StoreItem();
						JsonObject obj = array.getObject(i);
						tag.title = obj.getString("name");
						tag.id = obj.getInt("id");
						res.add(tag);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}	
	/**
	 * Returns null when the file is missing, is empty, or cannot be read. Callers must check for
	 * null before parsing.
	 */
	public static String ReadText(Context context,String filename)
	{
		FileInputStream fs = null;
		String str = null;
		try {
			fs = context.openFileInput(filename);
			// available() is used as the whole file size for a local file. A size of 0 leaves str
			// null, not "".
			int size = fs.available();
			if(size > 0)
			{
				byte[] buffer = new byte[size];
				while((fs.read(buffer)) != -1){}
				// Decodes with the platform default charset.
				str = new String(buffer);
			}
		}catch (Exception e) {
		}
		finally
		{
			if(fs != null)
			{
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
	public synchronized static void RemoveAdTaskRecord()
	{
		try {
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM TaskCache WHERE action = 'ad/install'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes only the first entry that matches action, ignoring case. The file is written back
	 * even when nothing matched.
	 */
	public synchronized static void RemoveDownloadTask(String action)
	{
		try {
			String downloadTaskArrayStr = Config.ReadText(MyApplication.getInstance(), "downloadtask.json");
            if(downloadTaskArrayStr != null)
            {
            	JsonArray array = new JsonArray(downloadTaskArrayStr);
            	int i = 0;
            	for(i = 0; i < array.length(); i++)
            		if(array.getString(i).equalsIgnoreCase(action))
            			break;
            	if(i < array.length())
            		array.remove(i);
            	Config.WriteText(MyApplication.getInstance(), "downloadtask.json", array.toString());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void RemoveKey(String key)
	{
		SharedPreferences.Editor editor = gGlobalPref.edit();
		editor.remove(key);
		editor.commit();
	}
	
	
	/**
	 * A negative num clears the whole table. Otherwise the num rows with the lowest ids are
	 * deleted; with num = 20, the oldest 20 rows go.
	 */
	public synchronized static void RemoveReadRecord(int num)
	{
		try {
			if(num < 0)
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM ReadRecordCache");
			else
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM ReadRecordCache WHERE id IN (SELECT id FROM ReadRecordCache ORDER BY id LIMIT 0,"+num+")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same rule as RemoveReadRecord, applied to ReadTimeCache.
	 */
	public static synchronized void RemoveReadTime(int num) 
	{
		try {
			if (num < 0)
			{
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM ReadTimeCache");
			}
			else
			{
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM ReadTimeCache WHERE id IN (SELECT id FROM ReadTimeCache ORDER BY id LIMIT 0,"
						+ num + ")");
			}

		} catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	
	/**
	 * A null array does nothing. All keys are removed in one commit.
	 */
	public static void RemoveString(String[] keys)
	{
		if(keys != null)
		{
			SharedPreferences.Editor editor = gGlobalPref.edit();
			for(String key : keys)
				editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * Builds one placeholder per id and passes the values as arguments, so ids never go into the
	 * SQL text.
	 */
	public synchronized static void RemoveTaskRecord(long[] questIds)
	{
		try {
			StringBuilder sql = new StringBuilder("questId IN(");
			String[] args = new String[questIds.length];
			for(int i= 0;i < questIds.length; i++)
			{
				sql.append("?,");
				args[i] = String.valueOf(questIds[i]);
			}
			// Drops the trailing comma. Ids {3, 7} give "questId IN(?,?)" with args "3" and "7".
			sql.deleteCharAt(sql.length()-1);
			sql.append(')');
			BooksDatabase.getInstance(MyApplication.getInstance()).delete("TaskCache", sql.toString(), args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public synchronized static void RemoveTaskRecord_v2()
	{
		try {
			// Deletes at most the 20 oldest rows, by id, for the current user's id only.
			String sql = String.format("DELETE FROM TaskCache_v2 WHERE id IN (SELECT id FROM TaskCache_v2 WHERE userid = %d ORDER BY id LIMIT 0, 20)", 
					InforSyn.getInstance().getUser().getUserId());
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public synchronized static void RemoveUnCompleteTaskRecord()
	{
		try {
			// Keeps rows whose params4 is '1' even when they are incomplete.
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM TaskCache WHERE complete = 0 AND params4 != '1'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds one JSON document with three sections, filemanSec, systemSec and readerSec, from the
	 * static fields of FilemanSec, SystemSec and ReaderSec. It then overwrites configFileName with
	 * it. Key strings are the enum constant names, so renaming a constant changes the stored key
	 * and orphans the old value.
	 */
	public static void Save()
	{
        JsonObject2 jsonroot;
		try {
			jsonroot = new JsonObject2();
			JsonObject2 sec = new JsonObject2();
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_lastdir.name(),FilemanSec.sLastDir);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_userinitdir.name(),FilemanSec.iUserInitDir);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_filefolderordertype.name(),FilemanSec.iFileFolderOrderType);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_sorttype.name(),FilemanSec.iSortType);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_sortascend.name(),FilemanSec.iSortAscend);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_toolbarvisible.name(),FilemanSec.iToolbarVisible);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_hidefilesvisible.name(),FilemanSec.iHideFilesVisible);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_lockstart.name(),FilemanSec.iLockStartDirectory);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_backaction3.name(),FilemanSec.iBackAction);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_sysbackuptype.name(),FilemanSec.iSysBackupType);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_shakefunctype.name(),FilemanSec.iShakeFuncType);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_shakefuncsens.name(),FilemanSec.iShakeFuncSens);
			// Each section object is finished before being put into the root and a fresh one is
			// created, so no key leaks between sections.
			jsonroot.put(ConstantValues.FILEMAN_SEC_KEYS.filemanSec.name(), sec);
			sec = new JsonObject2();
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_booksorttype.name(), SystemSec.iSortType);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_bookshelfviewtype.name(), SystemSec.iBookshelfViewType);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_backgroundlock.name(), SystemSec.iBackgroundLock);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_beginsearchpath.name(),SystemSec.iBeginSearchPath);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_appfullscreen2.name(), SystemSec.iAppFullscreen);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_toolbarvisible.name(), SystemSec.iToolbarVisible);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_bookascend.name(), SystemSec.iSortAscend);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_wifisyncpath.name(), SystemSec.iWifiSyncPath);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_activityanimstyle.name(), SystemSec.iActivityAnimStyle);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_yunfilefolderordertype.name(), SystemSec.iYunFileFolderOrderType);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_yunsorttype.name(), SystemSec.iYunSortType);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_yunsortascend.name(), SystemSec.iYunSortAscend);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_namematchmode.name(), SystemSec.iNameMatchMode);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_smartscan.name(), SystemSec.iSmartScan);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_sharebooksort.name(), SystemSec.iShareBookSort);
			jsonroot.put(ConstantValues.SYSTEM_SEC_KEYS.systemSec.name(),sec);
			sec = new JsonObject2();
			sec.put(ConstantValues.READER_SEC_KEYS.rd_version.name(), ReaderSec.iVersion);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nightmode.name(),ReaderSec.iNightmode);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontunderline.name(), ReaderSec.iFontunderline);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontantialias.name(),ReaderSec.iFontAntiAlias);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadow.name(), ReaderSec.iFontShadow);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadowxoffset.name(), ReaderSec.iFontShadowXOffset);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadowyoffset.name(), ReaderSec.iFontShadowYOffset);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadowradius.name(),ReaderSec.iFontShadowRadius);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontbold.name(), ReaderSec.iFontBold);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontheight.name(), ReaderSec.iFontHeight);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.name(),ReaderSec.iReadInfoFontHeight);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_readtitlefontheight.name(),ReaderSec.iTitleFontHeight);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_lineheight.name(),ReaderSec.iLineSpace);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_paraspacerate.name(), ReaderSec.iParaSpaceRate);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_chardistance.name(), ReaderSec.iCharDistance);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_pagetopmargin.name(), ReaderSec.iPageTopMargin);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_pagebottommargin.name(), ReaderSec.iPageBottomMargin);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_pageanim.name(), ReaderSec.iPageAnimType);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_pageanimclickover.name(), ReaderSec.iClickOverPageAnimType);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadowcolor.name(), ReaderSec.iFontShadowColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_textcolor.name(), ReaderSec.iTextColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_bgcolor.name(), ReaderSec.iBgColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nighttextcolor.name(), ReaderSec.iNightTextColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nightbgcolor.name(), ReaderSec.iNightBgColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_brightness2.name(), ReaderSec.iBrightness);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_autobrightness.name(), ReaderSec.iAutoBrightness);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidlequit.name(), ReaderSec.iTtsIdleQuit);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidlequitalways.name(), ReaderSec.iTtsIdleQuitAlways);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexitmode2.name(), ReaderSec.iTtsIdleExitMode);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexittype.name(), ReaderSec.iTtsIdleExitType);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexittime.name(), ReaderSec.iTtsIdleExitTime);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsautostop.name(), ReaderSec.iTtsAutoStopWhenUnplug);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsautoresume.name(), ReaderSec.iTtsAutoResumeWhenHangup);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttstimequitonlyone.name(), ReaderSec.iTtsTimeQuitOnlyOne);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsfloatbtnhide.name(), ReaderSec.iTtsFloatBtnHide);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_defaultremarkcolor.name(), ReaderSec.iDefaultRemarkColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsfilterchars.name(), ReaderSec.iTtsFilterChars);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsspeakrate.name(), ReaderSec.iTtsSpeakRate);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_xunfeittsspeakrate.name(), ReaderSec.iXunfeiTtsSpeakRate);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsfloatbtnpos.name(), ReaderSec.iTtsFloatBtnPos);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nightbrightness2.name(), ReaderSec.iNightBrightness);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontscalex.name(), ReaderSec.iFontScaleX);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_horizontalmargin.name(), ReaderSec.iHorizontalMargin);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fullscreen.name(), ReaderSec.iFullScreen);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_useimgbg.name(), ReaderSec.iUseImgBg);
			// The background image path is written only while the image background is on, so the
			// saved file has no rd_readbgimg key when it is off; a reader of this file has to
			// tolerate that key being absent.
			if(ReaderSec.iUseImgBg) {
				sec.put(ConstantValues.READER_SEC_KEYS.rd_readbgimg.name(), ReaderSec.iReadBgImgPath);
			}
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nightuseimgbg.name(), ReaderSec.iNightUseImgBg);
			// Same rule for night mode: rd_nightreadbgimg is present only when iNightUseImgBg is
			// true.
			if(ReaderSec.iNightUseImgBg) {
				sec.put(ConstantValues.READER_SEC_KEYS.rd_nightreadbgimg.name(), ReaderSec.iNightReadBgImgPath);
			}
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontname.name(), ReaderSec.iFontName);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_themestyletype.name(), ReaderSec.iThemeStyleType);

			// These static reader keys come from a different enum but land in the same readerSec
			// object as the rd_ keys, so their names must not clash with any rd_ name.
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_filterspline.name(), ReaderSec.iFilterSpLine);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_topreadinfo.name(), ReaderSec.iTopReadInfo);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bottomreadinfo.name(), ReaderSec.iBottomReadInfo);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_gravity.name(), ReaderSec.iGravity);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_longpressresp.name(), ReaderSec.iLongPressResp);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pulldownresp.name(), ReaderSec.iPulldownResp);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutorientation.name(), ReaderSec.iLayoutOrientation);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutrotation.name(), ReaderSec.iLayoutRotation);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_rotationorientation.name(), ReaderSec.iRotationOrientation);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_keepscreenon.name(), ReaderSec.iKeepScreenOn);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_directtoread.name(), ReaderSec.iDirectToRead);
			// The stored key says keyboardlighton while the field is iKeyboardLightOff; the value
			// goes out under this key exactly as it is, so a loader must use the same key.
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_keyboardlighton.name(), ReaderSec.iKeyboardLightOff);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_readmode2.name(), ReaderSec.iReadMode);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_gesturetype.name(), ReaderSec.iGestureType);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_noclickpage.name(), ReaderSec.iNoClickPage);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_canmovemeuitem.name(), ReaderSec.iCanMoveMenuItem);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pageedgeon.name(), ReaderSec.iPageEdgeOn);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pagebywire.name(), ReaderSec.iPageBywire);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_movepageaction.name(), ReaderSec.iMovePageAction);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_volumepageaction.name(), ReaderSec.iVolumePageAction);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_deftts.name(), ReaderSec.iDefTts);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_xunfeittsvoicename.name(), ReaderSec.iXunfeiTtsVoiceName);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_booknamestyle.name(), ReaderSec.iBooknameStyle);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_booknamescope.name(), ReaderSec.iBooknameScope);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bookpercentstyle.name(), ReaderSec.iBookPercentStyle);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bookdefaultcoverstyle.name(), ReaderSec.iBookDefaultCoverStyle);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pageanimtime.name(), ReaderSec.iAnimTime);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_reserveline.name(), ReaderSec.iReserveLine);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_leftedgefunc.name(), ReaderSec.iLeftEdgeRespFunc);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_rightedgefunc.name(), ReaderSec.iRightEdgeRespFunc);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_charpternewbegin.name(), ReaderSec.iCharpterNewBegin);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_newprginded.name(), ReaderSec.iNewPrgInded);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_infobarclickable.name(), ReaderSec.iInfobarClickable);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_lastbookshelfindex.name(), ReaderSec.iLastBookshelfIndex);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_resttime.name(), ReaderSec.iReadRestTime);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutpanelastindex.name(), ReaderSec.iLayoutPaneLastIndex);
			// The three auto-read delays are stored flat as srdpref_autoreaddelay0,
			// srdpref_autoreaddelay1 and srdpref_autoreaddelay2, so iAutoReadDelay must hold at
			// least three entries or this line throws before the file is written.
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()+0, ReaderSec.iAutoReadDelay[0]);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()+1, ReaderSec.iAutoReadDelay[1]);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()+2, ReaderSec.iAutoReadDelay[2]);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreadtype.name(), ReaderSec.iAutoReadType);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_idleexitmode2.name(), ReaderSec.iIdleExitMode);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_lightontime.name(), ReaderSec.iLightOnTime);
			jsonroot.put(ConstantValues.READER_SEC_KEYS.readerSec.name(), sec);
			// The whole configuration is serialized before anything is written, so a JsonException
			// on any put leaves the previous file untouched rather than half-replaced.
			WriteText(MyApplication.getInstance(), configFileName, jsonroot.toString());
			// Theme style items are saved after the main file and separately from it, so a failure
			// above also skips them, while a failure here does not undo the main write.
			SaveThemeStyleItems(ReaderSec.iThemeStyleItems);
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serializes the category list with the shared Gson instance and replaces the whole file;
	 * there is no merge with earlier content.
	 */
	public static void SaveBookCategoryData(List<DataMeta.MNavItem> categorys)
	{
		String data = MyApplication.gson.toJson(categorys);
		WriteText(MyApplication.getInstance(), "bookcategorydata.json", data);
	}
	
	/**
	 * Same pattern as the category data: the whole list is written to its own file on each call.
	 */
	public static void SaveGloabRecBooksData(List<DataMeta.MRecBanner> recbooks)
	{

		String data = MyApplication.gson.toJson(recbooks);
		WriteText(MyApplication.getInstance(), "gloabrecbooksdata.json", data);
	}
	
	// Writes the parsed book structure to a cache file once, unless it already exists.
	public static void SaveBookFilesInfo(String filepath,BookFilesInfo bookfiles)
	{
		if(bookfiles != null) 
		{
			PathUtils pu = new PathUtils(filepath);
			// The cache name is built from the book's base name and suffix plus a version tag. For
			// "novel.epub" this gives "novel_cache_v2_epub.json"; two books with the same name and
			// suffix in different folders share one cache file.
			String filename = pu.getName()+"_cache_v2_"+pu.getExt()+".json";
			// getFileStreamPath checks the app's private files directory, which is where the
			// existence test expects WriteText to have put the file.
			if(!MyApplication.getInstance().getFileStreamPath(filename).exists())
			{
				try {
					JsonObject2 root = new JsonObject2();
					// put leaves a null metadata field out rather than storing it.
					root.put("bookname", bookfiles.bookName);
					root.put("author", bookfiles.author);
					root.put("type", bookfiles.type);
					root.put("desc", bookfiles.desc);
					root.put("metacover", bookfiles.metaCover);
					root.put("htmlcover", bookfiles.htmlCover);
					JsonArray ar = new JsonArray();
					// Resources keep their position and encoding so a reader can locate each entry
					// without parsing the book again.
					for(Resource cb:bookfiles.getResources().getAll())
					{
						JsonObject2 k = new JsonObject2();
						k.put("href", cb.getHref());
						k.put("pos", cb.getPos());
						k.put("encoding", cb.getEncoding());
						ar.put(k);
					}
					root.put("resource", ar);
					ar = new JsonArray();
					// Spine entries keep only the link href, in spine order; the array order is
					// the reading order.
					for(SpineItem cb:bookfiles.spines)
					{
						JsonObject2 k = new JsonObject2();
						k.put("href", cb.ref.getLinkHref());
						ar.put(k);
					}
					root.put("spines", ar);
					ar = new JsonArray();
					// TOC entries are flattened into one array. The nesting is carried by level
					// and isparent, so the array order must be kept for the tree to be rebuilt.
					for(TocItem cb:bookfiles.tocs)
					{
						JsonObject2 k = new JsonObject2();
						k.put("href", cb.ref.getLinkHref());
						k.put("isparent", cb.isParent);
						k.put("title", cb.title);
						k.put("level", cb.level);
						ar.put(k);
					}
					root.put("tocs", ar);
					// The file is written only after the whole JSON is built, so a JsonException
					// produces no cache file and the next call tries again.
					WriteText(MyApplication.getInstance(), filename, root.toString());
				}catch(JsonException e)
				{
					e.printStackTrace();
					Log.d("<iBook_debug>", "SaveBookFilesInfo exception:"+e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Synchronized on the class together with the other database writers, so the look-up and the
	 * following insert or update cannot interleave with another save.
	 */
	public static synchronized void SaveLastReadInfo(long bookID, DownloadState data)
	{
		BooksDatabase.CursorWrapper cursor = null; 
		
		long markID = -1;
		
		try
		{
			// Only one mark per book should carry last_read = 1. Its id is reused so that repeated
			// saves update the row instead of adding new ones.
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM BookMarks WHERE last_read = 1 AND book_id = " + bookID, null);
			if(cursor.moveToNext())
			{
				markID = cursor.getLong(0);				
			}
			cursor.close();
			// The cursor is set to null after closing so that the finally block does not close it
			// a second time.
			cursor = null;
			
			ContentValues  values = new ContentValues();
			
			values.put("book_id", bookID);
			// DownloadState fields are stored in BookMarks columns with different names. Readers
			// must apply the same mapping in reverse.
			values.put("pos", data.status);
			values.put("offset", data.errorCode);
			values.put("percent", data.progress);
			values.put("target_encode", data.position); 
			values.put("content_pattern", data.size);
			values.put("remove_err_break", data.finished ? 1 : 0);	
			values.put("content", data.key);
			values.put("last_read", 1);				
			values.put("filesize", data.lastAccess);
			values.put("forceencode", data.order);
			// Only updates set the time column explicitly. Inserted rows get whatever default the
			// table defines.
			if(markID > 0)
			{
				Time time = new Time();
				time.setToNow();
				values.put("time", time.format("%Y-%m-%d %H:%M:%S"));
				BooksDatabase.getInstance(MyApplication.getInstance()).update("BookMarks", values, "id = ?", new String[] {"" + markID});
			}
			else
			{
				BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookMarks", values);
			}
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}
	
	public static void SaveNavigationPartData(String nav)
	{
		WriteText(MyApplication.getInstance(), "navigationpartdata.json",nav);
	}
	public static synchronized void SaveSubscribeState(boolean State)
	{
		try
		{
			if(State)
			{
				isSubscribed = true;
				// The IMEI is folded into 31 bits so that it fills the low word. The user id is
				// then shifted into the high word. For example, IMEI remainder 123 with user 7
				// gives (7 << 32) + 123, which is stored negated.
				long imeiNumberInt = DeviceInfo.getImeiNumber() % Integer.MAX_VALUE;
				long userID = InforSyn.getInstance().getUser().getUserId();
				imeiNumberInt = imeiNumberInt + (userID<<32);
				ContentValues  values = new ContentValues();
				
				// A negative value marks the subscribed state. Unsubscribing writes 0 instead.
				values.put("monthPkgId", imeiNumberInt*-1);
				
				// The shelf row whose id is Integer.MAX_VALUE holds the month package fields.
				BooksDatabase.getInstance(MyApplication.getInstance()).update("BookShelves", values, "id = ?", new String[] {String.valueOf(Integer.MAX_VALUE)});
			}
			else
			{
				isSubscribed = false;
				ContentValues  values = new ContentValues();
				
				values.put("monthPkgId", 0L);
				
				BooksDatabase.getInstance(MyApplication.getInstance()).update("BookShelves", values, "id = ?", new String[] {String.valueOf(Integer.MAX_VALUE)});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static synchronized void SaveReadCount(long daysLeft)
	{
		try
		{
			ContentValues  values = new ContentValues();
			
			values.put("monthPkg_remaindays", daysLeft);

			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookShelves", values, "id = ?", new String[] {String.valueOf(Integer.MAX_VALUE)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void SaveTxtBlocks(String file_name, List<Map<String,Object>> mContents)
	{
		if(mContents == null)
			return;
		
		FileOutputStream out = null;
		try
		{
			JsonObject2 js;
			// The caller passes a base name. The same suffix must be used in TxtBlocksIsExist for
			// the existence check to match.
			file_name += "_blocks.json";
			out = MyApplication.getInstance().openFileOutput(file_name, Context.MODE_PRIVATE);
			out.write("{\"blocks\":[".getBytes());
			for (int i = 0; i < mContents.size(); i++) 
			{
				Map<String,Object> content = mContents.get(i);
				js = new JsonObject2();
				js.put("pos", content.get("pos"));
				js.put("len", content.get("len"));

				// The comma is written between items only, so the output stays valid JSON. An
				// empty list produces {"blocks":[]}.
				if(i < mContents.size() -1)
				{
					out.write((js.toString()+",").getBytes());
				}
				else
				{
					out.write((js.toString()).getBytes());
				}
			}
			out.write("]}".getBytes());
			out.flush();
		}
		catch (Exception e) {

			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(out != null)
					out.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static boolean TxtBlocksIsExist(String file_name){
		file_name += "_blocks.json";
		File file = new File(MyApplication.getInstance().getFilesDir(),file_name);
		return file.exists() ? true: false;
	}
	public static void SaveTxtContents(String file_name, List<Map<String,Object>> mChapters)
	{
		String oldFileName = file_name + "_c1o2n3tent.json";

		// The older content file is removed on every save, so only the _v2 file remains for
		// readers such as TxtContentsIsExist.
		MyApplication.getInstance().deleteFile(oldFileName);
		file_name += "_c1o2n3tent_v2.json";

		// A null list throws here, before any file is written.
		int chapterCount = mChapters.size();
		DebugLog.logWithCaller("Book Content count = " + chapterCount);
		// Large tables of contents are streamed to the file item by item
		if(chapterCount > 300)
		{
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = MyApplication.getInstance().openFileOutput(file_name, Context.MODE_PRIVATE);
				fileOutputStream.write(new String("{\"contents\":[").getBytes());

				for (int i = 0; i < chapterCount; i++) {
					Map<String,Object> content = mChapters.get(i);
					JsonObject2 js = new JsonObject2();
					js.put("pos", content.get("pos"));
					js.put("offset", content.get("offset"));
					js.put("percent", content.get("percent"));
					js.put("name", content.get("name"));
					if(i < chapterCount -1)
					{
						fileOutputStream.write((js.toString() + ",").getBytes());
					}
					else
					{
						// The closing brackets go on the last item only. The loop always runs at
						// least once here because more than 300 items exist.
						fileOutputStream.write((js.toString() + "]}").getBytes());
					}
				}
				fileOutputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("<iBook_debug>", "SaveTxtContents exception 1:"+ e.getMessage());
			}finally
			{
				try {
					if(fileOutputStream != null)
						fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else 
			if(chapterCount <= 0)
			{
				FileOutputStream fileOutputStream;
				try {
					fileOutputStream = MyApplication.getInstance().openFileOutput(file_name, Context.MODE_PRIVATE);
					// An empty or negative count still writes a valid empty contents file, so the
					// existence check succeeds.
					fileOutputStream.write(new String("{\"contents\":[]}").getBytes());
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (Exception e) {}
		}
		else
		{
			try
			{
				JsonObject2 jsonObject = new JsonObject2();
				JsonArray contents = new JsonArray();
				
				for(int i=0;i<chapterCount;i++)
				{
					Map<String,Object> content = mChapters.get(i);
					JsonObject2 js = new JsonObject2();
					js.put("pos", content.get("pos"));
					js.put("offset", content.get("offset"));
					js.put("percent", content.get("percent"));
					js.put("name", content.get("name"));
					
					contents.put(js);
				}
				jsonObject.put("contents", contents);
				WriteText(MyApplication.getInstance(), file_name,jsonObject.toString());
			}catch (JsonException e) {

				e.printStackTrace();
				Log.d("<iBook_debug>", "SaveTxtContents exception:"+ e.getMessage());
			}
		}
	}
	public static void SaveOnlineContents(String file_name, List<BookMeta.MBookContent> mChapters,int chapterCount,Object bookID,int fileType,int isspire) {
		// Online contents use their own suffix and never collide with the local _v2 file.
		file_name += "_ibe_c1o2n3tent.json";
		try {
			JsonObject2 jsonObject = new JsonObject2();
			JsonArray contents = new JsonArray();
			int count = mChapters.size();
			for (int i = 0; i < count; i++)
			{
				BookMeta.MBookContent content = mChapters.get(i);
				JsonObject2 js = new JsonObject2();
				js.put("name", content.name);
				js.put("parentname", content.parentName);
				js.put("url", content.url);
				js.put("price", content.price);
				js.put("charpternum", content.index);
				js.put("charpterid", content.chapterId);
				js.put("charset", content.charset);
				js.put("contentpath", content.contentPath);
				contents.put(js);
			}
			if(bookID != null)
				jsonObject.put("bookid", bookID);
			// The count, bookid and type keys are omitted unless they are meaningful: a positive
			// count, a non-null id and a non-negative type. Readers must handle their absence.
			if(chapterCount > 0)
				jsonObject.put("count", chapterCount);
			if(fileType >= 0)
				jsonObject.put("type", fileType);
			jsonObject.put("origin", isspire);
			jsonObject.put("contents", contents);
			WriteText(MyApplication.getInstance(), file_name,jsonObject.toString());
		}catch (JsonException e) {

			e.printStackTrace();
			Log.d("<iBook_debug>", "SaveTxtContents exception:"+ e.getMessage());
		}
	}
	
	public static void SaveSearchTag(String item)
	{
		try {
			JsonObject2 jo;
			JsonArray tags;
			String tag = "ibook_t1a2g3.json";
			// A missing file returns null and starts a fresh object. Malformed text throws
			// JsonException and the tag is not saved.
			String tags_txt = ReadText(MyApplication.getInstance(), tag);
			if(tags_txt == null)
				jo = new JsonObject2();
			else
				jo = new JsonObject2(tags_txt);
			tags = jo.optJsonArray("tags");
			if(tags == null){
				tags = new JsonArray();
				tags.put(item);
				jo.put("tags", tags);
			}
			else
			{
				// Keep at most 30 tags: drop the last one before adding the new tag
				int len = tags.length();
				if(len >= 30){
					tags.remove(len - 1);
				}
				// New tags go to the front, so the list is ordered newest first. Duplicates are
				// not filtered out.
				tags.prepend(item);
			}
			WriteText(MyApplication.getInstance(), tag,jo.toString());
		} catch (JsonException e) {
			e.printStackTrace();
			Log.d("<iBook_debug>", "SaveLastReadInfo exception:"+e.getMessage());
		}
	}
	
	
	public static void SaveThemeStyleItems(List<ThemeStyleItem> items)
	{
		// A null or empty list leaves the existing theme file untouched rather than clearing it.
		if(items == null || items.size() <= 0)
			return;
		
		try
		{
			JsonObject2 root = new JsonObject2();
			// The version field lets readers recognise the format of this theme file.
			root.put("version", 1);
			
			JsonArray allThemes = new JsonArray();
			
			Iterator<ThemeStyleItem> iterator = items.iterator();
			while(iterator.hasNext())
			{
				ThemeStyleItem item = iterator.next();
				
				JsonObject2 child = new JsonObject2();
				child.put("name", item.iName);
				child.put("type", item.iType);
				child.put("readbg", item.iReadBg);
				child.put("textcolor", item.iTextColor);
				child.put("titletextcolor", item.iTitleTextColor);
				child.put("useimgbg", item.iUseImgbg);
				child.put("imgbgpath", item.iImgbgPath);
				child.put("bgcolor", item.iBgColor);

				child.put("nightreadbg", item.iNightReadBg);
				child.put("nighttextcolor", item.iNightTextColor);
				child.put("nighttitletextcolor", item.iNightTitleTextColor);
				child.put("nightuseimgbg", item.iNightUseImgbg);
				child.put("nightimgbgpath", item.iNightImgbgPath);
				child.put("nightbgcolor", item.iNightBgColor);

				child.put("readfont", item.iReadFont);
				child.put("fontpath", item.iFontPath);
				child.put("textsize", item.iTextSize);
				child.put("readinfotextsize", item.iReadInfoTextSize);
				child.put("wordspace", item.iWordSpace);
				child.put("linespace", item.iLineSpace);
			
				child.put("paraspacerate", item.iParaSpaceRate);
				
				child.put("toppadding", item.iTopPadding);
				child.put("bottompadding", item.iBottomPadding);
				child.put("leftpadding", item.iLeftPadding);
				child.put("rightpadding", item.iRightPadding);
				child.put("underline", item.iUnderLine);
				child.put("fontscalex", item.iFontScalex);
				child.put("fontshadow", item.iFontShadow);
				child.put("fontshadowcolor", item.iFontShadowColor);
				child.put("fontshadowx", item.iFontShadowXOffset);
				child.put("fontshadowy", item.iFontShadowYOffset);
				child.put("fontshadowr", item.iFontShadowRadius);
				child.put("nightfontshadow", item.iNightFontShadow);
				child.put("nightfontshadowcolor", item.iNightFontShadowColor);
				child.put("nightfontshadowx", item.iNightFontShadowXOffset);
				child.put("nightfontshadowy", item.iNightFontShadowYOffset);
				child.put("nightfontshadowr", item.iNightFontShadowRadius);
				child.put("fontbold", item.iFontBold);
				child.put("fontsmooth", item.iFontSmooth);

				allThemes.put(child);
			}
			root.put("themes", allThemes);			
			
			WriteText(MyApplication.getInstance(), "themestyle.json",  root.toString());			
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Values are anim resource ids
	public static void SetActivityAnimStyle(int type)
	{
		Config.SystemSec.iActivityAnimStyle = type;
		// Any other type only records the style number and keeps the previous animation ids. Type
		// 4 sets all of them to 0, which means no animation.
		switch(type)
		{
			case 1:
			{
				SystemSec.iActivityOpenEnterAnim = R.anim.activity_scale_alpha_in;
				SystemSec.iActivityOpenExitAnim = R.anim.activity_open_exit;
				SystemSec.iActivityCloseEnterAnim = R.anim.activity_close_enter;
				SystemSec.iActivityCloseExitAnim = R.anim.activity_scale_alpha_out;
				break;
			}
			case 2:
			{
				SystemSec.iActivityOpenEnterAnim = R.anim.activity_translate_in_fromright;
				SystemSec.iActivityOpenExitAnim = R.anim.activity_alpha_out;
				SystemSec.iActivityCloseEnterAnim = R.anim.activity_alpha_in;
				SystemSec.iActivityCloseExitAnim = R.anim.activity_translate_out_toright;
				break;
			}
			case 3:
			{
				SystemSec.iActivityOpenEnterAnim = R.anim.fade_in_anim;
				SystemSec.iActivityOpenExitAnim = R.anim.fade_out_anim;
				SystemSec.iActivityCloseEnterAnim = R.anim.fade_in_anim;
				SystemSec.iActivityCloseExitAnim = R.anim.fade_out_anim;
				break;
			}
			case 4:
			{
				SystemSec.iActivityOpenEnterAnim = 0;
				SystemSec.iActivityOpenExitAnim = 0;
				SystemSec.iActivityCloseEnterAnim = 0;
				SystemSec.iActivityCloseExitAnim = 0;
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	
	public static boolean TxtContentsIsExist(String file_name)
	{
		file_name += "_c1o2n3tent_v2.json";
		

		File file = new File(MyApplication.getInstance().getFilesDir(), file_name);
		return file.exists();
	}

	public static synchronized void UpdateBookCharpterCount(long bid, int cnt)
	{
		try{
			ContentValues values = new ContentValues();
			values.put("chapter_count", cnt);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", values, "bid = ?", new String[] {String.valueOf(bid)});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public static synchronized void UpdateBookOrder(long id, int order)
	{
		try{
			ContentValues values = new ContentValues();
			values.put("position_index", order);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", values, "id = ?", new String[] {String.valueOf(id)});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
    
	/*Moves the given book to the first position of its bookshelf group*/
	public static synchronized void UpdateBookOrderToFirst(long bid){
		BooksDatabase.CursorWrapper cursor = null;

		try {
			// Integer.MAX_VALUE marks both "book not found" and "book on the default shelf", since
			// that id is the shelf row used elsewhere in this class.
			int group = Integer.MAX_VALUE;
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id,bookshelf_id FROM Books WHERE id = " + bid, null);
			if (cursor.moveToNext()) {
				group = cursor.getInt(1);
			}
			cursor.close();
			cursor = null;

			if (group == Integer.MAX_VALUE) {
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MIN(position_index) FROM Books", null);
				// Not in a group: place the book before the smallest position
				UpdateBookOrder(bid, cursor.moveToNext() ? cursor.getInt(0) - 1 : 0);
				cursor.close();
				cursor = null;
				return;
			} else {
				// Pinned books sort first, so index 0 carries the group's highest top value and
				// its lowest position among unpinned books.
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT * FROM Books Where bookshelf_id =" + group + " ORDER BY Books.top DESC,position_index ASC", null);
			}

			BookSearchItem item1 = null;
			int order1 = Integer.MAX_VALUE;
			int top = 0;
			List<BookShelfItem> items = new ArrayList<BookShelfItem>();

			int index = 0;
			while (cursor.moveToNext()) {
				BookSearchItem bookShelfItem = Config.PrepareBookShelfItemFromJson(cursor);

				if (index == 0) {
					order1 = bookShelfItem.iPosition;
					top = bookShelfItem.iTop;
				}

				if (bookShelfItem.iId != bid) {
					items.add(bookShelfItem);
				} else {
					item1 = bookShelfItem;
				}
				index++;
			}
			// Bail out when the group has no other books, when a non-pinned group does not contain
			// the book, when fewer pinned slots exist than other books, or when the group had no
			// rows. Only then can item1 be null without top being zero, so a pinned group missing
			// the book still continues and inserts null at the head.
			if ((items.size() == 0) || ((item1 == null) && (top == 0)) || ((top > 0) && (top < items.size())) || (order1 == Integer.MAX_VALUE)) {
				Log.e("Config", "Error in last read move to first, because the group msg is incorrect where bookshelf_id = " + group);
				cursor.close();
				cursor = null;
				return;
			}
			items.add(0, item1);

			if(top > 0)
			{
				for(BookShelfItem item : items)
				{
					// Pinned groups are reordered by descending top values starting from the first
					// row's top. With top = 5 and four books, they get 5, 4, 3, 2, and the moved
					// book takes the highest.
					item.iTop = top--;
				}
				updateBooksTop(items);
			}
			else
			{
				for (BookShelfItem item : items) {
					// Unpinned groups are renumbered consecutively from the first row's position.
					// With order1 = 10, the moved book gets 10 and the others get 11, 12 and so
					// on, keeping the group's starting index.
					item.iPosition = order1++;
				}

				updateBooksOrder(items);
			}
			cursor.close();
			cursor = null;
			return;
		}catch (Exception e){
		}finally {
			if(cursor != null)
				cursor.close();
		}
	}
	
	public static synchronized void SaveMyTags(List<com.fenneLin.bookstore.StoreItem> storeItems)
	{
		if(storeItems == null)
			return;

		try
		{
			JsonArray jtag = new JsonArray();
			// The tag list is written as a bare JSON array, not wrapped in an object as the other
			// files are. A null list is ignored, while an empty list writes [].
			for(int i=0;i<storeItems.size();i++)
			{
				com.fenneLin.bookstore.StoreItem item = storeItems.get(i);
				JsonObject2 jobj = new JsonObject2();
				jobj.put("name", item.title);
				jobj.put("id", item.id);
				jtag.put(jobj);
			}
			WriteText(MyApplication.getInstance(), "mytags.json", jtag.toString());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public synchronized static void UpdateBookOrigin(long uniqueid, int iOrigin, String iSaveFilePath, int iChapterCount)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("origin", iOrigin);
			cv.put("file_path", iSaveFilePath);
			cv.put("chapter_count", iChapterCount);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[] { String.valueOf(uniqueid) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 更改标签颜色
	 *
	 * @param bookId
	 * @param color
	 */
	public synchronized static void UpdateBookRemark(long bookId, int color) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("color", color);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookRemarks", cv, "id=?",
					new String[]{String.valueOf(bookId)});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized static void UpdateBookRemark(long bookId, String comment) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("comment", comment);
			Time ts = new Time();
			ts.setToNow();
			// The timestamp is in local time, in the form year-month-day hour:minute:second.
			cv.put("update_time", ts.format("%Y-%m-%d %H:%M:%S"));
			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookRemarks", cv, "id=?",
					new String[]{String.valueOf(bookId)});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized static void UpdateBookShelf(long id, int bookshelf_id) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("bookshelf_id", bookshelf_id);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moving a book this way also resets top to 0, so it no longer sorts as raised on its new
	 * shelf.
	 */
	public synchronized static void UpdateBookShelfAndClearTop(long id, int bookshelf_id) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("bookshelf_id", bookshelf_id);
			cv.put("top", 0);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static int UpdateBookShelfName(int bookshelf_id, String sName)
	{
		int id = -1;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("name", sName);
			// Returns the number of rows changed, or -1 when the update throws; 0 means no shelf
			// has that id.
			id = BooksDatabase.getInstance(MyApplication.getInstance()).update("BookShelves", cv, "id = ?", new String[] { String.valueOf(bookshelf_id) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return id;
	}
	
	public synchronized static void UpdateBookStateByBid(long uniqueid, int state, String encrypt_key, String file_path, double read_percent)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("state", state);
			// Empty or null encrypt_key and file_path, and a negative read_percent, leave those
			// columns unchanged, so callers pass such values to mean "keep".
			if (StringUtils.isNotEmpty(encrypt_key))
				cv.put("encrypt_key", encrypt_key);
			if (StringUtils.isNotEmpty(file_path))
				cv.put("file_path", file_path);
			if (read_percent>=0)
				cv.put("read_percentage", read_percent);
			// Matches on bid, whereas UpdateBookStateByUniqueId matches on id; the parameter name
			// is the same in both.
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "bid = ?", new String[] { String.valueOf(uniqueid) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static void UpdateBookStateByUniqueId(long uniqueid, int state, String encrypt_key, String file_path, double read_percent)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("state", state);
			if (StringUtils.isNotEmpty(encrypt_key))
				cv.put("encrypt_key", encrypt_key);
			if (StringUtils.isNotEmpty(file_path))
				cv.put("file_path", file_path);
			if (read_percent>=0)
				cv.put("read_percentage", read_percent);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[] { String.valueOf(uniqueid) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies all update-info rows in one transaction; havenew is always set to true for each
	 * listed book.
	 */
	public synchronized static void UpdateBookUpdateInfo(List<Map<String, Object>> arUpdateInfoList)
	{
		SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
		try
		{
			db.beginTransaction();
			for (int i=0; i<arUpdateInfoList.size(); ++i)
			{
				Map<String, Object> map = arUpdateInfoList.get(i);
				ContentValues cv = new ContentValues();
				// Each map must carry latest_chapter_count, lastUpdateTime and uniqueid;
				// chapter_count is written only when present.
				cv.put("latest_chapter_count", (Integer)map.get("latest_chapter_count"));
				if (map.containsKey("chapter_count")) cv.put("chapter_count", (Integer)map.get("chapter_count"));
				cv.put("havenew",true);
				cv.put("lastUpdateTime",(Long)map.get("lastUpdateTime"));
				String chargeFlag = (String)map.get("status");
				// Only this status value also sets status and file_type to 4; any other value
				// leaves both columns unchanged. A missing status throws on the null string and
				// aborts the whole batch.
				if (chargeFlag.equalsIgnoreCase("完本")) 
				{
					cv.put("status", chargeFlag);
					cv.put("file_type", 4);
				}
				db.update("Books", cv, "id = ?", new String[] { String.valueOf((Long)map.get("uniqueid")) });
			}
			// Any exception skips this line, so endTransaction rolls back every row in the list,
			// not only the failing one.
			db.setTransactionSuccessful();
		}catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			db.endTransaction();
		}
	}
	
	public synchronized static void UpdateBookshelfById(int oldId, int targetId, long toTopItemId)
	{
		try
		{
			// A positive toTopItemId moves only that book to targetId; otherwise every book on
			// oldId moves.
			if (toTopItemId>0)
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET bookshelf_id="+targetId+" WHERE id = "+toTopItemId);
			else
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET bookshelf_id = "+targetId+" WHERE bookshelf_id = "+oldId);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public synchronized static void UpdateBookshelfById(int id, List<Map<String, Object>> books)
	{
		try
		{
			// Builds one placeholder per book, e.g. three books give "id IN(? ,? ,?)". An empty
			// list gives "id IN()", which SQLite accepts and which matches no rows.
			StringBuilder condition = new StringBuilder("id IN(");
			String[] args = new String[books.size()];
			for (int i=0; i<books.size(); ++i)
			{
				if (i==0)
					condition.append("?");
				else
					condition.append(" ,?");
				args[i] = String.valueOf((Long)books.get(i).get("id"));
			}
			condition.append(")");
			ContentValues cv = new ContentValues();
			cv.put("bookshelf_id", id);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, condition.toString(), args);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public synchronized static void UpdateBookshelfLock(int index, boolean isLock)
	{
		try
		{
			ContentValues cv = new ContentValues();
			if(isLock)
				cv.put("shelf_lock",1 );
			else
				cv.put("shelf_lock", 0);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookShelves", cv, "id = ?", new String[]{String.valueOf(index)});
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the highest top assigned, 0 when cleared, or -1 when the group or its item list is
	 * null or any step throws.
	 */
	public synchronized static int UpdateGroupToTop(BookShelfGroup group, boolean bNewest){
		if(group != null && group. iItems != null ){
			int newSubTopIndex = -1; 
			BooksDatabase.CursorWrapper cursor = null;
			SQLiteDatabase db = null;
			try{
				// Clearing mode resets top to 0 in memory and in the table for every item, and
				// returns 0 instead of an index.
				if(!bNewest){
					db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
					db.beginTransaction();
					for(BookShelfItem iter:group. iItems){
						iter.iTop = 0 ;
						db.execSQL(String.format("UPDATE Books SET top = 0 WHERE id = %d",iter.iId));
					}
					db.setTransactionSuccessful();
					return 0 ;
				}
				
				// MAX(top) across all books is the base, so the group lands above every item on
				// any shelf; an empty table yields NULL, read as 0, giving a base of 1.
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MAX(top) FROM Books", null);
				newSubTopIndex = 1; 
				if(cursor.moveToNext()){
					newSubTopIndex += cursor.getInt(0);
				}
				cursor.close();
				cursor = null;
				
				// The first item gets the highest value and each later item one less, so the last
				// item ends exactly one above the old maximum. Example: max 7, three items gives
				// 10, 9, 8, and 10 is returned.
				newSubTopIndex += group. iItems.size() - 1;
				int tempVal = newSubTopIndex;
				db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
				db.beginTransaction();
				for(Iterator<BookShelfItem> iter = group. iItems.iterator(); iter.hasNext(); ){
					BookShelfItem item = iter.next();
					item.iTop = tempVal;
					db.execSQL(String.format("UPDATE Books SET top = %d WHERE id = %d",tempVal,item.iId));
					--tempVal;
				}
				db.setTransactionSuccessful();
				return newSubTopIndex;
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.endTransaction();
				}
			}
		}
		
		return -1 ;
	}
	
	/**
	 * Raises or clears every book on the shelf with the given id; nothing is returned, and
	 * failures are only printed.
	 */
	public synchronized static void UpdateGroupToTop(int id, boolean bNewest){
		
		BooksDatabase.CursorWrapper cursor = null;
		SQLiteDatabase db = null;
		try{
			int newSubTopIndex;
			// Existing order is kept by re-numbering in top DESC, then position_index ASC, so
			// previously raised books stay ahead within the shelf.
			cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT id FROM Books WHERE bookshelf_id = "+id+" ORDER BY top DESC, position_index ASC", null);
			
			long[] ids = null;
			// An empty shelf returns before any transaction is opened, leaving db null for the
			// finally block.
			if(cursor.getCount() > 0){
				ids = new long[cursor.getCount()];
				int index = 0;
				while(cursor.moveToNext()){
					ids[index++] = cursor.getLong(0);
				}
				
				cursor.close();
				cursor = null;
			}else{
				return ;
			}
			
			if(bNewest){
				newSubTopIndex = 1; 
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MAX(top) FROM Books", null);
				if(cursor.moveToNext()){
					// Unlike the group overload, the starting value is the current maximum itself,
					// and the +ids.length below adds the offset. Example: max 7, three books gives
					// 10, 9, 8.
					newSubTopIndex = cursor.getInt(0);
				}
				cursor.close();
				cursor = null;
				
				newSubTopIndex += ids.length;
				int tempIndex = newSubTopIndex;
				db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
				db.beginTransaction();
				for(long iter: ids){
					db.execSQL(String.format("UPDATE Books SET top = %d WHERE id = %d",tempIndex,iter));
					--tempIndex;
				}
				
				db.setTransactionSuccessful();
			}else{
				db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
				db.beginTransaction();
				for(long iter: ids){
					db.execSQL(String.format("UPDATE Books SET top = 0 WHERE id = %d",iter));
				}
				db.setTransactionSuccessful();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.endTransaction();
			}
		}
	}

	public synchronized static void UpdateIsShowBookName(long id,int ishow)
	{
		try {
			ContentValues cv = new ContentValues();
			cv.put("is_show_bookname",ishow );
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[]{String.valueOf(id)});
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static void UpdateMonthPkgRemainDays(Map<Long, Object> arUpdates)
	{
		SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
		try
		{
			Iterator<Long> iter = arUpdates.keySet().iterator();
			db.beginTransaction();
			while(iter.hasNext())
			{
				long monthPkgId = iter.next();
				// Each value must be an Object[] holding the name at 0 (may be null, which keeps
				// the current name) and the remaining days as an Integer at 1.
				Object[] obj = (Object[])arUpdates.get(monthPkgId);
				ContentValues cv = new ContentValues();
				cv.put("monthPkg_remaindays", (Integer)obj[1]);
				if (obj[0]!=null) cv.put("name",(String)obj[0]);
				// Matches shelves by monthPkgId rather than id, so one key can update several
				// rows.
				db.update("BookShelves", cv, "monthPkgId = ?", new String[] { String.valueOf(monthPkgId) });
			}
			db.setTransactionSuccessful();
		}catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			db.endTransaction();
		}
	}

	public synchronized static void UpdateReadRecord(long id, int top)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("top", top);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[] { String.valueOf(id) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public synchronized static void UpdateReadRecord(long id, int coverType, String coverPath)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("cover_type", coverType);
			// A null coverPath changes only cover_type and keeps the stored path.
			if(coverPath != null){
				cv.put("cover_path", coverPath);
			}
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[] { String.valueOf(id) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static void UpdateReadRecord(long id, String coverUrl)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("cover_type", 1);
			cv.put("cover_path", coverUrl);
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[] { String.valueOf(id) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public synchronized static void UpdateReadRecord(BookShelfItem book, String[] keys)
	{
		try
		{
			long uniqueId = book.iId;
			ContentValues cv = new ContentValues();
			for (int i=0; i<keys.length; ++i)
			{
				// Unknown keys are ignored; if none match, the values are empty and the update is
				// rejected and only printed.
				if (keys[i].equals("read_percentage_raw")) cv.put("read_percentage", book.iReadPercentRaw);
				else if (keys[i].equals("charptercount")) cv.put("chapter_count", book.iCharpterCount);
				else if(keys[i].equals("havenew")) cv.put("havenew", book.iHaveNew?1:0);
				else if (keys[i].equals("update_version")) cv.put("update_version", book.iUpdateVersion);
				else if (keys[i].equals("record_id")) cv.put("record_id", book.iRecordId);
				else if (keys[i].equals("extraValue")) cv.put("extraValue", book.iExtraValue);
			}
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[] { String.valueOf(uniqueId) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public synchronized static void UpdateReadRecord(Map<String, Object> book, String[] keys)
	{
		try
		{
			long uniqueId = (Long)book.get("uniqueid");
			ContentValues cv = new ContentValues();
			for (int i=0; i<keys.length; ++i)
			{
				// The map must hold each listed key with the cast type; unlike the BookShelfItem
				// overload, extraValue is not supported.
				if (keys[i].equals("read_percentage_raw")) cv.put("read_percentage", (Double)book.get(keys[i]));
				else if (keys[i].equals("charptercount")) cv.put("chapter_count", (Integer)book.get(keys[i]));
				else if(keys[i].equals("havenew")) cv.put("havenew", ((Boolean)book.get(keys[i]))?1:0);
				else if (keys[i].equals("update_version")) cv.put("update_version", (Integer)book.get(keys[i]));
				else if (keys[i].equals("record_id")) cv.put("record_id", (Long)book.get(keys[i]));
			}
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[] { String.valueOf(uniqueId) });
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A positive iActiveDate is stored as top as given; otherwise top becomes one above the
	 * current maximum. Returns the value written, or -1 when the query or update throws.
	 */
	public synchronized static int UpdateReadRecordToTop(long uniqueId, int iActiveDate)
	{
		int active = -1 ;
		BooksDatabase.CursorWrapper cursor = null;
		try
		{
			ContentValues cv = new ContentValues();
			if(iActiveDate > 0){
				cv.put("top", iActiveDate);
				active = iActiveDate ;
			}else{
				cursor = BooksDatabase.getInstance(MyApplication.getInstance()).query("SELECT MAX(top) FROM Books", null);
				active = 1 ;
				if(cursor.moveToNext()){
					active += cursor.getInt(0);
				}
				cursor.close();
				cursor = null;
				
				cv.put("top", active);
			}
			
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[] { String.valueOf(uniqueId) });
		}catch (Exception e)
		{
			e.printStackTrace();
			active = -1;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return active ;
	}
	
	public synchronized static void UpdateSynByBookId(long uniqueId, boolean hasSyn)
	{
		try
		{
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("UPDATE Books SET hasSyn = "+(hasSyn?1:0)+" WHERE id = "+uniqueId);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static void UpdateUserDefinedReadRecord(long bid, int cover_type, String cover_path)
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("cover_type", cover_type);
			// A null path leaves the stored custom cover path unchanged; only cover_type is always
			// written.
			if(cover_path != null)
			{
				cv.put("user_defined_cover_path", cover_path);
			}
			BooksDatabase.getInstance(MyApplication.getInstance()).update("Books", cv, "id = ?", new String[]{String.valueOf(bid)});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/*
	 * 此函数用于校验皮肤的版本号，并确认是否需要删除
	 */
	public static boolean VerifySkin(String strSkinName, final String strThemeJsonPath, boolean needDeleteSkin) {
		boolean bOk = false;
		try {
			FileInputStream fr = new FileInputStream(strThemeJsonPath);
			int length = fr.available();
			byte[] buffer = new byte[length];
			fr.read(buffer);
			fr.close();
			String strJson = new String(buffer);
			JsonObject2 json = new JsonObject2(strJson);
			int theme_version = json.optInt("version", 0);
			// A theme that omits minsupportsoftversion defaults to Integer.MAX_VALUE, so it never
			// passes the app-version check.
			int min_support_soft_version = json.optInt("minsupportsoftversion", Integer.MAX_VALUE);
			// Returns true only when the theme version is at least the skin's minimum and the app
			// version is at least the theme's minimum. A read or parse failure returns false
			// without deleting the skin.
			if(getMinSupportSkinVersion(strSkinName) > theme_version) {
				if(needDeleteSkin) DeleteAppThemeByName(strSkinName);
			} else if(MyApplication.appVersionCode < min_support_soft_version) {
				if(needDeleteSkin) DeleteAppThemeByName(strSkinName);
			}
			else bOk = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bOk;
	}
	
	public static void WriteText(Context context, String strFileName, String strText) {
		FileOutputStream out = null;
		final String strBackupFileName = String.format("%s.bak", strFileName);
		try {
			// Writes to "<name>.bak" first and then renames it over the real file, so a failed
			// write leaves the earlier contents in place.
			out = context.openFileOutput(strBackupFileName, Context.MODE_PRIVATE);
			out.write(strText.getBytes());
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != out) {
					out.close();
					File fileBackup = context.getFileStreamPath(strBackupFileName);
					File fileReal = context.getFileStreamPath(strFileName);
					if (!fileReal.exists()) fileReal.createNewFile();
					// The backup is deleted only when the rename succeeds. If the rename fails,
					// the new text stays in the .bak file.
					if (fileBackup.renameTo(fileReal)) fileBackup.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static BookShelfGroup addDefaultBookShelf() {
		BookShelfGroup defaultGroup = null;
		int defaultGroupId = -1;
		int count = 0;
		// Tries the names 分组1, 分组2, and so on until AddBookshelf returns an id other than -1. The
		// attempts are capped at 100000; at that cap the returned group still carries id -1.
		while((null == defaultGroup || -1 == defaultGroupId) && ++count <= 100000)
		{
			defaultGroupId = Config.AddBookshelf("分组" + (count), false);
			defaultGroup = new BookShelfGroup();
			defaultGroup.iGroupId = defaultGroupId;
			defaultGroup.iName = "分组" + count;
		}
		return defaultGroup;
	}

	public static synchronized void checkDefaultGroup() {
		SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
		db.beginTransaction();
		BooksDatabase.CursorWrapper cw = null;
		try {
			// Order matters here. Books whose shelf no longer exists are moved to the default
			// shelf first, and empty shelves are deleted next. That way no book is left pointing
			// at a shelf that gets deleted.
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(String.format("UPDATE Books SET bookshelf_id = %d WHERE bookshelf_id NOT IN (SELECT id FROM BookShelves)", Integer.MAX_VALUE));
			BooksDatabase.getInstance(MyApplication.getInstance()).execSQL(String.format("DELETE FROM BookShelves WHERE id <> %d AND BookShelves.id NOT IN (SELECT DISTINCT Books.bookshelf_id FROM Books WHERE Books.bookshelf_id = BookShelves.id)", Integer.MAX_VALUE));
			// 2147483647 is Integer.MAX_VALUE, the id of the default shelf. It is recreated below
			// if it is missing, and all steps commit together in one transaction.
			cw = BooksDatabase.getInstance(MyApplication.getInstance()).query( "SELECT id FROM BookShelves WHERE id = 2147483647", null);
			boolean bFound = false;
			if(null != cw) {
				if(cw.moveToNext()) {
					bFound = true;
				}
				cw.close();
				cw = null;
			}
			if(!bFound) {
				final ContentValues cv = new ContentValues();
				cv.put("id", Integer.MAX_VALUE);
				cv.put("name", "我的书架");
				cv.put("visible", 1);
				cv.put("idx", 0);
				BooksDatabase.getInstance(MyApplication.getInstance()).insert("BookShelves", cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cw) cw.close();
			db.endTransaction();
		}
	}

	public synchronized static void closeBookshelfLock() {
		try {
			ContentValues values = new ContentValues();
			values.put("shelf_lock", 0);
			// Clears the lock on every shelf that has one.
			BooksDatabase.getInstance(MyApplication.getInstance()).update("BookShelves", values, "shelf_lock <> 0", new String[] {});
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Fills both lists from scratch. arrAllLocalBooks gets every row, and arrBookShelfItems gets
	 * loose books and groups in display order. vStrCompareTmp may be null; otherwise it receives
	 * the lower-cased file names of books with online type 0. Returns the number of books read.
	 */
	public synchronized static int getAllBooks(List<BookShelfItem> arrAllLocalBooks, List<BookShelfItem> arrBookShelfItems, HashSet<String> vStrCompareTmp) {
		arrAllLocalBooks.clear();
		arrBookShelfItems.clear();
		if(null != vStrCompareTmp) {
			vStrCompareTmp.clear();
		}
		AppUtils.updateCurrentTime();
		int ret = 0;
		sBookShelfGroupSet.clear();
		boolean bNeedRepair = false;
		BooksDatabase.CursorWrapper cw = null;
		try {
			// Grouping depends on this ORDER BY keeping each group's books next to each other. A
			// group whose books are split by other rows is caught below and triggers a repair.
			cw = BooksDatabase.getInstance(MyApplication.getInstance()).query(
					"SELECT Books.*,BookShelves.name as shelf_name,BookShelves.shelf_lock as shelf_lock,BookShelves.monthPkgId,BookShelves.monthPkg_remaindays FROM Books left join BookShelves on BookShelves.id = Books.bookshelf_id ORDER BY Books.top DESC,Books.position_index ASC",
					null);
			BookShelfGroup bsGroup = null;
			while (cw.moveToNext()) {
				BookSearchItem item = PrepareBookShelfItemFromJson(cw);
				if (item.iPosition == Integer.MIN_VALUE) {
					// 异常插入数据
					Log.e("getAllBooks", "异常插入数据-------------->" +item.iName);
				}
				arrAllLocalBooks.add(item);
				if(null != vStrCompareTmp) {
					if(item.iOnlineType == 0) {
						vStrCompareTmp.add(StringUtils.lastSegment(item.iFileFullName, File.separatorChar).toLowerCase());
					}
				}
				final int groupId = item.iGroupId;
				// Books on shelf Integer.MAX_VALUE are shown loose rather than in a group.
				// Reaching one closes any open group, so a group ends as soon as the sort order
				// moves past it.
				if(groupId == Integer.MAX_VALUE) {
					if (bsGroup != null) {
						sBookShelfGroupSet.add(bsGroup.iGroupId);
						arrBookShelfItems.add(bsGroup);
						bsGroup = null;
					}
					arrBookShelfItems.add(item);
					continue;
				}
				if(bsGroup == null) {
					// a group seen again out of order means the shelf data is broken
					if(sBookShelfGroupSet.contains(groupId)) {
						bNeedRepair = true;
						break;
					}

					bsGroup = new BookShelfGroup();
					bsGroup.iGroupId = groupId;
					bsGroup.iPosition = item.iPosition;
					bsGroup.iName = item.iGroupName;
					bsGroup.iLocked = item.iLocked;
					bsGroup.iTop = item.iTop;
					bsGroup.iMonthPkgId = item.iMonthPkgId;
					bsGroup.iMonthPkgRemainDays = item.iMonthPkgRemainDays;
					bsGroup.iItems.add(item);
				} else {
					if(bsGroup.iGroupId == groupId) {
						bsGroup.iItems.add(item);
					} else {
						sBookShelfGroupSet.add(bsGroup.iGroupId);
						arrBookShelfItems.add(bsGroup);

						// This group was already closed earlier in the scan, so its rows were not
						// contiguous. The scan stops, and the shelf is repaired and read again.
						if(sBookShelfGroupSet.contains(groupId)) {
							bsGroup = null;
							bNeedRepair = true;
						    break;
						}
						bsGroup = new BookShelfGroup();
						bsGroup.iGroupId = groupId;
						bsGroup.iPosition = item.iPosition;
						bsGroup.iLocked = item.iLocked;

						bsGroup.iName = item.iGroupName;
						bsGroup.iTop = item.iTop;
						bsGroup.iMonthPkgId = item.iMonthPkgId;
						bsGroup.iMonthPkgRemainDays = item.iMonthPkgRemainDays;
						bsGroup.iItems.add(item);
					}
				}
			}
			if (bsGroup != null) {
				arrBookShelfItems.add(bsGroup);
			}
			cw.close();
			cw = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cw != null)
				cw.close();
		}
		// After repairBookShelf the whole read runs again. The lists are cleared at the top of
		// each call, so the partial results from this pass are thrown away.
		if(bNeedRepair) {
			Log.v("fennelin", "bookshelf need repair");
			repairBookShelf();
			return getAllBooks(arrAllLocalBooks, arrBookShelfItems, vStrCompareTmp);
		}
		ret = arrAllLocalBooks.size();
		return ret;
	}

	public synchronized static Map<String, Object> getBookInfoByFilePath(
			String strPath) {
		BooksDatabase.CursorWrapper cWrapper = null;
		Map<String, Object> map = null;
		try {
			String fileName = new PathUtils(strPath).getFileName();
			// Matches by file name suffix only, so a book in another folder with the same name can
			// match. Single quotes are doubled so the name stays inside the literal.
			cWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query(
					"SELECT Books.*,BookShelves.name AS shelf_name FROM Books,BookShelves WHERE BookShelves.id = Books.bookshelf_id AND Books.file_path LIKE '%"
					+ String.valueOf(fileName).replace("'", "''") + "'", null);
			if (null != cWrapper) {
				if (cWrapper.moveToNext()) {
					map = PrepareMapFromJson(cWrapper);
				}
				cWrapper.close();
				cWrapper = null;
			}
			if(map != null) {
			    String file_fullname = (String)map.get("file_fullname");
			    // If the stored file is gone, the record is removed and null is returned, as if it
			    // was never found.
			    if(!(new File(file_fullname)).exists()) {
			    	DeleteReadRecord((Long)map.get("uniqueid"), file_fullname, 0, true);
			    	map = null;
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} finally {
			if (cWrapper != null) {
				cWrapper.close();
			}
		}
		return map;
	}

	public synchronized static Map<String, Object> getBookInfoByUniqueId(
			long uniqueId) {
		BooksDatabase.CursorWrapper cWrapper = null;
		Map<String, Object> map = null;
		try {
			cWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query(
					"SELECT * FROM Books WHERE id = " + uniqueId, null);
			if (null != cWrapper) {
				if (cWrapper.moveToNext()) {
					map = PrepareMapFromJson(cWrapper);
				}
				cWrapper.close();
				cWrapper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} finally {
			if (cWrapper != null) {
				cWrapper.close();
			}
		}
		return map;
	}

	public synchronized static Map<String, Object> getBookInfoByBid(long bid) {
		BooksDatabase.CursorWrapper cWrapper = null;
		Map<String, Object> map = null;
		try {
			// This is an inner join, so a book whose shelf row is missing is not found.
			cWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query(
					"SELECT Books.*,BookShelves.name AS shelf_name FROM Books,BookShelves WHERE BookShelves.id = Books.bookshelf_id AND Books.bid = '"
							+ bid + "'", null);
			if (null != cWrapper) {
				if (cWrapper.moveToNext()) {
					map = PrepareMapFromJson(cWrapper);
				}
				cWrapper.close();
				cWrapper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		} finally {
			if (cWrapper != null) {
				cWrapper.close();
			}
		}
		return map;
	}

	public synchronized static List<Map<String, Object>> getAllLocalBooks() {
		List<Map<String, Object>> listBooks = new ArrayList<Map<String, Object>>();
		BooksDatabase.CursorWrapper cWrapper = null;
		try {
			cWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query(
					"SELECT * FROM Books WHERE state = 0 AND (onlinetype is null OR onlinetype = 0) ORDER BY last_read DESC",
					null);
			while (cWrapper.moveToNext()) {
				listBooks.add(PrepareMapFromJson(cWrapper));
			}
			cWrapper.close();
			cWrapper = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cWrapper) {
				cWrapper.close();
				cWrapper = null;
			}
		}
		return listBooks;
	}

	public synchronized static long[] getAllMonthPkgIds() {
		BooksDatabase.CursorWrapper cWrapper = null;
		long ret[] = null;
		try {
			cWrapper = BooksDatabase.getInstance(MyApplication.getInstance()).query(
					"SELECT monthPkgId FROM BookShelves WHERE monthPkgId > 0",
					null);
			int nCount = 0;
			// Returns null, not an empty array, when no shelf has a month package.
			if(cWrapper.getCount() > 0) {
				ret = new long[cWrapper.getCount()];
				while(cWrapper.moveToNext()) {
					ret[nCount] = cWrapper.optLong(0, 0L);
					nCount++;
				}
			}
			cWrapper.close();
			cWrapper = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cWrapper) {
				cWrapper.close();
				cWrapper = null;
			}
		}
		return ret;
	}

	public synchronized static int deleteFilesFromDB(Vector<Integer> vSectionIds,
			Vector<String> vFilePaths) {
		int nDeleted = 0;
		SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
		db.beginTransaction();
		boolean bSuccess = true;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("unique_id IN(");
			List<String> vBookIds = new ArrayList<String>();
			int nCount = 0;
			// delete in batches of at most 100 bound arguments
			for (int i = 0; i < vSectionIds.size(); i++) {
				vBookIds.add(String.valueOf(vSectionIds.get(i)));
				if (nCount == 0) {
					sb.append("?");
				} else {
					sb.append(", ?");
				}
				nCount++;
				if (nCount == 100) {
					sb.append(")");
					String arg[] = new String[vBookIds.size()];
					vBookIds.toArray(arg);
					db.delete("LocalBooksGroupByDir", sb.toString(), arg);
					db.delete("LocalBooksGroupByChar", sb.toString(), arg);
					sb.setLength(0);
					sb.append("unique_id IN(");
					vBookIds.clear();
					nCount = 0;
				}
			}
			if (nCount > 0) {
				sb.append(")");
				String arg[] = new String[vBookIds.size()];
				vBookIds.toArray(arg);
				db.delete("LocalBooksGroupByDir", sb.toString(), arg);
				db.delete("LocalBooksGroupByChar", sb.toString(), arg);
			}
			// Removes directory rows that no longer have any file row under them.
			db.execSQL("delete from LocalBooksGroupByDir where unique_id not in (select distinct section_id from LocalBooksGroupByDir where is_dir=0) and is_dir=1");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			bSuccess = false;
		} finally {
			db.endTransaction();
		}
		// Files on storage are deleted only after the database transaction has committed. The
		// count includes only files that delete() actually removed.
		if (bSuccess) {
			for (int i = 0, siz = vFilePaths.size(); i < siz; i++) {
				String strPath = vFilePaths.get(i);
				if (deleteSdCardFile(strPath)) {
					nDeleted++;
					BackgroundTask.stepProgress();
				}
			}
		}
		return nDeleted;
	}

	public static boolean deleteSdCardFile(String sFile) {
		File file = new File(sFile);
		return file.delete();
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
                    item.put("image", FileUtils.getFileType(name) + R.drawable.file);
                }
                else
                {
                    item.put("image", localCursor.optInt(localCursor.getColumnIndex("image"), -1) + R.drawable.file);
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
                    item.put("image", R.drawable.file + FileUtils.getFileType(name));
                }
                else
                {
                    item.put("image", R.drawable.file + localCursor.optInt(localCursor.getColumnIndex("image"), -1));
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

    /**
     * True only when a shelf with this id has monthPkgId > 0; a query failure gives false.
     */
    public static synchronized boolean isBookshelfIsMonthPkg(long nBookShelfId) {
        boolean isMonthPkg = true;
        BooksDatabase.CursorWrapper cursor = null;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());

            String sql = String.format("SELECT id FROM BookShelves WHERE id = %d AND monthPkgId > 0", nBookShelfId);
            cursor = db.query(sql, null);

            isMonthPkg = cursor.moveToNext();
        } catch (Exception e) {
            isMonthPkg = false;
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();cursor = null;
            }
        }

        return isMonthPkg;
    }

    /**
     * Returns the id of a shelf bound to monthPkgId, or -1 if none is found or the query fails;
     * only the first row is read.
     */
    public static synchronized int isMonthPkgInBookShelf(long monthPkgId) {
        int nBookShelfId = -1;
        BooksDatabase.CursorWrapper cursor = null;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            // Drops every shelf, other than the one with id Integer.MAX_VALUE, that no book points
            // to, before the lookup, so an empty shelf for this package is not returned.
            db.execSQL(String.format("DELETE FROM BookShelves WHERE id <> %d AND BookShelves.id NOT IN (SELECT DISTINCT Books.bookshelf_id FROM Books WHERE Books.bookshelf_id = BookShelves.id)", Integer.MAX_VALUE));

            final String sql = "SELECT id FROM BookShelves WHERE monthPkgId = " + monthPkgId;
            cursor = db.query(sql, null);
            while (cursor.moveToNext()) {
                nBookShelfId = (cursor.getInt(0));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();cursor = null;
            }
        }

        return nBookShelfId;
    }

    /**
     * which 1 and 2 choose the stored list; any other value reads a file named by the empty
     * string. Paths that no longer exist are skipped, and a parse failure stops reading but keeps
     * the files added so far.
     */
    public static void readMyBookFile(Vector<java.io.File> files, int which) {
        String jsonFileName = "";
        if (which == 1){
            jsonFileName = "mybooklist.json";
        }else if (which == 2){
            jsonFileName = "mybooklistfile.json";
        }
        if (files != null) {
            String booklist = Config.ReadText(MyApplication.getInstance(), jsonFileName);
            if (booklist != null && !booklist.isEmpty()) {
                try {
                    JsonArray jArray = new JsonArray(booklist);
                    for (int i = 0; i < jArray.length(); i++) {
                        JsonObject2 item = jArray.getJSONObject(i);
                        final String file_path = item.getString("file_path");

                        java.io.File book = new java.io.File(file_path);
                        if (book.exists())
                            files.add(book);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Gathers the books of each shelf next to each other, then rewrites position_index in that order and clears the top flags.
    private static void repairBookShelf() {
        // Each entry is either a Pair(id, bookshelf_id) for a book on Integer.MAX_VALUE, kept in
        // place, or an ArrayList of Pairs sharing one bookshelf_id; the first Pair of a list
        // decides its shelf.
        ArrayList list = new ArrayList();
        BooksDatabase.CursorWrapper cursor = null;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            final String sql = "SELECT * FROM Books ORDER BY position_index ASC";
            cursor = db.query(sql, null);
            // The run of same-shelf books being read right now; it is added to list only when the
            // run ends, so lookups in list never see it.
            ArrayList in = null;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                int bookshelf_id = cursor.getInt(cursor.getColumnIndex("bookshelf_id"));
                Pair<Long, Integer> be = new Pair<>(id, bookshelf_id);
                // Books with bookshelf_id Integer.MAX_VALUE stay where they are in the order; any
                // open run is closed first so it keeps its place ahead of them.
                if (bookshelf_id == Integer.MAX_VALUE) {
                    if (in != null) {
                        list.add(in);
                        in = null;
                    }
                    list.add(be);
                } else if (in == null) {
                    boolean assign = false;
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof ArrayList) {
                            ArrayList ba = (ArrayList) obj;
                            Pair<Long, Integer> bf = (Pair) ba.get(0);
                            if (bookshelf_id == bf.second) {
                                ba.add(be);
                                assign = true;
                                break;
                            }
                        }
                    }
                    if (!assign) {
                        in = new ArrayList();
                        in.add(be);
                    }
                } else {
                    Pair<Long, Integer> bf = (Pair) in.get(0);
                    if (bf.second == bookshelf_id) {
                        in.add(be);
                    } else {
                        // The open run is closed before the lookup, so a later book of the same
                        // shelf finds it in list.
                        list.add(in);
                        boolean assign = false;
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            Object obj = it.next();
                            if (!(obj instanceof ArrayList)) continue;
                            ArrayList ba = (ArrayList) obj;
                            bf = (Pair) ba.get(0);
                            if (bookshelf_id == bf.second) {
                                ba.add(be);
                                assign = true;
                                break;
                            }
                        }
                        if (!assign) {
                            in = new ArrayList();
                            in.add(be);
                        }
                    }
                }
            }
            cursor.close();
            cursor = null;
            // The last run is still open when the cursor ends and would be lost without this.
            if (in != null) {
                list.add(in);
            }
            // Example: positions A(5), B(MAX), C(5), D(7) give [[A,C], B, [D]], so A=0, C=1, B=2,
            // D=3.
            List<String> sqls = new ArrayList<>();
            int iIndex = 0;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof ArrayList) {
                    ArrayList ba = (ArrayList) obj;
                    Iterator inner = ba.iterator();
                    while (inner.hasNext()) {
                        Pair<Long, Integer> pair = (Pair<Long, Integer>) inner.next();
                        sqls.add(String.format("UPDATE Books SET position_index = %d WHERE id = %d", iIndex++, pair.first));
                    }
                    continue;
                }
                Pair<Long, Integer> pair = (Pair) obj;
                sqls.add(String.format("UPDATE Books SET position_index = %d WHERE id = %d", iIndex++, pair.first));
            }
            // The top reset is only sent when at least one book was renumbered; on an empty Books
            // table nothing runs.
            if (sqls.size() > 0) {
                sqls.add("UPDATE Books SET top = 0");
                db.execSQL(sqls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Walks items from the end and numbers them 1, 2, 3..., so the first item gets the highest top
     * value. The books of a group are numbered in place of the group, also from their end.
     */
    public static void resetTopItems(List<BookShelfItem> items) {
        SQLiteDatabase db = null;
        try {
            List<BookShelfItem> tempItems = new ArrayList<>();
            int iTop = 0;
            // Example: [A, Group[B, C], D] gives D=1, C=2, B=3, A=4.
            for (int i = items.size() - 1; i >= 0; --i) {
                BookShelfItem object = items.get(i);
                if (object instanceof BookShelfGroup) {
                    BookShelfGroup group = (BookShelfGroup) object;
                    for (int j = group.iItems.size() - 1; j >= 0; --j) {
                        BookShelfItem item = group.iItems.get(j);
                        tempItems.add(item);
                        item.iTop = ++iTop;
                    }
                    continue;
                }
                tempItems.add(object);
                object.iTop = ++iTop;
            }

            // All rows are written in one transaction; if any update throws, endTransaction
            // without setTransactionSuccessful rolls back all of them.
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : tempItems) {
                ContentValues values = new ContentValues();
                values.put("top", item.iTop);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes the absolute path of each file as {"file_path": ...} into a JSON array; a null vector
     * writes nothing and still returns true.
     */
    public static boolean storeMyBookFile(Vector<java.io.File> file, int which) {
        String jsonFileName = "";
        if (which == 1){
            jsonFileName = "mybooklist.json";
        }else if (which == 2){
            jsonFileName = "mybooklistfile.json";
        }
        if (file != null) {
            try {
                JsonArray jArray = new JsonArray();
                for (java.io.File book : file) {
                    JsonObject2 item = new JsonObject2();
                    item.put("file_path", (Object) book.getAbsolutePath());
                    jArray.put(item);
                }
                Config.WriteText(MyApplication.getInstance(), jsonFileName, jArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Moves every item to shelf key in one transaction; the in-memory iGroupId is left unchanged.
     */
    public synchronized static void updateBooksGroup(final List<BookShelfItem> items, final int key) {
        SQLiteDatabase db = null;
        try {
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : items) {
                ContentValues values = new ContentValues();
                values.put("bookshelf_id", key);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Unlike updateBooksGroup, this also sets iGroupId on each item and clears top. The in-memory
     * change stays even if the transaction is rolled back.
     */
    public synchronized static void updateBooksGroupAndClearTop(final List<BookShelfItem> items, final int key) {
        SQLiteDatabase db = null;
        try {
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : items) {
                item.iGroupId = key;
                ContentValues values = new ContentValues();
                values.put("bookshelf_id", key);
                values.put("top", 0);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Stores each item's iPosition as given; the caller decides the order.
     */
    public synchronized static void updateBooksOrder(final List<BookShelfItem> items) {
        SQLiteDatabase db = null;
        try {
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : items) {
                ContentValues values = new ContentValues();
                values.put("position_index", item.iPosition);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public synchronized static void updateBooksTop(final List<BookShelfItem> items) {
        SQLiteDatabase db = null;
        try {
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : items) {
                ContentValues values = new ContentValues();
                values.put("top", item.iTop);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * The transaction starts before the try, so endTransaction in finally always has one to close.
     */
    public static synchronized void updateLocalBookName(Integer id, String name) {
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);

            // Matches unique_id, not id, in LocalBooksGroupByDir.
            String whereClause = "unique_id = ?";
            String[] whereArgs = {String.valueOf(id)};

            db.update("LocalBooksGroupByDir", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Static, shared across the whole process, with no default set here.
     */
    public static class BookSec
    {
        public static int iBookConentPageSize;
    }

    public interface MBookRecord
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

    public static class ReadInfoConfig
    {
        public int iBottomLeft;
        public int iBottomMiddle;
        public int iBottomRight;
        public int iTopLeft;
        public int iTopRight;

        public static Config.ReadInfoConfig DefaultReadInfoSetting()
        {
            // Builds the fixed default layout; SetValue falls back to the same five numbers on any
            // parse failure, so the two places must change together.
            Config.ReadInfoConfig config = new Config.ReadInfoConfig();
            config.iTopLeft = 0;
            config.iTopRight = 1;
            config.iBottomLeft = 2;
            // The middle bottom slot gets 4 and the right gets 3, so slot values are not in field
            // order.
            config.iBottomMiddle = 4;
            config.iBottomRight = 3;
            return config;
        }

        /**
         * 将结构体转换为字符串
         */
        public String GetValue ()
        {
            // Writes the five fields in the order TopLeft, TopRight, BottomLeft, BottomMiddle,
            // BottomRight, e.g. "[0,1,2,4,3]" for the defaults; SetValue reads the same order back.
            String value = "[";
            value += (iTopLeft) + ",";
            value += (iTopRight) + ",";
            value += (iBottomLeft) + ",";
            value += (iBottomMiddle) + ",";
            value += (iBottomRight);
            value += ']';
            return value;
        }

        /**
         * 从字符串解析设置，解析失败时恢复默认值
         */
        public void SetValue(String value)
        {
            try
            {
                // Any malformed text, a missing index or a non-integer element throws and resets all
                // five fields, so a partly read array never survives.
                JsonArray array = new JsonArray(value);
                iTopLeft = array.getInt(0);
                iTopRight = array.getInt(1);
                iBottomLeft = array.getInt(2);
                iBottomMiddle = array.getInt(3);
                iBottomRight = array.getInt(4);
            }
            catch (Exception e)
            {
                // These values match DefaultReadInfoSetting.
                iTopLeft = 0;
                iTopRight = 1;
                iBottomLeft = 2;
                iBottomMiddle = 4;
                iBottomRight = 3;
            }
        }
    }

    public static class ReaderSec
    {
        /**
         * 全屏阅读
         * */
        public static boolean iFullScreen;

        /**
         * Static like every field in this class, so a value is shared by every reader in the process.
         */
        public static int iVersion;

        /**
         * 启动时直接打开上次阅读的书籍
         * */
        public static boolean iDirectToRead;

        /**
         * 保留行
         * */
        public static boolean iReserveLine;

        /**
         * 字体平滑
         * */
        public static boolean iFontAntiAlias;

        /**
         * 长按屏幕响应
         * */
        public static boolean iLongPressResp;

        /**
         * 是否禁止点击翻页
         * */
        public static boolean iNoClickPage;

        /**
         * 点击翻页动画形式
         * */
        public static int iClickOverPageAnimType;

        /**
         * 显示书名
         * */
        public static boolean iBooknameScope;

        /**
         * 字号大小
         * */
        public static int iFontHeight;

        /**
         * 字体缩放尺寸
         * */
        public static int iFontScaleX;

        /**
         * 是否为加粗体
         * */
        public static boolean iFontBold;

        /**
         * 字体名称
         * */
        public static String iFontName;

        /**
         * 字体是否添加下划线
         * */
        public static int iFontunderline;

        /**
         * 是否为斜体
         * */
        public static boolean iFontItalic;

        /**
         * 行间距
         * */
        public static int iLineSpace;

        /**
         * 每个字符相隔的距离
         * */
        public static int iCharDistance;

        /**
         * 夜间模式
         * */
        public static boolean iNightmode;

        /**
         * 段间距
         * */
        public static int iParaSpaceRate;

        /**
         * 顶部页边距
         * */
        public static int iPageTopMargin;

        /**
         * 底部页边距
         * */
        public static int iPageBottomMargin;

        /**
         * 左右边距
         * */
        public static int iHorizontalMargin;

        public static boolean iPageBywire;

        public static boolean iGravity;

        /**
         * 布局方向
         * */
        public static int iLayoutOrientation;

        /**
         * 方向锁定
         * */
        public static int iLayoutRotation;

        public static int iRotationOrientation;

        /**
         * 阅读百分比样式
         * */
        public static int iBookPercentStyle;

        /**
         * 默认封面样式
         * */
        public static int iBookDefaultCoverStyle;

        /**
         * 书名样式
         * */
        public static int iBooknameStyle;

        /**
         * 字体阴影
         * */
        public static boolean iFontShadow;

        /**
         * 字体阴影色值
         * */
        public static int iFontShadowColor;

        /**
         * 字体阴影半径
         * */
        public static int iFontShadowRadius;

        /**
         * 字体阴影X位移量
         * */
        public static int iFontShadowXOffset;

        /**
         * 字体阴影Y位移量
         * */
        public static int iFontShadowYOffset;

        /**
         * 夜间模式使用背景图片
         * */
        public static boolean iNightUseImgBg;

        /**
         * 夜间模式亮度
         * */
        public static int iNightBrightness;

        /**
         * 夜间模式-字体颜色
         * */
        public static int iNightTextColor;

        /**
         * 夜间模式时-标题颜色
         * */
        public static int iNightTitleTextColor;

        /**
         * 夜间模式时-背景颜色
         * */
        public static int iNightBgColor;

        /**
         * 夜间模式时-背景图片
         * */
        public static String iNightReadBgImgPath;

        /**
         * 自动亮度
         * */
        public static boolean iAutoBrightness;

        /**
         * Works alongside iFilterExpression, which holds the filter text.
         */
        public static boolean iFilterSpLine;

        /**
         * 字体颜色
         * */
        public static int iTextColor;

        /**
         * 标题颜色
         * */
        public static int iTitleTextColor;

        /**
         * 背景颜色 
         * */
        public static int iBgColor;

        /**
         * 使用背景图片
         * */
        public static boolean iUseImgBg;

        /**
         * 背景图片
         * */
        public static String iReadBgImgPath;

        /**
         * 过滤表达式
         * */
        public static String iFilterExpression;

        /**
         * 亮度
         * */
        public static int iBrightness;

        /**
         * 翻页方式
         * */
        public static int iMovePageAction;

        /**
         * 音量键翻页
         * */
        public static int iVolumePageAction;

        /**
         * 手势类型
         * */
        public static int iGestureType;

        /**
         * 翻页动画模式
         * */
        public static int iPageAnimType;

        /**
         * 翻页动画时长
         * */
        public static int iAnimTime;

        /**
         * 左侧边缘响应功能
         * */
        public static int iLeftEdgeRespFunc;

        /**
         * 右侧边缘响应功能
         * */
        public static int iRightEdgeRespFunc;

        /**
         * 双边边缘触发
         * */
        public static boolean iPageEdgeOn;

        /**
         * 自动阅读类型
         * */
        public static int iAutoReadType;

        /**
         * 阅读模式
         * */
        public static int iReadMode;

        /**
         * 自动阅读时间
         * */
        public static int[] iAutoReadDelay = { 30, 10, 10 };

        /**
         * 标题字号大小
         * */
        public static int iTitleFontHeight;

        /**
         * 上方阅读信息
         * */
        public static boolean iTopReadInfo;

        /**
         * 底部阅读信息
         * */
        public static boolean iBottomReadInfo;

        /**
         * 阅读信息栏字号大小
         * */
        public static int iReadInfoFontHeight;

        /**
         * 阅读页面显示阅读信息
         * 
         * [0,1]
         * [2,4,3]
         * */
        public static Config.ReadInfoConfig iReadInfoConfig = Config.ReadInfoConfig.DefaultReadInfoSetting();

        /**
         * 信息栏是否可点击
         * */
        public static boolean iInfobarClickable;

        /**
         * 自动阅读速度上下限
         * */
        public static int[] KMaxAutoReadSpeed = { 100, 100, 60 };
        /**
         * Lower bounds by index, matching KMaxAutoReadSpeed, e.g. index 2 ranges 3 to 60, and its
         * default delay of 10 falls inside that range.
         */
        public static int[] KMinAutoReadSpeed = { 1, 1, 3 };

        /**
         * 菜单项是否可移动
         * */
        public static boolean iCanMoveMenuItem;

        /**
         * 是否在章节开始处显示新的起点
         * */
        public static boolean iCharpterNewBegin;

        /**
         * 屏幕常亮
         * */
        public static boolean iKeepScreenOn;

        /**
         * 亮屏时间
         * */
        public static int iLightOnTime;

        public static int iNewPrgInded;

        /**
         * 关闭键盘灯
         * */
        public static boolean iKeyboardLightOff;

        /**
         * 下拉响应
         * */
        public static boolean iPulldownResp;

        /**
         * 上次书架位置
         * */
        public static int iLastBookshelfIndex;

        /**
         * 上次布局面板位置
         * */
        public static int iLayoutPaneLastIndex;

        //tts（朗读）相关
        //科大讯飞语音名称
        public static String iXunfeiTtsVoiceName;

        /**
         * Stored separately from the speech rate settings that follow.
         */
        public static int iDefTts;

        //科大讯飞模式下的语速设置
        public static int iXunfeiTtsSpeakRate;

        //正常tts模式下的语速设置
        public static float iTtsSpeakRate;

        //tts的悬浮按钮位置信息
        public static String iTtsFloatBtnPos;

        //隐藏悬浮按钮
        public static boolean iTtsFloatBtnHide;

        //语音朗读过滤字符
        public static String iTtsFilterChars;

        //语音停止为之后，多久等待自动销毁（多久等待自动退出）
        public static String iTtsIdleExitTime;

        //是否开启朗读模式一定时间不操作将自动退出关闭
        public static boolean iTtsIdleQuit;

        //是否开启朗读暂停状态下依然定时关闭
        public static boolean iTtsIdleQuitAlways;

        //定时关闭的方式
        public static int iTtsIdleExitType;

        //定时关闭模式
        public static int iTtsIdleExitMode;

        //拔出耳机自动停止
        public static boolean iTtsAutoStopWhenUnplug;

        //电话呼叫时是否暂停，通话结束是否恢复播放
        public static boolean iTtsAutoResumeWhenHangup;

        //停止状态下，时间结束是否只提醒一次
        public static boolean iTtsTimeQuitOnlyOne;

        /**
         * 阅读休息提醒时间
         * */
        public static int iReadRestTime;

        /**
         * 阅读休息提醒时间被选中项
         * */
        public static int iReadRestTimeSelected;

        /**
         * 闲置退出模式
         * */
        public static int iIdleExitMode;

        /**
         * 闲置退出模式被选中项
         * */
        public static int iIdleExitModeSelected;

        /**
         * 默认备注颜色
         * */
        public static int iDefaultRemarkColor;

        /**
         * 自定义主题列表
         * */
    	public static List<Config.ThemeStyleItem> iThemeStyleItems;

    	public static int iThemeStyleType;

    	/**
    	 * No initializer, so it is null until a theme is chosen.
    	 */
    	public static Config.ThemeStyleItem iCurrThemeStyle;
    }

    /**
     * 文件管理器配置
     */
    public static class FilemanSec
    {
        /** 上次打开的目录 */
        public static String sLastDir = null;
        /** 用户设定的起始目录 */
        public static String iUserInitDir = null;
        /** 文件夹排序方式 */
        public static int iFileFolderOrderType = 0;
        /** 排序类型 */
        public static int iSortType = 0;
        /** 升序 降序 */
        public static boolean iSortAscend = true;
        /** 工具栏显示 */
        public static boolean iToolbarVisible = true;
        /** 显示隐藏文件 */
        public static boolean iHideFilesVisible = false;
        /** 锁定起始目录 */
        public static boolean iLockStartDirectory = false;
        /** 显示样式 */
        public static int iViewType = 0;
        /** 返回键动作 */
        public static int iBackAction = 2;
        /** 系统备份方式 */
        public static int iSysBackupType = 2;
        /** 摇一摇功能 */
        public static int iShakeFuncType = 2;
        /** 摇一摇灵敏度 */
        public static int iShakeFuncSens = 86;
    }

    public static class SystemSec
    {
        /**
         * 排序类型
         */
        public static int iSortType = 0;
        /**
         * 升序 降序
         * */
        public static boolean iSortAscend = false;
        /**
         * 最近阅读有序还是无序
         * */
        public static boolean iLastReadOrder = true;
        /**
         * 书房样式
         * */
        public static int iBookshelfViewType = 1;
        /**
         * 开始扫描路径
         */
        public static String iBeginSearchPath = null;
        /**
         * 全屏显示
         */
        public static boolean iAppFullscreen = false;
        /**
         * 工具栏显示
         * */
        public static boolean iToolbarVisible = true;
        /**
         * 无线同步路径
         * */
        public static String iWifiSyncPath = null;
        /**
         * 云端文件夹排序方式
         */
        public static int iYunFileFolderOrderType = 0;
        /**
         * 云端排序类型
         */
        public static int iYunSortType = 0;
        /**
         * 云端升序 降序
         * */
        public static boolean iYunSortAscend = true;
        /**
         * 活动页动画样式
         * */
        public static int iActivityAnimStyle = 1;
        /**
         * 打开动画
         * */
        public static int iActivityOpenEnterAnim = 0;
        /**
         * Paired with iActivityOpenEnterAnim; both default to 0.
         */
        public static int iActivityOpenExitAnim = 0;
        /**
         * 关闭动画
         * */
        public static int iActivityCloseEnterAnim = 0;
        /**
         * Paired with iActivityCloseEnterAnim; both default to 0.
         */
        public static int iActivityCloseExitAnim = 0;
        /**
         * 名称匹配模式
         * */
        public static int iNameMatchMode = 1;
        /**
         * 智能扫描
         * */
        public static int iSmartScan = 1;
        /**
         * 共享书籍排序方式
         * */
        public static int iShareBookSort = 1;
        /**
         * 程序进入后台时加锁
         */
        public static int iBackgroundLock;
    }

    /**
     * One saved theme; its fields mirror the text and color settings in Config.ReaderSec, with a
     * separate day and night set of each.
     */
    public static class ThemeStyleItem {
    	public String iName;
    	public int iType;

    	public String iReadBg;
    	public String iNightReadBg;
    	public String iImgbgPath;
    	public String iNightImgbgPath;
    	public String iReadFont;
    	/**
    	 * Several colors are declared in one statement; day and night values are stored as separate
    	 * fields.
    	 */
    	public int iTextSize,iTitleTextColor,iTextColor,iBgColor,iNightBgColor,
    	iNightTitleTextColor,iNightTextColor;
    	public boolean iUseImgbg,iNightUseImgbg;

    	public boolean iFontBold;
    	public int iFontScalex;
    	public int iLineSpace;
    	public int iWordSpace;
    	public int iParaSpaceRate;

    	public int iLeftPadding;
    	public int iTopPadding;
    	public int iRightPadding;
    	public int iBottomPadding;

    	public String iFontPath;

    	public int iReadInfoTextSize;

    	public int iUnderLine;

    	public boolean iFontShadow;
    	public int iFontShadowXOffset;
    	public int iFontShadowYOffset;
    	public int iFontShadowRadius;
    	public int iFontShadowColor;

    	/**
    	 * Night shadow settings below are kept apart from the day shadow fields above.
    	 */
    	public boolean iFontSmooth;
    	public boolean iNightFontShadow;
    	public int iNightFontShadowXOffset;
    	public int iNightFontShadowYOffset;
    	public int iNightFontShadowRadius;
    	public int iNightFontShadowColor;
    }
}
