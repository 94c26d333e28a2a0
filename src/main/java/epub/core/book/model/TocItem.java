package epub.core.book.model;

/**
 * One entry of the table of contents, flattened: its depth, whether entries below it follow, its
 * title and the file (and fragment) it points at.
 */
public class TocItem {
	public boolean isParent;
	public int level;
	public String title;
	public Resource ref;

	public TocItem(boolean isParent, int level, String title, Resource ref) {
		this.isParent = isParent;
		this.level = level;
		this.title = title;
		this.ref = ref;
	}
}
