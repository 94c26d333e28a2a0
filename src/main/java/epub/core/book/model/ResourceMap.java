package epub.core.book.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The files of an EPUB book by href, in the order they were added. */
public class ResourceMap {
	private final Map<String, Resource> byHref = new LinkedHashMap<String, Resource>();

	public void add(Resource resource) {
		// A second resource with the same href replaces the first but keeps the first one's place
		// in the order.
		byHref.put(resource.getHref(), resource);
	}

	/** The file with this href, or null. */
	public Resource getByHref(String href) {
		return byHref.get(href);
	}

	public Collection<Resource> getAll() {
		// This is a live view of the map in insertion order, not a copy.
		return byHref.values();
	}
}
