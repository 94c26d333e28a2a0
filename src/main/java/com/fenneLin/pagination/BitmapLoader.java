package com.fenneLin.pagination;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.util.IntStack;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import epub.core.book.model.BookFilesInfo;
import epub.core.book.model.Resource;
import epub.core.book.model.ResourceMap;
import epub.core.book.model.SpineItem;
import epub.core.book.model.TocItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The EPUB reader: opens the archive, reads its package file (title, author, cover, files, reading
 * order and contents), turns each chapter of the reading order into lines for PageLayout, pages
 * through the chapters as TxtPager pages through its blocks, and decodes the book's images.
 */
public final class BitmapLoader {
	private static BitmapLoader instance;

	private ZipFile zip;
	private String filePath;
	private BookFilesInfo info;
	private String cachedTitle;
	/** Start of each chapter in the book's total size; one entry more than there are chapters. */
	private long[] chapterStarts;
	private IntStack pageIndex = new IntStack(), spareIndex = new IntStack(), savedIndex;
	private int highPage = -1, lowPage = -1, savedHigh, savedLow, savedHighPage = -1, savedLowPage = -1;
	private boolean swapped = false;

	public static BitmapLoader getInstance() {
		if (instance == null)
			instance = new BitmapLoader();
		return instance;
	}

	public static void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	/**
	 * Opens the book, from the saved file list when there is one; the author given stands in for a
	 * book that names none. False when the file is no EPUB or has no chapters.
	 */
	public boolean open(String path, String author) {
		close();
		try {
			zip = new ZipFile(path);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		filePath = path;
		info = Config.GetBookFilesInfo(path);
		cachedTitle = info != null ? info.bookName : null;
		if (info == null || info.spines.isEmpty()) {
			try {
				info = parsePackage();
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
		}
		if (info == null || info.spines.isEmpty())
			return false;
		if (info.author == null || info.author.length() == 0)
			info.author = author;
		chapterStarts = new long[info.spines.size() + 1];
		for (int i = 0; i < info.spines.size(); i++) {
			ZipEntry entry = zip.getEntry(info.spines.get(i).ref.getHref());
			long size = entry == null || entry.getSize() <= 0 ? 1 : entry.getSize();
			chapterStarts[i + 1] = chapterStarts[i] + size;
		}
		pageIndex.clear();
		spareIndex.clear();
		highPage = lowPage = savedHighPage = savedLowPage = -1;
		swapped = false;
		return true;
	}

	private byte[] readEntry(String name) throws IOException {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null)
			return null;
		InputStream in = zip.getInputStream(entry);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private Document readXml(String name) throws IOException {
		byte[] data = readEntry(name);
		return data == null ? null : Jsoup.parse(new String(data, "UTF-8"), "", Parser.xmlParser());
	}

	/** A path relative to the directory of base, with ".." steps resolved. */
	private static String resolve(String base, String href) {
		int hash = href.indexOf('#');
		String fragment = hash < 0 ? "" : href.substring(hash);
		String path = hash < 0 ? href : href.substring(0, hash);
		if (path.length() == 0)
			return base + fragment;
		try {
			path = java.net.URLDecoder.decode(path, "UTF-8");
		} catch (Exception e) {
		}
		int slash = base.lastIndexOf('/');
		List<String> parts = new ArrayList<String>();
		if (!path.startsWith("/") && slash >= 0)
			for (String p : base.substring(0, slash).split("/"))
				parts.add(p);
		for (String p : path.split("/")) {
			if (p.equals("..")) {
				if (!parts.isEmpty())
					parts.remove(parts.size() - 1);
			} else if (p.length() > 0 && !p.equals(".")) {
				parts.add(p);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String p : parts)
			sb.append(sb.length() > 0 ? "/" : "").append(p);
		return sb.append(fragment).toString();
	}

	private static String firstText(Element root, String tag) {
		Element e = root.getElementsByTag(tag).first();
		return e == null ? null : e.text().trim();
	}

	/** Reads container.xml, the package file it names, and the NCX contents the spine points at. */
	private BookFilesInfo parsePackage() throws IOException {
		Document container = readXml("META-INF/container.xml");
		Element rootfile = container == null ? null : container.getElementsByTag("rootfile").first();
		if (rootfile == null)
			return null;
		String opfPath = rootfile.attr("full-path");
		Document opf = readXml(opfPath);
		if (opf == null)
			return null;
		BookFilesInfo book = new BookFilesInfo();
		book.bookName = firstText(opf, "dc:title");
		book.author = firstText(opf, "dc:creator");
		book.desc = firstText(opf, "dc:description");
		book.type = firstText(opf, "dc:subject");
		String coverId = null;
		for (Element meta : opf.getElementsByTag("meta"))
			if ("cover".equals(meta.attr("name")))
				coverId = meta.attr("content");
		ResourceMap resources = new ResourceMap();
		Map<String, Resource> byId = new HashMap<String, Resource>();
		int pos = 0;
		for (Element item : opf.getElementsByTag("item")) {
			Resource r = new Resource(pos++, resolve(opfPath, item.attr("href")));
			resources.add(r);
			byId.put(item.attr("id"), r);
			if (item.attr("id").equals(coverId) || item.attr("properties").contains("cover-image"))
				book.metaCover = r.getHref();
		}
		book.setResources(resources);
		Element spine = opf.getElementsByTag("spine").first();
		if (spine != null) {
			for (Element ref : spine.getElementsByTag("itemref")) {
				Resource r = byId.get(ref.attr("idref"));
				if (r != null)
					book.addSpine(new SpineItem(r));
			}
			Resource ncx = byId.get(spine.attr("toc"));
			Document toc = ncx == null ? null : readXml(ncx.getHref());
			Element navMap = toc == null ? null : toc.getElementsByTag("navMap").first();
			if (navMap != null)
				addNavPoints(book, navMap, ncx.getHref(), 0);
		}
		for (Element ref : opf.getElementsByTag("reference"))
			if ("cover".equals(ref.attr("type")))
				book.htmlCover = resolve(opfPath, ref.attr("href"));
		if (book.tocs.isEmpty()) {
			for (int i = 0; i < book.spines.size(); i++) {
				Resource r = book.spines.get(i).ref;
				String name = r.getHref().substring(r.getHref().lastIndexOf('/') + 1);
				book.addToc(new TocItem(false, 0, name, r));
			}
		}
		return book;
	}

	private void addNavPoints(BookFilesInfo book, Element parent, String ncxPath, int level) {
		for (Element point : parent.children()) {
			if (!point.tagName().equals("navPoint"))
				continue;
			Element label = point.getElementsByTag("text").first();
			Element content = point.getElementsByTag("content").first();
			String src = content == null ? null : resolve(ncxPath, content.attr("src"));
			Resource r = src == null ? null : book.getResources().getByHref(src.indexOf('#') < 0 ? src : src.substring(0, src.indexOf('#')));
			boolean hasChildren = point.getElementsByTag("navPoint").size() > 1;
			if (r != null)
				book.addToc(new TocItem(hasChildren, level, label == null ? "" : label.text().trim(), r));
			addNavPoints(book, point, ncxPath, level + 1);
		}
	}

	/** The chapter's XHTML as lines: headings become titles, images image lines, blocks paragraphs. */
	private List<Line> readChapter(int chapter) throws IOException {
		final String href = info.spines.get(chapter).ref.getHref();
		byte[] data = readEntry(href);
		final List<Line> lines = new ArrayList<Line>();
		if (data == null)
			return lines;
		String encoding = info.spines.get(chapter).ref.getEncoding();
		String source;
		try {
			source = new String(data, encoding == null ? "UTF-8" : encoding);
		} catch (UnsupportedEncodingException e) {
			source = new String(data, "UTF-8");
		}
		Document doc = Jsoup.parse(source, "");
		final StringBuilder text = new StringBuilder();
		final List<String> anchors = new ArrayList<String>();
		final int[] para = {0};
		NodeTraversor.traverse(new NodeVisitor() {
			private void flush(byte style) {
				String s = text.toString().replace('\u00a0', ' ').trim();
				text.setLength(0);
				if (s.length() == 0 && anchors.isEmpty())
					return;
				Line l = new Line(s + "\n", style, false, para[0]++);
				if (!anchors.isEmpty()) {
					l.info = new BookStoreInfo();
					l.info.tags.addAll(anchors);
					anchors.clear();
				}
				lines.add(l);
			}

			public void head(Node node, int depth) {
				if (node instanceof TextNode) {
					text.append(((TextNode) node).text());
					return;
				}
				if (!(node instanceof Element))
					return;
				Element e = (Element) node;
				String tag = e.tagName();
				if (e.hasAttr("id"))
					anchors.add(e.attr("id"));
				if (tag.equals("br")) {
					flush((byte) 0);
				} else if (tag.equals("img") || tag.equals("image")) {
					flush((byte) 0);
					String src = tag.equals("img") ? e.attr("src") : e.attr("xlink:href");
					if (src.length() > 0) {
						Line l = new Line(e.attr("alt").length() > 0 ? e.attr("alt") : " ", (byte) 10, false, para[0]++);
						l.info = new BookStoreInfo();
						l.info.url = resolve(href, src);
						lines.add(l);
					}
				} else if (isBlock(tag)) {
					flush((byte) 0);
				}
			}

			public void tail(Node node, int depth) {
				if (node instanceof Element) {
					String tag = ((Element) node).tagName();
					if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6')
						flush((byte) (30 + tag.charAt(1) - '0'));
					else if (isBlock(tag))
						flush((byte) 0);
				}
			}
		}, doc.body());
		String rest = text.toString().trim();
		if (rest.length() > 0)
			lines.add(new Line(rest + "\n", (byte) 0, false, para[0]));
		if (!lines.isEmpty())
			lines.get(lines.size() - 1).flag = 1;
		return lines;
	}

	private static boolean isBlock(String tag) {
		return tag.equals("p") || tag.equals("div") || tag.equals("li") || tag.equals("blockquote")
				|| tag.equals("pre") || tag.equals("tr") || tag.equals("dd") || tag.equals("dt")
				|| tag.equals("section") || tag.equals("table") || (tag.length() == 2 && tag.charAt(0) == 'h'
				&& tag.charAt(1) >= '1' && tag.charAt(1) <= '6');
	}

	private List<Line> load(int chapter) {
		try {
			return readChapter(chapter);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void setStatus(int[] status, int chapter) {
		if (status != null)
			status[0] = chapter == 0 ? -1 : chapter == info.spines.size() - 1 ? 1 : 0;
	}

	/** The chapter after (left) or before the loaded ones, null past either end. */
	public List<Line> turnPage(boolean left, int[] status) {
		if (info == null)
			return null;
		if (left) {
			if (highPage >= info.spines.size() - 1)
				return null;
			List<Line> lines = load(highPage + 1);
			if (lines == null)
				return null;
			pageIndex.push(++highPage);
			lowPage = pageIndex.get(0);
			setStatus(status, highPage);
			return lines;
		}
		if (lowPage <= 0)
			return null;
		List<Line> lines = load(lowPage - 1);
		if (lines == null)
			return null;
		pageIndex.insertAtBottom(--lowPage);
		highPage = pageIndex.peek();
		setStatus(status, lowPage);
		return lines;
	}

	/** Starts the loaded chapters afresh at page. */
	public Object gotoPage(int page, int[] status) {
		if (info == null || page < 0 || page >= info.spines.size())
			return null;
		pageIndex.clear();
		highPage = page - 1;
		lowPage = page;
		return turnPage(true, status);
	}

	public Object loadChapter(int chapter, int[] status) {
		return gotoPage(chapter, status);
	}

	public void dropFirstPage() {
		pageIndex.removeAt(0);
		lowPage = pageIndex.get(0);
	}

	public void dropLastPage() {
		pageIndex.removeAt(pageIndex.getSize() - 1);
		highPage = pageIndex.peek();
	}

	public int getFirstPageIndex() {
		return pageIndex.get(0);
	}

	public int getLastPageIndex() {
		return pageIndex.peek();
	}

	public int getFirstChapter() {
		return pageIndex.get(0);
	}

	public int getLastChapter() {
		return pageIndex.peek();
	}

	public int getCurrentPosition() {
		return pageIndex.get(0);
	}

	/** The chapter of the loaded piece i. */
	public int getPageIndex(int i) {
		return pageIndex.get(i);
	}

	public int getChapterId(int i) {
		return pageIndex.get(i);
	}

	public IntStack getIndex() {
		return pageIndex;
	}

	/** Where the chapter is among the loaded pieces, -1 when it is not loaded. */
	public int findLoadedBlock(int chapter) {
		for (int i = 0; i < pageIndex.getSize(); i++)
			if (pageIndex.get(i) == chapter)
				return i;
		return -1;
	}

	public int getChapterCount() {
		return info == null ? 0 : info.spines.size();
	}

	/** How far into the book (0 to 1) the chapter starts, by the size of the chapters before it. */
	private double ratioOf(int chapter) {
		if (chapterStarts == null)
			return 0;
		int c = Math.max(0, Math.min(chapter, chapterStarts.length - 1));
		return chapterStarts[c] * 1.0 / chapterStarts[chapterStarts.length - 1];
	}

	/** Where the loaded piece i starts in the book; the pieces are consecutive chapters. */
	public double getChapterRatio(int i) {
		return ratioOf(pageIndex.get(0) + i);
	}

	public double getChapterStartRatio(int i) {
		return getChapterRatio(i);
	}

	public double getPageProgress(int i) {
		return getChapterRatio(i);
	}

	/** How far into the book the loaded chapters end. */
	public double getEndRatio() {
		return ratioOf(pageIndex.peek() + 1);
	}

	public double getChapterEndRatio() {
		return getEndRatio();
	}

	public double getEndProgress() {
		return getEndRatio();
	}

	/** The chapter that holds the fraction offsets[0] of the book; offsets[0] becomes the fraction of that chapter. */
	public int locate(double[] offsets) {
		if (chapterStarts == null)
			return 0;
		double at = offsets[0] * chapterStarts[chapterStarts.length - 1];
		int c = 0;
		while (c < chapterStarts.length - 2 && chapterStarts[c + 1] <= at)
			c++;
		offsets[0] = (at - chapterStarts[c]) / (chapterStarts[c + 1] - chapterStarts[c]);
		return c;
	}

	/** The chapter whose file the link names, -1 when none. */
	public int findChapterIndex(String target) {
		if (info == null || target == null)
			return -1;
		for (int i = 0; i < info.spines.size(); i++) {
			String href = info.spines.get(i).ref.getHref();
			if (href.equals(target) || href.endsWith("/" + target))
				return i;
		}
		return -1;
	}

	private int chapterOf(TocItem item) {
		return item.ref == null ? -1 : findChapterIndex(item.ref.getHref());
	}

	/** The contents entry i as a chapter map: name, pos (entry index), href and level. */
	private Map<String, Object> tocMap(int i) {
		TocItem item = info.tocs.get(i);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", item.title);
		map.put("pos", i);
		map.put("offset", 0);
		map.put("level", item.level);
		map.put("href", item.ref == null ? "" : item.ref.getLinkHref());
		return map;
	}

	public List<Map<String, Object>> getContents() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if (info != null)
			for (int i = 0; i < info.tocs.size(); i++)
				items.add(tocMap(i));
		return items;
	}

	public List<Map<String, Object>> getItems() {
		return getContents();
	}

	/** The chapter that the contents entry points at. */
	public int getPosition(int tocIndex) {
		return info == null || tocIndex < 0 || tocIndex >= info.tocs.size() ? 0 : Math.max(0, chapterOf(info.tocs.get(tocIndex)));
	}

	/**
	 * The contents entry for chapter coord[0]: the one with the given fragment when path names one
	 * in that chapter, else the last entry at or before the chapter. coord[0] becomes the entry's
	 * index; null when the book has no entry there.
	 */
	public Map<String, Object> findImageInfo(int[] coord, String path) {
		if (info == null)
			return null;
		int found = -1;
		for (int i = 0; i < info.tocs.size(); i++) {
			int c = chapterOf(info.tocs.get(i));
			if (path != null) {
				String link = info.tocs.get(i).ref == null ? "" : info.tocs.get(i).ref.getLinkHref();
				if (c == coord[0] && link.endsWith("#" + path))
					found = i;
			} else if (c >= 0 && c <= coord[0]) {
				found = i;
			}
		}
		if (found < 0)
			return null;
		coord[0] = found;
		return tocMap(found);
	}

	/**
	 * Decodes the book's image url into a bitmap that fits maxWidth by maxHeight (when those are
	 * above 0); with options.inJustDecodeBounds only its size is read and null returned.
	 */
	public Bitmap decode(String url, float maxWidth, float maxHeight, BitmapFactory.Options options) {
		byte[] data = null;
		try {
			if (zip != null && url != null)
				data = readEntry(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (data == null) {
			options.mCancel = true;
			return null;
		}
		if (options.inJustDecodeBounds)
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		int sample = 1;
		while (maxWidth > 0 && maxHeight > 0 && (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight))
			sample *= 2;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public String getBookName() {
		return info == null ? null : info.bookName;
	}

	/** The title the saved file list had, before this open parsed anything. */
	public String getCachedTitle() {
		return cachedTitle;
	}

	public long getFileSize() {
		return filePath == null ? 0 : new File(filePath).length();
	}

	public void fillBookInfo(BookMeta.MBookSimpleInfo book) {
		book.status = "完本";
		book.chapterCount = getChapterCount();
		if (info != null) {
			if (info.author != null)
				book.author = info.author;
			if (info.desc != null)
				book.intro = info.desc;
		}
	}

	/** Whether the book names a cover, from the open book or the saved file list. */
	public Boolean hasCover(String path, String author) {
		BookFilesInfo book = path.equals(filePath) ? info : Config.GetBookFilesInfo(path);
		return book != null && (book.metaCover != null || book.htmlCover != null);
	}

	public void setSwapped(boolean swap) {
		if (swap) {
			if (!swapped) {
				savedHigh = highPage;
				savedLow = lowPage;
				savedIndex = pageIndex;
				highPage = savedHighPage;
				lowPage = savedLowPage;
				pageIndex = spareIndex;
				swapped = true;
			}
		} else if (swapped) {
			savedHighPage = highPage;
			savedLowPage = lowPage;
			spareIndex = pageIndex;
			highPage = savedHigh;
			lowPage = savedLow;
			pageIndex = savedIndex;
			swapped = false;
		}
	}

	public void prepareSearch() {
		savedHighPage = -1;
		savedLowPage = -1;
		spareIndex.clear();
	}

	/** Keeps the file list so the next open need not parse the package again. */
	public void prepareSave() {
		if (info != null && filePath != null)
			Config.SaveBookFilesInfo(filePath, info);
	}

	public void savePosition() {
		prepareSave();
	}

	public void finishSave() {
		cachedTitle = getBookName();
	}

	public void clearCache() {
		PageLayout.swapBitmapCache();
	}

	public void prepareClose() {
		prepareSearch();
	}

	public void close() {
		if (zip != null) {
			try {
				zip.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			zip = null;
		}
	}
}
