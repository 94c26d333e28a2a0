package com.fenneLin.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fenneLin.util.TextSearcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TXT rules the reader rests on: how a file's encoding is told, and which lines are chapter titles. */
@RunWith(RobolectricTestRunner.class)
public class TxtPagerTest {

	private static final String TEXT = "第一章 风起\n　　天色渐晚，城门外的石桥上只剩下一个卖伞的老人。\n";

	private static TxtPager open(String name, byte[]... parts) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (byte[] part : parts)
				out.write(part);
		}
		TxtPager.release();
		TxtPager pager = TxtPager.getInstance();
		assertTrue(pager.open(file.getAbsolutePath(), file.length()));
		return pager;
	}

	private static void assertReads(String charset, int type, TxtPager pager, String text) {
		assertEquals(charset, pager.getCharset());
		assertEquals(type, pager.getEncodingType());
		assertTrue(String.valueOf(pager.gotoPage(0, new int[2])).startsWith(text));
	}

	@Test
	public void theEncodingIsToldByTheByteOrderMarkOrTheText() throws Exception {
		assertReads("UTF-8", 1, open("bom8.txt", new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, TEXT.getBytes("UTF-8")), TEXT);
		assertReads("UTF-16LE", 3, open("le.txt", new byte[] { (byte) 0xFF, (byte) 0xFE }, TEXT.getBytes("UTF-16LE")), TEXT);
		assertReads("UTF-16BE", 4, open("be.txt", new byte[] { (byte) 0xFE, (byte) 0xFF }, TEXT.getBytes("UTF-16BE")), TEXT);
		assertReads("UTF-8", 2, open("utf8.txt", TEXT.getBytes("UTF-8")), TEXT);
		assertReads("GB2312", 0, open("gbk.txt", TEXT.getBytes("GBK")), TEXT);
		assertReads("BIG5", 0, open("big5.txt", "這一人只會上下點過外起\n".getBytes("BIG5")), "這一人只會");
	}

	@Test
	public void unicodeChosenForAFileWithoutAByteOrderMarkIsReadFromItsFirstCharacter() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "le-nobom.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(TEXT.getBytes("UTF-16LE"));
		}
		TxtPager.release();
		TxtPager pager = TxtPager.getInstance();
		// the reader's encoding choice Unicode（UTF-16） opens the book again as type 3
		pager.setPendingEncoding(3);
		assertTrue(pager.open(file.getAbsolutePath(), file.length()));
		assertReads("UTF-16LE", 3, pager, TEXT);
	}

	@Test
	public void aHeadOfPlainAsciiIsReadOnUntilTheTextDecides() throws Exception {
		StringBuilder ascii = new StringBuilder();
		while (ascii.length() < 1500)
			ascii.append("The quick brown fox jumps over the lazy dog.\n");
		assertReads("GB2312", 0, open("late-gbk.txt", ascii.toString().getBytes("GBK"), TEXT.getBytes("GBK")), "The quick");
		assertReads("UTF-8", 2, open("late-utf8.txt", ascii.toString().getBytes("UTF-8"), TEXT.getBytes("UTF-8")), "The quick");
		assertReads("UTF-8", 2, open("ascii.txt", ascii.toString().getBytes("UTF-8")), "The quick");
	}

	@Test
	public void chapterTitlesAreLinesThatNameAChapterAtLeast400BytesAfterTheLastAndTextBeforeTheFirstIsTheFrontPage()
			throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		text.write("前言：写在前面的话。\n".getBytes("GBK"));
		// the fourth title follows the third too closely to start a chapter of its own
		int[] paragraphs = { 20, 20, 1, 20 };
		String[] titles = { "第一章 风起", "第二章 雨落", "第三章 归来", "第四章 远行" };
		for (int t = 0; t < titles.length; t++) {
			text.write((titles[t] + "\n").getBytes("GBK"));
			for (int p = 0; p < paragraphs[t]; p++)
				// a chapter named inside a sentence is no title
				text.write("　　他想起第二章里说过的那句话，又读了一遍。\n".getBytes("GBK"));
		}
		TxtPager pager = open("chapters.txt", text.toByteArray());
		assertTrue(pager.buildChapters(new TextSearcher()));
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> chapter : pager.getChapters(new int[2]))
			names.add((String) chapter.get("name"));
		assertEquals("[扉页, 第一章 风起, 第二章 雨落, 第三章 归来]", names.toString());
	}
}
