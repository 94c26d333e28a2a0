/*
 * Serves a plain-text book from disk as numbered pages, where each page is one byte block of the
 * file, and finds its chapter titles. open picks the charset from a byte-order mark, a .ucnovel
 * header or byte statistics, then buildBlocks cuts the text into blocks of up to 8192 bytes whose
 * ends avoid splitting a multi-byte character, with the list cached through Config. gotoPage and
 * turnPage read and decode one block at a time and keep the loaded run of block indexes in
 * pageIndex, bounded by lowPage and highPage. loadChapters loads or builds the chapter list, and
 * waitIfLoading cancels it through the shared loading flag and then waits for the builder's
 * notify. Positions are kept as a block's starting byte plus a character offset into its decoded
 * text.
 */
package com.fenneLin.pagination;

import android.os.Handler;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.text.TextBuffer;
import com.fenneLin.util.CharsetDecoders;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.TextSearcher;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * A single instance is shared through getInstance and dropped by release; open closes the previous
 * stream first, so each instance holds one book at a time.
 */
public final class TxtPager {
	/**
	 * Created lazily by getInstance without locking; release closes its stream and clears it.
	 */
	private static TxtPager instance;
	
	/**
	 * Receives the empty messages sent by getChapters and loadChapters; loadChapters drops it
	 * after sending its message.
	 */
	private Handler handler;
	/**
	 * Scratch array of 8192 bytes, allocated by open, that every file read in the class fills;
	 * buildBlocks also uses 8192 as its block size, so a block it builds fits.
	 */
	private byte[] buffer;
	/**
	 * Decoding target for readNextBlock, 16K chars, created on first use and set to null once the
	 * last block has been read.
	 */
	private char[] charBuffer;
	/**
	 * File offset of the block most recently decoded by readNextBlock; buildChapters stores it as
	 * a chapter's "pos".
	 */
	private long blockStart;
	private  String filePath;
	private  long fileLength;
	private  String charset;
	/**
	 * Number of bytes before the text: 3 after a UTF-8 mark, 2 after a UTF-16 mark, the header
	 * length for a .ucnovel file, else 0.
	 */
	private int dataStart;
	/* 0 = GB2312/BIG5, 1 = UTF-8 with BOM, 2 = UTF-8, 3 = UTF-16LE, 4 = UTF-16BE */
	private  int encodingType = -1;
	/**
	 * Byte position just past the last read; detectEncoding continues reading from it and
	 * buildBlocks uses it as its cursor.
	 */
	private  long readPos;
	/**
	 * Blocks in file order: each map has "pos" as a Long start offset and "len" as an Integer byte
	 * count, matching the casts every reader makes.
	 */
	private List<Map<String, Object>> blocks;
	/**
	 * pageIndex holds the loaded block indexes; spareIndex and savedIndex hold the inactive window
	 * for setSwapped.
	 */
	private IntStack pageIndex, spareIndex, savedIndex;
	/**
	 * lowPage and highPage bound the loaded window and are -1 before any page; the saved pairs
	 * hold the other window across setSwapped.
	 */
	private int blockIndex, highPage = -1, lowPage = - 1, savedHighPage = -1, savedHigh, savedLow, savedLowPage = -1;
	private boolean swapped = false;
	/**
	 * True while chapters are being loaded or built; clearing it is the cancel request that
	 * buildChapters checks after each block.
	 */
	private boolean loading = false;
	/**
	 * Set when a load ends because loading was cleared; loadChapters then sends no message.
	 */
	private boolean cancelled = false;
	/**
	 * Set by loadChapters so buildChapters does not set loading again; by then a cancel may
	 * already have cleared it.
	 */
	private boolean loadRunning = false;
	/**
	 * Selects the title patterns in buildChapters: 0, 1, or any other value, each with its own
	 * minimum title length and matching rules.
	 */
	private int chapterMode = 0;
	/**
	 * Chapter entries with "pos" (Integer start of the block holding the title), "offset" (char
	 * offset of the title in that block's text), "percent" and "name".
	 */
	List<Map<String, Object>> chapters;
	//用于标记预检测编码参数
	private int pendingEncoding = -1;
	
	/**
	 * Marks the page windows, file length and encoding as unknown until open runs.
	 */
	public TxtPager() {
		highPage = -1;
		lowPage = -1;
		savedHighPage = -1;
		savedLowPage = -1;
		fileLength = -1;
		encodingType = -1;
	}
	/**
	 * Reads the first four bytes as a little-endian 32-bit int; bytes 0F 00 00 00 give 15.
	 */
	private static int toInt(byte[] buffer) {
        return  (buffer[0] & 0xFF) | 
        		((buffer[1] & 0xFF) << 8) |
        		((buffer[2] & 0xFF) << 16) | 
        		((buffer[3] & 0xFF) << 24);
}
	/**
	 * Returns the shared instance, creating it on the first call or after release.
	 */
	public static TxtPager getInstance() {
		if (instance == null) 
			instance = new TxtPager();
		return instance;
	}
	
	/**
	 * Characters that may follow a chapter number in a title; in mode 0 a match followed by one of
	 * these is accepted.
	 */
	public static boolean isSeparatorChar(char ch) {
		return ch == ' ' || ch == '\u3000' || ch == '—'
	            || ch == '-' || ch == '：' || ch == '】' || ch == '）' || ch == ':' || ch == ']'
	            || ch == ')';
	}
	
	/**
	 * Decides whether currentTitle repeats lastTitle by comparing the number ranges given by
	 * currentRange and lastRange (start, end); returns false when lastTitle is null or the matched
	 * texts differ ignoring case.
	 */
	public static boolean isDuplicateChapter(TextSearcher ts, String currentTitle,
            String lastTitle, int[] currentRange, int[] lastRange,
            int chapterMode) {
        if (lastTitle != null) {
        	String s0 = currentTitle.substring(currentRange[0], currentRange[1]);
            String s1 = lastTitle.substring(lastRange[0], lastRange[1]);
            if (s0.equalsIgnoreCase(s1)) {
            	// Two non-empty prefixes where neither contains the other mark different titles;
            	// if either prefix is empty this check is skipped.
            	String prefix0 = currentTitle.substring(0, currentRange[0]), prefix1 = lastTitle.substring(0, lastRange[0]);
            	if (StringUtils.isNotEmpty(prefix0) && StringUtils.isNotEmpty(prefix1)) { 
            		if (!(prefix0.contains(prefix1) || prefix1.contains(prefix0))) 
            			return false;
            	} 
            	String s00 = currentTitle.substring(currentRange[1]), s11 = lastTitle.substring(lastRange[1]);
            	if (chapterMode == 0) {
            		// Mode 0 compares the group that ts.findGroup takes from the text after each
            		// match; a non-empty group decides alone.
            		String suffix0 = ts.findGroup(s00), suffix1 = ts.findGroup(s11);
            		if (suffix0.length() > 0) return suffix0.equalsIgnoreCase(suffix1);
            		else {
            			String lastChar0 = currentTitle.substring(currentTitle.length() - 1, currentTitle.length());
            			// With no group, a title ending in a character other than 上, 中 or 下 counts
            			// as a repeat; one ending in those counts only when lastTitle ends in the
            			// same character, so same-numbered 上 and 下 parts stay separate.
            			return !"上中下".contains(lastChar0) || lastChar0.equalsIgnoreCase(lastTitle.substring(lastTitle.length() - 1, lastTitle.length()));
            		}
            	} else {
            		// Other modes treat the titles as repeats when the shorter trailing text is
            		// contained in the longer, which includes two empty tails.
            		return s00.length() > s11.length() ? s00.contains(s11) : s11.contains(s00);
            	}
            }
        }
        return false;
    }
	
	/**
	 * Sets charset and dataStart and returns the encodingType code; byte-order marks are checked
	 * first: EF BB BF (signed -17, -69, -65), then FF FE, then FE FF.
	 */
	private int detectEncoding(byte[] head) {
    	if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
    		/* Utf-8 Bom */
    		charset = "UTF-8";
    		dataStart = 3;
    		return 1;
    	} else if (head[0] == -1 && head[1] == -2) {
    		/* Utf-16 Le */
    		dataStart = 2;
    		charset = "UTF-16LE";
    		return 3;
    	} else if (head[0] == -2 && head[1] == -1) {
    		/* Utf-16 Be */
    		dataStart = 2;
    		charset = "UTF-16BE";
    		return 4;
    	}
    	// Without a mark the text starts at byte 0 and detectUtf8Score decides: 0 means UTF-8, 1
    	// means only ASCII so far, 2 means not UTF-8.
    	dataStart = 0; 
    	int v = detectUtf8Score(head);
    	if (v == 0) {
    		charset = "UTF-8";
    		return 2;
    	}
    	if (v == 1) {
    		// only ASCII so far: keep reading until the text decides
    		do {
    			// Reads 500 bytes at a time from where open left the stream; reaching the end with
    			// only ASCII seen makes the file UTF-8.
    			int n = 500;
    			if (fileLength - readPos < 500) {
    				n = (int) (fileLength - readPos);
    				if (n <= 0) {
    					charset = "UTF-8";
    					return 2;
    				}
    			}
    			try {
    				n = stream.read(buffer, 0, n);
    				// Terminates the new bytes for the scorers, since the rest of buffer still
    				// holds older data.
    				buffer[n] = 0;
    				readPos = stream.getChannel().position();
    			} catch (IOException e) {
    		        e.printStackTrace();
    		        charset = "GB2312";
    		        return 0;
    		    }
    			v = detectUtf8Score(buffer);
    			if (v == 0) {
    				charset = "UTF-8";
    				return 2;
    			}
    		} while (v == 1);
    		// The ASCII run ended in bytes that are not UTF-8, so the last chunk read chooses
    		// between GB2312 and BIG5.
    		if (isGbk(buffer)) {
        		charset = "GB2312";
        		return 0;
        	}
    		else 
    			charset = "BIG5";
    		return 0;
    	}
    	// Score 2 on the head itself: the head bytes choose GB2312 or BIG5.
    	if (isGbk(head)) {
    		charset = "GB2312";
    		return 0;
    	}
    	else 
    		charset = "BIG5";
    	return 0;
    }
	
	/**
	 * Scores bytes up to the first zero: 0 for non-ASCII text that reads as UTF-8, 1 for ASCII
	 * only, 2 for bytes that break UTF-8. byteNum counts continuation bytes still expected and
	 * utf8RunLength counts completed three-byte sequences.
	 */
	private static int detectUtf8Score(byte[] buf) {
    	byte ch;
    	byte byteRead;
    	int utf8RunLength = 0, byteNum = 0;
    	boolean bIsAscii = true, bIsUtf8 = false;
    	int nNonUtf8Num = 0;
    	for (int i = 0; i < buf.length; ++i) {
    		ch = buf[i];
    		// A zero byte marks the end of the read data, as for isGbk: the bytes after it are an
    		// earlier book's.
    		if (ch == 0) break;
    		if (bIsAscii && (ch & 0x80) != 0) {
    			bIsAscii = false;
    		}
    		if (byteNum == 0) {
    			if ((ch & 0x80) != 0) {
    				++nNonUtf8Num;
    				DebugLog.logWithCaller("ch = " + ch);
    				byteRead = ch;
    				// count the leading 1 bits of the lead byte
    				do {
    					byteRead <<= 1;
    					byteNum++;
    				} while ((byteRead & 0x80) != 0);
    				// A lead byte 0xE4 (1110 0100) is shifted three times before bit 7 clears, so
    				// byteNum reaches 3 and drops to 2 expected continuation bytes.
    				byteNum--;
    				// A lone 10xxxxxx byte where a lead byte belongs gives byteNum 0 and ends the
    				// scan as not UTF-8.
    				if (byteNum == 0) 
    					return 2;
    				// Only three-byte sequences count toward utf8RunLength.
    				if (byteNum == 2) {
    					bIsUtf8 = true;
    				} else 
    					bIsUtf8 = false;
    			}
    			continue;
    		} else {
    			// A non-continuation byte while bytes are still expected stops the scan with
    			// byteNum above zero.
    			if ((ch & 0xc0) != 0x80) {
    				break;
    			} 
    			if ((--byteNum) == 0 && bIsUtf8) {
    				utf8RunLength++;
    			}
    		}
    	}
    	DebugLog.logWithCaller("v90count" + nNonUtf8Num);
    	// An unfinished or broken sequence, including one cut by the zero terminator, gives 2
    	// unless at least two three-byte sequences completed; otherwise any high byte gives 0 and
    	// pure ASCII gives 1.
    	return byteNum > 0 && utf8RunLength < 2 ? 2 : !bIsAscii ? 0 : 1;
    }
	
	/**
	 * Returns true for GB2312 and false for BIG5, scanning byte pairs up to the first zero; leads
	 * 0xAA to 0xF7 followed by 0xA1 to 0xFE conform, other high-byte pairs count against, and
	 * leads 0xA1 to 0xA9 count neither way.
	 */
	private static boolean isGbk(byte[] data) {
    	int len = data.length;
    	int i = 0;
    	short ch;
    	int highByteNum = 0;
    	int nConformTo90 = 0;
    	while (i < len) {
    		ch = (short)(0xFF & data[i]);
    		if (ch == 0) break;
    		if ((ch >> 7) == 0) {
    			++i;
    			continue;
    		}
    		if (ch >= 0xA1 && ch <= 0xA9) 
    			i += 2;
    		else if (ch >= 0xA1 && ch <= 0xF7) {
    			if (((short)(data[i+1] & 0xFF)) >= 0xA1 && 
    				((short)(data[i + 1] & 0xFF)) <= 0xFE) {
    				++nConformTo90;
    				i += 2;
    			} else {
    				++highByteNum;
    				i += 2;
    			}
    		} else {
    			++highByteNum;
    			i += 2;
    		}
    	}
    	// GB2312 unless conforming pairs are 60 percent or fewer of those counted: 3 of 5 gives 60
    	// and BIG5, 4 of 5 gives 80 and GB2312, and none counted gives GB2312.
    	return !(highByteNum + nConformTo90 > 0 && nConformTo90 * 100 / (highByteNum + nConformTo90) <= 60);
    }
	
	/**
	 * Closes the instance's stream and drops it, so the next getInstance starts fresh.
	 */
	public static void release() {
		if (null != instance) {
			instance.closeStream();
			instance = null;
		}
	}
	
	/**
	 * In mode 0 a match followed by one of these characters is rejected unless that character is
	 * also a separator.
	 */
	private static boolean isSentenceEnd(char ch) {
    	return ch == ',' || ch == '，' || ch == '。' || ch == '？' || ch == '！' || ch == '”' || ch == '…' || ch == '.' || ch == '?'
    			|| ch == '!' || ch == '"';
    }

	/**
	 * Most reads seek its channel first; the loop in detectEncoding relies on the position open
	 * left.
	 */
	private FileInputStream stream;

	/**
	 * Returns true with readPos and the stream at the text start when a .ucnovel file's first 19
	 * bytes begin with the little-endian int 15; each later record is skipped by moving 12 bytes,
	 * reading a 4-byte length and skipping that many bytes, and a length outside 1 to 254 ends the
	 * header.
	 */
	private boolean skipUcnovelHeader() {
		/* .ucnovel files start with a header of length-prefixed records before the text */
		if (filePath.toLowerCase().endsWith(".ucnovel") && fileLength > 19) {
			try {
				stream.read(buffer, 0, 19);
				// When the marker is missing, the 19 bytes consumed here do no harm because open
				// seeks back to 0 before reading the head.
				if (toInt(buffer) == 0x0F) {
					FileChannel channel = stream.getChannel();
					int j = 0;
					while (true) {
						if (j == 0) {
							/* the first record's length is stored at offset 27 */
							channel.position(27);
							stream.read(buffer, 0, 4);
							int v = toInt(buffer);
							channel.position(channel.position() + v);
							++j;
							continue;
						} else {
							channel.position(channel.position() + 12);
							stream.read(buffer, 0, 4);
							int v = toInt(buffer);
							if (v < 255 && v > 0) {
								channel.position(channel.position() + v);
								++j;
								continue;
							} else {
								/* no further record: the text starts at the length field */
								channel.position(readPos = channel.position() - 4);
								return true;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Drops chapters and both page stacks and closes the file; open calls it before opening a new
	 * file, and release calls it too.
	 */
	private void closeStream() {
		if (chapters != null) 
			chapters = null;
		if (pageIndex != null) {
			pageIndex.clear();
			pageIndex = null;
		}
		if (spareIndex != null) {
			spareIndex.clear();
			spareIndex = null;
		}
		if (stream != null) {
			try {
				stream.close();
	        } catch (IOException e) {
				e.printStackTrace();
			}
			stream = null;
		}
		return;
	}
	
	/**
	 * Decodes block blockIndex with CharsetDecoders, advances blockIndex and sets blockStart and
	 * readPos around it, returning null after the last block; buildChapters resets blockIndex to 0
	 * before its first call.
	 */
	private TextBuffer readNextBlock() {
		TextBuffer buf = null;
		if (blockIndex >= blocks.size()) {
			charBuffer = null;
		} else {
			if (charBuffer == null) 
				charBuffer = new char[16*1024];
			Map<String, Object> block = blocks.get(blockIndex);
			long pos = (long) block.get("pos");
			int len = (int) block.get("len");
			blockStart = pos;
			try {
				FileChannel channel = stream.getChannel();
				channel.position(pos);
				// len becomes the count actually read; on an IOException it keeps the block's
				// recorded length.
				len = stream.read(buffer, 0, len);
	        } catch (IOException e) {
				e.printStackTrace();
			}
			int realLen = CharsetDecoders.decodeBytes(charBuffer, charset, buffer, len);
			buf = new TextBuffer(charBuffer, realLen);
			++blockIndex;
			// readPos - blockStart is the block's byte length, which buildChapters scales char
			// offsets by.
			readPos = blockStart + len;
		}
		return buf;
	}

	private void buildBlocks() {
		//先尝试加载分页信息
		//若没有加载成功，则进行分页，并保存分页信息到指定路径
		blocks =  Config.GetTxtBlocks(new PathUtils(filePath).getPath());
		if (blocks == null || blocks.size() <= 0) {
			if (blocks == null)
				blocks = new ArrayList<Map<String, Object>>();
			long tick = System.currentTimeMillis();
	        // The scan starts after any mark or header, so block 0 begins at dataStart.
	        readPos = dataStart;
	        int chunkSize = 1024 * 8;
	        int totalLen = 0, i = 0;
	        Map<String, Object> block = null;
	        while (readPos < fileLength) {
	        	totalLen = chunkSize;
	        	// totalLen is the full 8192 bytes unless fewer remain, so the last block takes the
	        	// rest.
	        	if (fileLength - 1 - readPos < chunkSize)
	        		totalLen = (int) (fileLength - readPos);
	        	if (encodingType == 1 || encodingType == 2) {
	        		try {
	    				FileChannel channel = stream.getChannel();
	    				channel.position(readPos);
	    				totalLen = stream.read(buffer, 0, totalLen);
	    	        } catch (IOException e) {
	    				e.printStackTrace();
	    			}
	        		// The last block is never trimmed.
	        		if (readPos  + totalLen < fileLength) {
	        			// leave a trailing multi-byte sequence to the next block
	    	    		for (i = totalLen - 1; i >= 0 && buffer[i] < 0; --i) {
	    	    			--totalLen;
	    	    			// Trailing high-bit bytes are dropped back to and including a
	    	    			// three-byte lead 0xE0 to 0xEF: a block ending in E5 plus one
	    	    			// continuation byte loses both, and a complete three-byte character at
	    	    			// the end moves whole to the next block.
	    	    			if (buffer[i] >= (byte) 0xE0 && buffer[i] <= (byte) 0xEF) {
	    	    				break;
	    	    			}
	    	    		}
	        		}
	        	} else if (encodingType == 0) {
	        		try {
	    				FileChannel channel = stream.getChannel();
	    				channel.position(readPos);
	    				totalLen = stream.read(buffer, 0, totalLen);
	    	        } catch (IOException e) {
	    				e.printStackTrace();
	    			}
	        		// Decodes the whole chunk once so its ending can be compared with the decoding
	        		// of its last two bytes.
	        		String s = EncodingUtils.getString(buffer, 0, totalLen, charset);
	        		int last = totalLen - 1;
	        		if (last > 0 && readPos + totalLen < fileLength) {
	        			// drop the last byte if it only starts a double-byte character
	        			String t = EncodingUtils.getString(buffer, last - 1, 2, charset);
	        			// The length is kept only when the last two bytes decode to one character
	        			// that also ends the decoded chunk; otherwise the last byte, even an ASCII
	        			// one, is left for the next block.
	        			totalLen -= t.length() == 1 && s.endsWith(t) ? 0 : 1;
	        		}
	        	}
	        	// UTF-16 files (types 3 and 4) get here without a read, so their blocks are plain
	        	// 8192-byte ranges.
	        	block = new HashMap<String, Object>();
	        	block.put("pos", readPos);
	        	block.put("len", totalLen);
				blocks.add(block);
	        	readPos += totalLen;
	        }
	        // Saved under the same path key that GetTxtBlocks reads, so the next open of this file
	        // skips the scan.
	        Config.SaveTxtBlocks(new PathUtils(filePath).getPath(), blocks);
	        DebugLog.logWithCaller(">>>>>>>>>>>MakeBlocks cost = "
	                + (System.currentTimeMillis() - tick));
		}
	}
	
	/**
	 * Jumps to block index page and leaves it as the only entry in pageIndex; returns null when
	 * page is out of range.
	 */
	public final Object gotoPage(int page, int[] status) {
		if (blocks == null || page >= blocks.size() || page < 0)
			return null;
		String content;
		// Inside or below the window, lowPage is set one past page so the backward turn loads page
		// itself: from window 3..5, gotoPage(4) sets lowPage 5, turnPage decrements it to 4 and
		// highPage becomes 4.
		if (page <= highPage && page >= lowPage) {
			pageIndex.clear();
			lowPage = page + 1;
			content = turnPage(false, status);
		} else if (page > highPage) {
			pageIndex.clear();
			// Above the window, highPage is set one short so the forward turn loads page.
			highPage = page - 1;
			content = turnPage(true, status);
		} else {
			pageIndex.clear();
			lowPage = page + 1;
			content = turnPage(false, status);
		}
		return content;
	}
	
	/**
	 * With left true it loads the block after highPage and pushes it; with false it loads the
	 * block before lowPage and inserts it at the bottom. Each case then resets the other bound
	 * from the stack, and null is returned at either end of the book.
	 */
	public final String turnPage(boolean left, int status[]) {
		if (left) {
			if (highPage < blocks.size() - 1) {
				++highPage;
				Map<String, Object> block = blocks.get(highPage);
				long pos = (long) block.get("pos");
				int len = (int) block.get("len");
				try {
					FileChannel channel = stream.getChannel();
					channel.position(pos);
					len = stream.read(buffer, 0, len);
		        } catch (IOException e) {
					e.printStackTrace();
				}
				String s = EncodingUtils.getString(buffer, 0, len, charset);
				pageIndex.push(highPage);
				lowPage = pageIndex.get(0);
				// status[0] is -1 for the first block, 1 for the last and 0 otherwise; a one-block
				// book reports -1 because the first test wins.
				if (status != null) {
					if (highPage == 0) {
						status[0] = -1;
					} else if (highPage == blocks.size() - 1) {
						status[0] = 1;
					} else {
						status[0] = 0;
					}
				}
				return s;
			}
		} else {
			if (lowPage > 0) {
				--lowPage;
				Map<String, Object> block = blocks.get(lowPage);
				long pos = (long) block.get("pos");
				int len = (int) block.get("len");
				try {
					FileChannel channel = stream.getChannel();
					channel.position(pos);
					len = stream.read(buffer, 0, len);
		        } catch (IOException e) {
					e.printStackTrace();
				}
				String s = EncodingUtils.getString(buffer, 0, len, charset);
				pageIndex.insertAtBottom(lowPage);
				highPage = pageIndex.peek();
				if (status != null) {
					if (lowPage == 0) {
						status[0] = -1;
					} else if (lowPage == blocks.size() - 1) {
						status[0] = 1;
					} else {
						status[0] = 0;
					}
				}
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Returns the chapter list and, when pos holds a block start and char offset, replaces pos[0]
	 * with the index of the last chapter at or before that point.
	 */
	public final List<Map<String, Object>> getChapters(int pos[]) {
		// While a load is running the handler gets message 34567890 and the caller gets null.
		if (loading) {
			if (handler != null) 
				handler.sendEmptyMessage(34567890);
			return null;
		}
		if (chapters != null && chapters.size() > 0) {
			if (pos == null)
				return chapters;
			int p = pos[0], offset = pos[1], tail = chapters.size();
			// Guesses the index from the share of the file: p 50000 of 200000 bytes with 40
			// chapters gives j 10, and the loops below walk from there.
			int j = (int) (p * 1.0f / fileLength * tail);
			Map<String, Object> t = chapters.get(j);
			int q = (int) t.get("pos"), r = (int) t.get("offset");
			boolean isGetNextChapter;
			// Entries are ordered by pos, then by offset within the same block.
			if (p == q) {
				isGetNextChapter = offset >= r;
			} else {
				isGetNextChapter = p > q;
			}
			if (isGetNextChapter)
				++j;
			else 
				--j;
			if (isGetNextChapter) {
				while (j < tail) {
					t = chapters.get(j);
					q = (int) t.get("pos");
					r = (int) t.get("offset");
					if ((q == p && r > offset) || q > p)
						break;
					++j;
				}
				// The forward loop stops on the first entry after the position, so stepping back
				// one gives the last entry at or before it.
				--j;
				pos[0] = j;
			} else {
				while (j >= 0) {
					t = chapters.get(j);
					q = (int) t.get("pos");
					r = (int) t.get("offset");
					if ((q == p && r <= offset) || q < p)
						break;
					--j;
				}
				// A position before the first chapter maps to index 0.
				if (j < 0)
					j = 0;
				pos[0] = j;
			}
			return chapters;
		}
		// With nothing in memory, the list comes from Config's saved contents for this file.
		chapters = Config.GetTxtContents(new PathUtils(filePath).getLookupPath(), pos);
		return chapters;
	}
	
	public final void setPendingEncoding(int enc) {
		pendingEncoding = enc;
	}
	
	public final void setHandler(Handler h) {
		handler = h;
	}
	
	/**
	 * Fills a summary for the book; chapterCount is 0 while chapters are loading or absent.
	 */
	public final void fillBookInfo(BookMeta.MBookSimpleInfo info) {
		info.status = "完本";
		info.chapterCount = !loading && chapters != null ? chapters.size() : 0;
	}
	
	/**
	 * Switches between two independent page windows: true parks the current bounds and stack in
	 * savedHigh, savedLow and savedIndex and brings in the spare ones, and false parks the spare
	 * window and restores the first. Repeating the current setting changes nothing.
	 */
	public final void setSwapped(boolean swapped) {
		if (swapped) {
			if (!this.swapped) {
				savedHigh = highPage;
				savedLow = lowPage;
				savedIndex = pageIndex;
				highPage = savedHighPage;
				lowPage = savedLowPage;
				pageIndex = spareIndex;
				this.swapped = true;
			}
		} else {
			if (this.swapped) {
				savedHighPage = highPage;
				savedLowPage = lowPage;
				spareIndex = pageIndex;
				highPage = savedHigh;
				lowPage = savedLow;
				pageIndex = savedIndex;
				this.swapped = false;
			}
		}
	}
	
	/**
	 * Tells whether a chapter title starts exactly at block start p and char offset offset, using
	 * the same guessed index and walk as getChapters.
	 */
	public final boolean isChapterStart(int p, int offset) {
		if (loading || chapters == null || chapters.size() <= 0)
			return false;
		Map<String, Object> t, frontPage;
		int q, r;
		String flag = (String) chapters.get(0).get("name");
		// The "扉页" entry that buildChapters puts at dataStart, offset 0, is taken out during the
		// search and put back at index 0 before the final return.
		if (flag.equalsIgnoreCase("扉页")) {
			frontPage = chapters.remove(0);
		} else
			frontPage = null;
		if (chapters.size() <= 0)
			return false;
		int tail = chapters.size();
		int j = (int) (p * 1.0f / fileLength * tail);
		t = chapters.get(j);
		q = (int) t.get("pos");
		r = (int) t.get("offset");
		boolean isChapterStart = false, isGetNextChapter;
		if (p == q) {
			if (offset > r)
				isGetNextChapter = true;
			else if (offset < r)
				isGetNextChapter = false;
			else {
				isChapterStart = true;
				isGetNextChapter = true;
			}
		} else {
			isGetNextChapter = p > q;
		}
		if (!isChapterStart) {
			if (isGetNextChapter) {
				while (j < tail) {
					t = chapters.get(j);
					q = (int) t.get("pos");
					r = (int) t.get("offset");
					if (q < p)
						++j;
					else if (q == p) {
						if (r < offset)
							++j;
						else {
							// The walk stops at the first entry not before the position; an exact
							// match marks a chapter start.
							if (r == offset) 
								isChapterStart = true;
							break;
						}
					} else
						break;
				}
			} else {
				while (j >= 0) {
					t = chapters.get(j);
					q = (int) t.get("pos");
					r = (int) t.get("offset");
					if (q > p)
						--j;
					else if (q == p) {
						if (r > offset)
							--j;
						else {
							if (r == offset)
								isChapterStart = true;
							break;
						}
					} else
						break;
				} 
			}
		}
		if (frontPage != null)
			chapters.add(0, frontPage);
		return isChapterStart;
	}
	
	/**
	 * Scans the book block by block, one line at a time, and records each line accepted as a
	 * title; returns true if any was found and false when none was or the scan was cancelled. A
	 * line is accepted if it is one of five two-character prologue names, or if its pattern match
	 * passes the prose checks, lies 400 estimated bytes past the previous chapter and does not
	 * repeat the previous title.
	 */
	public final boolean buildChapters(TextSearcher ts) {
        int minTitleLength;
        // Under loadChapters, loading was already set and may have been cleared by a cancel, which
        // must not be undone here.
        if (!loadRunning)
        	loading = true;
        if (chapters == null)
            chapters = new ArrayList<Map<String, Object>>();
        else
        	chapters.clear();
        if (chapterMode == 0) {
            ts.compilePatterns("[第]?[\\s]*[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ两〇]+[\\s]*[章节卷集回]",
                            "[第]?[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]+[\\s\\.\\)\\]\u3000、】）]*");
            // Mode 0 also accepts lines that match this filter, without the spacing and repeat
            // checks.
            ts.setFilterPattern("^chapter[\\s]*[0-9]+");
            // Minimum trimmed title length: 3 in mode 0, 1 in mode 1 and 2 otherwise; titles of 64
            // or more characters are never taken.
            minTitleLength = 3;
        } else if (chapterMode == 1) {
            ts.compilePatterns("[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ☆★]+[章节集回]?[\\s\\.\\)\\]•\u3000、】）\r]+",
                            "[第]?[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]+[\\s\\.\\)\\]\u3000、】）]*");
            minTitleLength = 1;
        } else {
            ts.compilePatterns("^[\\s]*(([\\[【]?正文[\\]】]?)|([章卷][0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ两〇]+))[\\s\u3000、】）]+",
                            "[第]?[0-9○一二三四五六七八九十零壹贰叁肆伍陆柒捌玖拾百佰千仟０１２３４５６７８９Ｏ上中下]+[章节集回]+[\\s\\.\\)\\]\u3000、】）]*");
            minTitleLength = 2;
        }
        ts.setQuotePattern("[、，：；‘’“”]");
        this.blockIndex = 0;
        readPos = dataStart;
        blockStart = dataStart;
        // pos and lastPos receive the match ranges from findMatchRange; lastChapterPos starts at
        // dataStart, which the spacing test treats as no chapter yet.
        int pos[] = new int[2], lastPos[] = new int[2], bufferByteLength = 0, lastChapterPos = dataStart,
        		remainsOffset = 0;
        String remains = null, lastTitle = null, title;
        long remainsPos = 0;
        TextBuffer buf;
        int lineStart, remainsLength, newline;
    	while ((buf = readNextBlock()) != null && loading) {
    		// remains is null only for the first block.
    		if (remains != null) {
				remainsLength = remains.length();
    			if (remainsLength > 0) {
    				// finish the line left over from the previous block
	    			buf.append(remains);
			        // If the new block also has no newline, the whole buffer stays an unfinished
			        // line and lineStart is 0.
			        if ((newline = buf.indexOfNewline(0)) != -1) {
			        	title = buf.charAt(newline - 1) == '\r' ?
			        			buf.substring(0, newline - 1) : buf.substring(0, newline);
			        	int bufLen0 = title.length();
			        	int spacePrefixLength = bufLen0;
			        	title = TextSearcher.trimStart(title);
			        	spacePrefixLength -= title.length();
			        	title = TextSearcher.trimEnd(title);
			            bufLen0 = title.length();
			            if (bufLen0 >= minTitleLength && bufLen0 < 64) {
			            	Map<String, Object> chapterInfo;
			            	if (bufLen0 == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
			            			 || title.equalsIgnoreCase("前言")  || title.equalsIgnoreCase("引言")
			            			 || title.equalsIgnoreCase("序言"))) {
			            		chapterInfo = new HashMap<String, Object>();
								// The entry is credited to the previous block, remainsPos, at the
								// char offset where the line began there.
								chapterInfo.put("pos", (int) remainsPos);
								chapterInfo.put("offset", remainsOffset + spacePrefixLength);
								chapterInfo.put("percent", 0);
								chapterInfo.put("name", title);
								chapters.add(chapterInfo);
			            		// This runs before bufferByteLength is updated, so the estimate
			            		// uses the previous block's char count and blockStart -
			            		// remainsPos, that block's byte length.
			            		lastChapterPos = (int) (remainsPos + (remainsOffset
										+ spacePrefixLength) * 1.0f / bufferByteLength
										* (blockStart - remainsPos));
							} else {
				                // findMatchRange is passed 20 in mode 0 and 3 in the other modes.
				                int matchN = 20;
				                
				                if (chapterMode == 1) {
				                    matchN = 3;
				                } else if (chapterMode ==  2) 
				                    matchN = 3;
				                ts.findMatchRange(title, pos, matchN, chapterMode);
				                // pos[1] above zero means a number pattern matched, with pos[0]
				                // and pos[1] bounding it in the title.
				                if (pos[1] > 0) {
				                    // Mode 0 rejects the match if the text before it passes
				                    // isFollowedByQuote, or, unless the next character is a
				                    // separator, if that character ends a sentence, is the title's
				                    // last, or the text after it passes isFollowedByQuote; other
				                    // modes check only the text after the match.
				                    if (chapterMode == 0
				                    		? (pos[0] <= 0 || !ts.isFollowedByQuote(title.substring(0, pos[0])))
				                    				&& (title.length() <= pos[1] || isSeparatorChar(title.charAt(pos[1]))
				                    						|| !isSentenceEnd(title.charAt(pos[1])) && title.length() != pos[1] + 1
				                    						&& !ts.isFollowedByQuote(title.substring(pos[1] + 1)))
				                    		: title.length() <= pos[1] || !ts.isFollowedByQuote(title.substring(pos[1]))) {
				                    	int chapterPos = (int) (remainsPos + (remainsOffset + spacePrefixLength)
				                    			* 1.0f / bufferByteLength
				                    			* (blockStart - remainsPos));
				                    	// A chapter must lie 400 estimated bytes past the previous
				                    	// one unless none has been accepted yet, and must not
				                    	// repeat lastTitle.
				                    	if ((lastChapterPos <= dataStart || chapterPos - lastChapterPos >= 400)
				                    			&& !isDuplicateChapter(ts, title, lastTitle, pos,
				                    					lastPos, chapterMode)) {
				                    		chapterInfo = new HashMap<String, Object>();
											chapterInfo.put("pos", (int) remainsPos);
											chapterInfo.put("offset", remainsOffset + spacePrefixLength);
											chapterInfo.put("percent", 0);
											chapterInfo.put("name", title);
											chapters.add(chapterInfo);
					                        lastPos[0] = pos[0];
					                        lastPos[1] = pos[1];
					                        lastChapterPos = chapterPos;
					                        lastTitle = title;
				                    	}
				                    }
				                } else if (chapterMode == 0 && ts.matchesFilter(title)) {
			                    	chapterInfo = new HashMap<String, Object>();
									chapterInfo.put("pos", (int) remainsPos);
									chapterInfo.put("offset", remainsOffset + spacePrefixLength);
									chapterInfo.put("percent", 0);
									chapterInfo.put("name", title);
									chapters.add(chapterInfo);
									lastChapterPos = (int) (remainsPos + (remainsOffset
											+ spacePrefixLength) * 1.0f / bufferByteLength
											* (blockStart - remainsPos));
				                }
							}
			            } else if (bufLen0 == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
	           			 	|| title.equalsIgnoreCase("前言")  || title.equalsIgnoreCase("引言")
	           			 	|| title.equalsIgnoreCase("序言"))) {
			            	Map<String, Object> chapterInfo = new HashMap<String, Object>();
							chapterInfo.put("pos", (int) remainsPos);
							chapterInfo.put("offset", remainsOffset + spacePrefixLength);
							chapterInfo.put("percent", 0);
							chapterInfo.put("name", title);
							chapters.add(chapterInfo);
		            		lastChapterPos = (int) (remainsPos + (remainsOffset
									+ spacePrefixLength) * 1.0f / bufferByteLength
									* (blockStart - remainsPos));
			            }
			            lineStart = newline + 1;
			        } else {
			        	lineStart = 0;
			        }
	    		} else {
	    			remainsLength = 0;
	    			lineStart = 0;
	    		}
			} else {
				remainsLength = 0;
    			lineStart = 0;
			}
    		// Holds buf's char count, the denominator in every position estimate below.
    		bufferByteLength = buf.length();
	        while ((newline = buf.indexOfNewline(lineStart)) != -1) {
	            // A newline at index 0 has no text before it.
	            if (newline != 0) {
		        	title = buf.charAt(newline - 1) == '\r' ?
		        			buf.substring(lineStart, newline - 1) : 
		        				buf.substring(lineStart, newline);
		        	int bufLen0 = title.length();
		        	int spacePrefixLength = bufLen0;
		        	title = TextSearcher.trimStart(title);
		        	spacePrefixLength -= title.length();
		        	title = TextSearcher.trimEnd(title);
		            bufLen0 = title.length();
		            if (bufLen0 >= minTitleLength && bufLen0 < 64) {
		            	Map<String, Object> chapterInfo;
		            	if (bufLen0 == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
		            			 || title.equalsIgnoreCase("前言")  || title.equalsIgnoreCase("引言")
		            			 || title.equalsIgnoreCase("序言"))) {
		            		chapterInfo = new HashMap<String, Object>();
							chapterInfo.put("pos", (int) blockStart); 
							// Subtracting the leftover line's length makes the offset relative to
							// this block's own text.
							chapterInfo.put("offset", lineStart - remainsLength + spacePrefixLength);
							chapterInfo.put("percent", 0);
							chapterInfo.put("name", title);
							chapters.add(chapterInfo);
		            		// Byte estimate: a block at 16384 of 8192 bytes decoding to 4096
		            		// chars, with a title at char offset 1024, gives 16384 + 1024 / 4096 *
		            		// 8192 = 18432.
		            		lastChapterPos = (int) (blockStart + (lineStart - remainsLength
									+ spacePrefixLength) * 1.0f / bufferByteLength
									* (readPos - blockStart));
		            		// A chapter at the very start is lifted to dataStart + 1 so the
		            		// spacing test stops treating it as no chapter found.
		            		if (lastChapterPos <= dataStart)
								lastChapterPos = dataStart + 1;
						} else {
			                int matchN = 20;
			                
			                if (chapterMode == 1) {
			                    matchN = 3;
			                } else if (chapterMode ==  2) 
			                    matchN = 3;
			                ts.findMatchRange(title, pos, matchN, chapterMode);
			                if (pos[1] > 0) {
			                    if (chapterMode == 0
			                    		? (pos[0] <= 0 || !ts.isFollowedByQuote(title.substring(0, pos[0])))
			                    				&& (title.length() <= pos[1] || isSeparatorChar(title.charAt(pos[1]))
			                    						|| !isSentenceEnd(title.charAt(pos[1])) && title.length() != pos[1] + 1
			                    						&& !ts.isFollowedByQuote(title.substring(pos[1] + 1)))
			                    		: title.length() <= pos[1] || !ts.isFollowedByQuote(title.substring(pos[1]))) {
			                    	int chapterPos = (int) (blockStart + (lineStart - remainsLength + spacePrefixLength)
			                    			* 1.0f / bufferByteLength
			                    			* (readPos - blockStart));
			                    	if ((lastChapterPos <= dataStart || chapterPos - lastChapterPos >= 400)
			                    			&& !isDuplicateChapter(ts, title, lastTitle, pos,
			                    					lastPos, chapterMode)) {
			                    		chapterInfo = new HashMap<String, Object>();
										chapterInfo.put("pos", (int) blockStart); 
										chapterInfo.put("offset", lineStart - remainsLength + spacePrefixLength);
										chapterInfo.put("percent", 0);
										chapterInfo.put("name", title);
										chapters.add(chapterInfo);
										lastChapterPos = chapterPos <= dataStart ? dataStart + 1 : chapterPos;
				                        lastPos[0] = pos[0];
				                        lastPos[1] = pos[1];
				                        lastTitle = title;
			                    	}
			                    }
			                } else if (chapterMode == 0 && ts.matchesFilter(title)) {
		                    	chapterInfo = new HashMap<String, Object>();
								chapterInfo.put("pos", (int) blockStart); 
								chapterInfo.put("offset", lineStart - remainsLength + spacePrefixLength);
								chapterInfo.put("percent", 0);
								chapterInfo.put("name", title);
								chapters.add(chapterInfo);
								lastChapterPos = (int) (blockStart + (lineStart
										- remainsLength + spacePrefixLength) * 1.0f / bufferByteLength
										* (readPos - blockStart));
								if (lastChapterPos <= dataStart)
									lastChapterPos = dataStart + 1;
			                }
						}
		            } else if (bufLen0 == 2 && (title.equalsIgnoreCase("引子") || title.equalsIgnoreCase("楔子")
	        			 	|| title.equalsIgnoreCase("前言")  || title.equalsIgnoreCase("引言")
	        			 	|| title.equalsIgnoreCase("序言"))) {
		            	Map<String, Object> chapterInfo = new HashMap<String, Object>();
						chapterInfo.put("pos", (int) blockStart); 
						chapterInfo.put("offset", lineStart - remainsLength + spacePrefixLength);
						chapterInfo.put("percent", 0);
						chapterInfo.put("name", title);
						chapters.add(chapterInfo);
						lastChapterPos = (int) (blockStart + (lineStart - remainsLength
								+ spacePrefixLength) * 1.0f / bufferByteLength
								* (readPos - blockStart));
						if (lastChapterPos <= dataStart)
							lastChapterPos = dataStart + 1;
		            }
	            }
	            lineStart = newline + 1;
	        }
	        // keep the unfinished last line for the next block
	        remains = buf.substringFrom(lineStart);
	        remainsPos = blockStart;
	        // Kept relative to this block's own text, like the offsets above, for the entry made
	        // when the line completes.
	        remainsOffset = lineStart - remainsLength;
	        if (!loading)
	        	break;
    	}
    	// Under the lock, a cleared loading flag means waitIfLoading asked to cancel: the waiting
    	// thread is woken and nothing is saved.
    	synchronized (this) {
    		if (!loading) {
    	    	cancelled = true;
    	    	DebugLog.logWithCaller("canceled");
    	    	this.notify();
    	    	return false;
    	    }
    		loading = false;
    	}
        int size = chapters.size();
        if (size > 0) {
        	Map<String, Object> chapterInfo = chapters.get(0);
        	int q = (int) chapterInfo.get("pos");
        	int r = (int) chapterInfo.get("offset");
        	// When the first title is not at the text start, a "扉页" entry at dataStart, offset 0,
        	// is put in front to cover the text before it.
        	if (q != dataStart || r != 0) {
        		Map<String, Object> position = new HashMap<String, Object>();
        		position.put("pos", dataStart);
        		position.put("offset", 0);
        		position.put("percent", 0);
        		position.put("name", "扉页");
        		chapters.add(0, position);
        	}
        	// The list is saved through Config even when no title was found.
        	Config.SaveTxtContents(new PathUtils(filePath).getPath(), chapters);
        } else {
        	Config.SaveTxtContents(new PathUtils(filePath).getPath(), chapters);
        }
        // size was taken before the front entry was added, so the result reflects found titles
        // only.
        return size > 0;
	}
	
	/**
	 * Opens path, fixes charset, dataStart and encodingType, reconciles saved reading data with
	 * myRecordedLength, then loads or builds the blocks; returns false if the file can't be opened
	 * or its head can't be read.
	 */
	public final boolean open(String path, long myRecordedLength) {
    	closeStream();
    	filePath = path;
        File file = new File(filePath);
        try {
        	stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        fileLength = file.length();
        if (buffer == null) 
            buffer = new byte[8192];
        // For a .ucnovel file the text starts where the header ends and charset is UTF-8 whatever
        // pendingEncoding holds.
        if (skipUcnovelHeader()) {
        	if (pendingEncoding == -1)
            	encodingType = 1;
            else {
            	encodingType = pendingEncoding;
            	pendingEncoding = -1;
            }
        	dataStart = (int) readPos;
        	charset = "UTF-8";
        } else {
        	// The head is at most 512 bytes, or the whole file when shorter.
        	int headLen = 512, byteNum = 0;
        	if (fileLength < 512)
        		headLen = (int) fileLength;
	        try {
	        	FileChannel channel = stream.getChannel();
				channel.position(0);
				byteNum = stream.read(buffer, 0, headLen);
	        	// A zero after the head bounds the bytes the detectors examine.
	        	buffer[byteNum] = 0;
	        	// detectEncoding continues reading from this position if the head is all ASCII.
	        	readPos = channel.position();
	        } catch (IOException e) {
	            e.printStackTrace();
	            try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	            return false;
	        }
        	if (pendingEncoding == -1) {
            	encodingType = detectEncoding(buffer);
            } else {
            	encodingType = pendingEncoding;
            	pendingEncoding = -1;
            	// A preset UTF-16 code is overridden by any byte-order mark, which also sets
            	// dataStart to 2.
            	switch (encodingType) {
            	case 3:
            	case 4:
                	dataStart = 0;
                	charset = encodingType == 4 ? "UTF-16BE" : "UTF-16LE";
                	if (buffer[0] == -2
        					&& buffer[1] == -1) {
                		dataStart = 2;
                		charset = "UTF-16BE";
                		encodingType = 4;
                	} else if (buffer[0] == -1 && buffer[1] == -2) {
                		dataStart = 2;
                		charset = "UTF-16LE";
                		encodingType = 3;
                	}
                	break;
            	case 1:
            	case 2:
            		charset = "UTF-8";
                	// A preset UTF-8 code keeps its value only with a mark; without one it becomes
                	// 2 and the text starts at 0.
                	if (buffer[0] == -17
							&& buffer[1] == -69
							&& buffer[2] == -65) {
        				dataStart = 3;
        			} else {
        				dataStart = 0;
        				encodingType = 2;
        			}
                	break;
            	// Any other preset code is treated as a double-byte Chinese charset chosen by
            	// isGbk.
            	default:
	                dataStart = 0;
	                if (isGbk(buffer)) 
	                    charset = "GB2312";
	                else 
	                    charset = "BIG5";
            	}
			}
        }
        // A file shorter than the recorded length and one longer go to different Config cleanups;
        // an equal length keeps everything.
        if (fileLength < myRecordedLength)
    		Config.DeleteReadRecordExceptBookRecord(filePath, false);
    	else if (fileLength > myRecordedLength)
    		Config.DeleteReadInfoAndSrcFile(filePath, 0, false);
        // Blocks depend on dataStart and encodingType, so they are built only after both are set.
        buildBlocks();
        // closeStream at the top of open dropped both stacks, so fresh ones are created here.
        if (pageIndex == null)
            pageIndex = new IntStack();
        if (spareIndex == null) 
        	spareIndex = new IntStack();
        return true;
    }

	/**
	 * Turns oldpos, a byte position and a char offset, into a block index and a char offset inside
	 * that block, writing both back; returns false with no blocks or no oldpos.
	 */
	public final boolean mapPosition(Object oldpos[]) {
		if (blocks == null || blocks.size() <= 0 || oldpos == null)
            return false;
		int oldpos0 = (int) oldpos[0];
		int oldoffset = (int) oldpos[1];
		// Starts from the proportional guess and walks toward the last block whose pos is not past
		// oldpos0; both walks stop with j one past it.
		int j = (int) (oldpos0 * 1.0f / fileLength * blocks.size());
		boolean toright = true;
        if (j >= blocks.size())
            j = blocks.size() - 1;
        long q = (long) blocks.get(j).get("pos");
        if (q > oldpos0) {
        	j--;
        	toright = false;
        } else {
        	j++;
        	toright = true;
        }
        while (j < blocks.size() && j >= 0) {
        	q = (long) blocks.get(j).get("pos");
        	if (q > oldpos0) {
        		if (toright) 
        			break;
        		else 
        			j--;
        	} else {
        		if (toright) 
        			j++;
        		else {
        			j++;
        			break;
        		}
        	}
        }
        // A position before block 0, that is before dataStart, maps to block 0 with the offset
        // unchanged.
        if (j <= 0) {  
        	oldpos[0] = 0;
        	oldpos[1] = oldoffset;
        } else {
        	j--;
        	Map<String, Object> block = blocks.get(j);
            q = (long) block.get("pos");
            int len = (int) (oldpos0 - q);
            int offset = oldoffset;
            String str = "";
            // The bytes from the block start to oldpos0 are decoded and their char count added:
            // with a block at 8192, oldpos0 8292 and offset 10, 100 bytes of double-byte text add
            // 50, giving 60.
            if (len > 0) {
	            try {
	            	FileChannel channel = stream.getChannel();
                    channel.position(q);
	                len = stream.read(buffer, 0, len);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            str = EncodingUtils.getString(buffer, 0, len, charset);
	            offset += str.length();
            }
            
            // Offsets above 2630 are checked against the block's decoded length, except in the
            // last block.
            if (offset > 2630 && j < blocks.size() - 1) {
            	len = (int) block.get("len");
            	try {
                	FileChannel channel = stream.getChannel();
                    channel.position(q);
                	len = stream.read(buffer, 0, len);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            	str = EncodingUtils.getString(buffer, 0, len, charset);
            	if (offset > str.length()) {
            		// the offset lies in the next block
            		j++;
            		block = blocks.get(j);
                	len = (int) ((long) block.get("pos") - oldpos0);
                	long qq = oldpos0;
                	try {
                    	FileChannel channel = stream.getChannel();
                        channel.position(qq);
                    	len = stream.read(buffer, 0, len);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                	str = EncodingUtils.getString(buffer, 0, len, charset);
                	// The offset is rebased on the next block by subtracting the chars between
                	// oldpos0 and that block's start.
                	offset = oldoffset - str.length();
            	}
            }
            oldpos[0] = j;
            oldpos[1] = offset;
        }
        return true;
	}
	
	/**
	 * Maps a fraction of the file to the start of the block holding that byte and how far through
	 * it the byte lies: percent 0.5 of 100000 bytes is byte 50000, which in a block at 49152 of
	 * 8192 bytes gives (49152, about 0.1035); returns null with no blocks.
	 */
	public final Object[] positionAt(double percent) {
		if (blocks != null && blocks.size() > 0) {
			long q = (long) (fileLength * percent);
        	// Bytes before the text are clamped to its start.
        	if (q < dataStart)
        		q = dataStart;
        	int j = (int) (blocks.size() * percent);
        	if (j >= blocks.size())
        		j = blocks.size() - 1;
        	boolean toright;
        	if ((long) blocks.get(j).get("pos") > q) {
        		toright = false;
        		j--;
        	} else {
        		toright = true;
        		j++;
        	}
        	while(j < blocks.size() && j >= 0) {
        		if ((long) blocks.get(j).get("pos") > q) {
        			if (toright) 
        				break;
        			else 
        				j--;
        		} else {
    				if (toright) 
    					j++;
    				else {
    					j++;
    					break;
    				}
        		}
        	}
    		// j is one past the block found, so 0 means no block starts at or before q.
    		if (j <= 0)
    			return null;
    		j--;
    		Map<String, Object> block = blocks.get(j);
        	long r = (long) block.get("pos");
        	int len = (int) block.get("len");
        	double offset = (q - r) * 1.0 / len;
        	return new Object[]{(int) r, offset};
		}
		return null;
	}

	/**
	 * Returns the last chapter at or before block start pos[0] and offset pos[1], writing its
	 * index into pos[0]; null while loading, with no chapters, or when the position precedes the
	 * first chapter.
	 */
	public final Map<String, Object> findChapter(int pos[]) {
		if (loading || chapters == null || chapters.size() <= 0)
			return null;
		int p = pos[0], offset = pos[1], tail = chapters.size();
		int j = (int) (p * 1.0f / fileLength * tail);
		Map<String, Object> t = chapters.get(j);
		int q = (int) t.get("pos"), r = (int) t.get("offset");
		boolean isGetNextChapter;
		if (p == q) {
			isGetNextChapter = offset >= r;
		} else {
			isGetNextChapter = p > q;
		}
		if (isGetNextChapter)
			++j;
		else 
			--j;
		if (isGetNextChapter) {
			while (j < tail) {
				t = chapters.get(j);
				q = (int) t.get("pos");
				r = (int) t.get("offset");
				if ((q == p && r > offset) || q > p)
					break;
				++j;
			}
			--j;
		} else {
			while (j >= 0) {
				t = chapters.get(j);
				q = (int) t.get("pos");
				r = (int) t.get("offset");
				if ((q == p && r <= offset) || q < p)
					break;
				--j;
			}
		}
		if (j < 0)
			return null;
		pos[0] = j;
		return chapters.get(pos[0]);
	}

	public final void setChapterMode(int mode) {
		chapterMode = mode;
	}
	
	/**
	 * Start byte of block index block; an index past the end gives fileLength, and a negative
	 * index or a missing list gives 0.
	 */
	public final long getBlockPos(int block) {
		return blocks != null && block >= 0 ?
				block >= blocks.size() ? 
						this.fileLength 
						: (long) blocks.get(block).get("pos"):
							0;
	}
	
	/**
	 * Cancels a running chapter load by clearing loading, then blocks until buildChapters or
	 * loadChapters sees it and calls notify; returns at once when nothing is loading.
	 */
	public final void waitIfLoading() {
		try {
	    	synchronized(this) {
	    		if (loading) {
	    			loading = false;
	    			wait();
	    		}
	    	}
	    } catch (InterruptedException e) {
	    	e.printStackTrace();
	    }
	}
	
	public final int getChapterMode() {
        return chapterMode;
    }

	/**
	 * Element 0 of pageIndex, the block index turnPage treats as lowPage.
	 */
	public final int getCurrentPage() {
		return pageIndex.get(0);
	}

	/**
	 * The stack's top, which turnPage treats as highPage.
	 */
	public final int getPageIndex() {
		return pageIndex.peek();
	}
	
	/**
	 * While swapped, spareIndex is the same stack as pageIndex, so this also empties the active
	 * window's stack.
	 */
	public final void resetSaved() {
		savedHighPage = -1;
		savedLowPage = -1;
		spareIndex.clear();
	}
	
	public final IntStack getIndex() {
		return pageIndex;
	}
	
	public final long getFileLength() {
		return fileLength;
	}
	
	/**
	 * Byte length of the text without any mark or .ucnovel header.
	 */
	public final long getContentLength() {
		return fileLength - dataStart;
	}
	
	/**
	 * True when the top of pageIndex is the last block.
	 */
	public final boolean isAtEnd()	{
		return pageIndex != null && pageIndex.getSize() > 0 && blocks != null 
				&& pageIndex.peek() >= blocks.size() - 1;
	}
	
	/**
	 * Drops element 0 and moves lowPage to the new element 0, shrinking the window from below.
	 */
	public final void rewindPage() {
		pageIndex.removeAt(0);
		lowPage = pageIndex.get(0);
	}
	
	/**
	 * Drops the last entry and moves highPage to the new top, shrinking the window from above.
	 */
	public final void stepBack() {
		int n = pageIndex.getSize();
		pageIndex.removeAt(n - 1);
		highPage = pageIndex.peek();
	}
	
	public final String getCharset() {
		return charset;
	}
	public final int getEncodingType() {
		return encodingType;
	}
	/**
	 * A list built by buildChapters may include its added "扉页" entry in this count.
	 */
	public final int getChapterCount() {
		return !loading && chapters != null ? chapters.size() : 0;
	}
	
	public final boolean hasChapters() {
		return !loading && chapters != null;
	}
	
	/**
	 * Fills chapters from Config's saved contents or, when none are saved, with buildChapters and
	 * a new TextSearcher; unless cancelled it then sends message 34567891 once and drops the
	 * handler. Returns false on cancel or when a built list is empty.
	 */
	public final boolean loadChapters() {
		boolean result = true;
        cancelled = false;
        // With loadRunning set, buildChapters leaves loading alone, so a cancel that lands before
        // the scan starts still holds.
        loadRunning = true;
        loading = true;
        chapters = Config.GetTxtContents(new PathUtils(filePath).getLookupPath(), null);
        if (chapters == null) 
            result = buildChapters(new TextSearcher());
        else {
            // A cancel that arrived during the Config read is honoured under the lock, and the
            // waiting thread is woken.
            synchronized (this) {
                if (!loading) {
                	cancelled = true;
                	loadRunning = false;
					DebugLog.logWithCaller("local canceled");
					this.notify();
					return false;
                }
                loading = false;
            }
        }
        loadRunning = false;
        loading = false;
        if (handler != null && !cancelled) {
        	handler.sendEmptyMessage(34567891);
        	handler = null;
        }
        return result;
	}
}
