/*
 * SQLiteOpenHelper for radio.db at revision 1 that delegates table creation and upgrades to
 * DbFavorite, reached through one lazily created shared instance.
 */
package com.veldeto.country.kr.old;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "radio.db";
	public static final int DB_REVISION = 1;
	private static DbHelper m_instance = null;	
	
	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_REVISION);		
	}
	
	/**
	 * Built on the first call and reused afterwards, so the Context from that first call is the
	 * one the helper keeps.
	 */
	public static DbHelper getInstance(Context context) {
		if(m_instance == null) {
			m_instance = new DbHelper(context);
		}
		
		return m_instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {		
		try {
			DbFavorite.onCreate(db);
		} catch(Exception e) {}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		try {
			DbFavorite.onUpgrade(db, oldVer, newVer);
		} catch(Exception e) {}
	}
}
