package com.fenneLin.config;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Config {

    /**
     * True only when a shelf with this id has monthPkgId > 0; a query failure gives false.
     */
    public static synchronized boolean isBookshelfIsMonthPkg(long nBookShelfId) {
        boolean isMonthPkg = true;
        BooksDatabase.CursorWrapper cursor = null;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());

            String sql = String.format("SELECT id FROM BookShelves WHERE id = %d AND monthPkgId > 0", nBookShelfId);
            cursor = db.query(sql, null);

            isMonthPkg = cursor.moveToNext();
        } catch (Exception e) {
            isMonthPkg = false;
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();cursor = null;
            }
        }

        return isMonthPkg;
    }

    /**
     * Returns the id of a shelf bound to monthPkgId, or -1 if none is found or the query fails;
     * only the first row is read.
     */
    public static synchronized int isMonthPkgInBookShelf(long monthPkgId) {
        int nBookShelfId = -1;
        BooksDatabase.CursorWrapper cursor = null;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            // Drops every shelf, other than the one with id Integer.MAX_VALUE, that no book points
            // to, before the lookup, so an empty shelf for this package is not returned.
            db.execSQL(String.format("DELETE FROM BookShelves WHERE id <> %d AND BookShelves.id NOT IN (SELECT DISTINCT Books.bookshelf_id FROM Books WHERE Books.bookshelf_id = BookShelves.id)", Integer.MAX_VALUE));

            final String sql = "SELECT id FROM BookShelves WHERE monthPkgId = " + monthPkgId;
            cursor = db.query(sql, null);
            while (cursor.moveToNext()) {
                nBookShelfId = (cursor.getInt(0));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();cursor = null;
            }
        }

        return nBookShelfId;
    }

    /**
     * which 1 and 2 choose the stored list; any other value reads a file named by the empty
     * string. Paths that no longer exist are skipped, and a parse failure stops reading but keeps
     * the files added so far.
     */
    public static void readMyBookFile(Vector<java.io.File> files, int which) {
        String jsonFileName = "";
        if (which == 1){
            jsonFileName = "mybooklist.json";
        }else if (which == 2){
            jsonFileName = "mybooklistfile.json";
        }
        if (files != null) {
            String booklist = Config.ReadText(MyApplication.getInstance(), jsonFileName);
            if (booklist != null && !booklist.isEmpty()) {
                try {
                    JsonArray jArray = new JsonArray(booklist);
                    for (int i = 0; i < jArray.length(); i++) {
                        JsonObject2 item = jArray.getJSONObject(i);
                        final String file_path = item.getString("file_path");

                        java.io.File book = new java.io.File(file_path);
                        if (book.exists())
                            files.add(book);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Gathers the books of each shelf next to each other, then rewrites position_index in that order and clears the top flags.
    private static void repairBookShelf() {
        // Each entry is either a Pair(id, bookshelf_id) for a book on Integer.MAX_VALUE, kept in
        // place, or an ArrayList of Pairs sharing one bookshelf_id; the first Pair of a list
        // decides its shelf.
        ArrayList list = new ArrayList();
        BooksDatabase.CursorWrapper cursor = null;
        try {
            BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
            final String sql = "SELECT * FROM Books ORDER BY position_index ASC";
            cursor = db.query(sql, null);
            // The run of same-shelf books being read right now; it is added to list only when the
            // run ends, so lookups in list never see it.
            ArrayList in = null;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                int bookshelf_id = cursor.getInt(cursor.getColumnIndex("bookshelf_id"));
                Pair<Long, Integer> be = new Pair<>(id, bookshelf_id);
                // Books with bookshelf_id Integer.MAX_VALUE stay where they are in the order; any
                // open run is closed first so it keeps its place ahead of them.
                if (bookshelf_id == Integer.MAX_VALUE) {
                    if (in != null) {
                        list.add(in);
                        in = null;
                    }
                    list.add(be);
                } else if (in == null) {
                    boolean assign = false;
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof ArrayList) {
                            ArrayList ba = (ArrayList) obj;
                            Pair<Long, Integer> bf = (Pair) ba.get(0);
                            if (bookshelf_id == bf.second) {
                                ba.add(be);
                                assign = true;
                                break;
                            }
                        }
                    }
                    if (!assign) {
                        in = new ArrayList();
                        in.add(be);
                    }
                } else {
                    Pair<Long, Integer> bf = (Pair) in.get(0);
                    if (bf.second == bookshelf_id) {
                        in.add(be);
                    } else {
                        // The open run is closed before the lookup, so a later book of the same
                        // shelf finds it in list.
                        list.add(in);
                        boolean assign = false;
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            Object obj = it.next();
                            if (!(obj instanceof ArrayList)) continue;
                            ArrayList ba = (ArrayList) obj;
                            bf = (Pair) ba.get(0);
                            if (bookshelf_id == bf.second) {
                                ba.add(be);
                                assign = true;
                                break;
                            }
                        }
                        if (!assign) {
                            in = new ArrayList();
                            in.add(be);
                        }
                    }
                }
            }
            cursor.close();
            cursor = null;
            // The last run is still open when the cursor ends and would be lost without this.
            if (in != null) {
                list.add(in);
            }
            // Example: positions A(5), B(MAX), C(5), D(7) give [[A,C], B, [D]], so A=0, C=1, B=2,
            // D=3.
            List<String> sqls = new ArrayList<>();
            int iIndex = 0;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof ArrayList) {
                    ArrayList ba = (ArrayList) obj;
                    Iterator inner = ba.iterator();
                    while (inner.hasNext()) {
                        Pair<Long, Integer> pair = (Pair<Long, Integer>) inner.next();
                        sqls.add(String.format("UPDATE Books SET position_index = %d WHERE id = %d", iIndex++, pair.first));
                    }
                    continue;
                }
                Pair<Long, Integer> pair = (Pair) obj;
                sqls.add(String.format("UPDATE Books SET position_index = %d WHERE id = %d", iIndex++, pair.first));
            }
            // The top reset is only sent when at least one book was renumbered; on an empty Books
            // table nothing runs.
            if (sqls.size() > 0) {
                sqls.add("UPDATE Books SET top = 0");
                db.execSQL(sqls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Walks items from the end and numbers them 1, 2, 3..., so the first item gets the highest top
     * value. The books of a group are numbered in place of the group, also from their end.
     */
    public static void resetTopItems(List<BookShelfItem> items) {
        SQLiteDatabase db = null;
        try {
            List<BookShelfItem> tempItems = new ArrayList<>();
            int iTop = 0;
            // Example: [A, Group[B, C], D] gives D=1, C=2, B=3, A=4.
            for (int i = items.size() - 1; i >= 0; --i) {
                BookShelfItem object = items.get(i);
                if (object instanceof BookShelfGroup) {
                    BookShelfGroup group = (BookShelfGroup) object;
                    for (int j = group.iItems.size() - 1; j >= 0; --j) {
                        BookShelfItem item = group.iItems.get(j);
                        tempItems.add(item);
                        item.iTop = ++iTop;
                    }
                    continue;
                }
                tempItems.add(object);
                object.iTop = ++iTop;
            }

            // All rows are written in one transaction; if any update throws, endTransaction
            // without setTransactionSuccessful rolls back all of them.
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : tempItems) {
                ContentValues values = new ContentValues();
                values.put("top", item.iTop);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes the absolute path of each file as {"file_path": ...} into a JSON array; a null vector
     * writes nothing and still returns true.
     */
    public static boolean storeMyBookFile(Vector<java.io.File> file, int which) {
        String jsonFileName = "";
        if (which == 1){
            jsonFileName = "mybooklist.json";
        }else if (which == 2){
            jsonFileName = "mybooklistfile.json";
        }
        if (file != null) {
            try {
                JsonArray jArray = new JsonArray();
                for (java.io.File book : file) {
                    JsonObject2 item = new JsonObject2();
                    item.put("file_path", (Object) book.getAbsolutePath());
                    jArray.put(item);
                }
                Config.WriteText(MyApplication.getInstance(), jsonFileName, jArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Moves every item to shelf key in one transaction; the in-memory iGroupId is left unchanged.
     */
    public synchronized static void updateBooksGroup(final List<BookShelfItem> items, final int key) {
        SQLiteDatabase db = null;
        try {
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : items) {
                ContentValues values = new ContentValues();
                values.put("bookshelf_id", key);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Unlike updateBooksGroup, this also sets iGroupId on each item and clears top. The in-memory
     * change stays even if the transaction is rolled back.
     */
    public synchronized static void updateBooksGroupAndClearTop(final List<BookShelfItem> items, final int key) {
        SQLiteDatabase db = null;
        try {
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : items) {
                item.iGroupId = key;
                ContentValues values = new ContentValues();
                values.put("bookshelf_id", key);
                values.put("top", 0);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Stores each item's iPosition as given; the caller decides the order.
     */
    public synchronized static void updateBooksOrder(final List<BookShelfItem> items) {
        SQLiteDatabase db = null;
        try {
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : items) {
                ContentValues values = new ContentValues();
                values.put("position_index", item.iPosition);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public synchronized static void updateBooksTop(final List<BookShelfItem> items) {
        SQLiteDatabase db = null;
        try {
            db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
            db.beginTransaction();

            for (BookShelfItem item : items) {
                ContentValues values = new ContentValues();
                values.put("top", item.iTop);
                db.update("Books", values, "id = ?", new String[]{String.valueOf(item.iId)});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * The transaction starts before the try, so endTransaction in finally always has one to close.
     */
    public static synchronized void updateLocalBookName(Integer id, String name) {
        SQLiteDatabase db = BooksDatabase.getInstance(MyApplication.getInstance()).getDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);

            // Matches unique_id, not id, in LocalBooksGroupByDir.
            String whereClause = "unique_id = ?";
            String[] whereArgs = {String.valueOf(id)};

            db.update("LocalBooksGroupByDir", values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
