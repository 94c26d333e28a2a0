package epub.core.book.model;

/** One file of an EPUB book: its href in the book, its position and its text encoding. */
public class Resource {
	private final int pos;
	private final String href;
	/**
	 * The encoding stays null until setEncoding is called.
	 */
	private String encoding;

	public Resource(int pos, String href) {
		this.pos = pos;
		this.href = href;
	}

	public int getPos() {
		return pos;
	}

	public String getHref() {
		return href;
	}

	/** The href that the book's links and table of contents name this file by. */
	public String getLinkHref() {
		// This returns the same value as getHref.
		return href;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
