package epub.core.book.model;

/**
 * One entry of the reading order.
 */
public class SpineItem {
	public Resource ref;

	public SpineItem(Resource ref) {
		this.ref = ref;
	}
}
