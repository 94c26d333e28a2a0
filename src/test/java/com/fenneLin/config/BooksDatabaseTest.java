package com.fenneLin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BooksDatabaseTest {

	@After
	public void close() {
		BooksDatabase.Destroy();
	}

	@Test
	public void optFormsFallBackOnNullAggregatesAndMissingColumns() {
		BooksDatabase db = BooksDatabase.getInstance(RuntimeEnvironment.getApplication());
		// an empty shelf: MIN/MAX give one row of NULLs
		BooksDatabase.CursorWrapper cursor = db.query(
				"SELECT MIN(position_index), MAX(top) FROM Books WHERE bookshelf_id = ?", new String[] { "-2147483648" });
		assertTrue(cursor.moveToNext());
		// A NULL aggregate yields the fallback, not 0.
		assertEquals(8, cursor.optInt(0, 8));
		assertEquals(0, cursor.optInt(1, 0));
		// getColumnIndex gives -1 for an unknown column; the opt forms take -1 and fall back
		// instead of throwing.
		assertEquals(-1, cursor.optInt(cursor.getColumnIndex("no_such_column"), -1));
		assertEquals("x", cursor.optString(cursor.getColumnIndex("no_such_column"), "x"));
		cursor.close();
	}
}
