package com.fenneLin.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import epub.core.book.model.BookFilesInfo;
import epub.core.book.model.Resource;
import epub.core.book.model.ResourceMap;
import epub.core.book.model.SpineItem;
import epub.core.book.model.TocItem;

import com.fenneLin.application.MyApplication;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.pagination.BookDetail;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {
	public static SharedPreferences gGlobalPref;

	static {
		gGlobalPref = PreferenceManager
				.getDefaultSharedPreferences(MyApplication.getInstance()
						.getApplicationContext());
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
					curbook.bookName = cursor.optString(cursor.getColumnIndex("book_name"), "");
					// bid is read as text and parsed. A non-numeric value throws, and the whole
					// call returns null through the catch.
					curbook.bid = Long.parseLong(cursor.optString(cursor.getColumnIndex("bid"), "0"));
					curbook.onlineType = cursor.optInt(cursor.getColumnIndex("onlinetype"), 0);
					curbook.filePath = cursor.optString(cursor.getColumnIndex("file_path"),"");
				}
				curbook.remarks.add(remark);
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
			theme_map.put("thumb", 2130837698);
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
		String secname = pathUtils.getCachePrefix() + "_cache_" + pathUtils.getCacheSuffix() + ".json";
		try {
			// The older-format cache is deleted on every call, whether or not a v2 cache exists.
			MyApplication.getInstance().deleteFile(secname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		secname = pathUtils.getCachePrefix() + "_cache_v2_" + pathUtils.getCacheSuffix() + ".json";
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
							singlefile.put("image", 2130837819);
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
}
