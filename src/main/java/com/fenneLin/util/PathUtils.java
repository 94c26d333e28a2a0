package com.fenneLin.util;


/**
 * Splits file paths into folder, name and extension. Folders are given with a trailing '/'; an
 * extension without its dot. An online book's path is the folder that caches its chapters (one
 * ".ibe" file each), or a chapter file in it; its key is that folder's name, the name its contents
 * are saved under.
 */
public final class PathUtils {

	private String path;

	public PathUtils(String path) {
		setPath(path);
	}

	public void setPath(String path) {
		// null is kept as "", so the instance getters work on an empty path instead.
		this.path = path == null ? "" : path;
	}

	/** The folder, up to and with the last '/'. */
	public String getDirectory() {
		return getDirectory(path);
	}

	public String getParentPath() {
		return getDirectory(path);
	}

	/** The name with its extension. */
	public String getFileName() {
		return getFileName(path);
	}

	/** The name without its extension. */
	public String getName() {
		return getBaseName(path);
	}

	public String getBaseName() {
		return getBaseName(path);
	}

	public String getShortName() {
		return getBaseName(path);
	}

	/**
	 * The path without its extension, flattened into one name ('/' becomes '_'): the key of the
	 * book's contents and the stem of the files the app keeps for it in its own files.
	 */
	public String getPath() {
		// For example, "/sdcard/a/b.txt" gives "_sdcard_a_b".
		return (getDirectory(path) + getBaseName(path)).replace('/', '_');
	}

	/** The whole path, for lookups that take the extension off themselves. */
	public String getLookupPath() {
		return path;
	}

	public String getExt() {
		return getExtension(path);
	}

	public String getExtension() {
		return getExtension(path);
	}

	/** The folder that caches an online book's chapters. */
	public String getCacheDir() {
		return getCachePath(path);
	}

	public String getDir() {
		return getCachePath(path);
	}

	public static String getDirectory(String path) {
		int slash = path.lastIndexOf('/');
		// For example, "a/b.txt" gives "a/" and "b.txt" gives "".
		return slash < 0 ? "" : path.substring(0, slash + 1);
	}

	/** The folder that holds path, with a trailing '/'. */
	public static String parentDirOf(String path) {
		return getDirectory(path);
	}

	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1 and the whole path is the name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getBaseName(String path) {
		return stripExtension(getFileName(path));
	}

	public static int getBaseNameLength(String path) {
		return getBaseName(path).length();
	}

	/** The text after the name's last dot, "" when it has none. */
	public static String getExtension(String path) {
		String name = getFileName(path);
		// ".ibe" alone has the extension "ibe"; a trailing dot gives "".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** The extension in lower case, or null when the name has none. */
	public static String extensionOf(String path) {
		if (path == null)
			return null;
		String ext = getExtension(path);
		return ext.length() == 0 ? null : ext.toLowerCase();
	}

	/** name without the extension of its last part. */
	public static String stripExtension(String name) {
		int dot = name.lastIndexOf('.');
		// A dot before the last '/' belongs to a folder name, so "a.b/c" comes back whole.
		return dot <= name.lastIndexOf('/') ? name : name.substring(0, dot);
	}

	/** [parent folder with its '/', last name] of a file or folder path, or null at the top. */
	public static String[] splitPath(String path) {
		// One trailing '/' is dropped so a folder splits like a file. "/a/b/" gives ["/a/", "b"],
		// "b" gives ["", "b"], and "/" gives null.
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		if (p.length() == 0)
			return null;
		int slash = p.lastIndexOf('/');
		return new String[] { p.substring(0, slash + 1), p.substring(slash + 1) };
	}

	public static String[] splitParentPath(String path) {
		return splitPath(path);
	}

	/** path below the storage root, as the shelf shows it. */
	public static String formatPath(String path) {
		String root = AppPaths.sdcardRoot;
		// Only a non-empty root is taken off. With root "/sdcard", "/sdcard/x.txt" gives "x.txt".
		if (root != null && root.length() > 0 && path.startsWith(root))
			path = path.substring(root.length());
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/** The format of a book downloaded under this title, as BookDownloadManager.createTask takes it: its extension. */
	public static String getFilePath(String title) {
		return getExtension(title);
	}

	/** The folder that caches the chapters of the online book at path: that folder, or the one holding the chapter there. */
	public static String getCachePath(String path) {
		// This asks the file system: a path that does not exist counts as a file, so its folder is
		// used.
		return new java.io.File(path).isDirectory() ? path + "/" : getDirectory(path);
	}

	public static String toLocalFilePath(String path) {
		return getCachePath(path);
	}

	/** The key of the online book at path: the name of the folder that caches its chapters. */
	public static String getKey(String path) {
		String dir = getCachePath(path);
		// dir ends in '/', which is dropped before taking the last name. "/c/123/1.ibe" gives
		// "123", and an empty dir gives "".
		return getFileName(dir.substring(0, Math.max(dir.length() - 1, 0)));
	}

	public static String getBookKey(String path) {
		return getKey(path);
	}

	/** The book that a chapter file (".ibe") belongs to: the key of its folder. */
	public static String getIbeId(String path) {
		return getKey(path);
	}

	/** The book id that a site's file carries as its name, as in "12345.ucnovel". */
	public static String getBookId(String path) {
		return getBaseName(path);
	}

	/** The site that a file comes from, named by its extension, as in "12345.ucnovel". */
	public static String getSiteName(String path) {
		return getExtension(path);
	}
}
