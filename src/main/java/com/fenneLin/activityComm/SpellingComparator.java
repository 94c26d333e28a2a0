/*
 * Orders bookshelf search items by their full pinyin spelling with an English-locale Collator. The
 * load thread sorts the list with it before building the letter index.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookSearchItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class SpellingComparator implements Comparator<BookSearchItem> {
    final Activity_ShuBar_BookShelfSearch activity;
    private Collator collator;

    SpellingComparator(Activity_ShuBar_BookShelfSearch host) {
        activity = host;
        // The collator is created once per comparator and reused for every comparison.
        collator = Collator.getInstance(Locale.ENGLISH);
    }

    @Override
    public final int compare(BookSearchItem lhs, BookSearchItem rhs) {
        return collator.compare(lhs.iFullSpelling, rhs.iFullSpelling);
    }
}
