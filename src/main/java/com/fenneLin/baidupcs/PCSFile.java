package com.fenneLin.baidupcs;

import com.google.gson.annotations.Expose;

/**
 * One entry of the cloud disk as the PCS file API reports it (list, meta, search, mkdir, upload).
 */
public class PCSFile {
	/**
	 * taskOf takes only 1 as a folder.
	 */
	public static final int PCSFILE_TYPE_FILE = 0;
	public static final int PCSFILE_TYPE_DIR = 1;

	@Expose
	private long fs_id;
	@Expose
	private String path;
	@Expose
	private long ctime;
	@Expose
	private long mtime;
	@Expose
	private String md5;
	@Expose
	private long size;
	@Expose
	private int isdir;

	public String getPath() {
		return path;
	}

	/** Seconds since 1970. */
	public long getMtime() {
		return mtime;
	}

	public long getSize() {
		return size;
	}

	public int getIsdir() {
		return isdir;
	}
}
