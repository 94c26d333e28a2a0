/*
 * Orders BookDetail entries by their author field with an English-locale Collator, so the order
 * follows collation rules rather than raw character codes.
 */
package com.fenneLin.activityComm;

import com.fenneLin.pagination.BookDetail;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class NameCollatorComparator implements Comparator {
    private Collator collator;

    final BookRemarkFragment outer;

    NameCollatorComparator(BookRemarkFragment bookRemarkFragment) {
        outer = bookRemarkFragment;
        this.collator = Collator.getInstance(Locale.ENGLISH);
    }

    @Override // java.util.Comparator
    public final int compare(Object lhs, Object rhs) {
        return this.collator.compare(((BookDetail) lhs).author, ((BookDetail) rhs).author);
    }
}
