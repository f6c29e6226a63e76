/*
 * Each DB opens its own connection when constructed. The statements it runs print their failures
 * instead of throwing, so callers only see null or nothing.
 */
package com.obmemex.java.db;

import com.obmemex.java.config.ConfigLoader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One JDBC connection, opened from the db.url, db.user and db.password settings. Each statement
 * runs with its params set in order; null means none.
 */
public class DB {
	private Connection connection;

	public DB() {
		// A failed connection is only printed, and the object is still created.
		try {
			connection = DriverManager.getConnection(ConfigLoader.getString("db.url"),
					ConfigLoader.getString("db.user"), ConfigLoader.getString("db.password"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the query fails.
	 */
	public ResultSet getResultSet(String sql, Object[] params) {
		// A failed query returns null, as DBTest checks with a missing table.
		try {
			return prepare(sql, params).executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The result and any update count are discarded, and failures are printed only, so a caller
	 * cannot tell success from failure.
	 */
	public void execute(String sql, Object[] params) {
		try {
			prepare(sql, params).execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// JDBC positions start at 1, so params[0] binds the first ?. A null element binds
				// SQL NULL, as DBTest does for a name.
				statement.setObject(i + 1, params[i]);
			}
		}
		return statement;
	}
}
