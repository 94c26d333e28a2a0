package com.fenneLin.misc;

/**
 * A book read before it is taken onto the shelf: where it comes from and where its preview copy
 * lies.
 */
public class BookPreviewInfo {
	/** Where the book goes once it is taken onto the shelf. */
	public String title;
	/**
	 * The preview copy is downloaded from here into localPath.
	 */
	public String url;
	/** The book's size as its source gives it. */
	public long size;
	/** The book's name. */
	public String hash;
	/** The source's name, shown with the book's download. */
	public String coverUrl;
	/** 1 for a cloud book, 2 for a book shared in the book bar. */
	public int type;
	/** Where the preview copy is downloaded. */
	public String localPath;
	/** The size of the whole book, once the preview is in. */
	public long totalLength;
	/** The path the shelf's record keeps. */
	public String path;
	/** The preview copy, deleted once the reader has taken what it needs from it. */
	public String tempFile;
}
