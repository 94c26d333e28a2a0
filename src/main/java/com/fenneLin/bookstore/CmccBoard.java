/*
 * A named board holding a list of item infos.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class CmccBoard {
    public String name;
    public List<BookMeta.MCmccBoardItemInfo> items;
}
