package com.fenneLin.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UMD and EPUB books built here are read back: their title, contents and text. */
@RunWith(RobolectricTestRunner.class)
public class BookFormatsTest {

	private static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/**
	 * Little-endian, low byte first; write keeps only the low 8 bits, so 0x0102 gives 02 01 00 00.
	 */
	public static void int32(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	/**
	 * Layout: '#', a 16-bit id low byte first, a zero byte, then one length byte counting the
	 * 5-byte head plus the data, so data can be at most 250 bytes.
	 */
	public static void record(ByteArrayOutputStream out, int id, byte[] data) {
		out.write('#');
		out.write(id);
		out.write(id >> 8);
		out.write(0);
		out.write(data.length + 5);
		out.write(data, 0, data.length);
	}

	/**
	 * Layout: '$', a zero int32, then the total length, which is the 9-byte head (1 + 4 + 4) plus
	 * the data.
	 */
	public static void block(ByteArrayOutputStream out, byte[] data) {
		out.write('$');
		int32(out, 0);
		int32(out, data.length + 9);
		out.write(data, 0, data.length);
	}

	private static byte[] utf16(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	@Test
	public void aUmdTextBookGivesItsTitleChaptersAndText() throws Exception {
		String[] titles = { "第一章 起", "第二章 终" };
		String text = titles[0] + "\u2029山高水长。\u2029" + titles[1] + "\u2029月落乌啼。";
		ByteArrayOutputStream umd = new ByteArrayOutputStream();
		int32(umd, 0xde9a9b89);
		record(umd, 1, new byte[] { 1 });
		record(umd, 2, utf16("山水集"));
		record(umd, 3, utf16("佚名"));
		ByteArrayOutputStream length = new ByteArrayOutputStream();
		// Length in bytes: every character here takes 2 bytes in UTF-16LE.
		int32(length, text.length() * 2);
		record(umd, 0x0b, length.toByteArray());
		ByteArrayOutputStream offsets = new ByteArrayOutputStream();
		int32(offsets, 0);
		// Offsets are stored in bytes, but getChapters reports characters: a title at char k is
		// written as 2k and read back as k.
		int32(offsets, text.indexOf(titles[1]) * 2);
		record(umd, 0x83, new byte[4]);
		block(umd, offsets.toByteArray());
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		for (String title : titles) {
			// A single length byte per title, so each encoded title must stay within 255 bytes;
			// "第一章 起" is 5 chars, 10 bytes.
			names.write(utf16(title).length);
			names.write(utf16(title));
		}
		record(umd, 0x84, new byte[4]);
		block(umd, names.toByteArray());
		Deflater deflater = new Deflater();
		deflater.setInput(utf16(text));
		deflater.finish();
		// 1024 bytes is enough for this short text; deflate returns the count written, and copyOf
		// trims the buffer to it.
		byte[] packed = new byte[1024];
		block(umd, java.util.Arrays.copyOf(packed, deflater.deflate(packed)));
		record(umd, 0x0c, new byte[4]);
		File book = file("book.umd");
		try (FileOutputStream out = new FileOutputStream(book)) {
			umd.writeTo(out);
		}

		ContentsLoader loader = ContentsLoader.getInstance();
		assertEquals(0, loader.open(book.getAbsolutePath()));
		// The status is 1 after a successful open.
		assertEquals(1, loader.status);
		assertEquals("山水集", loader.getTitle());
		List<String> chapters = new ArrayList<String>();
		List<Object> starts = new ArrayList<Object>();
		for (Map<String, Object> chapter : loader.getChapters(null)) {
			chapters.add((String) chapter.get("name"));
			starts.add(chapter.get("pos"));
		}
		assertEquals(java.util.Arrays.asList(titles), chapters);
		assertEquals(java.util.Arrays.asList(0, text.indexOf(titles[1])), starts);
		assertEquals(text.replace('\u2029', '\n'), loader.readText(0));

		try (FileOutputStream out = new FileOutputStream(file("plain.umd"))) {
			out.write("not a book".getBytes(StandardCharsets.UTF_8));
		}
		// A file not in this format opens with -1.
		assertEquals(-1, loader.open(file("plain.umd").getAbsolutePath()));
	}

	public static void entry(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static String chapter(String title, String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
	}

	@Test
	public void anEpubGivesItsTitleContentsAndTheTextOfEachChapterInReadingOrder() throws Exception {
		File book = file("book.epub");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
			// mimetype is the first entry, as EPUB places it.
			entry(zip, "mimetype", "application/epub+zip");
			entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>林中路</dc:title><dc:creator>无名氏</dc:creator></metadata>"
					+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
					+ "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine toc=\"ncx\"><itemref idref=\"c2\"/><itemref idref=\"c1\"/></spine></package>");
			entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
					+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>序</text></navLabel><content src=\"text/c2.xhtml\"/></navPoint>"
					+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>正文</text></navLabel><content src=\"text/c1.xhtml\"/></navPoint>"
					+ "</navMap></ncx>");
			entry(zip, "OEBPS/text/c1.xhtml", chapter("正文", "林中有路，路有尽头。"));
			entry(zip, "OEBPS/text/c2.xhtml", chapter("序", "此书写给走路的人。"));
		}

		BitmapLoader loader = BitmapLoader.getInstance();
		assertTrue(loader.open(book.getAbsolutePath(), ""));
		assertEquals("林中路", loader.getBookName());
		assertEquals(2, loader.getChapterCount());
		List<String> contents = new ArrayList<String>();
		for (Map<String, Object> item : loader.getContents())
			contents.add(String.valueOf(item.get("name")));
		// The contents follow the navMap's labels in playOrder.
		assertEquals("[序, 正文]", contents.toString());
		// the spine's order: the preface first
		assertTrue(linesOf(loader.gotoPage(0, new int[2])), linesOf(loader.gotoPage(0, new int[2])).contains("此书写给走路的人。"));
		assertTrue(linesOf(loader.gotoPage(1, new int[2])).contains("林中有路，路有尽头。"));
	}

	private static String linesOf(Object page) {
		StringBuilder text = new StringBuilder();
		for (Object line : (List<?>) page)
			text.append(((Line) line).text).append('\n');
		return text.toString();
	}
}
