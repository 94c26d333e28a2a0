/*
 * Static file helpers for the book browser. They resolve and create the download folder, format
 * byte counts, map file names to numeric type codes, copy streams to files, and delete files and
 * folders recursively. They also hand files to other apps through Android intents for viewing or
 * sharing. Every method is static and keeps no state between calls. The intent helpers catch a
 * missing handler and answer with a toast, a log line or a false result instead of throwing.
 */
package com.fenneLin.filebrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.PathUtils;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

public final class FileUtils {
    /**
     * A configured "syspref_downloadpath" wins and is created if absent. Otherwise, with an SD
     * card and a known storage root, the fixed iBook/downbooks folder under that root is used and
     * created. With an SD card but no root the result is an empty string, and without an SD card
     * the result is null.
     */
    public static String getDownloadPath() {
        String path = Config.GetString("syspref_downloadpath", null);
        if(path != null){
        	File dpath = new File(path);
            if(!dpath.exists())
            	dpath.mkdirs();
        }else if(AppPaths.getInstance().sdCardAvailable){
        	if(AppPaths.storageRoot != null){
        		path =  AppPaths.storageRoot + "/iBook/downbooks/";
        		File dpath = new File(path);
                if(!dpath.exists()){
                	dpath.mkdirs();
                }
        	}else{
        		path = "";
        	}
        	
        
        }
        return path;
    }

    public static String getFileTypeLabel( int i)
    {
        switch( i)
        {
            case 0:
            case 1:
                return "";

            case 2:
                return "";

            case 3:
                return "";

            default:
                return "";
        }
    }

    /**
     * Divides by 1024 once per step, at most four times, and keeps the step count in i; sizes
     * under 1024 come back as bare digits. Example: 1536 gives 1.5 after one step, printed as
     * "1.50" with i = 1. Values of 1024^5 bytes or more stay at step 4 with a number of 1024 or
     * above.
     */
    public static String formatFileSize( long l)
    {
        StringBuilder stringbuilder;
        int i;
        double d;
        byte byte0;
        // 4 is BigDecimal.ROUND_HALF_UP, so the two-decimal rounding goes half up on the exact
        // binary value of d.
        byte0 = 4;
        if( l < 1024L)
        {
            stringbuilder = new StringBuilder();
            stringbuilder.append( l);
            return stringbuilder.toString();
        }
        d = l / 1024D;
        if( d >= 1024D)
        {
            d /= 1024D;
            if( d >= 1024D)
            {
                d /= 1024D;
                if( d >= 1024D)
                {
                    d /= 1024D;
                    i = 4;
                } else
                {
                    i = 3;
                }
            } else
            {
                i = 2;
            }
        } else
        {
            i = 1;
        }
        stringbuilder = new StringBuilder( (new BigDecimal( d)).setScale( 2, byte0).toString());
        if( i == 0)
        {
            stringbuilder.append("");
        } else
        if( i == 1)
        {
            stringbuilder.append("");
        } else
        if( i == 2)
        {
            stringbuilder.append("");
        } else
        if( i == 3)
        {
            stringbuilder.append("");
        } else
        {
            stringbuilder.append("");
        }
        return stringbuilder.toString();
    }

    /**
     * Looks up a MIME type from the extension of the URI path; a null URI or a null extension
     * gives null, as does an extension MimeTypeMap does not know.
     */
    private static String getMimeType( Uri uri)
    {
        String mime = null;
        if( uri != null)
        {
            String s = PathUtils.extensionOf( uri.getPath());
            if( s != null) mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(s);
        }
        return mime;
    }

    public static void openMarketPage( Context context)
    {
        try{
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse((new StringBuilder("market://details?id=")).append(
                    context.getPackageName()).toString()));
            context.startActivity(intent);
        }catch(android.content.ActivityNotFoundException e){
            Toast.makeText(context, "~您手机上没有安装任何应用市场~", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareFiles( Context c, ArrayList<Uri> files)
    {
        try{
            if( files == null || files.size() <= 0)
                return;
            if( files.size() == 1)
            {
                Uri uri = files.get(0);
                try{
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    String mime = getMimeType( uri);
                    if(StringUtils.isEmpty(mime)) mime = "application/*";
                    intent.setType(mime);
                    c.startActivity(Intent.createChooser(intent, ""));
                }catch(android.content.ActivityNotFoundException ce){
                    Toast.makeText(c, "~找不到可分享的应用~", Toast.LENGTH_SHORT).show();
                }
            }else{
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", files);
                String shareType = "*/*";
                String mimetype = getMimeType(files.get(0));
                if(StringUtils.isNotEmpty(mimetype))
                {
                    shareType = (new StringBuilder( String.valueOf( mimetype.substring( 0, mimetype.indexOf( '/'))))).append("/*").toString();
                    for(int j = 1; j < files.size(); j++)
                    {
                        String mi = getMimeType(files.get(j));
                        if(StringUtils.isNotEmpty(mi))
                        {
                            if(!shareType.equalsIgnoreCase((new StringBuilder(String.valueOf(mi.substring(0, mi.indexOf( '/'))))).append("/*").toString()))
                            {
                                shareType = "*/*";
                                break;
                            }
                        }else{
                            shareType = "*/*";
                            break;
                        }
                    }
                }
                intent.setType(shareType);
                c.startActivity(Intent.createChooser(intent, ""));
            }
        } catch(android.content.ActivityNotFoundException ce) {
            Toast.makeText(c, "~找不到可分享的应用~", Toast.LENGTH_SHORT).show();
        }
    }


	/**
	 * Returns true only when every entry below dir was deleted, plus dir itself when include is
	 * set. include is passed down, so subfolders are removed too when it is set and only emptied
	 * when it is not. A dir that cannot be listed counts as success.
	 */
	private static boolean deleteDirectory(File dir, boolean include) {
		File[] files = dir.listFiles();

		if (files != null) {
			int temp = 0;
			// 既非文件也非目录的条目沿用上一个条目的结果
			boolean finish = false;
			for (File item : files) {
				if (item.isFile()) {
					finish = item.delete();
				} else {
					if (item.isDirectory()) {
						finish = deleteDirectory(item, include);
					}
				}
				if (finish) {
					temp++;
				}
			}

			if ((temp == files.length) && include) {
				return dir.delete();
			} else {
				return (temp == files.length);
			}
		}
		return true;
	}
	
	/**
	 * Copies in 8196-byte chunks until read returns -1, and any exception gives false. The input
	 * stream is not closed here, so the caller keeps it.
	 */
	public static boolean copyStreamToFile(InputStream istream, File output){
		try {
			byte[] buff = new byte[8196];
			FileOutputStream ostream = new FileOutputStream(output);

			int len;
			while ((len = istream.read(buff)) != -1) {
				ostream.write(buff, 0, len);
			}
			ostream.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Same copy as copyStreamToFile, with the output opened by path string.
	 */
	public static boolean copyStreamToPath(InputStream istream, String path){
		try {
			byte[] buff = new byte[8196];
			FileOutputStream ostream = new FileOutputStream(path);

			int len;
			while ((len = istream.read(buff)) != -1) {
				ostream.write(buff, 0, len);
			}
			ostream.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Starts a VIEW intent only when the file's extension maps to a MIME type; an unmapped
	 * extension or a failed start returns false.
	 */
	public static boolean openFile(String path){
		boolean open = false;
		File f = new File(path);
		PathUtils p = new PathUtils(path);
		String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(p.getExtension());
		if(mimetype != null){
			try{
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The application context is not an Activity, and Android requires NEW_TASK to
				// start an activity from such a context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.fromFile(f), mimetype);
				MyApplication.getInstance().startActivity(i);
				open = true;
			}catch(Exception e){
				DebugLog.logWarning("No Default 3rd App found");
			}
		}
		return open;	
	}

	/**
	 * Only directories are accepted, and the folder itself is deleted along with its contents; a
	 * plain file or a missing path gives false.
	 */
	public static boolean deleteFolder(String path){
		File dir = new File(path);
		
		if(dir.isDirectory()){
			return deleteDirectory(dir, true);
		}else{
			return false;
		}
		
	}
	/**
	 * File.delete removes only files and empty directories, so a non-empty folder returns false
	 * here.
	 */
	public static boolean deleteFile(String path){
		if(StringUtils.isEmpty(path)) return false;
		else {
			File f = new File(path);
			return f.delete();
		}
	}
	/**
	 * Matches the lowercased text after the last dot, so "Book.EPUB" gives 3 and "a.tar.txt" gives
	 * 1. A name without a dot, or with an unlisted suffix, gives 0.
	 */
	public static int getFileType(String fileName) {
		int fileType = 0;
		// 得到文件后缀
		int pos = fileName.lastIndexOf('.');
		if (pos != -1) {
			String suffix = fileName.substring(pos + 1).toLowerCase();
			if (suffix.equals("txt")) {
				fileType = 1;
			} else if (suffix.equals("")) {
				fileType = 2;
			} else if (suffix.equals("epub")) {
				fileType = 3;
			} else if (suffix.equals("zip")||suffix.equals("")) {
				fileType = 4;
			} else if (suffix.equals("pdf")) {
				fileType = 5;
			} else if (suffix.equals("png")) {
				fileType = 6;
			} else if (suffix.equals("jpg") || suffix.equals("jpeg")) {
				fileType = 7;
			} else if (suffix.equals("gif")) {
				fileType = 8;
			} else if (suffix.equals("bmp")) {
				fileType = 9;
			} else if (suffix.equals("apk")) {
				fileType = 10;
			} else if (suffix.equals("")) {
				fileType = 11;
			} else if (suffix.equals("")) {
				fileType = 12;
			} else if (suffix.equals("ucnovel")) {
				fileType = 13;
			}
		}
		return fileType;
	}

	/**
	 * Only the text after the last dot is passed on, so "a.tar.EPUB" is judged by "EPUB".
	 */
	public static int getFileTypeByPath(String fileName) {
		String filenamesuf = "";
		// 得到文件后缀
		int pos = fileName.lastIndexOf('.');
		if (pos == -1) {
			filenamesuf = "";
		} else {
			filenamesuf = fileName.substring(pos + 1);
		}
		return getFileTypeByExtension(filenamesuf);
	}

	/**
	 * Matching is case-insensitive, and a missing or unlisted suffix keeps the default 2. "umd"
	 * gives 0, "epub" or "ipub" gives 3, and "ibe" gives 4.
	 */
	public static int getFileTypeByExtension(String suffix) {
		int type = 2;

		if (!StringUtils.isEmpty(suffix)) {
			if (suffix.equalsIgnoreCase("umd")|| suffix.equalsIgnoreCase("")) {
				type = 0;
			} else if (suffix.equalsIgnoreCase("epub")|| suffix.equalsIgnoreCase("ipub")) {
				type = 3;
			} else if (!suffix.equalsIgnoreCase("txt") && !suffix.equalsIgnoreCase("umd") && suffix.equalsIgnoreCase("ibe")) {
				type = 4;
			}
		}
		return type;
	}

	/**
	 * Checks the lowercased ending; "ipub" is tested without a dot, so any name ending in those
	 * letters matches.
	 */
	public static boolean isNovelFile(String fileName){
		String filename = fileName.toLowerCase();
		return (filename.endsWith(".txt") || filename.endsWith("") || filename.endsWith("") || filename.endsWith("") || filename.endsWith(".epub") || filename.endsWith("ipub")|| filename.endsWith(".ucnovel"));
	}
	public static boolean isTextFile(String fileName){
		String filename = fileName.toLowerCase();
		return (filename.endsWith(".txt") || filename.endsWith("") || filename.endsWith(".epub") );
	}

	/**
	 * An empty path gives false before any File is made.
	 */
	public static boolean fileExists(String path) {
		return !StringUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 返回文件大小，如果文件不存在或者是文件夹大小为0，
	 * 
	 * @param path		文件完整路径
	 */
	public static long getFileSize(String path) {
		long size = 0;
		if (!StringUtils.isEmpty(path)) {
			File f = new File(path);
			if (f.isFile()) {
				size = f.length();
			}
		}
		return size;
	}

	/** Makes the folders that a file about to be written at path needs. */
	public static void prepareFilePath(String path) {
		File parent = new File(path).getParentFile();
		// A bare file name has no parent, so nothing is created.
		if (parent != null)
			parent.mkdirs();
	}
}
