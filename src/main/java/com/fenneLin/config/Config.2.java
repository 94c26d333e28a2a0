package com.fenneLin.config;

import android.content.ContentValues;
import android.text.format.Time;

import com.fenneLin.util.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.model.ItemInfo;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;

public class Config
{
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
			if (siminfo.bid > 0 && onlineType != 0)
			{
				cursor=BooksDatabase.getInstance(MyApplication.getInstance()).query(
						"SELECT id, bookshelf_id, file_type, cover_path FROM Books WHERE bid = '" + siminfo.bid+"'",
						null);
			}
			else
			{
				String shortfilename;
				if(StringUtils.isEmpty(siminfo.name))
				{
					PathUtils pathUtils=new PathUtils(readitem.title);
					siminfo.name = pathUtils.getBaseName();
					shortfilename=pathUtils.getShortFileName();
				}
				else
					shortfilename=new PathUtils(readitem.title).getShortFileName();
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
		       	bookValues.put("bid", String.valueOf(siminfo.bid));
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
}
