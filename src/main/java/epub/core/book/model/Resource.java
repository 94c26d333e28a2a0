package epub.core.book.model;

/**
 * One file of an EPUB book: its place in the archive's file list, its path inside the archive,
 * and the text encoding it is read with. linkHref is the href as a link names it, fragment included.
 */
public class Resource {
	private final int pos;
	private final String href;
	private String linkHref;
	private String encoding = "UTF-8";

	public Resource(int pos, String href) {
		this.pos = pos;
		this.href = href;
		this.linkHref = href;
	}

	public int getPos() {
		return pos;
	}

	public String getHref() {
		return href;
	}

	public String getLinkHref() {
		return linkHref;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** The same file as named by a link with a fragment (chapter.html#part). */
	Resource withLink(String link) {
		Resource r = new Resource(pos, href);
		r.encoding = encoding;
		r.linkHref = link;
		return r;
	}
}
