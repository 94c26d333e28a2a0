/*
 * Background thread that builds the bookshelf search index. The first run in the process fills a
 * static letter-to-position map. It then adds each book that is not locked and whose raw file type
 * is not -1 or -2 to allItems, filling in lowercase full and abbreviated pinyin when missing. The
 * list is sorted by full spelling, copied to the filtered list and indexed by letter. Finally,
 * message 1 is sent to the activity's handler to re-enable the input.
 */
package com.fenneLin.activityComm;

import android.os.Message;

import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

final class ShelfSearchIndexThread extends Thread
{
    final BookshelfSearchActivity activity;

    ShelfSearchIndexThread(BookshelfSearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.sectionLetters = activity.letterIndex.getLetters();
        // The map is static, so only the first run in the process fills it and later runs reuse
        // it.
        if (BookshelfSearchActivity.letterPositions == null)
        {
            BookshelfSearchActivity.letterPositions = new HashMap<>();
            int length = activity.sectionLetters.length;
            for (int i = 0; i < length; i++)
                BookshelfSearchActivity.letterPositions.put(activity.sectionLetters[i], i);
        }
        List<BookShelfItem> list = BookshelfFragment.getInstance().getAllBooks();
        for (BookShelfItem item : list)
        {
            // Every shelf item is cast to BookSearchItem, so getAllBooks must return that subtype.
            BookSearchItem searchItem = (BookSearchItem) item;
            String bookName = searchItem.iName;
            if (searchItem.iFileTypeRaw != -1 && searchItem.iFileTypeRaw != -2 && !searchItem.iLocked)
            {
                // pinyin spellings are used for sorting and matching
                if (searchItem.iFullSpelling == null)
                {
                    // The shared default options are set to keep no variants and to join syllables
                    // with no separator before converting.
                    PinyinOptions options = PinyinConverter.defaultOptions;
                    options.keepVariants = false;
                    options.separator = "";
                    PinyinResult result = PinyinConverter.convert(bookName, options);
                    // When conversion returns null, both spellings stay unset.
                    if (result != null)
                    {
                        String pinyin = result.pinyin.toLowerCase(Locale.getDefault());
                        String pinyinAbbr = result.pinyinAbbr.toLowerCase(Locale.getDefault());
                        searchItem.iFullSpelling = pinyin;
                        searchItem.iSimpleSpelling = pinyinAbbr;
                    }
                }
                activity.allItems.add(searchItem);
            }
        }
        Collections.sort(activity.allItems, new SpellingComparator2(activity));
        activity.copyAllToFiltered();
        activity.buildLetterIndex(activity.allItems);
        Message message = Message.obtain();
        message.what = 1;
        activity.searchListener.sendMessage(message);
    }
}
