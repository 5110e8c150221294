/*
 * Database upgrade callback for ComicCheckUpdateService that does no work and returns false
 * whatever versions or table names it is given.
 */
package com.u17.comic.service;

import android.database.sqlite.SQLiteDatabase;

import com.u17.core.sql.manager.SQLDataBaseManager;

final class ComicCheckUpdateUpgradeListener implements SQLDataBaseManager.UpdateListener {
	final ComicCheckUpdateService service;

	ComicCheckUpdateUpgradeListener(ComicCheckUpdateService service) {
		this.service = service;
	}

	public final boolean onUpgrade(SQLiteDatabase db,
			String dbName, int oldVersion, int newVersion,
			String[] newTableNames) {
		return false;
	}

}
