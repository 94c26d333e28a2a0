package epub.core.book.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The book's files by path, in the order they were added.
 */
public class ResourceMap {
	private final Map<String, Resource> resources = new LinkedHashMap<String, Resource>();

	public void add(Resource resource) {
		resources.put(resource.getHref(), resource);
	}

	/** A link with a fragment finds its file and keeps the fragment as the link; null when absent. */
	public Resource getByHref(String href) {
		if (href == null)
			return null;
		int hash = href.indexOf('#');
		Resource r = resources.get(hash < 0 ? href : href.substring(0, hash));
		return r == null || hash < 0 ? r : r.withLink(href);
	}

	public Collection<Resource> getAll() {
		return resources.values();
	}
}
