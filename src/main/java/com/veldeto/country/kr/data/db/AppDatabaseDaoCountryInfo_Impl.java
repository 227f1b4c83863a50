/*
 * Implements the country DAO on Room, storing CountryVo rows in the tb_country table. The
 * constructor builds one reusable adapter for each kind of write: insert or replace, delete by
 * skey and update by skey. It also builds a shared statement that clears the table. Each public
 * write method runs its adapter inside its own transaction. getCountryAll reads every row of a
 * query ordered by sort_key and maps each one back into a CountryVo.
 */
package com.veldeto.country.kr.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldeto.country.kr.data.model.vodata.CountryVo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabaseDaoCountryInfo_Impl implements AppDatabase.DaoCountryInfo {
  // Every adapter and statement below is bound to this same database, so all their work runs on
  // its transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCountryVo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCountryVo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCountryVo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppDatabaseDaoCountryInfo_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions follow the column list in the SQL: 1 skey, 2 country, 3 sname, 4 flag_url, 5
    // sort_key. A null field is bound as SQL NULL rather than passed to bindString.
    this.__insertionAdapterOfCountryVo = new EntityInsertionAdapter<CountryVo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts with an existing row on a unique or primary key
        // replaces that row instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `tb_country`(`skey`,`country`,`sname`,`flag_url`,`sort_key`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryVo value) {
        if (value.getSkey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSkey());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountry());
        }
        if (value.getSname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSname());
        }
        if (value.getFlag_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFlag_url());
        }
        if (value.getSort_key() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSort_key());
        }
      }
    };
    this.__deletionAdapterOfCountryVo = new EntityDeletionOrUpdateAdapter<CountryVo>(__db) {
      @Override
      public String createQuery() {
        // Only skey is bound, so the row with that key is removed whatever the other fields of the
        // passed object hold.
        return "DELETE FROM `tb_country` WHERE `skey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryVo value) {
        if (value.getSkey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSkey());
        }
      }
    };
    this.__updateAdapterOfCountryVo = new EntityDeletionOrUpdateAdapter<CountryVo>(__db) {
      @Override
      public String createQuery() {
        // skey appears twice: positions 1 to 5 set the new values and position 6 picks the row. OR
        // ABORT makes a constraint conflict fail the statement.
        return "UPDATE OR ABORT `tb_country` SET `skey` = ?,`country` = ?,`sname` = ?,`flag_url` = ?,`sort_key` = ? WHERE `skey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryVo value) {
        if (value.getSkey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSkey());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountry());
        }
        if (value.getSname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSname());
        }
        if (value.getFlag_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFlag_url());
        }
        if (value.getSort_key() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSort_key());
        }
        // Position 6 is the WHERE key. If skey is null, "skey = NULL" matches no row, so nothing
        // is updated.
        if (value.getSkey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSkey());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_country";
        return _query;
      }
    };
  }

  @Override
  public void insert(CountryVo country) {
    // Every write follows the same steps. setTransactionSuccessful marks the work to commit, and
    // endTransaction in finally rolls it back if the adapter threw before that mark.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountryVo.insert(country);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CountryVo country) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCountryVo.handle(country);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CountryVo country) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCountryVo.handle(country);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released only after
    // endTransaction. This returns it for reuse even when the delete itself throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(List<CountryVo> countryList) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element rolls back the
      // rows already inserted from the same list.
      __insertionAdapterOfCountryVo.insert(countryList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CountryVo> getCountryAll() {
    final String _sql = "SELECT * FROM tb_country ORDER BY sort_key ASC";
    // There are no bind arguments because the query has no placeholders. The statement is released
    // in finally, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop, and a missing column makes
      // getColumnIndexOrThrow throw.
      final int _cursorIndexOfSkey = _cursor.getColumnIndexOrThrow("skey");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfSname = _cursor.getColumnIndexOrThrow("sname");
      final int _cursorIndexOfFlagUrl = _cursor.getColumnIndexOrThrow("flag_url");
      final int _cursorIndexOfSortKey = _cursor.getColumnIndexOrThrow("sort_key");
      // The list is sized from getCount, so an empty table gives an empty list, never null.
      final List<CountryVo> _result = new ArrayList<CountryVo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CountryVo _item;
        final String _tmpSkey;
        // Fields are read one by one and passed by position to the five-argument constructor in
        // the order skey, country, sname, flag_url, sort_key.
        _tmpSkey = _cursor.getString(_cursorIndexOfSkey);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        final String _tmpSname;
        _tmpSname = _cursor.getString(_cursorIndexOfSname);
        final String _tmpFlag_url;
        _tmpFlag_url = _cursor.getString(_cursorIndexOfFlagUrl);
        final String _tmpSort_key;
        _tmpSort_key = _cursor.getString(_cursorIndexOfSortKey);
        _item = new CountryVo(_tmpSkey,_tmpCountry,_tmpSname,_tmpFlag_url,_tmpSort_key);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
