/*
 * Checks DB against the H2 in-memory database named by config.properties. It covers statements
 * with and without params, a null param, reading back through a second DB, and the null returned
 * by a failing query.
 */
package com.obmemex.java.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmemex.java.config.ConfigLoader;

import java.sql.ResultSet;

import org.junit.Test;

public class DBTest {

	@Test
	public void runsStatementsWithParametersFromTheSettings() throws Exception {
		assertTrue(ConfigLoader.getString("db.url").startsWith("jdbc:h2:mem:"));
		assertNull(ConfigLoader.getString("no.such.key"));

		DB db = new DB();
		db.execute("create table if not exists db_test (id int, name varchar(16))", null);
		db.execute("insert into db_test values (?, ?)", new Object[] { 1, "one" });
		db.execute("insert into db_test values (?, ?)", new Object[] { 2, null });
		// A second DB reads the row the first wrote, so both connections reach the same in-memory
		// database.
		ResultSet rs = new DB().getResultSet("select name from db_test where id = ?", new Object[] { 1 });
		assertTrue(rs.next());
		assertEquals("one", rs.getString(1));
		assertNull(db.getResultSet("select * from no_such_table", null));
		// Dropped at the end, so the table does not outlive the test.
		db.execute("drop table db_test", null);
	}
}
