package com.fenneLin.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.fenneLin.util.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Config {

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

	static final HashSet<Integer> sBookShelfGroupSet = new HashSet<Integer>();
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
					BackgroundTask.notifyChanged();
				}
			}
		}
		return nDeleted;
	}

	public static boolean deleteSdCardFile(String sFile) {
		File file = new File(sFile);
		return file.delete();
	}
}
