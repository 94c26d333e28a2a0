/*
 * Opens the book-info view for a tapped item. The picked position indexes the list given at
 * construction, and that entry is cast to MBookSimpleInfo and handed with the reader to
 * TextReader.callOpenBookInfo, so the position must lie inside that list.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemListener;

import java.util.List;

final class BookItemClickListener implements com.fenneLin.views.OnAdapterItemListener {
    private final List mBooks;
    final TextReader reader;
    
    BookItemClickListener(TextReader txtReader, List lst) {
        reader = txtReader;
        
        mBooks = lst;
    }

	@Override
	public final void onItemPicked(MyAdapterView<?> parent, int position) {
		MBookSimpleInfo selectedBook = (MBookSimpleInfo)mBooks.get(position);
		TextReader.callOpenBookInfo(reader, selectedBook);
	}
}
