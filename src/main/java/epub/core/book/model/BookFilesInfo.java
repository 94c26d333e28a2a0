package epub.core.book.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What an EPUB's package file tells about the book: title, author, type, description, cover
 * (as image and as page), its files, its reading order and its contents.
 */
public class BookFilesInfo {
	public String bookName;
	public String author;
	public String type;
	public String desc;
	public String metaCover;
	public String htmlCover;
	public List<SpineItem> spines = new ArrayList<SpineItem>();
	public List<TocItem> tocs = new ArrayList<TocItem>();
	private ResourceMap resources = new ResourceMap();

	public ResourceMap getResources() {
		return resources;
	}

	public void setResources(ResourceMap resources) {
		this.resources = resources;
	}

	public void addSpine(SpineItem item) {
		spines.add(item);
	}

	public void addToc(TocItem item) {
		tocs.add(item);
	}
}
