package com.fenneLin.config;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;
import com.fenneLin.util.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Config {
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

}
