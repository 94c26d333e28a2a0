package epub.core.book.model;

import java.util.ArrayList;
import java.util.List;

/** What an EPUB book is made of: its metadata, files, reading order and table of contents. */
public class BookFilesInfo {
	public String bookName;
	public String author;
	public String type;
	public String desc;
	public String metaCover;
	public String htmlCover;
	/**
	 * spines and tocs keep the order in which items were added.
	 */
	public final List<SpineItem> spines = new ArrayList<SpineItem>();
	public final List<TocItem> tocs = new ArrayList<TocItem>();
	/**
	 * This starts empty and is replaced whole by setResources.
	 */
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
