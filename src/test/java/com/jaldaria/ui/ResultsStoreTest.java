/*
 * Opens the local results store directly and checks how it is seeded and how rows are deleted. The
 * first getDataBase shows a creation toast and fills table_consult with 29 rows, a second call
 * does not seed again, and deleteResult removes a row by id and returns how many rows it removed.
 */
package com.jaldaria.ui;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldaria.AppTesting;
import com.jaldaria.common.DataBaseDbo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The local results store (DataBaseHelper, DataBaseDbo), which no screen calls. */
public class ResultsStoreTest extends AppTesting {

	@Test
	public void firstOpenCreatesTheSeededTablesAndDeleteResultRemovesOneRow() throws Exception {
		DataBaseDbo dbo = new DataBaseDbo(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dbo.getDataBase();
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		assertEquals("29", query(db, "select count(*) from table_consult"));
		assertEquals("全血高切粘度(150) mpa.s", query(db, "select item || ' ' || unit from table_consult where _id = 1"));
		assertEquals("血小板粘附率 %", query(db, "select item || ' ' || unit from table_consult where _id = 29"));
		// Still 29 after a second getDataBase, so the seeding runs once.
		assertEquals("29", query(dbo.getDataBase(), "select count(*) from table_consult")); // no second seeding

		ContentValues row = new ContentValues();
		row.put("testNo", "T-001");
		row.put("name", "张伟");
		row.put("result01", "4.2");
		// Two identical rows are inserted, and only the second one's id is deleted.
		long kept = db.insert("table_result", null, row);
		long id = db.insert("table_result", null, row);
		assertEquals(1, dbo.deleteResult((int) id));
		// Deleting an id that is already gone removes nothing and returns 0.
		assertEquals(0, dbo.deleteResult((int) id));
		// group_concat lists the ids that remain: with ids 1 and 2 inserted and 2 deleted, it must
		// read "1".
		assertEquals(String.valueOf(kept), query(db, "select group_concat(_id) from table_result"));
	}

	/**
	 * Returns the first column of the first row as a string, and the finally block closes the
	 * cursor even when reading it throws.
	 */
	private static String query(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			c.moveToFirst();
			return c.getString(0);
		} finally {
			c.close();
		}
	}
}
