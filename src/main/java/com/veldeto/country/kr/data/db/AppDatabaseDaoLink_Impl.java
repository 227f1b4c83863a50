/*
 * Saves, deletes and lists TubeLinkVo records in the SQLite table tb_link through a Room database
 * handle. The constructor prepares three reusable statements: an insert-or-replace adapter that
 * maps 22 fields to columns, a delete-by-idx adapter, and a delete-everything statement. Each
 * write method wraps its statement in a transaction that is ended in a finally block. getLinkAll
 * runs a plain select sorted by score and copies every cursor row into a new TubeLinkVo through
 * its setters. The column list in the insert query and the bind positions must stay in the same
 * order.
 */
package com.veldeto.country.kr.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldeto.country.kr.data.model.vodata.TubeLinkVo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabaseDaoLink_Impl implements AppDatabase.DaoLink {
  // Shared by every adapter and method here; it supplies the transactions and runs the select
  // query.
  private final RoomDatabase __db;

  // Holds one compiled insert statement that is reused for single and list inserts.
  private final EntityInsertionAdapter __insertionAdapterOfTubeLinkVo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTubeLinkVo;

  // Acquired at the start of each deleteAll call and handed back at the end, so the compiled
  // delete is reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppDatabaseDaoLink_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTubeLinkVo = new EntityInsertionAdapter<TubeLinkVo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a uniqueness conflict does not raise an error: SQLite removes the
        // clashing row and writes the new one, so inserting the same record twice leaves one row.
        return "INSERT OR REPLACE INTO `tb_link`(`idx`,`grp`,`aid`,`icon`,`genre`,`title`,`description`,`rtype`,`ptype`,`pmode`,`stype`,`link`,`time`,`bitrate`,`score`,`new`,`likecount`,`favcount`,`cmode`,`pstate`,`cid`,`ckey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TubeLinkVo value) {
        stmt.bindLong(1, value.getNAppLinkId());
        stmt.bindLong(2, value.getNGroupId());
        stmt.bindLong(3, value.getNLinkId());
        // Each nullable string gets an explicit bindNull, because the string binder rejects null
        // and would throw instead of storing SQL NULL.
        if (value.getStrIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStrIcon());
        }
        if (value.getStrGenre() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStrGenre());
        }
        if (value.getStrTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStrTitle());
        }
        if (value.getStrDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrDescription());
        }
        // Int getters are widened to long for binding; no value is lost in the widening.
        stmt.bindLong(8, value.getNRadioType());
        stmt.bindLong(9, value.getNPlayType());
        stmt.bindLong(10, value.getNPlayMode());
        stmt.bindLong(11, value.getNSortType());
        if (value.getStrLink() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStrLink());
        }
        if (value.getStrTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStrTime());
        }
        if (value.getBitrate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBitrate());
        }
        stmt.bindLong(15, value.getNScore());
        stmt.bindLong(16, value.getNNew());
        stmt.bindLong(17, value.getNLikeCount());
        stmt.bindLong(18, value.getNFavCount());
        stmt.bindLong(19, value.getNCheckMode());
        stmt.bindLong(20, value.getNPstate());
        stmt.bindLong(21, value.getCid());
        if (value.getStrChatKey() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getStrChatKey());
        }
      }
    };
    this.__deletionAdapterOfTubeLinkVo = new EntityDeletionOrUpdateAdapter<TubeLinkVo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on idx alone, so only getNAppLinkId of the passed object matters and
        // all other fields are ignored.
        return "DELETE FROM `tb_link` WHERE `idx` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TubeLinkVo value) {
        stmt.bindLong(1, value.getNAppLinkId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_link";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TubeLinkVo vo) {
    // A failed insert skips setTransactionSuccessful, so endTransaction rolls the write back
    // instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTubeLinkVo.insert(vo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<TubeLinkVo> vos) {
    __db.beginTransaction();
    try {
      // The whole list commits as one transaction: either every row is written or none is. An
      // empty list commits nothing.
      __insertionAdapterOfTubeLinkVo.insert(vos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TubeLinkVo obj) {
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is dropped, so deleting a row that does not exist ends
      // quietly.
      __deletionAdapterOfTubeLinkVo.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after it ends, so it goes back
    // to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the returned row count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TubeLinkVo> getLinkAll() {
    // Rows come back highest score first. Rows with the same score have no defined order.
    final String _sql = "SELECT * FROM tb_link ORDER BY score DESC";
    // The query has no placeholders, so zero bind arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once by name, not per row. A missing column throws
      // IllegalArgumentException before any row is read, so one absent column fails the whole
      // read.
      final int _cursorIndexOfNAppLinkId = _cursor.getColumnIndexOrThrow("idx");
      final int _cursorIndexOfNGroupId = _cursor.getColumnIndexOrThrow("grp");
      final int _cursorIndexOfNLinkId = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfStrIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfStrGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfStrTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfStrDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfNRadioType = _cursor.getColumnIndexOrThrow("rtype");
      final int _cursorIndexOfNPlayType = _cursor.getColumnIndexOrThrow("ptype");
      final int _cursorIndexOfNPlayMode = _cursor.getColumnIndexOrThrow("pmode");
      final int _cursorIndexOfNSortType = _cursor.getColumnIndexOrThrow("stype");
      final int _cursorIndexOfStrLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfStrTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfBitrate = _cursor.getColumnIndexOrThrow("bitrate");
      final int _cursorIndexOfNScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfNNew = _cursor.getColumnIndexOrThrow("new");
      final int _cursorIndexOfNLikeCount = _cursor.getColumnIndexOrThrow("likecount");
      final int _cursorIndexOfNFavCount = _cursor.getColumnIndexOrThrow("favcount");
      final int _cursorIndexOfNCheckMode = _cursor.getColumnIndexOrThrow("cmode");
      final int _cursorIndexOfNPstate = _cursor.getColumnIndexOrThrow("pstate");
      final int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfStrChatKey = _cursor.getColumnIndexOrThrow("ckey");
      // The list is sized from the row count. An empty table yields an empty list, never null.
      final List<TubeLinkVo> _result = new ArrayList<TubeLinkVo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TubeLinkVo _item;
        final int _tmpNAppLinkId;
        // Every column is read into a local variable first and only then copied into the new
        // object, following the same order as the column lookups above.
        _tmpNAppLinkId = _cursor.getInt(_cursorIndexOfNAppLinkId);
        final int _tmpNGroupId;
        _tmpNGroupId = _cursor.getInt(_cursorIndexOfNGroupId);
        final int _tmpNLinkId;
        _tmpNLinkId = _cursor.getInt(_cursorIndexOfNLinkId);
        final String _tmpStrIcon;
        _tmpStrIcon = _cursor.getString(_cursorIndexOfStrIcon);
        final String _tmpStrGenre;
        _tmpStrGenre = _cursor.getString(_cursorIndexOfStrGenre);
        final String _tmpStrTitle;
        _tmpStrTitle = _cursor.getString(_cursorIndexOfStrTitle);
        final String _tmpStrDescription;
        _tmpStrDescription = _cursor.getString(_cursorIndexOfStrDescription);
        final int _tmpNRadioType;
        _tmpNRadioType = _cursor.getInt(_cursorIndexOfNRadioType);
        final int _tmpNPlayType;
        _tmpNPlayType = _cursor.getInt(_cursorIndexOfNPlayType);
        final int _tmpNPlayMode;
        _tmpNPlayMode = _cursor.getInt(_cursorIndexOfNPlayMode);
        final int _tmpNSortType;
        _tmpNSortType = _cursor.getInt(_cursorIndexOfNSortType);
        final String _tmpStrLink;
        _tmpStrLink = _cursor.getString(_cursorIndexOfStrLink);
        final String _tmpStrTime;
        _tmpStrTime = _cursor.getString(_cursorIndexOfStrTime);
        final String _tmpBitrate;
        _tmpBitrate = _cursor.getString(_cursorIndexOfBitrate);
        final int _tmpNScore;
        _tmpNScore = _cursor.getInt(_cursorIndexOfNScore);
        final int _tmpNNew;
        _tmpNNew = _cursor.getInt(_cursorIndexOfNNew);
        final int _tmpNLikeCount;
        _tmpNLikeCount = _cursor.getInt(_cursorIndexOfNLikeCount);
        final int _tmpNFavCount;
        _tmpNFavCount = _cursor.getInt(_cursorIndexOfNFavCount);
        final int _tmpNCheckMode;
        _tmpNCheckMode = _cursor.getInt(_cursorIndexOfNCheckMode);
        final int _tmpNPstate;
        _tmpNPstate = _cursor.getInt(_cursorIndexOfNPstate);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        final String _tmpStrChatKey;
        _tmpStrChatKey = _cursor.getString(_cursorIndexOfStrChatKey);
        // A fresh object is built for each row, so the returned items share no state with each
        // other or with the cursor.
        _item = new TubeLinkVo();
        _item.setNAppLinkId(_tmpNAppLinkId);
        _item.setNGroupId(_tmpNGroupId);
        _item.setNLinkId(_tmpNLinkId);
        _item.setStrIcon(_tmpStrIcon);
        _item.setStrGenre(_tmpStrGenre);
        _item.setStrTitle(_tmpStrTitle);
        _item.setStrDescription(_tmpStrDescription);
        _item.setNRadioType(_tmpNRadioType);
        _item.setNPlayType(_tmpNPlayType);
        _item.setNPlayMode(_tmpNPlayMode);
        _item.setNSortType(_tmpNSortType);
        _item.setStrLink(_tmpStrLink);
        _item.setStrTime(_tmpStrTime);
        _item.setBitrate(_tmpBitrate);
        _item.setNScore(_tmpNScore);
        _item.setNNew(_tmpNNew);
        _item.setNLikeCount(_tmpNLikeCount);
        _item.setNFavCount(_tmpNFavCount);
        _item.setNCheckMode(_tmpNCheckMode);
        _item.setNPstate(_tmpNPstate);
        _item.setCid(_tmpCid);
        _item.setStrChatKey(_tmpStrChatKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if a read throws; after release the
      // query object goes back to Room's pool and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }
}
