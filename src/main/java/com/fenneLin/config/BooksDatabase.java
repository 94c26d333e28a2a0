/*
 * Keeps one shared handle on the app's private SQLite file book.db and brings its schema up to
 * date when it opens. The constructor reads the stored user version, and migrate applies every
 * upgrade step from that version up to 38 inside one transaction by falling through a switch, then
 * compacts the file. The public read and write methods lock on the instance and pass straight to
 * SQLiteDatabase, and the batch forms wrap all their rows in one transaction. CursorWrapper adds
 * getters that return a fallback for missing columns or NULL values.
 */
package com.fenneLin.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class BooksDatabase {
	private final SQLiteDatabase iDatabase;
	
	/**
	 * Schema version written back by migrate. A new upgrade needs this raised by one, plus a
	 * matching case placed before default that calls its step.
	 */
	static private final int KCURRENTVERSION = 38;
	private static BooksDatabase sInstance = null;
	
	/**
	 * Closes the file and drops the instance under the class lock. The next getInstance then opens
	 * book.db again and reruns migrate, which does nothing when the stored version is already 38.
	 */
	public static synchronized void Destroy(){
		if(sInstance != null){
			sInstance.close();
			sInstance = null;
		}
	}
	
	private void close() {
		if(iDatabase != null){
			iDatabase.close();
		}
	}

	/**
	 * A file created here reports version 0, which sends migrate through createTables and every
	 * later step.
	 */
	private BooksDatabase(Context context){
		iDatabase = context.openOrCreateDatabase("book.db", Context.MODE_PRIVATE, null);
		migrate();
	}
	
	/**
	 * Builds the version-0 tables. Columns and tables from later steps are left out because case 0
	 * falls straight through into all of them. The CREATE INDEX statements have no IF NOT EXISTS,
	 * so this must only run on a file without these indexes.
	 */
	private void createTables() {
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS BookShelves("
				+ "id INTEGER PRIMARY KEY,"
				+ "name TEXT UNIQUE NOT NULL," 			//书架名字
				+ "visible INTEGER DEFAULT 1,"  //书架是否可见
				+ "idx INTEGER)");
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS Books("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "bid TEXT," 
				+ "book_name TEXT,"//书名
				+ "file_path TEXT NOT NULL," //书籍路径
				+ "bookshelf_id INTEGER NOT NULL,"//所属书架id
				+ "last_read DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),"//最近一次阅读书籍的时间
				+ "chapter_count INTEGER,"//章节总数
				+ "status TEXT,"//状态
				+ "read_percentage DOUBLE," //百分比
				+ "mapsize TEXT,"
				+ "wordcount TEXT,"//总字数
				+ "cover_path TEXT," //封面路径
				+ "cover_type INTEGER," //封面类型
				+ "intro TEXT,"
				+ "onlinetype INTEGER,"
				+ "file_type INTEGER,"//文件格式
				+ "author TEXT,"//作者
				+ "category TEXT,"//书籍类型
				+ "colorful_cover INTEGER DEFAULT -1,"
				+ "record_id INTEGER,"
				+ "update_version INTEGER,"
				+ "hasSyn INTEGER DEFAULT 0,"
				+ "havenew INTEGER DEFAULT 0)");
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS BookMarks("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "book_id INTEGER," //书签对应的书籍的id,即在books表中的id
				+ "percent DOUBLE," //百分比
				+ "content TEXT,"//书本内容
				+ "pos INTEGER,"
				+ "offset INTEGER," //offset属性 
				+ "chapter_name TEXT," //书签对应的章节节点
				+ "target_encode INTEGER DEFAULT 0,"
				+ "time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),"
				+ "content_pattern INTEGER," //在线书籍内容片段模型
				+ "remove_err_break INTEGER DEFAULT 0,"
				+ "last_read INTEGER DEFAULT 0)");
		iDatabase.execSQL("CREATE INDEX BookShelves_IdxIndex ON BookShelves (idx)");
		iDatabase.execSQL("CREATE INDEX Books_BookshelfIndex ON Books (bookshelf_id)");
		iDatabase.execSQL("CREATE INDEX BookMarks_BookIndex ON BookMarks (book_id)");
	}

	/**
	 * Lazily builds the instance under the class lock. The context matters only on the first call,
	 * or the first call after Destroy.
	 */
	public static synchronized BooksDatabase getInstance(Context context){
		if (sInstance == null) {
			sInstance = new BooksDatabase(context);
		}
		return sInstance;
	}

	/**
	 * Upgrades in order inside one transaction. Example: a stored version of 20 enters at case 20,
	 * falls through to updateTables21 and then steps 22 to 37, and the version becomes 38. Setting
	 * the version before endTransaction commits the number together with the schema changes.
	 */
	private void migrate() {
		int version = iDatabase.getVersion();
		if(version < KCURRENTVERSION){
			iDatabase.beginTransaction();
			// each case falls through to apply all later upgrades
			switch (version) {
			case 0:
				createTables();
			// Versions with no step of their own share the next step's case: 1 with 2, 14 and 15
			// with 16, 18 with 19, and 20 with 21.
			case 1:
			case 2:
				updateTables2();
			case 3:
				updateTables3();
			case 4:
				updateTables4();
			case 5:
				updateTables5();
			case 6:
				updateTables6();
			case 7:
				updateTables7();
			case 8:
				updateTables8();
			case 9:
				updateTables9();
			case 10:
				updateTables10();
			case 11:
				updateTables11();
			case 12:
				updateTables12();
			case 13:
				updateTables13();
			case 14:
			case 15:
			case 16:
				updateTables16();
			case 17:
				updateTables17();
			case 18:
			case 19:
				updateTables19();
			case 20:
			case 21:
				updateTables21();
			case 22:
				updateTables22();
			case 23:
				updateTables23();
			case 24:
				updateTables24();
			case 25:
				updateTables25();
			case 26:
				updateTables26();
			case 27:
				updateTables27();
			case 28:
				updateTables28();
			case 29:
				updateTables29();
			case 30:
				updateTables30();
			case 31:
				updateTables31();
			case 32:
				updateTables32();
			case 33:
				updateTables33();
			case 34:
				updateTables34();
			case 35:
				updateTables35();
			case 36:
				updateTables36();
			case 37:
				updateTables37();
			default:
				;
			}
			iDatabase.setTransactionSuccessful();
			iDatabase.setVersion(KCURRENTVERSION);
			iDatabase.endTransaction();
			// VACUUM runs after endTransaction because SQLite refuses it inside a transaction. It
			// rebuilds the file after the dropped tables.
			iDatabase.execSQL("VACUUM");
		}
	}

	private void updateTables1() {
	}

	private void updateTables10() {
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN top INTEGER DEFAULT 0");
	}

	private void updateTables11() {
		iDatabase.execSQL("ALTER TABLE BookMarks ADD COLUMN filesize INTEGER DEFAULT 0");
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS RechargeRecords("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid INTEGER," //用户ID
				+ "pay_type INTEGER," //充值方式类别
				+ "trade_no TEXT,"//订单号
				+ "trade_id TEXT,"//交易流水号
				+ "extra TEXT," //订单额外信息
				+ "retry_count INTEGER DEFAULT 0)");
	}

	/**
	 * Relies on BookRemarks from updateTables6, applied earlier in the same run or in a previous
	 * one.
	 */
	private void updateTables12() {
		iDatabase.execSQL("ALTER TABLE BookRemarks ADD COLUMN layout_param INTEGER");
		iDatabase.execSQL("ALTER TABLE BookRemarks ADD COLUMN page_begin_pos INTEGER");
		iDatabase.execSQL("ALTER TABLE BookRemarks ADD COLUMN page_begin_offset INTEGER");
	}
	
	private void updateTables13(){
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN uniform_id INTEGER");
	}

	private void updateTables14() {
	}
	
	private void updateTables15() {
	}
	
	private void updateTables16() {
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS UserCreditsCache("
                +"id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"text TEXT)");
    }
	
	/**
	 * questId is UNIQUE, so a second insert for the same quest fails, while replace swaps out the
	 * old row.
	 */
	private void updateTables17() {
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS TaskCache("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "questId INTEGER UNIQUE,"
				+ "action TEXT," 
				+ "complete INTEGER DEFAULT 0,"
				+ "params0 TEXT,"
				+ "params1 TEXT,"
				+ "params2 TEXT,"
				+ "params3 TEXT,"
				+ "params4 TEXT)");
	}
	
	private void updateTables18() {
		
	}
	
	/**
	 * Relies on ChapterClickCache from updateTables4, applied earlier in the same run or in a
	 * previous one.
	 */
	private void updateTables19() {
		iDatabase.execSQL("ALTER TABLE ChapterClickCache ADD COLUMN userphone TEXT");
	}
	
	/**
	 * Drops StatisticsCache and creates the two read caches. Both time columns in ReadTimeCache
	 * default to the local time of insert, and uid defaults to -1.
	 */
	private void updateTables2() {
		iDatabase.execSQL("DROP TABLE IF EXISTS StatisticsCache");
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS ReadRecordCache("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "unique_id INTEGER," 
				+ "book_name TEXT,"
				+ "category TEXT,"
				+ "status TEXT,"
				+ "complete INTEGER DEFAULT 0,"
				+ "uid INTEGER DEFAULT -1,"
				+ "source TEXT)");
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS ReadTimeCache("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "begin_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),"
				+ "end_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),"
				+ "uid INTEGER DEFAULT -1,"
				+ "source TEXT)");
	}
	
	private void updateTables20() {
	}
	
	private void updateTables21() {
		iDatabase.execSQL("ALTER TABLE BookMarks ADD COLUMN forceencode INTEGER DEFAULT -1");
	}
	
	/**
	 * Backfills first_read from last_read so existing books get a value. The column has no
	 * default, so rows inserted later stay NULL unless the caller sets it.
	 */
	private void updateTables22() {
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN first_read DATETIME");
		iDatabase.execSQL("UPDATE Books SET first_read = last_read");
	}
	
	private void updateTables23() {
		iDatabase.execSQL("DROP TABLE IF EXISTS Dm189Records");
	}
	
	/**
	 * Numbers every book from 0 in shelf order, most recently read first within a shelf; count
	 * starts at -1 so the first row gets 0. Example: shelf 1 with books read at 10:00 and 09:00,
	 * and shelf 2 with one book, give 0, 1 and 2. It goes through query and update, which lock
	 * this instance, while still inside migrate's transaction.
	 */
	private void updateTables24() {
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN position_index INTEGER");
		CursorWrapper cursor = query("SELECT id FROM Books ORDER BY bookshelf_id ASC , last_read DESC",null);
		int count = -1;
		ContentValues value;
		while(cursor.moveToNext()){
			count++;
			value = new ContentValues();
			value.put("position_index", count);
			update("Books", value,"id = ?",new String[]{String.valueOf(cursor.getLong(0))});
		}
		cursor.close();
	}
	
	private void updateTables25(){
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN user_defined_cover_path TEXT");
	}
	
	private void updateTables26(){
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN is_show_bookname INTEGER");
	}
	
	private void updateTables27(){
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN local_book_type INTEGER DEFAULT 0");
	}
	
	private void updateTables28(){
		iDatabase.execSQL("ALTER TABLE BookShelves ADD COLUMN shelf_lock INTEGER DEFAULT 0");
	}
	
	/**
	 * Creates two tables with the same file columns, the by-character one adding section_name, and
	 * indexes each on unique_id.
	 */
	private void updateTables29(){
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS LocalBooksGroupByDir("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "image TEXT," 
				+ "info TEXT,"
				+ "path TEXT,"
				+ "is_dir INTEGER,"
				+ "update_time TEXT," 
				+ "file_index INTEGER,"
				+ "unique_id INTEGER," 
				+ "section_id INTEGER," 
				+ "length TEXT,"
				+ "name TEXT,"
				+ "check_type INTEGER)");
		
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS LocalBooksGroupByChar("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "image TEXT," 
				+ "info TEXT,"
				+ "path TEXT,"
				+ "is_dir INTEGER,"
				+ "update_time TEXT," 
				+ "file_index INTEGER,"
				+ "unique_id INTEGER," 
				+ "section_id INTEGER," 
				+ "length TEXT,"
				+ "name TEXT,"
				+ "section_name TEXT,"
				+ "check_type INTEGER)");
		iDatabase.execSQL("CREATE INDEX BookUniqueId_Char_index ON LocalBooksGroupByChar (unique_id)");
		iDatabase.execSQL("CREATE INDEX BookUniqueId_Dir_index ON LocalBooksGroupByDir (unique_id)");
	}
	
	private void updateTables3() {
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN current_chapter INTEGER");
	}
	
	/**
	 * Relies on LocalBooksGroupByDir from updateTables29; existing rows get last_modified -1.
	 */
	private void updateTables30(){
		iDatabase.execSQL("ALTER TABLE LocalBooksGroupByDir ADD COLUMN last_modified INTEGER DEFAULT -1");
	}
	
	private void updateTables31(){
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN state INTEGER DEFAULT 0");
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN extraValue TEXT");
		iDatabase.execSQL("ALTER TABLE BookShelves ADD COLUMN monthPkgId INTEGER DEFAULT 0");
		iDatabase.execSQL("ALTER TABLE BookShelves ADD COLUMN monthPkg_remaindays INTEGER DEFAULT 0");
	}
	
	private void updateTables32(){
		iDatabase.execSQL("DROP TABLE IF EXISTS WelfareBooks");
	}
	
	private void updateTables33(){
		iDatabase.execSQL("DROP TABLE IF EXISTS VerifyCodeAndErrorCache");
		iDatabase.execSQL("DROP TABLE IF EXISTS PagesClickCache");
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS SkinRecords("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "skin_id INTEGER," //皮肤id
				+ "name TEXT," //皮肤名称
				+ "hash TEXT," //hash
				+ "path TEXT)");
	}
	
	private void updateTables34(){
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN origin INTEGER DEFAULT -1");
	}
	
	/**
	 * Backfills latest_chapter_count from chapter_count so existing books start with the two
	 * equal.
	 */
	private void updateTables35(){
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN latest_chapter_count INTEGER");
		iDatabase.execSQL("UPDATE Books SET latest_chapter_count = chapter_count");
	}
	
	private void updateTables36(){
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS TaskCache_v2("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "param TEXT," 
				+ "userid INTEGER,"
				+ "timestamp INTEGER)");
	}
	
	private void updateTables37() {
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN lastUpdateTime INTEGER");
	}

	private void updateTables4() {
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS ChapterClickCache("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "bid INTEGER," //书籍ID
				+ "chapterId INTEGER," //章节id，位置所在的章节
				+ "freetype INTEGER," //免广告类型
				+ "username TEXT)");
	}

	private void updateTables5() {
		iDatabase.execSQL("ALTER TABLE BookMarks ADD COLUMN flag INTEGER DEFAULT 0");
	}

	private void updateTables6() {
		iDatabase.execSQL("CREATE TABLE IF NOT EXISTS BookRemarks("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "book_id INTEGER," //书签对应的书籍的id,即在books表中的id
				+ "percent DOUBLE," //百分比
				+ "chapter TEXT,"//chapter
				+ "content TEXT,"//内容
				+ "comment TEXT,"
				+ "begin_pos INTEGER,"
				+ "begin_offset INTEGER,"
				+ "end_pos INTEGER,"
				+ "end_offset INTEGER,"
				+ "create_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),"
				+ "update_time DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
	}

	private void updateTables7() {
		iDatabase.execSQL("ALTER TABLE BookRemarks ADD COLUMN color INTEGER DEFAULT 0");
	}

	/**
	 * Indexes BookRemarks by book_id, begin_pos and end_pos; the table comes from updateTables6.
	 */
	private void updateTables8() {
		iDatabase.execSQL("CREATE INDEX BookRemarks_BookIndex ON BookRemarks (book_id)");
		iDatabase.execSQL("CREATE INDEX BookRemarks_beginposIndex ON BookRemarks (begin_pos)");
		iDatabase.execSQL("CREATE INDEX BookRemarks_endposIndex ON BookRemarks (end_pos)");
	}

	private void updateTables9() {
		iDatabase.execSQL("ALTER TABLE Books ADD COLUMN encrypt_key TEXT");
	}

	/**
	 * Inserts every row in one transaction and answers pairs of list position and new row id,
	 * leaving out rows whose insert returned -1 or 0. Example: three rows where the second fails
	 * give [(0, id0), (2, id2)]. A null or empty list, or an exception, gives null. An exception
	 * also rolls back every insert, since setTransactionSuccessful is then skipped.
	 */
	public synchronized List<Pair<Integer, Long>> batchInsert(String tablename,List<ContentValues> contentValues) {
		if(contentValues == null || contentValues.size() <= 0){
			return null;
		}
		Pair<Integer, Long> tmp;
		long result;
		List<Pair<Integer, Long>> results = new ArrayList<Pair<Integer,Long>>();
		ContentValues values;
		iDatabase.beginTransaction();
		try{
			for(int index = 0; index < contentValues.size(); ++index){
				values = contentValues.get(index);
				result = iDatabase.insert(tablename, null,values);
				if(result > 0){
					tmp = new Pair<Integer, Long>(index, result);
					results.add(tmp);
				}
			}
			iDatabase.setTransactionSuccessful();
			return results;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			iDatabase.endTransaction();
		}
		return null;
	}

	/**
	 * Runs each row through SQLite REPLACE in one transaction and answers one row id per input
	 * row, in input order, with -1 where that row failed. Null or empty input, or an exception,
	 * gives null, and the exception rolls back every row.
	 */
	public synchronized List<Long> batchReplace(String tablename,List<ContentValues> contentValues) {
		if(contentValues == null || contentValues.size() <= 0){
			return null;
		}
		List<Long> results = new ArrayList<Long>();
		iDatabase.beginTransaction();
		try{
			for(ContentValues value : contentValues){
				results.add(iDatabase.replace(tablename, null, value));
			}
			iDatabase.setTransactionSuccessful();
			return results;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			iDatabase.endTransaction();
		}
		return null;
	}

	public synchronized int delete(String tablename, String whereClause,String[] whereArgs) {
		return iDatabase.delete(tablename, whereClause, whereArgs);
	}

	public synchronized void execSQL(String sql) {
		iDatabase.execSQL(sql);
	}

	/**
	 * Runs all statements in one transaction. If one throws, the earlier ones roll back and the
	 * error is only printed, so the caller cannot tell success from failure.
	 */
	public synchronized void execSQL(List<String> sqls){
		iDatabase.beginTransaction();
		try{
			for(String sql : sqls){
				iDatabase.execSQL(sql);
			}
			iDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			iDatabase.endTransaction();
		}

	}

	/**
	 * Hands out the raw handle; calls made through it skip this class's lock.
	 */
	public SQLiteDatabase getDatabase() {
		return iDatabase;
	}

	public String getDatabasePath() {
		return iDatabase.getPath();
	}

	public synchronized long insert(String tablename, ContentValues contenvalue) {
		return iDatabase.insert(tablename, null, contenvalue);
	}

	/**
	 * Wraps the raw cursor for the opt getters. The caller must close it, and the rows are read
	 * after the lock is released.
	 */
	public synchronized CursorWrapper query(String sql, String[] args) {
		return new CursorWrapper(iDatabase.rawQuery(sql, args));
	}

	/**
	 * SQLite REPLACE deletes any row that clashes on a unique key and inserts the new one,
	 * returning its row id or -1.
	 */
	public synchronized long replace(String tablename, ContentValues contenvalue) {
		return iDatabase.replace(tablename, null, contenvalue);
	}

	public synchronized int update(String tablename, ContentValues values,String whereClause, String[] whereArgs) {
		return iDatabase.update(tablename, values, whereClause, whereArgs);
	}

	/**
	 * A query's rows. The opt forms answer the default where the column is missing (index -1) or
	 * the value is NULL, as for a MIN or MAX over no rows.
	 */
	public static class CursorWrapper extends android.database.CursorWrapper {

		public CursorWrapper(Cursor cursor) {
			super(cursor);
		}

		/**
		 * The index test comes first, so isNull never sees -1. A column looked up with
		 * getColumnIndex on a query that lacks it gives -1 and so the fallback; for example,
		 * optInt(-1, 7) gives 7 without touching the row.
		 */
		private boolean absent(int column) {
			return column < 0 || isNull(column);
		}

		public String optString(int column, String fallback) {
			return absent(column) ? fallback : getString(column);
		}

		public int optInt(int column, int fallback) {
			return absent(column) ? fallback : getInt(column);
		}

		public long optLong(int column, long fallback) {
			return absent(column) ? fallback : getLong(column);
		}

		public double optDouble(int column, double fallback) {
			return absent(column) ? fallback : getDouble(column);
		}
	}
}
