/*
 * Maps package records to and from rows of a two-column table that holds a package name and an
 * integer count, and offers insert, query and delete operations on it. Each public operation
 * passes the table name to a BaseDao helper. Reads come back through the readRow and getColumns
 * overrides, with readRow turning each cursor row into a PackageRecord via fromCursor. Writes go
 * through toValues, which fills ContentValues keyed by the same column constants that
 * getCreateTableSql uses.
 */
package com.appnext.base.moments.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.appnext.base.data.db.BaseDao;
import com.appnext.base.data.model.BaseModel;
import com.appnext.base.moments.model.PackageRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * DAO for the per-package count table
 */
public final class MomentsDao extends BaseDao {


    /**
     * toValues, fromCursor, the delete and query filters and the create statement all share these
     * column names, so renaming one changes the schema and every mapping together.
     */
    private static final String COLUMN_PACKAGE = "p";

    private static final String COLUMN_COUNT = "c";

    private String[] COLUMNS = new String[]{COLUMN_PACKAGE, COLUMN_COUNT};

    public static final String TABLE_NAME = "ct";


    private static ContentValues toValues(PackageRecord c) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PACKAGE, c.getPackageName());
        cv.put(COLUMN_COUNT, c.getCount());
        return cv;
    }

    /**
     * Columns are looked up by name rather than position, so the row mapping does not depend on
     * the order the query returns them in.
     */
    protected static PackageRecord fromCursor(final Cursor c) {
        final String pack = c.getString(c.getColumnIndex(COLUMN_PACKAGE));
        final int count = c.getInt(c.getColumnIndex(COLUMN_COUNT));

        return new PackageRecord(pack, count);
    }

    public final long insertJson(JSONArray arr) {
        return insertJsonArray(TABLE_NAME, arr);
    }

    public final List<PackageRecord> getAll() {
        return queryAll(TABLE_NAME);
    }

    @Override
    protected final String[] getColumns() {
        return this.COLUMNS;
    }

    public final void deleteAll() {
        clearTable(TABLE_NAME);
    }

    public final void deleteByPackage(String pack) {
        // The column, value and operator arrays are matched by index, one entry each, giving a
        // single equality clause on the package column.
        ArrayList<BaseDao.Operator> operators = new ArrayList<BaseDao.Operator>();
        operators.add(BaseDao.Operator.Equals);
        deleteWhere(TABLE_NAME, new String[]{COLUMN_PACKAGE}, new String[]{pack}, operators);
    }

    public final List<PackageRecord> getByPackage(String pack) {
        ArrayList<BaseDao.Operator> operators = new ArrayList<BaseDao.Operator>();
        operators.add(BaseDao.Operator.Equals);
        return queryWhere(TABLE_NAME, new String[]{COLUMN_PACKAGE}, new String[]{pack}, null, operators);
    }

    public final long insert(PackageRecord c) {
        ContentValues cv = toValues(c);
        return insertValues(TABLE_NAME, cv);
    }

    @Override
    protected final BaseModel readRow(final Cursor c) {
        return fromCursor(c);
    }

    /**
     * No primary key or unique constraint is declared, so repeated inserts can store several rows
     * for the same package, and getByPackage returns a list.
     */
    public static String getCreateTableSql() {
        return "create table " + TABLE_NAME + " ( " + COLUMN_PACKAGE + " text, " + COLUMN_COUNT + " integer)";
    }

}
