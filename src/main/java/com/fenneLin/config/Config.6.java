package com.fenneLin.config;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.fenneLin.util.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Config {

	public static SharedPreferences gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()
			.getApplicationContext());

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
					stat.bookId = bookid;
					stat.pos = cursor.getInt(1);
					stat.offset = cursor.getInt(2);
					stat.percent = cursor.getDouble(3);
					stat.targetEncode = cursor.getInt(4);
					stat.contentPattern = cursor.getInt(5);
					stat.removeErrBreak = cursor.getInt(6) != 0;
					stat.fileSize = cursor.getLong(7);
					stat.forceEncode = cursor.getInt(8);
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
						mbc.chapterNum = jactem.getInt("charpternum");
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
					if ((pkgid & 0xFFFFFFFFl) == DeviceInfo.getDeviceId() % 2147483647l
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

	private static Boolean isSubscribed = null;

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
				readthemearray.add(jo);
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

}
