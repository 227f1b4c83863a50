/*
 * Stores per-item favorite and "favorite send" flags in the SQLite table tb_fav, keyed by seq and
 * ordered by ord, using the database from DbHelper. Writers first probe the row with
 * getFavoriteSend: a result below zero means no row, so a new one is inserted at the end of the
 * order; otherwise only the relevant column is updated. The fav column holds 1 for a favorite and
 * 2 otherwise, while fav_send holds 1 or 0.
 */
package com.veldeto.country.kr.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class DbFavorite {
	private static final String TAG = "DbFavorite";
	private static final String DB_TABLE_NAME = "tb_fav";
	/**
	 * Column order here matters: getFavoriteList reads select * by position as seq, fav, fav_send,
	 * ord.
	 */
	private static final String DB_CREATE_SQL =              
			"create table " + DB_TABLE_NAME + "("+
					"seq int primary key, "+
					"fav int, "+
					"fav_send int, "+
					"ord int);";
	
	/**
	 * Returns the fav_send value of the row, or -1 when no row matches or the query fails;
	 * setFavorite and setFavoriteSend treat -1 as "row missing".
	 */
	static int getFavoriteSend(SQLiteDatabase db, int seq) {
        int ret = -1;
        // Locale.ROOT keeps %d as ASCII digits, so the SQL stays parseable under locales with
        // other numerals.
        String sql = String.format(Locale.ROOT, "select fav, fav_send from %s where seq=%d", DB_TABLE_NAME, seq);
        try {
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                int nVal1 = c.getInt(0);
                int nVal2 = c.getInt(1);
                ret = nVal2;
            }
            c.close();
        } catch (Exception ex) {
            Log.e(TAG, "getFavorite() exception : " + ex.getMessage());
            ret = -1;
        }

        return ret;
    }
	
    private static int getFavorite(SQLiteDatabase db, int seq) {
    	// 2 is the stored "not a favorite" value, so a missing row or a failed query reads as not
    	// favorite.
    	int ret = 2;
    	String sql = String.format(Locale.ROOT, "select fav from %s where seq=%d", DB_TABLE_NAME, seq);
    	try {
    		Cursor c = db.rawQuery(sql, null);
    		if (c.moveToFirst()) {
    			int nVal = c.getInt(0);
    			ret = nVal;
    		}
    		c.close();
    	} catch(Exception ex) {
    		Log.e(TAG, "getFavorite() exception : " + ex.getMessage());
    	}
    	
    	return ret;
    }
    
    public static ArrayList<OldFavoriteVo> getFavoriteList(Context context) {
    	SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
    	String sql = String.format(Locale.getDefault(), "select * from %s order by ord", DB_TABLE_NAME);
    	ArrayList<OldFavoriteVo> list = new ArrayList<OldFavoriteVo>();
    	
    	try {
    		Cursor c = db.rawQuery(sql, null);
    		if (c == null) return list;
    		
    		while (c.moveToNext()) {
    			OldFavoriteVo vo = new OldFavoriteVo();
    			
    			vo.seq = c.getInt(0);
    			int fav_flag = c.getInt(1);
    			vo.fav_send = c.getInt(2);
    			vo.ord = c.getInt(3);
    			
    			// Only 1 maps to true; 2 and any other stored value read as false.
    			if (fav_flag == 1) {
    				vo.fav = true;
    			} else {
    				vo.fav = false;
    			}
    			
    			list.add(vo);
    		}
    		
    		c.close();
    		// This closes the database of the shared DbHelper; the next getReadableDatabase call
    		// opens it again.
    		db.close();
    	} catch(Exception ex) {
    		Log.e(TAG, "getFavoriteData() exception : " + ex.getMessage());
    	}
    	
		return list;
	}
    
    private static int getMaxFavoriteOrder(SQLiteDatabase db) {
    	String sql = String.format(Locale.getDefault(), "select max(ord) from %s", DB_TABLE_NAME);
    	int ord = 0;
    	
    	try {
    		Cursor c = db.rawQuery(sql, null);
    		if (c != null) {
    			if (c.moveToFirst()) {
    				ord = c.getInt(0);
    			}
    			
    			c.close();
    		}
    	} catch(Exception ex) {
    		Log.e(TAG, "getMaxFavoriteOrder() exception : " + ex.getMessage());
    		ord = 0;
    	}
    	
    	return ord;
    }
    
    /**
     * Appends the row after the current last position: with a largest ord of 4 the new row gets
     * ord 5, and if the max query fails ord falls back to 0 so the row gets 1.
     */
    private static void insertFavorite(SQLiteDatabase db, int seq, boolean fav_flag, boolean fav_send) {
    	int ord = getMaxFavoriteOrder(db);
    	int use_fav_flag = 1;
    	if (fav_flag == false) {
    		use_fav_flag = 2;
    	}
    	
    	String sql = String.format(Locale.ROOT, "insert into %s(seq, fav, fav_send, ord) values(%d, %d, %d, %d)", DB_TABLE_NAME, seq, use_fav_flag, (fav_send ? 1 : 0), (ord+1));
    	try {
    		db.execSQL(sql);
    	} catch(Exception ex) {
    		Log.e(TAG, "insertFavorite() exception : " + ex.getMessage());
    	}
    }
    
    public static boolean isFavorite(Context context, SQLiteDatabase db, int seq) {
    	boolean ret = false;
    	if (getFavorite(db, seq) == 1) {
    		ret = true;
    	}
    	
    	return ret;
    }
    
    public static boolean isFavoriteSend(Context context, int seq) {
        boolean ret = false;
        SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
        if (getFavoriteSend(db, seq) == 1) {
            ret = true;
        }

        return ret;
    }
    
    public static void onCreate(SQLiteDatabase db) {
    	db.execSQL(DB_CREATE_SQL);
    	// Two indexes are built: one on ord for the ordered listing, one on (fav, seq).
    	db.execSQL("create index idx_udata1 on " + DB_TABLE_NAME + "(ord)");
    	db.execSQL("create index idx_udata2 on " + DB_TABLE_NAME + "(fav, seq)");
    }
    
    public static void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }
    
    public static void setFavorite(Context context, int seq, boolean val) {
    	SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
    	// Probing through fav_send tells whether the row exists; a new row starts with fav_send 0.
    	int check_val = getFavoriteSend(db, seq);
    	if (check_val < 0) {
    		insertFavorite(db, seq, val, false);
    	} else {
    		updateFavorite(db, seq, val);
    	}
    }

    public static void setFavoriteSend(Context context, int seq, boolean val) {
        SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
        int check_val = getFavoriteSend(db, seq);
        if (check_val < 0) {
            // A new row created here is marked not favorite (fav 2) with the requested send flag.
            insertFavorite(db, seq, false, val);
        } else {
            String sql = String.format(Locale.ROOT, "update %s set fav_send=%d where seq=%d", DB_TABLE_NAME, (val ? 1 : 0), seq);
            try {
                db.execSQL(sql);
            } catch(Exception ex) {
                Log.e(TAG, "updateFavorite() exception : " + ex.getMessage());
            }
        }
    }

    private static void updateFavorite(SQLiteDatabase db, int seq, boolean val) {
    	int fav_flag = 1;
    	if (val == false) {
    		fav_flag = 2;
    	}
    	
    	String sql = String.format(Locale.ROOT, "update %s set fav=%d where seq=%d", DB_TABLE_NAME, fav_flag, seq);
    	try {
    		db.execSQL(sql);
    	} catch(Exception ex) {
    		Log.e(TAG, "updateFavorite() exception : " + ex.getMessage());
    	}
    }

	public static boolean isFavorite(Context context, int seq) {
    	boolean ret = false;
    	SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
    	
    	try {
    		ret = isFavorite(context, db, seq);
    		db.close();
    	} catch(Exception ex) {
    		Log.e(TAG, "isFavorite() exception : " + ex.getMessage());
    	}
    	
		return ret;
	}
}
