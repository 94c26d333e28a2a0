/*
 * Scans storage for book files, keeps the results in two in-memory views, and imports, deletes or
 * shares the entries the user marks. The folder-grouped view lives in dirItemsSnapshot and the
 * pinyin-sectioned view in dirItems; dirMode picks which one the user's actions work on. Public
 * entry points build a parameter map with an integer "type" and run it through BackgroundTask.
 * doInBackground dispatches on that type on the worker side, and onTaskFinished dispatches on the
 * same type to notify the callbacks and post Handler messages. Static flags and a single lazily
 * created instance are shared with helper threads, and init must supply the context and handler
 * before any task starts.
 */
package com.fenneLin.filebrowser;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.misc.CatalogDbReader;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;
import com.fenneLin.util.StorageVolumeFinder;
import com.fenneLin.util.TaskCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalBookImporter implements TaskCallback {
	/**
	 * Filled from the character (name-sorted) book list by loadLocalChars; this is the working
	 * list whenever dirMode is false.
	 */
	public List<Map<String, Object>> dirItems = new ArrayList<Map<String, Object>>();
	/**
	 * Filled from the folder list by loadLocalDirs, with each folder entry followed by its files;
	 * this is the working list whenever dirMode is true.
	 */
	public List<Map<String, Object>> dirItemsSnapshot = new ArrayList<Map<String, Object>>();
	/**
	 * Both backups are appended to, without clearing, each time a smart import (type 5) starts,
	 * before entries are marked.
	 */
	List<Map<String, Object>> charItemsBackup = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> dirItemsBackup = new ArrayList<Map<String, Object>>();
	/**
	 * Null until loadImportedNames runs; the list builders look names up here in lower case to set
	 * each entry's "imported" flag.
	 */
	public HashSet<String> importedNames;
	public List<String> charNames = new ArrayList<String>();
	/**
	 * Folder records carrying at least "path", "last_modified", "section_name" and "count";
	 * refreshChangedItems and buildSectionMap read them.
	 */
	public List<Map<String, Object>> dirNames = new ArrayList<Map<String, Object>>();
	/**
	 * Holds a String[] under "sections" and a parallel int[] under "counts".
	 */
	public Map<String, Object> sectionMap = new HashMap<String, Object>();
	/**
	 * The loaded and loading flags are 0 or 1 and are static, so every thread and caller sees the
	 * same values.
	 */
	public static int dirsLoaded=0;
	public static int charsLoaded=0;
	public static int dirsLoading=0;
	public static int charsLoading=0;
	/**
	 * While this is 1, postAction, importLocalBooks and sendEmptyMessage do nothing, and rename,
	 * deleteBook and refreshBooks stop at warnIfSorting.
	 */
	public static int sorting=0;
	public static LocalBookImporter instance = null;
	/**
	 * Handed to the scan as its exclude pattern and compiled case-insensitively; it matches a path
	 * that contains a hidden "/." segment or any listed folder word. The last alternative uses a
	 * negative lookahead, so one folder family is matched unless the path also names the subfolder
	 * given inside the lookahead.
	 */
	private static String excludeRegex = "/\\.|Androiod|resource|config|log|cache|tmp|system|backup|bug|data|crash|iReader|kingreader|easou_book|baiduMAP|baiduyuedu|anzhi|DCIM|JDIM|iFlyIME|jingdong|MIUI|MEIZU|tiebamini|Xsbooks|360|(?!.*QQfile_recv)^.*tencent.+";
	private static String ignorePathRegex = "";
	private static String smartNameRegex = "";
	private static String smartPathRegex = "";
	private final int defaultMode = 1;
	private int sizeIndex;
	/**
	 * 0 lets every file qualify in markSmartImport; 2 tests the name matcher, and any other value
	 * tests the path matcher.
	 */
	private int matchMode;
	/**
	 * Minimum sizes in KiB, multiplied by 1024 where used; for example, index 4 gives 10 * 1024 =
	 * 10240 bytes, and index 0 means no minimum.
	 */
	private int[] sizeLimits = new int[]{0, 10, 50, 100, 10};
	private String searchName;
	boolean dirMode = false;
	/**
	 * Shelf that receives imports when no per-folder shelf is built, and the fallback when
	 * creating one fails.
	 */
	private int shelfId;
	private Context context;
	Handler handler;
	public BackgroundTask task = null;
	BookListCallback progressListener;
	ScanCallback importCallback;
	/**
	 * Patterns and their reusable matchers are compiled once, when the class loads, and later
	 * reset per input.
	 */
	static Pattern ignorePathPattern = Pattern.compile(ignorePathRegex, Pattern.CASE_INSENSITIVE);
	static Matcher ignorePathMatcher = ignorePathPattern.matcher("");
	static Pattern smartNamePattern = Pattern.compile(smartNameRegex, Pattern.CASE_INSENSITIVE);
	static Matcher smartNameMatcher = smartNamePattern.matcher("");
	static Pattern smartPathPattern = Pattern.compile(smartPathRegex, Pattern.CASE_INSENSITIVE);
	static Matcher smartPathMatcher = smartPathPattern.matcher("");
	/**
	 * onTaskProgress cancels the running task the first time the reported count goes above this
	 * value.
	 */
	int progressThreshold = 28000;
	boolean thresholdCrossed = false;

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private LocalBookImporter() {
		
	}
	
	/**
	 * Drops every snapshot entry at or after startIdx whose path contains the folder path, rescans
	 * that folder, and splices the fresh entries back in at the lowest removed position. The
	 * return value is the position just past the spliced block, which refreshChangedItems uses as
	 * the next startIdx; it is -1 when no entry matched.
	 */
	private int reloadFolderItems(String path,String root,String regex,int limit,int startIdx){
		List<Map<String, Object>> mi = null;
		Map<String, Object> temp = new HashMap<String, Object>();
		int index = -1;
		// Walking from the end means removals never shift entries still to be visited, and index
		// finishes on the lowest removed position.
		for(int i = dirItemsSnapshot.size()-1;i >= startIdx;--i){
			temp = dirItemsSnapshot.get(i);
			// A substring test, so entries of nested folders under this path are removed and
			// rescanned too.
			if(temp.get("path")!=null&&temp.get("path").toString().contains(path)){
				dirItemsSnapshot.remove(i);
				index = i;
			}
		}
		
		if(index != -1){
			// Marks the lists as busy so user actions and other loads back off while the snapshot
			// is being rewritten.
			sorting = 1;
			dirsLoaded = 1;
			charsLoaded = 1;
			Matcher matcher = null;
			mi =new ArrayList<Map<String, Object>>();
			Pattern pt = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			// The exclude matcher is used only when smart scanning is on; otherwise the scan gets
			// null.
			if (Config.SystemSec.iSmartScan == 1) {
			matcher = pt.matcher("");
			}
		    // The fresh entries are inserted only when the scan returns 0, so on any other code
		    // the removed entries are simply gone.
		    if(FileList.scanPaths(path, root, matcher, Config.SystemSec.iNameMatchMode, limit, mi) == 0)
		    dirItemsSnapshot.addAll(index, mi);
		}
		// Example: entries 5 to 8 removed and 3 found gives index 5 + 3 = 8; if 8 is below size -
		// 1, the method returns 9.
		index = mi==null?index:index+mi.size();
		return index > 0&&index < dirItemsSnapshot.size()-1?index+1:index;
	}
	
	/**
	 * When flag is set, creates a shelf named after the folder and adds the files there;
	 * otherwise, or when every creation attempt returns -1, the files go to shelfId. The result is
	 * whatever Config.BatchAddReadRecord returns.
	 */
	private int addFilesToShelf(String name,Vector<File> f,List<Map<String, Object>> sl,boolean flag){
	    int newShelfId = flag ? Config.AddBookshelf(name,true) : shelfId;
	    int i=0;
	    // Retries with a numeric suffix: for "Novels" the names tried are "Novels1" through
	    // "Novels10", stopping at the first id that is not -1.
	    while(flag&&newShelfId==-1&&++i<=10){
	    	newShelfId = Config.AddBookshelf(name+i,true);
	    }
		if(flag)
		return newShelfId!=-1?Config.BatchAddReadRecord(f, sl, newShelfId):Config.BatchAddReadRecord(f, sl, shelfId);
		else
		return Config.BatchAddReadRecord(f, sl, shelfId);
	}
	
	/**
	 * Creates the instance on the first call under a class lock and returns the same object on
	 * every later call.
	 */
	public static LocalBookImporter getInstance() {
		if (instance == null) {
			synchronized (LocalBookImporter.class) {
				if (instance == null) {
					instance = new LocalBookImporter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Copies each record's "section_name" and "count" into parallel arrays in list order; every
	 * record must carry an Integer count, since it is unboxed.
	 */
	private static Map<String, Object> buildSectionMap(List<Map<String, Object>> nmlist){
		Map<String, Object> result = new HashMap<String, Object>();
		int length = nmlist.size();
		String[] str = new String[length];
		int[] num = new int[length];
		for(int i=0;i<length;++i){
			str[i] = (String) nmlist.get(i).get("section_name");
			num[i] = (Integer) nmlist.get(i).get("count");
		}
		result.put("sections", str);
		result.put("counts", num);
		return result;
	}
	
	// Folder entries get their section's book count, files get the id of the folder above them
	void applySectionCounts(){
		Map<String, Object> sections = sectionMap;
		// Does nothing until a section map has been built.
		if(sections.get("sections")!=null){
			int[] counts = (int[]) sections.get("counts");
			int size = dirItemsSnapshot.size();
			int sectionId = 0;
			int sectionIdx = 0;
			for(int i=0;i<size;i++){
				Map<String, Object> ti = dirItemsSnapshot.get(i);
				// An entry without "is_dir" counts as a folder.
				if(ti.get("is_dir")==null?true:(Boolean) ti.get("is_dir")){
					sectionId = (Integer) ti.get("unique_id");
					// The n-th folder entry takes counts[n], so folder entries must match the
					// counts array in order and in number.
					ti.put("count", counts[sectionIdx]);
					sectionIdx++;
				}else{
					ti.put("section_id", sectionId);
				}
			}
		}
	}
	
	/**
	 * Recomputes the pinyin section for a renamed character-list entry, re-sorts dirItems with
	 * NameComparator and stores the new order through Config.InitLocalBookCharRecord.
	 */
	void renameCharItem(String name,Map<String, Object> item){
		// The shared default options object is changed in place, so these settings stay in force
		// for every later caller.
		PinyinOptions options = PinyinConverter.defaultOptions;
		options.keepVariants = false;
		options.separator = "";
		PinyinResult spell = PinyinConverter.convert(name, options);
		// When conversion returns null, the entry is left unchanged and no re-sort or save
		// happens.
		if(spell!=null){
			String section = spell.pinyin.toUpperCase(Locale.getDefault());
			if(com.fenneLin.util.StringUtils.isEmpty(section)){
				section = "" + section;
			}else{
				char first = section.charAt(0);
				if(first < 'A' || first > 'Z'){
					section = "" + section;
				}
			}
			item.put("name", name);
			item.put("section_name", section);
			Collections.sort(dirItems, new NameComparator(this));
			Config.InitLocalBookCharRecord(dirItems);
		}
	}
	
	/**
	 * Builds the folder view: items are cleared, the source is indexed through BookFileList, and
	 * entries are turned into display maps from last to first. Each map is inserted at the front,
	 * so the output keeps the collector's order. Missing or empty files are removed from the
	 * collector, and sections is only cleared.
	 */
	void buildDirList(List<Map<String, Object>> items,List<String> sections,List<Map<String, Object>> source){
		items.clear();
		sections.clear();
		BookFileList collector = new BookFileList(this, source);
		BookFileList.buildFileIndex(collector);
		for(int i=collector.items.size()-1;i>=0;i--){
			Map<String, Object> ti = collector.items.get(i);
			File file = (File) ti.get("file");
			int id = (Integer) ti.get("unique_id");
			// Without a File object, a folder's path is used as is and a file's path is joined
			// directly with its name, so stored folder paths must end with a separator.
			if(file==null){
				boolean isDir = ti.get("is_dir")==null?true:(Boolean) ti.get("is_dir");
				String path = ti.get("path").toString();
				if(!isDir){
					path = path+ti.get("name").toString();
				}
				if(path!=null&&path.length()>0){
					file = new File(path);
				}
			}
			// Zero-length files are dropped along with missing ones, and their entries are removed
			// from the collector.
			if(file.exists()&&file.length()!=0L){
				Map<String, Object> item = new HashMap<String, Object>();
				String name = file.getName();
				try{
					if(file.isDirectory()){
						// a folder is only listed when a file follows it
						if(i+1>=collector.items.size()){
							continue;
						}
						// Entries after i were already handled and missing ones removed, so i + 1
						// here is the nearest later entry that still exists.
						Map<String, Object> next = collector.items.get(i+1);
						File nextFile = (File) next.get("file");
						if(nextFile==null){
							boolean isDir = next.get("is_dir")==null?true:(Boolean) next.get("is_dir");
							String path = next.get("path").toString();
							if(!isDir){
								path = path+next.get("name").toString();
							}
							if(path!=null&&path.length()>0){
								nextFile = new File(path);
							}
						}
						if(nextFile==null||nextFile.isDirectory()){
							continue;
						}
						item.put("image", R.drawable.folder);
						item.put("path", file.getAbsolutePath()+"/");
						item.put("is_dir", true);
						// listFiles can return null; the resulting exception is caught below and
						// the folder is left out.
						item.put("son_count", file.listFiles().length);
						item.put("file_index", i);
						item.put("unique_id", id);
					}else{
						if(file.isDirectory()){
							continue;
						}
						// The image value is the base file drawable id plus the offset that
						// FileUtils.getFileType returns for the name.
						item.put("image", R.drawable.file+FileUtils.getFileType(name));
						item.put("info", FileUtils.formatFileSize(file.length()));
						item.put("length", String.valueOf(file.length()));
						item.put("path", PathUtils.parentDirOf(file.getAbsolutePath()));
						item.put("is_dir", false);
						// Dates use the default locale and are formatted as, for example,
						// 2020-01-31 08:05:09.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						long modified = file.lastModified();
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(modified);
						item.put("update_time", format.format(calendar.getTime()));
						item.put("file_index", i);
						item.put("unique_id", id);
						// The flag is only set once imported names have been loaded; the lookup
						// uses the lower-cased file name.
						if(importedNames!=null){
							if(importedNames.contains(name.toLowerCase())){
								item.put("imported", 1);
							}else{
								item.put("imported", 0);
							}
						}
					}
					item.put("name", name);
					item.put("check_type", 0);
					item.put("last_modified", file.lastModified());
					// Inserting at the front while walking backwards leaves the items in ascending
					// collector order.
					items.add(0, item);
				}catch(Exception e){
				}
			}else{
				collector.items.remove(i);
			}
		}
	}
	
	/**
	 * Builds the character view in the same way as buildDirList but keeps only files, and gives
	 * each one a pinyin section prepended in parallel to items. When sort is set, the source is
	 * ordered with FileNameComparator before it is indexed.
	 */
	void buildCharList(boolean sort,List<Map<String, Object>> items,List<String> sections,List<Map<String, Object>> source){
		items.clear();
		sections.clear();
		BookFileList collector = new BookFileList(this, source);
		if(sort){
			Collections.sort(source, new FileNameComparator(this));
		}
		BookFileList.buildFileIndex(collector);
		for(int i=collector.items.size()-1;i>=0;i--){
			Map<String, Object> ti = collector.items.get(i);
			File file = (File) ti.get("file");
			int id = (Integer) ti.get("unique_id");
			if(file==null){
				boolean isDir = ti.get("is_dir")==null?true:(Boolean) ti.get("is_dir");
				String path = ti.get("path").toString();
				if(!isDir){
					path = path+ti.get("name").toString();
				}
				if(path!=null&&path.length()>0){
					file = new File(path);
				}
			}
			if(file.exists()&&file.length()!=0L){
				Map<String, Object> item = new HashMap<String, Object>();
				String name = file.getName();
				try{
					if(!file.isDirectory()){
						item.put("image", R.drawable.file+FileUtils.getFileType(name));
						item.put("info", FileUtils.formatFileSize(file.length()));
						item.put("length", String.valueOf(file.length()));
						item.put("path", PathUtils.parentDirOf(file.getAbsolutePath()));
						item.put("is_dir", false);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						long modified = file.lastModified();
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(modified);
						item.put("update_time", format.format(calendar.getTime()));
						item.put("file_index", i);
						item.put("unique_id", id);
						// The same shared default options are changed in place, as in
						// renameCharItem.
						PinyinOptions options = PinyinConverter.defaultOptions;
						options.keepVariants = false;
						options.separator = "";
						PinyinResult spell = PinyinConverter.convert(name, options);
						// When conversion returns null, the file is still added without a section,
						// so sections then holds fewer entries than items.
						if(spell!=null){
							String section = spell.pinyin.toUpperCase(Locale.getDefault());
							if(com.fenneLin.util.StringUtils.isEmpty(section)){
								section = "" + section;
							}else{
								char first = section.charAt(0);
								if(first < 'A' || first > 'Z'){
									section = "" + section;
								}
							}
							if(sections!=null){
								sections.add(0, section);
								item.put("section_name", section);
							}
						}
						if(importedNames!=null){
							if(importedNames.contains(name.toLowerCase())){
								item.put("imported", 1);
							}else{
								item.put("imported", 0);
							}
						}
						item.put("name", name);
						item.put("check_type", 0);
						items.add(0, item);
					}
				}catch(Exception e){
				}
			}else{
				collector.items.remove(i);
			}
		}
	}
	
	/**
	 * Clears dirsLoading when dir is true and charsLoading otherwise.
	 */
	public static void resetLoadingFlag(boolean dir){
		if(dir){
			dirsLoading = 0;
		}else{
			charsLoading = 0;
		}
	}
	
	/**
	 * Joins dir and name with no separator, so dir must end with one; the result is
	 * File.renameTo's success flag.
	 */
	static boolean renameFile(File file,String dir,String name){
		String target = dir+name;
		return file.renameTo(new File(target));
	}
	
	/**
	 * Reports whether the ignore pattern occurs anywhere in the path, matching case-insensitively
	 * through the shared static matcher.
	 */
	public static boolean matchesIgnorePattern(String strPath)
	{
		if(ignorePathPattern==null)
		ignorePathPattern = Pattern.compile(ignorePathRegex, Pattern.CASE_INSENSITIVE);
		if (ignorePathMatcher == null)
			return false;
		return ignorePathMatcher.reset(strPath).find();
	}
	
	/**
	 * For each known folder that still exists and whose modification time on disk differs from the
	 * stored one, rescans it through reloadFolderItems. Each later search starts past the
	 * previously spliced block. Returns true if any folder was rescanned.
	 */
	private boolean refreshChangedItems(String root,int limit) {
		int count;
		boolean flag = false;
		String regex = new StringBuilder(excludeRegex).toString();
		Map<String, Object> temp = new HashMap<String, Object>();
		int startIdx = 0;
		for (int i = 0; i < dirNames.size(); ++i) {
			temp = dirNames.get(i);
			String tempPath = temp.get("path").toString();
			String lastModified = temp.get("last_modified").toString();
			File tempFile = new File(tempPath);
			// The stored time must be a decimal number; Long.parseLong throws otherwise. Folders
			// that no longer exist are skipped.
			if (tempFile.exists() && Long.parseLong(lastModified) != tempFile.lastModified()) {
				count = reloadFolderItems(tempPath, root, regex, limit, startIdx);
				// A -1 from the reload keeps the previous starting point.
				if(count!=-1)
				startIdx = count;
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Collects the not-yet-imported files from positions startId up to endId in the working list
	 * and adds them to a shelf through addFilesToShelf. An endId of 0 or less means the end of the
	 * list. The result is -1 when nothing new was found or on any exception, and the
	 * CatalogDbReader is released in every case.
	 */
	private int importRange(int startId,int endId, String name, boolean build){
		CatalogDbReader jni = null;
		try {
			jni =  new CatalogDbReader();
	    	List<Map<String, Object>> sl = new ArrayList<Map<String, Object>>();
	    	Vector<File> f = new Vector<File>();
		    Map<String, Object> ti;
		    List<Map<String, Object>> mList = !dirMode?dirItems:dirItemsSnapshot;
		    int listSize = mList.size();
		    endId = endId>0?endId:listSize;
		    for (int i=startId;i<endId;i++){
		    	ti = mList.get(i);
		        // Here an entry without "is_dir" is treated as not a file, unlike the list
		        // builders.
		        boolean isFile = ti.containsKey("is_dir")?!(Boolean) ti.get("is_dir"):false;
		        boolean imported = ti.containsKey("imported")?(Integer) ti.get("imported")==1:false;
		        if (isFile&&!imported){
		        	PathUtils pu  = new PathUtils((String) ti.get("path"));
	    			String n = (String) ti.get("name");
			    	String p = pu.getDirectory()+n;
			    	f.add(new File(p));
			    	sl.add(AppUtils.fetchUcNovelInfo(jni, p, n));
			    	// Entries are flagged before the shelf add runs, so they stay flagged even
			    	// when that add returns -1 or throws.
			    	markImported(dirMode, ti);
		        }
		    }
		    if (f.size() > 0) {
			    return addFilesToShelf(name, f,sl, build);
		    }
		    return -1;
		} catch (Exception e) {
		    e.printStackTrace();
		    return -1;
		}finally{
		    CatalogDbReader.release(jni);
		}
	}
	
	/**
	 * Both the section and list notifications are sent only when a progress listener is set.
	 */
	void refreshAll(){
		if(progressListener != null){
			sendUpdatedMessageAll();
			sendSectionsUpdated();
		}
	}
	
    /**
     * Imports entries that markSmartImport flagged with type 1. With build set, each folder entry
     * closes the batch collected so far into a shelf named after the previous folder. Files before
     * the first folder go to a shelf with an empty name. Without build, every flagged entry goes
     * to shelfId in one batch.
     */
    private int importSmart(boolean build){
	    CatalogDbReader jni  = null;
	    try {
	    	jni = new CatalogDbReader();
	    	List<Map<String, Object>> sl = new ArrayList<Map<String, Object>>();
	    	Vector<File> f = new Vector<File>();
		    Map<String, Object> ti;
		    List<Map<String, Object>> mList = !dirMode?dirItems:dirItemsSnapshot;
		    int listSize = mList.size();
		    if(build){
		    	int count = -1;
		    	String str = "";
			    for (int i=0;i<listSize;i++){
			    	ti = mList.get(i);
			        // Every entry must carry "smart_import_type", since it is unboxed;
			        // markSmartImport sets it on all entries first.
			        int type = (Integer) ti.get("smart_import_type");
			        boolean isFile = ti.containsKey("is_dir")?!(Boolean) ti.get("is_dir"):false;
			        boolean imported = ti.containsKey("imported")?(Integer) ti.get("imported")==1:false;
			        if(isFile){
			            if (type ==1&&!imported){
				        	PathUtils pu  = new PathUtils((String) ti.get("path"));
			    			String n = (String) ti.get("name");
					    	String p = pu.getDirectory()+n;
					    	f.add(new File(p));
					    	sl.add(AppUtils.fetchUcNovelInfo(jni, p, n));
					    	markImported(dirMode, ti);
			            }
			        }else{
			        	if(f.size()>0){
			        	count+=addFilesToShelf(str, f,sl,build);
			        	f = new Vector<File>();
			        	sl = new ArrayList<Map<String, Object>>();
			        	}
			        	str = (String) ti.get("name");
			        }
			    }
			    if(f.size()>0){
			    count+=addFilesToShelf(str, f,sl,build);
			    f = new Vector<File>();
			    sl = new ArrayList<Map<String, Object>>();
			    }
			    // The count starts at -1 and adds each batch result; for example, batches
			    // returning 3 and 2 give -1 + 3 + 2 = 4, so 5 is returned, while no batches leave
			    // -1.
			    return count == -1?count:count+1;
		    }
		    
		    for (int i=0;i<listSize;i++){
		    	ti = mList.get(i);
		        int type = (Integer) ti.get("smart_import_type");
		        boolean imported = ti.containsKey("imported")?(Integer) ti.get("imported")==1:false;
		        if(type==1&&!imported){
		        	PathUtils pu  = new PathUtils((String) ti.get("path"));
	    			String n = (String) ti.get("name");
			    	String p = pu.getDirectory()+n;
			    	f.add(new File(p));
			    	sl.add(AppUtils.fetchUcNovelInfo(jni, p, n));
			    	markImported(dirMode, ti);
		        }
		    }
		    if(f.size() > 0){
		    return Config.BatchAddReadRecord(f, sl, shelfId);
		    }
		    return -1;
	    } catch (Exception e) {
		    e.printStackTrace();
		    return -1;
	    }finally{
	    	CatalogDbReader.release(jni);
	    }
    }
    
    /**
     * Posts what 17; unlike the other senders, this one does not check the handler for null.
     */
    void sendScanFinishedMessage(){
    	Message message = Message.obtain();
    	message.what = 17;
    	handler.sendMessage(message);
    }
    
    /**
     * Linear search returning the first position whose "unique_id" equals id, or -1; every entry
     * must carry an Integer id.
     */
    static int indexOfUniqueId(List<Map<String, Object>> iList,int id){
    	int i = 0;
    	int length = iList.size();
    	while(i<length){
    		if(id == (Integer) iList.get(i).get("unique_id")){
    			return i;
    		}
    		++i;
    	}
		return -1;
    }
    
    /**
     * Sets every entry's "smart_import_type" to 0, then raises it to 1 for files that pass the
     * size minimum and the match mode. Any exception on an entry, such as a name without a dot or
     * a non-numeric length, leaves that entry at 0.
     */
    private void markSmartImport(List<Map<String, Object>> mList){
		Map<String, Object> ti;
	    int listSize = mList.size();
	    for (int i=listSize-1;i>=0;i--){
	    	ti = mList.get(i);
	    	ti.put("smart_import_type", 0);
	    	String name = (String) ti.get("name");
	    	try{
	    	// The part before the last dot is the name without extension, and that is what the
	    	// matchers test.
	    	String backPart = name.substring(0, name.lastIndexOf("."));
			String frontPart = name.substring(name.lastIndexOf(".")+1);
	        boolean isDir = ti.get("is_dir")==null?true:(Boolean) ti.get("is_dir");
	    	String size = ti.get("length")==null?"":(String) ti.get("length");
	    	// A missing length becomes -1, so such a file fails any non-zero size minimum.
	    	Long l = size==null?-1:size.length()==0?-1:Long.parseLong(size);
		    if(isDir||isDir){
		    	continue;
		    }
		    // searchName must be set, as scanBooks does, or this throws and the entry stays at 0.
		    searchName.length();
		    // Example: sizeIndex 2 requires 50 * 1024 = 51200 bytes, so a 40000-byte file is
		    // skipped.
		    if(sizeIndex!=0&&l<sizeLimits[sizeIndex]*1024){
		    	continue;
		    }
		    boolean suited = false;
	    	int modePart = matchMode;
			if(modePart == 0)
				suited = true;
			else {
				Matcher tempMc = null;
				if(modePart == 2){
					tempMc = smartNameMatcher;
				}else{
					tempMc = smartPathMatcher;
				}
				suited = ignorePathMatcher == null?false:tempMc.reset(backPart).find();
			}
			if(suited){
		        ti.put("smart_import_type", 1);
		    }
	    	}catch(Exception e){
	    		continue;
	    	}
	    }
    }
    
	/**
	 * Clears one loaded flag and recomputes sorting, so sorting returns to 0 only after both lists
	 * have finished loading. For example, after the dir reset sorting stays 1 while charsLoaded is
	 * 1, and the later char reset brings it to 0.
	 */
	public static void resetSorting(boolean dir){
		if(dir){
			dirsLoaded = 0;
			sorting = charsLoaded==1||dirsLoaded==1?1:0;
		}else{
			charsLoaded=0;
			sorting = dirsLoaded==1?1:0;
		}
	}
	
	
	/**
	 * Flags the item and mirrors the flag onto the entry with the same "unique_id" in the other
	 * list. With dir true the mirror is in dirItems, otherwise in dirItemsSnapshot; when no entry
	 * matches, only the item itself is flagged.
	 */
	public final void markImported(boolean dir,Map<String, Object> item){
		Integer id = (Integer) item.get("unique_id");
		item.put("imported", 1);
		if(dir){
			int idx = indexOfUniqueId(dirItems, id);
			if(idx==-1){
				return;
			}
			Map<String, Object> temp = dirItems.get(idx);
			temp.put("imported", 1);
		}else {
			int idx = indexOfUniqueId(dirItemsSnapshot, id);
			if(idx==-1){
				return;
			}
			Map<String, Object> temp = dirItemsSnapshot.get(idx);
			temp.put("imported", 1);
		}
	}
	
	/**
	 * Returns true while sorting is 1 and, when a scan callback is set, sends it a "sorting in
	 * progress, try again later" notice with str appended; callers stop when it returns true.
	 */
	private boolean warnIfSorting(String str){
		if(sorting == 1 ){
			if(importCallback!=null)
			importCallback.onFileFound("后台正在为您给书籍排序 请稍后再" + str);
			return true;
		}else return false;
	}
	
	/**
	 * Posts what 15 with the text as obj; the text is dropped when no handler is set.
	 */
	private void sendStatusText(String str){
		Message message = null;
		if ( handler != null ){	
			 message = Message.obtain();
		     message.what = 15;
		     message.obj = str;
			 handler.sendMessage(message); 
		}
	}
	
	/**
	 * Reloads the folder view only when it is not already loaded, and notifies only when the
	 * result is non-empty.
	 */
	void reloadDirsIfIdle(){
		if(dirsLoaded!=1){
			loadLocalDirs();
			if(dirItemsSnapshot!=null&&dirItemsSnapshot.size()>0){
				sendUpdatedMessageAll();
			}
		}
	}
	
	/**
	 * Imports entries whose "check_type" equals the checked check-box drawable id, following the
	 * same build and non-build paths as importSmart.
	 */
	private int importChecked(boolean build){
	    CatalogDbReader jni  = null;
	    try {
	        jni = new CatalogDbReader();
	        Vector<File> f = new Vector<File>();
	        List<Map<String, Object>> sl = new ArrayList<Map<String, Object>>();
	        Map<String, Object> ti;
		    List<Map<String, Object>> mList = !dirMode?dirItems:dirItemsSnapshot;
		    int listSize = mList.size();
		    if(build){
		    	int count = -1;
		    	String str = "";
			    for (int i=0;i<listSize;i++){
			    	ti = mList.get(i);
			        // The check state is stored as a drawable id, so every entry must carry an
			        // Integer "check_type".
			        int type = (Integer) ti.get("check_type");
			        boolean isFile = ti.containsKey("is_dir")?!(Boolean) ti.get("is_dir"):false;
			        boolean imported = ti.containsKey("imported")?(Integer) ti.get("imported")==1:false;
			        if(isFile){
			            if (type ==R.drawable.check_box_checked&&!imported){
				        	PathUtils pu  = new PathUtils((String) ti.get("path"));
			    			String n = (String) ti.get("name");
					    	String p = pu.getDirectory()+n;
					    	f.add(new File(p));
					    	sl.add(AppUtils.fetchUcNovelInfo(jni, p, n));
					    	markImported(dirMode, ti);
			            }
			        }else{
			        	if(f.size()>0){
			        	count+=addFilesToShelf(str, f,sl,build);
			        	f = new Vector<File>();
			        	sl = new ArrayList<Map<String, Object>>();
			        	}
			        	str = (String) ti.get("name");
			        }
			    }
			    if(f.size()>0){
			    count += addFilesToShelf(str, f,sl,build);
			    f = new Vector<File>();
			    sl = new ArrayList<Map<String, Object>>();
			    }
			    return count == -1?count:count+1;
		    }
		    
		    for (int i=0;i<listSize;i++){
		    	ti = mList.get(i);
		        int type = (Integer) ti.get("check_type");
		        boolean imported = ti.containsKey("imported")?(Integer) ti.get("imported")==1:false;
		        if(type==R.drawable.check_box_checked&&!imported){
		        	PathUtils pu  = new PathUtils((String) ti.get("path"));
	    			String n = (String) ti.get("name");
			    	String p = pu.getDirectory()+n;
			    	f.add(new File(p));
			    	sl.add(AppUtils.fetchUcNovelInfo(jni, p, n));
			    	markImported(dirMode, ti);
		        }
		    }
		    int count = f.size() > 0?Config.BatchAddReadRecord(f, sl, shelfId):-1;
	        // In the non-build path, a result of 0 is reported as -1.
	        return count == 0?-1:count;
	    } catch (Exception e) {
		    e.printStackTrace();
		    return -1;
	    }finally{
	        CatalogDbReader.release(jni);
	    }
    }
	
	/**
	 * Reloads the character view only when it is not already loaded, and notifies only when the
	 * result is non-empty.
	 */
	void reloadCharsIfIdle(){
		if(charsLoaded!=1){
			loadLocalChars();
			if(dirItems!=null&&dirItems.size()>0){
				sendSectionsUpdated();
			}
		}
	}
	
	/**
	 * Replaces the contents of the folder list, folder records and section map with a fresh copy
	 * from Config, keeping the same list objects so other holders see the new contents.
	 * dirsLoading stays 1 until resetLoadingFlag clears it; dirsLoaded is cleared again at the end
	 * by resetSorting.
	 */
	final void loadLocalDirs(){
		boolean select = true;
		dirsLoaded=1;
		dirsLoading=1;
		List<Map<String, Object>> mi = null;
		// importedNames may still be null here if loadImportedNames has not run.
		Map<String, Object> temp = Config.getLocalBooksDirList(importedNames);
		// If any one of the three is missing, all three are recreated.
		if(dirItemsSnapshot==null||dirNames==null||sectionMap==null){
			dirItemsSnapshot = new ArrayList<Map<String, Object>>();
			dirNames = new ArrayList<Map<String, Object>>();
			sectionMap = new HashMap<String, Object>();
		}
		dirItemsSnapshot.clear();
		dirNames.clear();
		sectionMap.clear();
		mi = (List<Map<String, Object>>) temp.get("file_list");
		dirItemsSnapshot.addAll(mi);
		dirNames.addAll((List<Map<String, Object>>) temp.get("name_list"));
		sectionMap.putAll(buildSectionMap(dirNames));
		resetSorting(select);
	}
	
	/**
	 * Same refresh for the character list and its section names; charsLoaded is cleared at the end
	 * by resetSorting.
	 */
	final void loadLocalChars(){
		charsLoaded=1;
		charsLoading=1;
		List<Map<String, Object>> mi = null;
		Map<String, Object> temp = Config.getLocalBooksCharList(importedNames);
		if(dirItems==null||charNames==null){
			dirItems = new ArrayList<Map<String, Object>>();
			charNames = new ArrayList<String>();
		}
		dirItems.clear();
		charNames.clear();
		mi = (List<Map<String, Object>>) temp.get("file_list");
		dirItems.addAll(mi);
		charNames.addAll((List<String>) temp.get("name_list"));
		resetSorting(false);
	}
	
	/**
	 * Gathers content URIs for checked entries whose file exists, letting FileList.collectFileUris
	 * create and grow the list, and hands them to FileUtils.shareFiles. Returns true only when at
	 * least one URI was gathered.
	 */
	private boolean shareCheckedFiles() {
		boolean flag = false;
		ArrayList<Uri> paths = null;
		List<Map<String, Object>> mList = !dirMode?dirItems:dirItemsSnapshot;
		int listSize = mList.size();
		for (int i=0;i<listSize;i++){
			Map<String, Object> ti = mList.get(i);
	        int type = (Integer) ti.get("check_type");
	        if(type==R.drawable.check_box_checked){
	    		// The path and name are joined directly, so the stored path must already end with
	    		// a separator.
	    		String filePath = ti.get("path").toString()+ti.get("name").toString();
	    		File f = new File(filePath);
	    		if(f.exists())
	    		paths = FileList.collectFileUris(filePath, paths);
	        }
	    }
		if(paths!=null&&paths.size()>0){
		flag = true;
		FileUtils.shareFiles(context, paths);
		}
		return flag;
	}
	
	/**
	 * Collects the ids and full paths of every checked entry, resets the shared progress state and
	 * returns the delete count reported by Config.deleteFilesFromDB; with nothing checked, empty
	 * vectors are passed.
	 */
	private int deleteCheckedFromDb(){
		Vector<Integer> ids = new Vector<Integer>();
		Vector<String> paths = new Vector<String>();
		List<Map<String, Object>> mList = !dirMode?dirItems:dirItemsSnapshot;
		int listSize = mList.size();
		for (int i=0;i<listSize;i++){
			Map<String, Object> ti = mList.get(i);
	        int type = (Integer) ti.get("check_type");
	        int id = (Integer) ti.get("unique_id");
	        if(type==R.drawable.check_box_checked){
	        	PathUtils pu  = new PathUtils((String) ti.get("path"));
    			String n = (String) ti.get("name");
		    	String p = pu.getDirectory()+n;
	        	ids.add(id);
	        	paths.add(p);
	        }
	    }
		BackgroundTask.setProgressState(0);
		return Config.deleteFilesFromDB(ids, paths);
	}
	/**
	 * Refills importedNames from every stored book, reusing the set if it exists; the two book
	 * lists are only needed by the call and are then discarded.
	 */
	final void loadImportedNames(){
		ArrayList<BookShelfItem> onlineBooks = new ArrayList<BookShelfItem>();
		ArrayList<BookShelfItem> localBooks = new ArrayList<BookShelfItem>();
		if(importedNames==null){
			importedNames = new HashSet<String>();
		}else{
			importedNames.clear();
		}
		Config.getAllBooks(onlineBooks, localBooks,importedNames);
	}
	@SuppressWarnings("unchecked")
	@Override
	public final Object doInBackground(Object... arg0) {
		Map<String, Object> params = (Map<String, Object>) arg0[0];
		Integer type = (Integer) params.get("type");
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("type", type);
		if(type==0){
			int ret = deleteCheckedFromDb();
			// The lists are reloaded only when something was actually deleted.
			if(ret > 0){
			importLocalBooks();
			}
			result.put("", ret);
		}else if(type==1){
			int currentId = (Integer) params.get("current_index");
			Vector<Integer> ids = new Vector<Integer>();
			Vector<String> paths = new Vector<String>();
            // current_index refers to the working list chosen by dirMode.
            Map<String, Object> ti = dirMode?(dirItemsSnapshot.get(currentId)):(dirItems.get(currentId));
            int id = (Integer) ti.get("unique_id");
            PathUtils pu  = new PathUtils((String) ti.get("path"));
			String n = (String) ti.get("name");
	    	String p = pu.getDirectory()+n;
        	ids.add(id);
        	paths.add(p);
            int ret = Config.deleteFilesFromDB(ids, paths);
            // The reload runs only when exactly one record was deleted.
            if(ret==1){
            importLocalBooks();
            }
            result.put("", ret);
		}else if(type == 2){
			result.put("", importChecked((Boolean) params.get("buildfold")));
		}else if(type == 8){
			boolean flag = (Boolean) params.get("buildfold");
			result.put("", importRange((Integer) params.get("start_index"), (Integer) params.get("end_index"), (String) params.get("name"),flag));
		}else if(type == 18){
			markImported((Boolean) params.get("is_dir"), (Map<String, Object>) params.get("data"));
			result.put("", 1);
		}else if(type == 3){
			result.put("", shareCheckedFiles());
		}else if(type == 6){
			// Marks both lists busy before folders are rewritten, so user actions back off.
			sorting=1;
			dirsLoaded=1;
			charsLoaded=1;
			String root = params.get("pattern").toString();
			int limit = (Integer) params.get("limit");
			if(refreshChangedItems(root,limit)){
				result.put("", 1);
			}else{
				result.put("", 0);
			}
		}else if(type == 5){
			boolean flag = (Boolean) params.get("buildfold");
			charItemsBackup.addAll(dirItems);
			dirItemsBackup.addAll(dirItemsSnapshot);
			if(dirMode){
				markSmartImport(dirItemsSnapshot);
			}else{
				markSmartImport(dirItems);
			}
			result.put("", importSmart(flag));
		}else if(type == 4){
		sorting=1;
		dirsLoaded=1;
		charsLoaded=1;
    	List<String> spaths = (List<String>) params.get("paths");
    	String root = params.get("pattern").toString();
    	String regex = params.get("exclude").toString();
		int limit = (Integer) params.get("limit");
		loadImportedNames();
		List<Map<String, Object>> mi = null;
		Matcher matcher = null;
		Pattern pt = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		// With smart scanning on, the exclude matcher is used and the minimum becomes 10 * 1024 =
		// 10240 bytes; with it off, there is no matcher and no minimum. Either way the passed
		// limit is replaced, and sizeIndex keeps the new value for later calls.
		if (Config.SystemSec.iSmartScan == 1) {
		matcher = pt.matcher((CharSequence)"");
		sizeIndex = 4;
		limit = sizeLimits[sizeIndex]*1024;
		}else{
		sizeIndex = 0;
		limit = sizeLimits[sizeIndex]*1024;
		}
        mi = new ArrayList<Map<String, Object>>();
        // Scans every root into mi; the return code goes to onTaskFinished, where 0 means success
        // and -1001 is handled separately.
        int back = FileList.scanPaths(spaths, root, matcher, Config.SystemSec.iNameMatchMode, limit, mi);
    	result.put("", back);
    	result.put("resultMp", (Object)mi);
		}
		return result;
	}
	
	public final void setShelfId(int id){
		shelfId = id;
	}
	
	/**
	 * Stores the match mode, size index and name that markSmartImport reads, then runs a smart
	 * import (type 5) in the background.
	 */
	public final void scanBooks(int matchMode, int sizeIndex, String name, boolean buildShelf) {
		Map<String, Object> params = new HashMap<String, Object>();
		this.matchMode = matchMode;
		this.sizeIndex = sizeIndex;
		this.searchName = name;
		params.put("type", 5);
		params.put("buildfold", buildShelf);
		task = new BackgroundTask(context, " 正在导入书籍 ", 2, this, 0);
		task.execute(params);
	}
	
	/**
	 * Blocked while sorting; otherwise the rename runs on its own thread with this instance.
	 */
	public final void rename(int pos,String name){
		if(warnIfSorting(""))
		return;
		new RenameBookThread(this, pos, name).start();
	}
	
	/**
	 * Must run before any task or message, since BackgroundTask needs the context and every sender
	 * needs the handler; it also clears both loading flags.
	 */
	public final void init(Context ctx,boolean mode,Handler handler){
		this.handler = handler;
		dirMode = mode;
		context = ctx;
		charsLoading = 0;
		dirsLoading = 0;
	}
	
    public final void setImportCallback(ScanCallback callBack){
    	importCallback = callBack;
    }
    
	public final void setProgressListener(BookListCallback callBack) {
		progressListener = callBack;
	}
	
	/**
	 * Clears the scan callback and the handler so no further messages are posted; the progress
	 * listener stays set.
	 */
	public final void release() {
		importCallback = null;
		importCallback = null;
		handler = null;
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public final void onTaskFinished(Object result, boolean success) {
		Map<String, Object> resultMap = (Map<String, Object>) result;
		Integer type = (Integer) resultMap.get("type");
		if(type == 0){
			Integer reback = (Integer) resultMap.get("");
		if(importCallback!=null)
		importCallback.onStart();
		// The stored result is unboxed, so it must be present.
		if(reback > 0){
			refreshAll();
	    }
		}else if(type == 1){
		Integer reback = (Integer) resultMap.get("");
		if(reback==1){
		refreshAll();
        }
		}else if(type == 2){
        Integer reback = (Integer) resultMap.get("");
		if(importCallback!=null)
		importCallback.onProgress(reback);
		if(reback > 0){
			sendRefreshMessage();
	    }
		}else if(type == 8){
		Integer reback = (Integer) resultMap.get("");
		if(importCallback!=null)
		importCallback.onProgress(reback);
		if(reback > 0){
			sendRefreshMessage();
		}
		}else if(type == 18){
			sendRefreshMessage();
		}else if(type == 5){
		Integer reback = (Integer) resultMap.get("");
		if(importCallback!=null)
		importCallback.onProgress(reback);
		if(reback > 0){
			sendRefreshMessage();
		}
		}else if(type == 3){
		boolean reback = (Boolean) resultMap.get("");
		if(importCallback!=null)
		importCallback.onFinish(reback);
		}else if(type == 4){
		int back = (Integer) resultMap.get("");
		int count = -1;
		// -1001 from the scan is treated as nothing found: the listener is told to start and no
		// loading follows.
		if(back==-1001){
			if(progressListener!=null)
			progressListener.onStart();
			count = 0;
		}else if(back == 0){
		List<Map<String, Object>> mi = null;
		List<Map<String, Object>> nmi = new ArrayList<Map<String, Object>>();
		mi = (List<Map<String, Object>>) resultMap.get("resultMp");
		count = mi.size();
		progressListener.onItemAdded("");
		progressListener.onItemRemoved("");
		nmi.addAll(mi);
		// Each loader thread gets its own list copy holding the same scanned entries.
		startLoading(nmi, mi);
		if(count<=0){
		if(progressListener!=null)
		progressListener.onStart();
		}
		}
		if(count>0){
		sendStatusText("正在加载书籍");	
		}
		}else if(type == 6){
		int intValue = (Integer) resultMap.get("");
		if(intValue==1){
		List<Map<String, Object>> ti = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> ni = new ArrayList<Map<String, Object>>();
		progressListener.onItemAdded("");
		progressListener.onItemRemoved("");
		ni.addAll(dirItemsSnapshot);
		ti.addAll(dirItemsSnapshot);
		if(dirItemsSnapshot.size()>0){
		sendStatusText("正在加载书籍");}
		startLoading(ni, ti);
		}else if(intValue==0){
		refreshAll();
		resetSorting(true);
		resetSorting(false);
		}
		}
		task = null;
	}
	
	/**
	 * Starts the book loader and the character-record loader at the same time, each with its own
	 * list.
	 */
	private void startLoading(List<Map<String, Object>> ti,List<Map<String, Object>> ni){
		new LoadBooksThread(this, ti).start();
		new LoadCharRecordThread(this, ni).start();
	}

	/**
	 * Copies start_index, end_index and name from params into a range import (type 8).
	 */
	public final void importSelected(Map<String, Object> params, boolean buildFolder) {
		Map<String, Object> MapresultsContainer = new HashMap<String, Object>();
		MapresultsContainer.put("type", 8);
		MapresultsContainer.put("start_index", params.get("start_index"));
		MapresultsContainer.put("end_index", params.get("end_index"));
		MapresultsContainer.put("name", params.get("name"));
		MapresultsContainer.put("buildfold", buildFolder);
		task = new BackgroundTask(context, " 正在导入书籍 ", 2, this, 0);
		task.execute(MapresultsContainer);
	}
	
	/**
	 * Runs type 18, which only flags the item and its counterpart as imported and then posts a
	 * refresh message.
	 */
	public final void startImportItem(boolean dir,Map<String, Object> item){
		Map<String, Object> MapresultsContainer = new HashMap<String, Object>();
		MapresultsContainer.put("type", 18);
		MapresultsContainer.put("is_dir", dir);
		MapresultsContainer.put("data", item);
		task = new BackgroundTask(context, " 正在导入书籍 ", 2, this, 0);
		task.execute(MapresultsContainer);
	}
	
	/**
	 * Shares every checked entry of the working list (type 3).
	 */
	public final void startShare(){
		Map<String, Object> MapresultsContainer = new HashMap<String, Object>();
		MapresultsContainer.put("type", 3);
		task = new BackgroundTask(context, " 正在分享书籍 ", 2, this, 0);
		task.execute(MapresultsContainer);
	}
	
	/**
	 * Cancels through BackgroundTask's static cancel, and only when this instance has started a
	 * task.
	 */
	public final void cancelTask() {
		if (task != null) {
			BackgroundTask.cancel();
		}
	}

	/**
	 * Starts a storage scan unless sorting is already in progress, and sets sorting right after
	 * the task starts. The pattern accepts names ending in txt, umd, epub or ucnovel, with the
	 * extension matched case-insensitively. When the start path equals the app root plus "/",
	 * every SD card path is scanned; otherwise only that path is.
	 */
	public final void postAction(int scanMode){
		if(sorting!=1){
		String regex = new StringBuilder("(.+(\\.(?i)(txt|umd|epub|ucnovel))$)").toString();
		// For a type 4 scan this limit is replaced again in doInBackground.
		int limit = sizeLimits[sizeIndex];
		limit = limit * 1024;
		String root = excludeRegex;
    	Map<String, Object> MapresultsContainer = new HashMap<String, Object>();
		MapresultsContainer.put("type",scanMode);
		List<String> safePath = null;
		if(Config.SystemSec.iBeginSearchPath.equals(AppPaths.rootDir+"/")){
		safePath = StorageVolumeFinder.listSdCardPaths();
		}else{
		safePath = new ArrayList<String>();
		safePath.add(Config.SystemSec.iBeginSearchPath);
		}
		MapresultsContainer.put("paths", safePath);
		MapresultsContainer.put("pattern", regex);
		MapresultsContainer.put("limit", limit);
		MapresultsContainer.put("exclude", root);
		MapresultsContainer.put("start_index", 0);
		task = new BackgroundTask(context, "  ", 2, this, 1);
		task.execute(MapresultsContainer);
		sorting = 1;
		}
	}
	
	@Override
	public final void onTaskProgress(Object... arg0) {
		int curFiles = (Integer) arg0[0];
		sendStatusText( ""+curFiles+"");
		if((curFiles < progressThreshold)){
			thresholdCrossed = false;
		}
		if((curFiles > progressThreshold)&&(thresholdCrossed == false)){
			cancelTask();
			thresholdCrossed = true;
		}
	}
	
	/**
	 * Splits the folder view into sections, each made of one folder entry plus the files after it,
	 * and returns their names and sizes. Files before the first folder are counted into the first
	 * section.
	 */
	public final Map<String, Object> getSectionInfo(){
		int sizeCount = 0;
		ArrayList<String> resultLst = new ArrayList<String>();
		ArrayList<Integer> num = new ArrayList<Integer>();
		Map<String, Object> tempMap = new HashMap<String, Object>();
		int dirCount = dirItemsSnapshot.size();
		for (int i=0;i<dirCount;i++) {
			Map<String, Object> ti = dirItemsSnapshot.get(i);
	        // Despite its name, this is true for file entries; entries without "is_dir" count as
	        // folders here.
	        boolean isDir = ti.containsKey("is_dir")?!(Boolean) ti.get("is_dir"):false;
	        if(isDir){
				sizeCount++;
				continue;
	        }
			if(resultLst.size()==0){
				sizeCount++;
			resultLst.add(ti.get("name").toString());	
			}else{
				// Example: A, a1, a2, B, b1 gives sections A and B with counts 3 and 2.
				num.add(sizeCount);
				sizeCount = 1;
				resultLst.add(ti.get("name").toString());
			}
		}
		if(sizeCount>0){
			num.add(sizeCount);
		}

		int sectionCount = num.size();
		String[] sec = resultLst.toArray(new String[sectionCount]);
		
		int[] count = new int[num.size()];
		for(int i=0;i<num.size();i++){
			count[i] = num.get(i);
		}

		tempMap.put("sections", sec);
		tempMap.put("counts", count);
		return tempMap;
	}
	
	/**
	 * Blocked while sorting; otherwise deletes the entry at pos (type 1), and the lists are
	 * reloaded when one record was removed.
	 */
	public final void deleteBook(int pos){
		if(warnIfSorting(""))
		return;
    	Map<String, Object> MapresultsContainer = new HashMap<String, Object>();
		MapresultsContainer.put("type", 1);
		MapresultsContainer.put("current_index", pos);
		task = new BackgroundTask(context, " 正在删除文件 ", 2, this, 0);
		task.execute(MapresultsContainer);
	}
	
	/**
	 * Imports the checked entries (type 2), into per-folder shelves when buildFolder is set.
	 */
	public final void arrangeBooks(boolean buildFolder){
		Map<String, Object> MapresultsContainer = new HashMap<String, Object>();
		MapresultsContainer.put("type", 2);
		MapresultsContainer.put("buildfold", buildFolder);
		task = new BackgroundTask(context, " 正在导入书籍 ", 2, this, 0);
		task.execute(MapresultsContainer);
	}
	public final void startScan(){
		new SearchThread(this).start();
	}
	
	public final void setDirMode(boolean dirMode) {
		this.dirMode = dirMode;
	}
	
	/**
	 * Reloads both views unless sorting is in progress. Returns false only when both views end up
	 * non-empty; otherwise it posts the empty message and returns true.
	 */
	public final boolean importLocalBooks(){
		boolean result = true;
		if(sorting!=1){
		loadLocalDirs();
        loadLocalChars();
		if (dirItemsSnapshot!=null&&dirItemsSnapshot.size() != 0 && dirItems!=null && dirItems.size()  != 0){
			result = false;
		}else {
			sendEmptyMessage();
		}
		}
		return result;
	}

	/**
	 * Posts what 16, only when both a listener and a handler are set.
	 */
	final void sendRefreshMessage(){
		Message message = null;
		if (progressListener != null && handler != null){	
			message = Message.obtain();
		    message.what = 16;
			handler.sendMessage(message); 
		}
	}
	
	/**
	 * Tells the listener to stop, and posts what 10 only while the folder view is active.
	 */
	public final void sendUpdatedMessageAll(){
		if(progressListener!=null&& handler != null){
			progressListener.onStop();
			if(dirMode){
			Message message = Message.obtain();
	        message.what = 10;
			message.arg1 = 0;
			handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Tells the listener to refresh, and posts what 11 only while the character view is active.
	 */
	final void sendSectionsUpdated(){
		if(progressListener!=null&&handler != null){
			progressListener.onRefresh();
			if(!dirMode){
			Message message = Message.obtain();
	        message.what = 11;
			message.arg1 = 0;
			handler.sendMessage(message);
			}
		}
	}

	/**
	 * Posts what 12 only when sorting is not in progress and a handler exists.
	 */
	public final void sendEmptyMessage(){
		Message message = null;
		if (sorting != 1&&handler != null){		
		message = Message.obtain();
	    message.what = 12;
		handler.sendMessage(message); 
		}
	}
	
	/**
	 * Blocked while sorting; otherwise deletes the checked entries (type 0) and reloads the lists
	 * when any were removed.
	 */
	public final void refreshBooks(){
		if(warnIfSorting(""))
		return;
    	Map<String, Object> MapresultsContainer = new HashMap<String, Object>();
		MapresultsContainer.put("type", 0);
		task = new BackgroundTask(context, " 正在删除文件 ", 2, this, 0);
		task.execute(MapresultsContainer);
	}

}
