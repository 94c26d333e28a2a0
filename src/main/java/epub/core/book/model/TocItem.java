package epub.core.book.model;

/** One entry of an EPUB book's table of contents, flattened: its depth and whether entries nest under it. */
public class TocItem {
	public final boolean isParent;
	/**
	 * level is the entry's nesting depth in the flattened list.
	 */
	public final int level;
	public final String title;
	public final Resource ref;

	public TocItem(boolean isParent, int level, String title, Resource ref) {
		this.isParent = isParent;
		this.level = level;
		this.title = title;
		this.ref = ref;
	}
}
