package com.fenneLin.entity;

/**
 * A book file as cloud sync moves it: where it lies here and in the cloud, its size and its
 * record on the sync server (id and update version); uniqueId is its row in the Books table.
 */
public class Book {
	/**
	 * Stays -1 until the book is tied to a row of the Books table. BookManager.isCurrentTask
	 * treats 0 or less as no row.
	 */
	public long uniqueId = -1;
	public long id;
	public int updateVersion;
	public int requestId;
	public String bid;
	public int bookstore;
	public String name;
	public String localFullPath;
	public String remoteFullPath;
	public long filesize;
	public boolean dir;
	public String remoteUpdateTime;

	public long getId() {
		return id;
	}

	public int getUpdateversion() {
		return updateVersion;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getBid() {
		return bid;
	}

	public int getBookstore() {
		return bookstore;
	}

	/** The name without the file's extension. */
	public String getName() {
		return name;
	}

	/** The file name with its extension. */
	public String getFullName() {
		// The local path wins over the remote one, and with neither path the bare name is used.
		// For example, "/sd/a/b.txt" gives "b.txt".
		String path = localFullPath != null ? localFullPath : remoteFullPath;
		return path == null ? name : path.substring(path.lastIndexOf('/') + 1);
	}

	public String getLocalFullPath() {
		return localFullPath;
	}

	public String getRemoteFullPath() {
		return remoteFullPath;
	}

	public long getFilesize() {
		return filesize;
	}

	public boolean isDir() {
		return dir;
	}

	public String getRemoteUpdateTime() {
		return remoteUpdateTime;
	}
}
