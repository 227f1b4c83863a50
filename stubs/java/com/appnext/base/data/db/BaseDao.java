// Stand-in for the AppNext SDK base (not served by any registry): table access over one SQLite database shared by every DAO.
package com.appnext.base.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.appnext.base.data.model.BaseModel;
import com.appnext.base.moments.db.MomentsDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The DAOs are made without a Context, so the database is an in-memory one (an SQLiteOpenHelper without a
 * name), opened on first use and kept for the process. Its tables are created from the DAOs' create SQL.
 */
public abstract class BaseDao {

    public enum Operator {
        Equals("=");

        final String sql;

        Operator(String sql) {
            this.sql = sql;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper() {
            super(null, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(MomentsDao.getCreateTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    private static synchronized SQLiteDatabase database() {
        if (helper == null) helper = new Helper();
        return helper.getWritableDatabase();
    }

    protected abstract String[] getColumns();

    protected abstract BaseModel readRow(Cursor cursor);

    // Inserts one row per object of arr, taking the values of the table's columns that the object has;
    // returns the number of rows inserted.
    protected long insertJsonArray(String table, JSONArray arr) {
        SQLiteDatabase db = database();
        long inserted = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) continue;
                ContentValues cv = new ContentValues();
                for (String column : getColumns()) {
                    if (obj.has(column)) cv.put(column, obj.optString(column));
                }
                if (db.insert(table, null, cv) != -1) inserted++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    protected long insertValues(String table, ContentValues values) {
        return database().insert(table, null, values);
    }

    protected <T extends BaseModel> List<T> queryAll(String table) {
        return read(database().query(table, getColumns(), null, null, null, null, null));
    }

    // Rows where columns[i] <operators[i]> values[i] for every i, ordered by orderBy (null: table order).
    protected <T extends BaseModel> List<T> queryWhere(String table, String[] columns, String[] values, String orderBy,
                                                       List<Operator> operators) {
        return read(database().query(table, getColumns(), where(columns, operators), values, null, null, orderBy));
    }

    protected void clearTable(String table) {
        database().delete(table, null, null);
    }

    protected void deleteWhere(String table, String[] columns, String[] values, List<Operator> operators) {
        database().delete(table, where(columns, operators), values);
    }

    private static String where(String[] columns, List<Operator> operators) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sb.append(" AND ");
            sb.append(columns[i]).append(' ').append(operators.get(i).sql).append(" ?");
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseModel> List<T> read(Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) rows.add((T) readRow(cursor));
        } finally {
            cursor.close();
        }
        return rows;
    }
}
