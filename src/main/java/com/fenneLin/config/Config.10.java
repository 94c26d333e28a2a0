package com.fenneLin.config;
import static com.fenneLin.config.ConstantValues.READER_SEC_KEYS.rd_fontheight;
import static com.fenneLin.config.ConstantValues.READER_SEC_KEYS.rd_lineheight;
import static com.fenneLin.config.ConstantValues.READER_SEC_KEYS.rd_readinfofontheight;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenneLin.util.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookTag;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DateUtil;
import com.fenneLin.util.FileInfo;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Config {

	/**
	 * Initialised when the class loads, so MyApplication.getInstance() must already return a live
	 * instance before any Config member is touched.
	 */
	public static SharedPreferences gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
	
	/**
	 * Seeded with the current time, so the random cover colours differ between runs.
	 */
	private static Random gRandom = new Random(System.currentTimeMillis());
	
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
		FileInfo fli = new FileInfo(filePath);
		String bookName = res.optString(res.getColumnIndex("book_name"), "");
		// An empty stored name falls back to a name derived from the path. Types 4 and 5 use
		// FileInfo.getDisplayName, and other types use the plain file name.
		if(bookName.length() > 0)
			map.put("file_name",bookName);
		else{
			if(fileType == 4 || fileType == 5){
				map.put("file_name", FileInfo.getDisplayName(filePath));
			}else{
				map.put("file_name", fli.getName());
			}
		}
		map.put("file_fullname", filePath);
		String firstRead = res.optString(res.getColumnIndex("first_read"), "");
		String lastRead = res.optString(res.getColumnIndex("last_read"), "");
		String readDays = DateUtil.getReadDays(firstRead, lastRead);
		map.put("last_read", lastRead);
		map.put("read_days", readDays);
		// icon resource for the file type
		int id_file_type = 0;
		// Maps each file type to its icon id. Types 2 and any unknown value share the last branch.
		if (fileType == 0)
			id_file_type = 2130837832;
		else if (fileType == 1)
			id_file_type = 2130837827;
		else if (fileType == 3)
			id_file_type = 2130837829;
		else if (fileType == 4)
			id_file_type = 2130837830;
		else if (fileType == 5)
			id_file_type = 2130837828;
		else
			id_file_type = 2130837831;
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
		
		if(id_file_type == 2130837830 || 
				id_file_type == 2130837828){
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
	public synchronized static List<BookTag> ReadMyTags()
	{
		List<BookTag> res = new ArrayList<BookTag>();
		try {
			String tagFileStr = ReadText(MyApplication.getInstance(), "mytags.json");
			if(StringUtils.isNotEmpty(tagFileStr))
			{
				JsonArray array = new JsonArray(tagFileStr);
				if(array != null && array.length() > 0)
				{
					for(int i = 0; i < array.length(); i++)
					{
						BookTag tag = new BookTag();
						JsonObject obj = array.getObject(i);
						tag.name = obj.getString("name");
						tag.id = obj.getLong("id");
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
	
}
