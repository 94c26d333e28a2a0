package com.fenneLin.pagination;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.IntStack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads UMD books. The file is a magic number followed by '#' records (id, flag, length, data)
 * and '$' data blocks (check, length, data): the book type (1 text, 2 cartoon), title and author,
 * the text length, the chapter offsets and titles, and the text itself in zlib blocks of up to
 * 32 KB of UTF-16LE (16384 chars each); a cartoon keeps its pages as image blocks. Text blocks are
 * paged like TxtPager's: turnPage loads the next block after or before those already loaded.
 */
public final class ContentsLoader {
	/**
	 * 16384 UTF-16 chars fill a 32 KB block, so block n starts at char n * 16384.
	 */
	public static final int BLOCK_CHARS = 16384;
	private static final int MAGIC = 0xde9a9b89;
	private static ContentsLoader instance;

	/** 0 not open, 1 a text book, 2 a cartoon (its pages are images). */
	public int status;
	private String title = "";
	private String author = "";
	private String filePath;
	private long fileSize;
	private int totalLength;
	private int[] chapterOffsets = new int[0];
	private final List<String> chapterTitles = new ArrayList<String>();
	private final List<long[]> textBlocks = new ArrayList<long[]>();
	final List<long[]> images = new ArrayList<long[]>();
	long[] cover;
	private IntStack pageIndex = new IntStack();
	private IntStack spareIndex = new IntStack();
	private IntStack savedIndex;
	private int highPage = -1, lowPage = -1, savedHighPage = -1, savedLowPage = -1, savedHigh, savedLow;
	private boolean swapped;
	private int nextOffset, prevOffset;

	public static ContentsLoader getInstance() {
		if (instance == null)
			instance = new ContentsLoader();
		return instance;
	}

	public static void release() {
		// Files are opened per read, so there is nothing to close.
		instance = null;
	}

	private static int readInt(RandomAccessFile f) throws IOException {
		int b0 = f.read(), b1 = f.read(), b2 = f.read(), b3 = f.read();
		// Little-endian: the bytes 0x89 0x9b 0x9a 0xde read as MAGIC.
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	private static String utf16(byte[] b, int off, int len) {
		try {
			return new String(b, off, len, "UTF-16LE");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Reads the book's records; returns 0 when the file is a UMD book, with status set to its
	 * type, and -1 otherwise.
	 */
	public int open(String path) {
		// Everything from the previous book is cleared first, so a failed open leaves status 0 and
		// no blocks.
		status = 0;
		filePath = path;
		title = author = "";
		chapterOffsets = new int[0];
		chapterTitles.clear();
		textBlocks.clear();
		images.clear();
		cover = null;
		totalLength = 0;
		resetPages();
		int type = 0;
		try {
			RandomAccessFile f = new RandomAccessFile(new File(path), "r");
			try {
				fileSize = f.length();
				if (readInt(f) != MAGIC)
					return -1;
				int pending = 0;
				while (f.getFilePointer() < fileSize) {
					int mark = f.read();
					if (mark == '#') {
						// The id is 16-bit little-endian; the flag byte that follows is skipped.
						int id = f.read() | (f.read() << 8);
						f.read();
						// The length byte counts the 5 header bytes ('#', id, flag, length), so 9
						// means 4 bytes of data.
						int len = f.read() - 5;
						byte[] data = new byte[Math.max(len, 0)];
						f.readFully(data);
						if (id == 1) {
							type = data[0];
						} else if (id == 2) {
							title = utf16(data, 0, data.length);
						} else if (id == 3) {
							author = utf16(data, 0, data.length);
						} else if (id == 0x0b) {
							totalLength = (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
						}
						// 0x83 offsets, 0x84 titles and 0x82 the cover come in the block that follows;
						// 0x0e starts the pages of a cartoon.
						pending = id == 0x83 || id == 0x84 || id == 0x82 || id == 0x0e || id == 0x81 ? id : 0;
						if (id == 0x0c)
							break;
					} else if (mark == '$') {
						readInt(f);
						// The length counts the 9 header bytes ('$', check, length), so 32777
						// means 32768 bytes of data.
						int len = readInt(f) - 9;
						long pos = f.getFilePointer();
						if (pending == 0x83 || pending == 0x84) {
							byte[] data = new byte[len];
							f.readFully(data);
							if (pending == 0x83) {
								// Offsets come in bytes and are halved to chars of the UTF-16
								// text; 200 becomes char 100.
								chapterOffsets = new int[len / 4];
								for (int i = 0; i < chapterOffsets.length; i++)
									chapterOffsets[i] = ((data[4 * i] & 0xff) | (data[4 * i + 1] & 0xff) << 8
											| (data[4 * i + 2] & 0xff) << 16 | (data[4 * i + 3] & 0xff) << 24) / 2;
							} else {
								// Each title is a length byte followed by that many bytes of
								// UTF-16LE.
								for (int i = 0; i < len;) {
									int n = data[i] & 0xff;
									chapterTitles.add(utf16(data, i + 1, n));
									i += n + 1;
								}
							}
							pending = 0;
						} else {
							// Other blocks are only noted by position and length and then skipped
							// over. A block after no pending record is text; one after 0x81 is
							// dropped.
							if (pending == 0x82)
								cover = new long[] {pos, len};
							else if (pending == 0x0e)
								images.add(new long[] {pos, len});
							else if (pending != 0x81)
								textBlocks.add(new long[] {pos, len});
							// 0x0e stays pending, so every block up to the next record is a
							// cartoon page.
							if (pending != 0x0e)
								pending = 0;
							f.seek(pos + len);
						}
					} else {
						break;
					}
				}
			} finally {
				f.close();
			}
		} catch (IOException e) {
			return -1;
		}
		// A file of another type fails even though its records were read; status stays 0.
		if (type != 1 && type != 2)
			return -1;
		status = type;
		return 0;
	}

	private byte[] readBlock(long[] block) {
		try {
			RandomAccessFile f = new RandomAccessFile(filePath, "r");
			try {
				byte[] data = new byte[(int) block[1]];
				f.seek(block[0]);
				f.readFully(data);
				return data;
			} finally {
				f.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The text of block i, with the book's paragraph marks (U+2029) turned into line breaks. */
	String readText(int i) {
		byte[] data = readBlock(textBlocks.get(i));
		if (data == null)
			return null;
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		// Sized for a full block of 16384 chars.
		ByteArrayOutputStream out = new ByteArrayOutputStream(BLOCK_CHARS * 2);
		byte[] buf = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Stops when nothing more comes out and the inflater wants input or a dictionary,
				// so a truncated block gives what was inflated instead of looping.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			return null;
		} finally {
			inflater.end();
		}
		byte[] bytes = out.toByteArray();
		return utf16(bytes, 0, bytes.length).replace('\u2029', '\n');
	}

	/** The bytes of a cartoon's page i, or of the cover when i is -1. */
	public byte[] getImage(int i) {
		// -1 gives the cover, which is null when the book has none.
		long[] block = i < 0 ? cover : images.get(i);
		return block == null ? null : readBlock(block);
	}

	public int getImageCount() {
		return images.size();
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public long getFileSize() {
		return fileSize;
	}

	/** The text's length in bytes (two a char), as the book records it. */
	public int getTotalLength() {
		return totalLength;
	}

	public int getBlockCount() {
		return textBlocks.size();
	}

	public long getBlockOffset(int block) {
		return (long) block * BLOCK_CHARS;
	}

	public int getFirstBlockOffset() {
		// With nothing loaded lowPage is -1, and this gives -16384.
		return lowPage * BLOCK_CHARS;
	}

	public int getLastBlockOffset() {
		return highPage * BLOCK_CHARS;
	}

	public int getCurrentPosition() {
		return getFirstBlockOffset();
	}

	/** The start of the block that a forward search reads next. */
	public int getLastChapterStart() {
		return (highPage + 1) * BLOCK_CHARS;
	}

	/** The start of the block that a backward search reads next. */
	public int getFirstChapterStart() {
		return (lowPage - 1) * BLOCK_CHARS;
	}

	public int getNextOffset() {
		return nextOffset;
	}

	public int getPrevOffset() {
		return prevOffset;
	}

	private void resetPages() {
		pageIndex = new IntStack();
		spareIndex = new IntStack();
		highPage = lowPage = savedHighPage = savedLowPage = -1;
		swapped = false;
	}

	/**
	 * Loads the block after the last loaded one (forward) or before the first one. status[0] is -1
	 * on the first block, 1 on the last and 0 otherwise. Returns null at either end.
	 */
	public String turnPage(boolean forward, int[] state) {
		int page;
		if (forward) {
			if (highPage >= textBlocks.size() - 1)
				return null;
			page = ++highPage;
			// Set only on the first forward load after gotoPage, which leaves lowPage at -1.
			if (lowPage < 0)
				lowPage = page;
			pageIndex.push(page);
			nextOffset = page * BLOCK_CHARS;
		} else {
			if (lowPage <= 0)
				return null;
			page = --lowPage;
			pageIndex.insertAtBottom(page);
			prevOffset = page * BLOCK_CHARS;
		}
		if (state != null)
			state[0] = page == 0 ? -1 : page == textBlocks.size() - 1 ? 1 : 0;
		return readText(page);
	}

	/** Starts the loaded range afresh at block page. */
	public String gotoPage(int page, boolean forward, int[] state) {
		if (page < 0 || page >= textBlocks.size())
			return null;
		pageIndex.clear();
		highPage = page - 1;
		lowPage = -1;
		return turnPage(true, state);
	}

	/**
	 * Loads the 1-based block for a jump. When the block is already loaded and no chapter jump is
	 * asked for, the text is not read again: the one-char answer is how many loaded blocks come
	 * before it.
	 */
	public String loadBlock(int block, boolean chapterMode, int[] loc) {
		int page = block - 1;
		// Only blocks within 10 of the first loaded one qualify, so the answer stays one digit;
		// with lowPage 4, block 7 gives "2".
		if (!chapterMode && page >= lowPage && page <= highPage && page - lowPage < 10)
			return String.valueOf(page - lowPage);
		return gotoPage(page, true, loc);
	}

	public void dropFirstBlock() {
		if (pageIndex.getSize() > 0) {
			pageIndex.removeAt(0);
			lowPage = pageIndex.getSize() > 0 ? pageIndex.get(0) : -1;
		}
	}

	public void dropLastBlock() {
		if (pageIndex.getSize() > 0) {
			pageIndex.removeAt(pageIndex.getSize() - 1);
			highPage = pageIndex.getSize() > 0 ? pageIndex.peek() : -1;
		}
	}

	public IntStack getIndex() {
		return pageIndex;
	}

	/** The search pages from the current position with its own copy of the loaded range. */
	public void prepareSearch() {
		// A copy, so the search's paging leaves the reading index as it was.
		spareIndex = new IntStack();
		for (int i = 0; i < pageIndex.getSize(); i++)
			spareIndex.push(pageIndex.get(i));
		savedHighPage = highPage;
		savedLowPage = lowPage;
	}

	public void setSwapped(boolean value) {
		// The reading state is parked while the search's is active; a repeated call with the same
		// value does nothing.
		if (value && !swapped) {
			savedHigh = highPage;
			savedLow = lowPage;
			savedIndex = pageIndex;
			highPage = savedHighPage;
			lowPage = savedLowPage;
			pageIndex = spareIndex;
			swapped = true;
		} else if (!value && swapped) {
			savedHighPage = highPage;
			savedLowPage = lowPage;
			spareIndex = pageIndex;
			highPage = savedHigh;
			lowPage = savedLow;
			pageIndex = savedIndex;
			swapped = false;
		}
	}

	/** Leaves a search's paging state before the position is read for saving. */
	public void prepareClose() {
		setSwapped(false);
	}

	/** 0 when a chapter starts at the char offset, -1 otherwise. */
	public int match(int offset, String text) {
		for (int start : chapterOffsets) {
			if (start == offset)
				return 0;
			// Relies on chapterOffsets rising, and stops at the first start past the offset.
			if (start > offset)
				break;
		}
		return -1;
	}

	/** The index of the chapter holding the char offset. */
	public int getChapterIndex(int offset) {
		int i = 0;
		// The last chapter starting at or before the offset; before the first chapter, or with no
		// chapters, this gives 0. With offsets {0, 500, 1200}, 800 gives 1.
		while (i + 1 < chapterOffsets.length && chapterOffsets[i + 1] <= offset)
			i++;
		return i;
	}

	/**
	 * The contents: one map a chapter with its "name", "pos" (char offset) and "offset" (0).
	 * position[0] comes in as a char offset and goes back as the index of its chapter.
	 */
	public List<Map<String, Object>> getChapters(int[] position) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < chapterOffsets.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// Chapters without a title in the book get their 1-based number instead.
			item.put("name", i < chapterTitles.size() ? chapterTitles.get(i) : String.valueOf(i + 1));
			item.put("pos", chapterOffsets[i]);
			item.put("offset", 0);
			list.add(item);
		}
		if (position != null && position.length > 0)
			position[0] = getChapterIndex(position[0]);
		return list;
	}

	public void fillBookInfo(BookMeta.MBookSimpleInfo info) {
		info.status = "\u5b8c\u672c";
		info.chapterCount = chapterOffsets.length;
	}
}
