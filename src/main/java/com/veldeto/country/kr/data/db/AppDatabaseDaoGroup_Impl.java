/*
 * Stores and reads group rows of the tb_group table on a RoomDatabase, implementing
 * AppDatabase.DaoGroup. Inserts replace rows that clash on a key, deletes match by gid, and
 * deleteAll empties the table through a reusable shared statement. Each write runs in its own
 * transaction that commits only if the call returns. Each read runs a pooled query and frees its
 * cursor and query in finally.
 */
package com.veldeto.country.kr.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldeto.country.kr.data.model.vodata.TubeGroupVo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabaseDaoGroup_Impl implements AppDatabase.DaoGroup {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TubeGroupVo> __insertionAdapterOfTubeGroupVo;

  private final EntityDeletionOrUpdateAdapter<TubeGroupVo> __deletionAdapterOfTubeGroupVo;

  // Reusable DELETE FROM tb_group statement; each acquire must be paired with a release so the
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppDatabaseDaoGroup_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTubeGroupVo = new EntityInsertionAdapter<TubeGroupVo>(__db) {
      @Override
      public String createQuery() {
        // Five placeholders are filled in column order by bind, with NULL bound for missing text.
        return "INSERT OR REPLACE INTO `tb_group`(`gid`,`name`,`skey`,`gkey`,`smode`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TubeGroupVo value) {
        stmt.bindLong(1, value.getNGroupId());
        if (value.getStrGroupName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStrGroupName());
        }
        if (value.getStrSortKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStrSortKey());
        }
        if (value.getStrGkey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStrGkey());
        }
        stmt.bindLong(5, value.getNShowMode());
      }
    };
    this.__deletionAdapterOfTubeGroupVo = new EntityDeletionOrUpdateAdapter<TubeGroupVo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_group` WHERE `gid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TubeGroupVo value) {
        stmt.bindLong(1, value.getNGroupId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_group";
        return _query;
      }
    };
  }

  @Override
  public void insert(TubeGroupVo tubeGroupVo) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTubeGroupVo.insert(tubeGroupVo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<TubeGroupVo> tubeGroupVo) {
    // The whole list is written in one transaction, so a failing row undoes the rows written
    // before it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTubeGroupVo.insert(tubeGroupVo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TubeGroupVo tubeGroupVo) {
    __db.beginTransaction();
    try {
      // Only gid is bound, so the argument's other fields do not affect which row is deleted.
      __deletionAdapterOfTubeGroupVo.handle(tubeGroupVo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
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
  public List<TubeGroupVo> getGroupAll() {
    // DESC applies only to skey, so rows sort by smode ascending, then skey descending. For
    // example, (smode 0, skey b), (0, a) and (1, z) come out in that order.
    final String _sql = "SELECT * FROM tb_group ORDER BY smode, skey DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfNGroupId = _cursor.getColumnIndexOrThrow("gid");
      final int _cursorIndexOfStrGroupName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStrSortKey = _cursor.getColumnIndexOrThrow("skey");
      final int _cursorIndexOfStrGkey = _cursor.getColumnIndexOrThrow("gkey");
      final int _cursorIndexOfNShowMode = _cursor.getColumnIndexOrThrow("smode");
      // The list is presized from the row count, and an empty table gives an empty list rather
      // than null.
      final List<TubeGroupVo> _result = new ArrayList<TubeGroupVo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TubeGroupVo _item;
        // Unlike favorites, groups are built with the no-argument constructor and filled through
        // setters.
        _item = new TubeGroupVo();
        final int _tmpNGroupId;
        _tmpNGroupId = _cursor.getInt(_cursorIndexOfNGroupId);
        _item.setNGroupId(_tmpNGroupId);
        final String _tmpStrGroupName;
        _tmpStrGroupName = _cursor.getString(_cursorIndexOfStrGroupName);
        _item.setStrGroupName(_tmpStrGroupName);
        final String _tmpStrSortKey;
        _tmpStrSortKey = _cursor.getString(_cursorIndexOfStrSortKey);
        _item.setStrSortKey(_tmpStrSortKey);
        final String _tmpStrGkey;
        _tmpStrGkey = _cursor.getString(_cursorIndexOfStrGkey);
        _item.setStrGkey(_tmpStrGkey);
        final int _tmpNShowMode;
        _tmpNShowMode = _cursor.getInt(_cursorIndexOfNShowMode);
        _item.setNShowMode(_tmpNShowMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getGroupName(int nGroupId) {
    final String _sql = "SELECT name FROM tb_group WHERE gid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nGroupId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Returns null both when no group has this gid and when that group's name is NULL.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
