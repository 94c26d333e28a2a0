/*
 * Walks, searches, copies and deletes files and directories on local storage, and keeps one
 * directory's listing that can be sorted and edited entry by entry. The static search methods
 * compile a pattern into the shared TextSearcher first. Their recursive helpers then test names
 * with it and write into shared static state: foundFiles, matchCount and uniqueIdCounter. Long
 * operations report progress and check cancellation through BackgroundTask. Return codes follow
 * one scheme: 0 means success, -1001 means nothing found, -1002 means a bad pattern or missing
 * result list, and 1 means an existing destination was not overwritten. Instance sort settings are
 * read live by FileListComparator while entries are sorted.
 */
package com.fenneLin.filebrowser;

import android.net.Uri;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.TextSearcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

public final class FileList {
	/**
	 * root is the listed directory, files its visible entries in display order, exists whether
	 * root was present and loaded whether its listing could be read.
	 */
	public File root;
	public Vector<File> files;
	public boolean exists = false, loaded;
	private boolean showHidden;
	/**
	 * Read by FileListComparator on every comparison; sortType picks the key (0 name, 1 extension,
	 * 2 size, 3 date) and folderOrder picks where directories go.
	 */
	int sortType, folderOrder;
	boolean ascending;
	public static String rootName = null;
	public static String filterExtension = null;
	/**
	 * Shared result of searchByExtension and searchFilesByName; each search clears it, so results
	 * from a previous search are lost.
	 */
	public static Vector<File> foundFiles = null;
	private static int matchCount = 0;
	/**
	 * Never reset here, so ids keep growing across scans and stay distinct between the maps added
	 * by buildFileList.
	 */
	public static int uniqueIdCounter = 0;
	/**
	 * paths may be one String or a List of String; any other type scans nothing and still returns
	 * 0. matchCount is reset so progress counts from zero for each call, while uniqueIdCounter
	 * keeps running. Matching files and their directory headers are appended to result in walk
	 * order.
	 */
	public static int scanPaths(Object paths,String searchText,Matcher ignoreMataher,int mode,int minSize,List<Map<String, Object>> result)
	{
		// The pattern must be compiled before buildFileList, because every name test in the walk
		// goes through this same TextSearcher instance.
		if(!TextSearcher.getInstance().compileSearchPattern(searchText, true))
			return -1002;
		if(result==null)
			return -1002;
		matchCount = 0;
		if(paths instanceof List)
		{
			List<String> path = (List<String>)paths;
			for(int i=0;i<path.size();i++)
			{
				File f = new File(path.get(i));
				buildFileList(f,minSize,result,ignoreMataher,mode);
			}
		}
		else if(paths instanceof String)
		{
			String path = (String)paths;
			File f = new File(path);
			buildFileList(f,minSize,result,ignoreMataher,mode);
		}
		if(result==null)
			return -1001;
		return 0;
	}
	/**
	 * Compiles with the second flag false, unlike the name searches. collectFilesRecursively adds
	 * directories whose names match as well as files. Returns 0 when anything matched, else -1001.
	 */
	public static int searchByExtension(String path,String extension) {
		if(!TextSearcher.getInstance().compileSearchPattern(extension, false))
			return -1002;
		if (foundFiles == null) {
			foundFiles = new Vector<File>();
		}
		foundFiles.clear();
		filterExtension = extension;
		File f = new File(path);
		collectFilesRecursively(f);
		if (foundFiles != null && foundFiles.size() > 0)
			return 0;
		else
			return -1001;
	}
	// The clipboard holds the source paths joined by "`~"; directory paths end with a separator.
	public static int copyOrMoveFiles(String targetPath, boolean copyOnly,
			boolean OverwriteOld) {
		// ret holds the code of the last attempted copy. After the loop a refusal (1) wins, any
		// success gives 0, and otherwise ret is returned. Example: two entries; the first copies
		// (0) and the second meets an existing file (1). The loop breaks and 1 is returned, even
		// though the first entry was already moved.
		int ret = -1;
		String filepath = AppUtils.getClipboardText();
		String[] filepaths = filepath.split("`~");
		BackgroundTask.setProgressMax(filepaths.length);
		int success = 0;
		for (String fp : filepaths) {
			if(BackgroundTask.isCancelled())
			{
				break;
			}
			File srcFile = new File(fp);
			int copyok;
			if (srcFile.exists()) {
				if (fp.endsWith(File.separator)) {
					try {
						// Takes the last path element of a directory path. For "/sd/books/" the
						// trimmed "/sd/books" has its last '/' at 3, so "books/" is appended to
						// targetPath.
						int leastSeperator = fp.substring(0, fp.length() - 1)
								.lastIndexOf('/');
						copyok = copyDirectory(fp, targetPath
								+ fp.substring(leastSeperator + 1), OverwriteOld);
						ret = copyok;
						// 1 means a destination already existed and overwrite was off; all
						// remaining entries are skipped.
						if (copyok == 1) {
							break;
						}
						if (copyok == 0) {
							// A move is a copy followed by deleting the source, done only after
							// the whole copy returned 0.
							if (!copyOnly) {
								deleteDirectory(srcFile);
							}
							success++;
						}
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
				} else {
					try {
						// targetPath ending in '/' makes copyFileTo reuse the source file name.
						copyok = copyFileTo(fp, targetPath, OverwriteOld);
						ret = copyok;
						if (copyok == 1) {
							break;
						}
						if (copyok == 0) {
							if (!copyOnly) {
								deleteFile(srcFile);
							}
							success++;
						}
					} catch (IOException e) {
						e.printStackTrace();
						copyok = -1;
						continue;
					}
				}
				BackgroundTask.stepProgress();
			}
		}
		if(ret==1)
			return ret;
		if (success > 0) {
			return 0;
		}
		return ret;
	}
	/**
	 * Adds a file URI for path itself when it is a file; for a directory it recurses and adds
	 * every file beneath it into the same list, which is returned.
	 */
	public static ArrayList<Uri> collectFileUris(String path,ArrayList<Uri> uris)
	{
		if (uris == null) {
			uris = new ArrayList<Uri>();
		}
		File f = new File(path);
		if(f.isFile())
			uris.add(Uri.fromFile(f));
		else
		{
			// listFiles returns null for an unreadable directory or a missing path, and such a
			// path adds nothing.
			File[] files = f.listFiles();
			if(files == null)
				return uris;
			for(File subFile:files)
			{
				if(subFile.isFile())
				{
					uris.add(Uri.fromFile(subFile));
				}
				else if(subFile.isDirectory())
				{
					collectFileUris(subFile.getAbsolutePath(), uris);
				}
			}
		}
		return uris;
	}
	/**
	 * Uses SortComparator's fixed settings: name ascending with directories last. Returns null
	 * when a comparison throws, and the caller then skips that directory.
	 */
	private static Vector sortFiles(File[] files)
	{
		Vector vfiles = new Vector(Arrays.asList(files));
		try 
		{
			Collections.sort(vfiles, new SortComparator());
		} 
		catch (Exception e) 
		{
			DebugLog.logWithCaller("compare failed");
			e.printStackTrace();
			vfiles=null;
		}
		return vfiles;
	}
	
	/**
	 * Adds only files, never directories, whose names match the compiled pattern and whose length
	 * is at least minSize. Every subdirectory is descended. Cancellation is checked after each
	 * file and returns from the current level only; enclosing levels check again at their next
	 * file.
	 */
	private static void collectFilesAtLeast(File f,int minSize)
	{
		File[] files = f.listFiles();
		if(files == null)
			return;
		int len = files.length;
		for (int i = 0; i < len; i++) {
			File subFile = files[i];
			if (subFile.isDirectory()) {
				collectFilesAtLeast(subFile,minSize);
			} else {
				if(TextSearcher.getInstance().containsMatch(subFile.getName()))
				{
					if(subFile.length() >= minSize)
					{
						foundFiles.add(subFile);
						BackgroundTask.publishProgress(foundFiles.size());
					}
				}
				if(BackgroundTask.isCancelled())
				{
					return;
				}
			}
		}
	}
	/**
	 * Appends a map with "unique_id" and "file" for each matching file. Because sortFiles puts
	 * directories last, a directory's own files are added before its subdirectories are walked, so
	 * they form one contiguous run. A subdirectory whose absolute path the matcher finds is
	 * skipped with its whole subtree.
	 */
	private static void buildFileList(File f,int minSize,List<Map<String, Object>> files, Matcher matcher,int mode)
	{
		File[] subFiles = f.listFiles();
		if(subFiles == null)
			return;
		Vector vfiles = sortFiles(subFiles);
		if(vfiles == null || vfiles.size()<=0)
		{
			return;
		}
		int firstIndex = -1;
		int len = vfiles.size();
		int sz = 0;
		for (int i = 0; i < len; i++) {
			if(BackgroundTask.isCancelled())
			{
				break;
			}
			File subFile = (File)vfiles.get(i);
			if (subFile.isDirectory()) {
				String path = subFile.getAbsolutePath();
				boolean ok = true;
				if(matcher != null)
					ok = !matcher.reset(path).find();
				if(ok)
				{
					buildFileList(subFile, minSize, files, matcher,mode);
				}
			}
			else
			{
				if(TextSearcher.getInstance().containsMatch(subFile.getName()))
				{
					String filename = subFile.getName();
					String noSuf = PathUtils.stripExtension(filename);
					boolean ok = true;
					// In mode 1, a name containing ".TXT" in any case must also pass
					// LocalBookImporter.matchesIgnorePattern on the name without extension.
					if(mode==1)
					{
						if(filename.toUpperCase().contains(".TXT"))
						{
							ok = LocalBookImporter.matchesIgnorePattern(noSuf);
						}
					}
					if(ok)
					{
						if(subFile.length() >= minSize)
						{
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("unique_id", uniqueIdCounter);
							item.put("file", subFile);
							files.add(item);
							sz++;
							matchCount++;
							uniqueIdCounter++;
							BackgroundTask.publishProgress(matchCount);
							if(firstIndex==-1)
							{
								// Records where this directory's first matching file landed, so
								// the header map can be inserted there later.
								firstIndex = files.indexOf(item);
							}
						}
					}
				}
			}
		}
		// The directory entry goes in front of its first matching file
		if(sz>0)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("unique_id", uniqueIdCounter);
			item.put("file", f);
			// Example: result holds 5 entries and this directory adds 3 files at 5..7. The
			// directory map is inserted at 5, shifting its files to 6..8. It takes the next id, so
			// it is numbered after its own files.
			files.add(firstIndex,item);
			uniqueIdCounter++;
		}
	}
	/**
	 * Creates or truncates dstFile and streams the bytes through a 5 KB buffer.
	 */
	private static void copyFile(File srcFile, File dstFile)
			throws IOException {
		FileInputStream src = new FileInputStream(srcFile);
		BufferedInputStream bufSrc = new BufferedInputStream(src);
		FileOutputStream dst = new FileOutputStream(dstFile);
		BufferedOutputStream bufDst = new BufferedOutputStream(dst);
		byte[] bb = new byte[1024 * 5];
		for (;;) {
			int iLen = bufSrc.read(bb);
			if (iLen != -1) {
				bufDst.write(bb, 0, iLen);
			} else {
				break;
			}
		}
		bufDst.flush();
		bufSrc.close();
		bufDst.close();
		dst.close();
		src.close();
	}

	/**
	 * Deletes children depth-first and then the directory itself, but only when every direct child
	 * was counted as deleted. Cancellation leaves count below len, so the directory is kept and
	 * false is returned. An empty or unlistable directory has len 0 and goes straight to
	 * dir.delete(). Progress steps once per direct child, and also once per file in deleteFile.
	 */
	public static boolean deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		int len = 0;
		int count = 0;
		if (files != null) {
			len = files.length;
			boolean result = false;
			for (File file : files) {
				if(BackgroundTask.isCancelled())
				{
					break;
				}
				if (file.isFile()) {
					result = file.delete();
				} else if (file.isDirectory()) {
					result = deleteDirectory(file);
				}
				if (result) {
					count++;
				}
				BackgroundTask.stepProgress();
			}
		}
		if (count == len) {
			return dir.delete();
		}
		return false;
	}
	/**
	 * Calls File.delete on each direct child and ignores the results; a non-empty subdirectory is
	 * not removed by that call. Returns 0 whenever the listing worked, even after cancellation,
	 * and -1 when the path is missing or unlistable.
	 */
	public static int clearDirectory(String path)
	{
		int ret = -1;
		File dir = new File(path);
		if(dir.exists())
		{
			File[] subFiles = dir.listFiles();
			if(subFiles!=null)
			{
				BackgroundTask.setProgressMax(subFiles.length);
				for(File file : subFiles)
				{
					if(BackgroundTask.isCancelled())
					{
						break;
					}
					file.delete();
					BackgroundTask.stepProgress();
				}
				return 0;
			}
		}
		return ret;
	}

	/**
	 * Collects matching files only, with no size limit. rootName is set to the searched
	 * directory's name. Returns 0 when any file matched, else -1001.
	 */
	public static int searchFilesByName(String path, String fileName) {
		if(!TextSearcher.getInstance().compileSearchPattern(fileName, true))
			return -1002;
		if (foundFiles == null) {
			foundFiles = new Vector<File>();
		}
		foundFiles.clear();
		filterExtension = fileName;
		File f = new File(path);
		rootName = f.getName();
		collectFilesAtLeast(f,0);
		if (foundFiles != null && foundFiles.size() > 0) {
			return 0;
		}
		return -1001;
	}

	/**
	 * A destination ending in '/' is a directory that receives the source's file name; otherwise
	 * it is the full target path. Missing parent directories are created. An existing target with
	 * overwrite off returns 1 and is left untouched; otherwise the target is truncated and
	 * rewritten, and 0 is returned.
	 */
	public static int copyFileTo(String srcFilePath, String dstFilePath,
			boolean overwrite) throws IOException {
		File dstFile = null;
		if (dstFilePath.charAt(dstFilePath.length() - 1) == '/') {
			PathUtils p = new PathUtils(srcFilePath);
			dstFile = new File(dstFilePath + p.getFileName());
		} else {
			dstFile = new File(dstFilePath);
		}
		if (!dstFile.exists()) {
			File temp = new File(dstFile.getParent());
			temp.mkdirs();
			dstFile.createNewFile();
		} else {
			if (!overwrite)
				return 1;
		}
		FileOutputStream dst = new FileOutputStream(dstFile);
		BufferedOutputStream bufDst = new BufferedOutputStream(dst);
		FileInputStream src = new FileInputStream(srcFilePath);
		BufferedInputStream bufSrc = new BufferedInputStream(src);
		byte[] bb = new byte[1024 * 5];
		for (;;) {
			int iLen = bufSrc.read(bb);
			if (iLen != -1) {
				bufDst.write(bb, 0, iLen);
			} else {
				break;
			}
		}
		bufDst.flush();
		bufSrc.close();
		bufDst.close();
		dst.close();
		src.close();
		return 0;
	}

	/**
	 * SimpleFileComparator sorts by name ascending with no grouping of directories.
	 */
	public static void sortFileList(List<File> files) {
		Collections.sort(files, new SimpleFileComparator());
	}

	/**
	 * A missing root leaves the list empty and loaded false. An unlistable root sets loaded false,
	 * and the sort fields keep their Java defaults (0, 0, false) instead of name ascending.
	 */
	public FileList(String currentPath, boolean showHidden) {
		super();
		root = new File(currentPath);
		files = new Vector<File>();
		exists = root.exists();
		if (exists) {
			this.showHidden = showHidden;
			loaded = true;
			File[] nfile = root.listFiles();
			if (nfile != null) {
				for (File file : nfile) {
					if (this.showHidden || !file.isHidden()) {
						files.add(file);
					}
				}
				folderOrder = 0;
				sortType = 0;
				ascending = true;
			} else {
				loaded = false;
			}
		}
	}

	/**
	 * Wraps the given vector without listing a directory; root stays null and loaded stays false.
	 */
	public FileList(Vector<File> v) {
		this.files = v;
		exists = true;
		folderOrder = 0;
		sortType = 0;
		ascending = true;
	}

	/**
	 * Steps progress once, matching the per-entry count used for the progress maximum.
	 */
	private static boolean deleteFile(File file) {
		boolean ret = file.delete();
		BackgroundTask.stepProgress();
		return ret;
	}

	/**
	 * Counts the directory itself, every file beneath it and every subdirectory. Example: a
	 * directory with two files and one empty subdirectory gives 2 + 1 + 1 = 4. Used as the
	 * progress maximum in deleteEntry.
	 */
	private static int countFiles(File f) {
		int sz = 0;
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						sz += countFiles(file);
					} else if (file.isFile()) {
						sz++;
					}
				}
			}
			sz++;
		} else if (f.isFile()) {
			sz++;
		}
		return sz;
	}

	/**
	 * Copies recursively into dstPath, creating it first. Returns 1 as soon as an existing file is
	 * met with Overwrite off; files copied up to that point stay. Throws when a source directory
	 * cannot be listed. b carries the result of the last subdirectory copy.
	 */
	private static int copyDirectory(String src, String dstPath,
			boolean Overwrite) throws IOException {
		int b = 0;
		File dst = new File(dstPath);
		dst.mkdirs();
		File[] files = new File(src).listFiles();
		if (files == null)
			throw new IOException("cannot list " + src);
		for (File file : files) {
			if (file.isFile()) {
				File temp = new File(new File(dstPath).getAbsolutePath()
						+ File.separator + file.getName());
				if (temp.exists()) {
					if (!Overwrite)
						return 1;
				}
				copyFile(file, temp);
			} else if (file.isDirectory()) {
				b = copyDirectory(src + File.separator + file.getName(), dstPath
						+ File.separator + file.getName(), Overwrite);
				if (b == 1)
					return 1;
			}
		}
		return b;
	}

	/**
	 * Unlike collectFilesAtLeast, this adds directories whose names match. It descends into every
	 * subdirectory whether or not that subdirectory matched.
	 */
	private static void collectFilesRecursively(File f) {
		File[] files = f.listFiles();
		if (files == null)
			return;
		for (File subFile : files) {
			if (BackgroundTask.isCancelled()) {
				return;
			}
			if (TextSearcher.getInstance().containsMatch(subFile.getName())) {
				foundFiles.add(subFile);
			}
			if (subFile.isDirectory()) {
				collectFilesRecursively(subFile);
			}
		}
	}

	/**
	 * sel holds indices into files. It is walked from its last element down, so removing index j
	 * does not shift indices still to visit when the indices were pushed in ascending order.
	 * Entries that fail to delete stay in the list. Returns how many were removed.
	 */
	public final int deleteSelected(IntStack sel) {
		int cnt = 0;
		boolean ok = false;
		for (int i = sel.getSize() - 1; i >= 0; i -= 1) {
			int j = sel.get(i);
			File file = files.get(j);
			if (file.isDirectory()) {
				ok = deleteDirectory(file);
				if (ok) {
					cnt += 1;
					files.remove(j);
				}
			} else if (ok = deleteFile(file)) {
				cnt += 1;
				files.remove(j);
			}
		}

		return cnt;
	}

	/**
	 * Returns "" for an out-of-range index or a missing root.
	 */
	public final String getFileName(int sel) {
		if (exists && files.size() > sel && sel >= 0) {
			return files.get(sel).getName();
		}
		return "";
	}

	/**
	 * A missing path leaves the old entries in files. An unlistable path sets loaded false and
	 * also keeps the old entries. The previous sort is not reapplied to the new listing.
	 */
	public final void changeDirectory(String path) {
		root = new File(path);
		exists = root.exists();
		if (exists) {
			loaded = true;
			File[] nfile = root.listFiles();
			if (nfile == null) {
				loaded = false;
			} else {
				files.clear();
				for (File file : nfile) {
					if (showHidden || !file.isHidden()) {
						files.add(file);
					}
				}
			}
		}
	}
	/**
	 * Relists root with the new hidden setting. files is replaced by a new Vector, so a reference
	 * held to the old one sees it emptied. An empty or unlistable root leaves the list empty.
	 */
	public final void refreshList(boolean showHidden)
	{
		this.showHidden = showHidden;
		files.clear();
		File[] nfile = root.listFiles();
		if (nfile != null && nfile.length > 0) {
			files = new Vector<File>(nfile.length);
			for (File file : nfile) {
				if (this.showHidden || !file.isHidden()) {
					files.add(file);
				}
			}
		}
	}
	/**
	 * The settings are stored before sorting because FileListComparator reads them from this
	 * object during the sort. Returns false if a comparison throws.
	 */
	public final boolean sortEntries(int type, int order, boolean as) {
		boolean ret = false;
		ascending = as;
		sortType = type;
		folderOrder = order;
		try {
			Collections.sort(files, new FileListComparator(this));
			ret = true;
		} catch (Exception e) {
			DebugLog.logWithCaller("compare failed");
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Renames within the same directory and puts the new File at the same index, so the displayed
	 * order is kept.
	 */
	public final boolean renameEntry(int i, String newname) {
		boolean ret = false;
		if (exists && files.size() > i && i >= 0) {
			PathUtils p = new PathUtils(files.get(i)
					.getAbsolutePath());
			String path = p.getDirectory() + newname;
			File f = new File(path);
			ret = files.get(i).renameTo(f);
			if (ret) {
				files.remove(i);
				files.add(i, f);
			}
		}
		return ret;
	}

	/**
	 * Fails when the name already exists. A new entry is appended at the end without re-sorting.
	 */
	public final boolean createEntry(String path, String name, boolean directory) {
		boolean ret = false;
		File nf = new File(path, name);
		if (!nf.exists()) {
			try {
				if (directory) {
					ret = nf.mkdir();
				} else {
					ret = nf.createNewFile();
				}

			} catch (IOException e1) {
				e1.printStackTrace();
				ret = false;
			}
		}
		if (ret) {
			if (files == null) {
				files = new Vector<File>();
			}
			files.add(nf);
		}
		return ret;
	}

	public final boolean deleteFileAt(int i) {
		boolean ret = this.files.get(i).delete();
		BackgroundTask.stepProgress();
		return ret;
	}

	public final boolean deleteDirectoryAt(int i) {
		return deleteDirectory(this.files.get(i));
	}

	public final int countItemsAt(int i) {
		return countFiles(this.files.get(i));
	}

	/**
	 * Returns true with no change for an index out of range. The progress maximum is set from
	 * countFiles before deleting, so the steps from deleteFile and deleteDirectory fill it.
	 */
	public final boolean deleteEntry(int i) {
		boolean ret = true;
		if (exists && files.size() > i && i >= 0) {
			BackgroundTask.setProgressMax(countItemsAt(i));
			if (files.get(i).isFile()) {
				ret = deleteFileAt(i);
			} else if (files.get(i).isDirectory()) {
				ret = deleteDirectoryAt(i);
			}
			if (ret) {
				this.files.remove(i);
			}
		}
		return ret;
	}

	/**
	 * Directories get a trailing separator, which copyOrMoveFiles uses to tell them from files. A
	 * single path is copied, so the clipboard holds one entry with no "`~" separator.
	 */
	public final boolean copyPathAt(int i) {
		StringBuilder str = new StringBuilder(this.files.get(i)
				.getAbsolutePath());
		if (files.get(i).isDirectory()) {
			str.append(File.separatorChar);
		}
		AppUtils.copyToClipboard(str.toString());
		return true;
	}
}
