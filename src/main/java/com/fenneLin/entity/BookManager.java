package com.fenneLin.entity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Makes the Book that cloud sync uploads from a shelf book, and finds a synced book's shelf row. */
public final class BookManager {

	/** Where uploads go when no folder is named. */
	public static final String DEFAULT_UPLOAD_DIR = "/apps/ibook/books/默认上传/";

	/** A Book for the shelf book item, to be uploaded into remoteDir (null: the default folder). */
	public static Book createUploadBookFromMap(BookShelfItem item, String remoteDir) {
		return createUploadBook(item.iId, item.iRecordId, item.iUpdateVersion, item.iBookId, item.iOnlineType,
				item.iName, item.iFileFullName, remoteDir);
	}

	/** The same from a shelf book as Config.getAllLocalBooks lists it. */
	public static Book createUploadBookFromMap(Map<String, Object> map, String remoteDir) {
		// Missing or non-numeric values fall back to -1 for the row id and 0 for record, version
		// and store type.
		return createUploadBook(longOf(map.get("uniqueid"), -1), longOf(map.get("record_id"), 0),
				(int) longOf(map.get("update_version"), 0), (String) map.get("bookid"),
				(int) longOf(map.get("onlinetype"), 0), (String) map.get("file_name"),
				(String) map.get("file_fullname"), remoteDir);
	}

	/**
	 * Takes any boxed Number type. Anything else, null included, gives the fallback.
	 */
	private static long longOf(Object value, long fallback) {
		return value instanceof Number ? ((Number) value).longValue() : fallback;
	}

	private static Book createUploadBook(long uniqueId, long recordId, int updateVersion, String bid, int bookstore,
			String name, String localPath, String remoteDir) {
		Book book = new Book();
		book.uniqueId = uniqueId;
		book.id = recordId;
		book.updateVersion = updateVersion;
		book.bid = bid;
		book.bookstore = bookstore;
		book.localFullPath = localPath;
		// localPath must not be null, since new File throws on null. A missing file gives size 0
		// and dir false.
		File file = new File(localPath);
		book.filesize = file.length();
		book.dir = file.isDirectory();
		// A null or empty name falls back to the file name with its extension, taken from
		// localPath.
		book.name = name != null && name.length() > 0 ? name : book.getFullName();
		String dir = remoteDir != null ? remoteDir : DEFAULT_UPLOAD_DIR;
		// Exactly one slash joins folder and name, so "/a/b" and "c.txt" give "/a/b/c.txt".
		book.remoteFullPath = (dir.endsWith("/") ? dir : dir + "/") + book.getFullName();
		return book;
	}

	/**
	 * The shelf row ("uniqueid") that the synced book belongs to, for Config.UpdateReadRecord;
	 * null when the book has no row on this shelf. type names the sync step (1: its read record).
	 */
	public static Map<String, Object> isCurrentTask(Book book, int type) {
		// type is not looked at; only the row id decides.
		if (book == null || book.uniqueId <= 0)
			return null;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("uniqueid", book.uniqueId);
		return param;
	}
}
