/*
 * Orders bookshelf search items by their full pinyin spelling using an English-locale Collator;
 * ShelfSearchIndexThread uses it to sort allItems before building the letter index.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookSearchItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class SpellingComparator2 implements Comparator
{
    final BookshelfSearchActivity activity;
    private Collator collator;

    SpellingComparator2(BookshelfSearchActivity activity)
    {
        this.activity = activity;
        collator = Collator.getInstance(Locale.ENGLISH);
    }

    public final int compare(Object obj, Object obj1)
    {
        BookSearchItem baseitem = (BookSearchItem)obj;
        BookSearchItem baseitem1 = (BookSearchItem)obj1;
        return collator.compare(baseitem.iFullSpelling, baseitem1.iFullSpelling);
    }
}
