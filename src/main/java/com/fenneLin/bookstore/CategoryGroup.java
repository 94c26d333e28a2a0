/*
 * Category entries paired with filter tags; both lists start null.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class CategoryGroup {
    public List<BookMeta.MCategoryInfo> categories;
    public List<CategoryTag> filters;

    {
        this.categories = null;
        this.filters = null;
    }
}
