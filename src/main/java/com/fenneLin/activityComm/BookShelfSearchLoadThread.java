/*
 * Builds the bookshelf search list on its own thread. It fills the static letter-to-position map
 * once. It keeps books whose file type is neither -1 nor -2, that are not locked, and that are
 * either online or present on disk, and gives each a lowercase full and abbreviated pinyin
 * spelling. It then sorts the items by full spelling, builds the letter index, copies the items,
 * and posts message 1 to the activity's loadListener so the handler can refresh the UI.
 */
package com.fenneLin.activityComm;

import android.os.Message;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

final class BookShelfSearchLoadThread extends Thread {

    final Activity_ShuBar_BookShelfSearch activity;

    BookShelfSearchLoadThread(Activity_ShuBar_BookShelfSearch host) {
        activity = host;
    }

    @Override
    public final void run() {
        activity.sectionLetters = activity.letterIndex.getLetters();
        // indexByTitle is static, so only the first load builds it and later loads reuse it. Each
        // letter maps to its position, so the third section letter maps to 2.
        if (Activity_ShuBar_BookShelfSearch.indexByTitle == null) {
            Activity_ShuBar_BookShelfSearch.indexByTitle = new HashMap<String,Integer>();
            int length = activity.sectionLetters.length;
            for (int i = 0; i < length; i++) {
                Activity_ShuBar_BookShelfSearch.indexByTitle.put(activity.sectionLetters[i], i);
            }
        }
        List<BookShelfItem> readableBooks;
        // Without a shelf fragment instance, books are read through Config.getAllBooks into a new
        // list. Otherwise the fragment's readable list is used directly.
        if (BookshelfFragment.getInstance()==null) {
            readableBooks = new ArrayList<BookShelfItem>();
            Config.getAllBooks(readableBooks, new ArrayList(), null);
        } else {
            readableBooks = BookshelfFragment.getInstance().getReadableBooks();
        }
        for (BookShelfItem readableBook : readableBooks) {
            // Each shelf item is cast to BookSearchItem. An item of another type throws
            // ClassCastException and stops the load.
            BookSearchItem item = (BookSearchItem) readableBook;
            String bookName = item.iName;
            if (item.iFileTypeRaw != -1 && item.iFileTypeRaw != -2 && !item.iLocked) {
                // Online books are kept without a file check. Local books are kept only if their
                // file exists.
                if (item.iOnlineType != 0 || new File(item.iFileFullName).exists()){
                    // compute the pinyin spellings once, used for sorting and searching
                    if(item.iFullSpelling  == null){
                        // options is the shared defaultOptions object, so setting keepVariants and
                        // separator here changes it for every later user of the converter.
                        PinyinOptions options = PinyinConverter.defaultOptions;
                        options.keepVariants = false;
                        PinyinOptions currentOptions = options;
                        currentOptions.separator = "";
                        PinyinResult result = PinyinConverter.convert(bookName, currentOptions);
                        // A null result leaves both spellings null, and the item is still added.
                        if (result != null) {
                            String spelling = result.pinyin.toLowerCase(Locale.getDefault());
                            String simpleSpelling = result.pinyinAbbr.toLowerCase(Locale.getDefault());
                            item.iFullSpelling = spelling;
                            item.iSimpleSpelling = simpleSpelling;
                        }
                    }
                    activity.allItems.add(item);
                }
            }
        }
        // Sorting, indexing and copying all finish before the message is sent, so the handler sees
        // the final list.
        Collections.sort(activity.allItems, new SpellingComparator(activity));
        Activity_ShuBar_BookShelfSearch.buildLetterIndex(activity, activity.allItems);
        Activity_ShuBar_BookShelfSearch.copyAllItems(activity);
        Message msg = Message.obtain();
        msg.what = 1;
        activity.loadListener.sendMessage(msg);
    }
}
