/*
 * Lists and extracts the entries of RAR archives through junrar. listEntries turns each header
 * into a map for a file list; the extract methods write entries to disk and stop when
 * BackgroundTask reports cancellation. Both use readEntryName to decode names and call
 * BackgroundTask.reportProgress per entry. A static name filter set by setFilter applies to
 * counting and extraction until it is replaced.
 */
package com.fenneLin.util;

import com.fenneLin.filebrowser.FileUtils;
import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.free.xsw.reader.R;

public final class ZipExtractor 
{
    
    private static int BUFFER_SIZE=4096; 
    public static byte[] buffer=new byte[BUFFER_SIZE]; 
    
    /** 
     * 获取压缩文件内的条目数，设置了过滤列表时返回过滤列表的大小
     * @param zipPath 	压缩文件名 
     * @return 条目数
     * @throws IOException 
     */ 
    @SuppressWarnings("unchecked")
	public static int countEntries(String zipPath) throws RarException, IOException
    { 
    	// With a filter set, the archive is not opened and the filter's size is returned.
    	if(filter!=null)
    		return filter.size();
		Archive zFile = new Archive(new File(zipPath));
		try {
		List<FileHeader> headerList = zFile.getFileHeaders();
        return headerList.size(); 
		} finally {
			zFile.close();
		}
    	
    } 
    
    /**
     * Cuts the name bytes at the first zero byte, decodes them as GBK and replaces backslashes
     * with the platform separator, so "a\b.txt" becomes "a/b.txt" on Android.
     */
    private static String readEntryName(FileHeader headerItem)
    {
        String szName = "";
        byte[] _nameByte = headerItem.getFileNameByteArray();
        int i = 0;
        for (i = 0;i < _nameByte.length;++i)
        {
            if (_nameByte[i] == 0)
            {
                break;
            }
        }
        try {
			szName = new String(_nameByte, 0, i, "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			szName=null;
		}
        szName = szName.replace("\\", System.getProperty("file.separator", null));
        return szName;
    }
  
    @SuppressWarnings("unchecked")
	public static List<Map<String,Object>> listEntries(File file)
    { 
    	Archive zFile = null;
    	List<Map<String,Object>> vec=null;
		try {
			zFile = new Archive(file);
		
			List<FileHeader> headerList = zFile.getFileHeaders();
			vec = new ArrayList<Map<String,Object>>();
	        for(FileHeader zipEntry : headerList)
	        {
                Map<String, Object> map = new HashMap<String, Object>();
                String szName = readEntryName(zipEntry);
                // Map keys are isdir, image, name, rawinfo and time, plus info for files.
                // Directories get rawinfo 0; files get their unpacked size.
                if (zipEntry.isDirectory())
                {
                    map.put("isdir", true);
                    map.put("image",R.drawable.folder);
                    map.put("name", szName);
                    map.put("rawinfo", 0);
                }
                else
                {
                    map.put("isdir",false);
                    // The icon id is R.drawable.file offset by the file-type number from
                    // FileUtils.getFileType.
                    map.put("image",R.drawable.file + FileUtils.getFileType(szName));
                    map.put("info", FileUtils.formatFileSize(zipEntry.getFullUnpackSize()));
                    map.put("name", szName);
                    map.put("rawinfo", zipEntry.getFullUnpackSize());
                }
                map.put("time", zipEntry.getMTime().getTime());
	            vec.add(map);
	            BackgroundTask.reportProgress();
	        }
	        zFile.close();
		} catch (RarException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	// Stays null when opening or reading the archive fails.
    	return vec; 
    } 
  

    private static void extractEntries(File file, File tarFile) throws Exception 
    { 
    	String strPath = tarFile.getPath();
		Archive zFile = new Archive(file);
		try {
		@SuppressWarnings("unchecked")
		List<FileHeader> headerList = zFile.getFileHeaders();
		Iterator<FileHeader> iter = headerList.iterator();
        // Cancellation is checked before each entry; files already written stay in place.
        while (iter.hasNext() && (!BackgroundTask.isCancelled()))
        {
        	FileHeader item=iter.next();
    		String szName = readEntryName(item);
    		// The filter is matched against decoded names, so its entries must use the platform
    		// separator.
    		if(filter!=null&&!filter.contains(szName))
    			continue;
    		File destFile=new File(strPath, szName);
    		// Entries whose path resolves outside the destination, such as "../x.txt", are
    		// skipped.
    		if(!isWithin(strPath, destFile))
    			continue;
    	    File destDir = destFile.getParentFile(); 
    	    destDir.mkdirs();
    		         
    	    // Entries flagged as directories are treated as folders. Only their parent
    	    // directories are created.
    	    if (!item.isDirectory()) //判断是否是文件夹
    	    {
    	    	FileOutputStream out=null;
    	    	try{
    	    		out = new FileOutputStream(destFile);
    	    		zFile.extractFile(item, out);
    	    		item.print();
    	    	}catch(FileNotFoundException e){
    	    		// When the output file cannot be opened, the partial file and its parent are
    	    		// deleted and extraction goes on with the next entry. A directory is only
    	    		// deleted when it is empty.
    	    		destFile.delete();
    	    		destDir.delete();
    	    	}catch(Throwable t){
    	    		throw t;
    	    	}finally{
    	    		if(out!=null)
    	    			out.close();
    	    	}
    	    }
    		BackgroundTask.reportProgress();
        }
		} finally {
			zFile.close();
		}
    } 
    
    /**
     * Both paths are made canonical so ".." and links are resolved before the comparison. The
     * separator added to the base keeps "/books2/x" from matching base "/books". Example: base
     * /sdcard/books with entry ../x.txt resolves to /sdcard/x.txt and returns false.
     */
    private static boolean isWithin(String basePath, File f) throws IOException {
    	String base = new File(basePath, ".").getCanonicalPath();
    	String path = f.getCanonicalPath();
    	String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    	return path.equals(base) || path.startsWith(prefix);
    }

    private static void extractEntries(File file, String strPath) throws Exception {
    	extractEntries(file,new File(strPath));
    }
    public static void extractZip(String zipPath, String destPath) throws Exception
    {
    	File file=new File(zipPath);
    	extractEntries(file,destPath);
    }
    
    /**
     * Null means no filtering. Because the field is static, a list that is set stays in effect for
     * later calls.
     */
    private static ArrayList<String> filter=null;
    public static void setFilter(ArrayList<String> filt){
    	filter=filt;
    }
    public static void extractInPlace(String szPath) throws Exception 
    { 
    	File file=new File(szPath);
    	// Extracts into the directory that contains the archive.
    	extractEntries(file,file.getParent());
    }

}
