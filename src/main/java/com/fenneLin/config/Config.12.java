package com.fenneLin.config;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Config {
	
	/**
	 * Null means unknown. The value is set only by SaveSubscribeState.
	 */
	private static Boolean isSubscribed = null;
	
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
				long imeiNumberInt = DeviceInfo.getImeiNumber() % 0x7fffffff;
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
				js.put("charpternum", content.chapterNum);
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
				SystemSec.iActivityOpenEnterAnim = 2130968580;
				SystemSec.iActivityOpenExitAnim = 2130968579;
				SystemSec.iActivityCloseEnterAnim = 2130968578;
				SystemSec.iActivityCloseExitAnim = 2130968581;
				break;
			}
			case 2:
			{
				SystemSec.iActivityOpenEnterAnim = 2130968582;
				SystemSec.iActivityOpenExitAnim = 2130968577;
				SystemSec.iActivityCloseEnterAnim = 2130968576;
				SystemSec.iActivityCloseExitAnim = 2130968583;
				break;
			}
			case 3:
			{
				SystemSec.iActivityOpenEnterAnim = 2130968590;
				SystemSec.iActivityOpenExitAnim = 2130968592;
				SystemSec.iActivityCloseEnterAnim = 2130968590;
				SystemSec.iActivityCloseExitAnim = 2130968592;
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
	
}
