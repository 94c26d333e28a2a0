package epub.core.book.model;

/** One entry of an EPUB book's reading order. */
public class SpineItem {
	/**
	 * The file read at this point of the order.
	 */
	public final Resource ref;

	public SpineItem(Resource ref) {
		this.ref = ref;
	}
}
