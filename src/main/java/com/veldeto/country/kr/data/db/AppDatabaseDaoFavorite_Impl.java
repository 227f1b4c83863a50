/*
 * Persists favorite entries in the tb_fav table and link entries in tb_link on a RoomDatabase,
 * implementing AppDatabase.DaoFavorite. Writes go through adapters built once in the constructor.
 * Each adapter pairs a SQL string with a bind method that fills its placeholders from an entity,
 * and each write method wraps its adapter call in its own transaction. Reads acquire a pooled
 * query, walk the cursor on the calling thread, and close the cursor and release the query in a
 * finally block. Favorite rows are matched by the aid column for deletes, updates and the fav
 * lookup, and are ordered by the ord column.
 */
package com.veldeto.country.kr.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldeto.country.kr.data.model.vodata.FavoriteVo;
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabaseDaoFavorite_Impl implements AppDatabase.DaoFavorite {
  // Database shared by every adapter and query here; all transactions and cursors come from it.
  private final RoomDatabase __db;

  // Writes one FavoriteVo into tb_fav; a row that clashes with it on a unique or primary key is
  // replaced rather than raising an error.
  private final EntityInsertionAdapter<FavoriteVo> __insertionAdapterOfFavoriteVo;

  // Writes TubeLinkVo rows into tb_link with the same replace-on-conflict rule; only the list
  // insert uses it.
  private final EntityInsertionAdapter<TubeLinkVo> __insertionAdapterOfTubeLinkVo;

  // Deletes tb_fav rows by aid alone, so only the entity's app link id matters to a delete.
  private final EntityDeletionOrUpdateAdapter<FavoriteVo> __deletionAdapterOfFavoriteVo;

  // Rewrites every tb_fav column of the row whose aid matches the entity's app link id.
  private final EntityDeletionOrUpdateAdapter<FavoriteVo> __updateAdapterOfFavoriteVo;

  public AppDatabaseDaoFavorite_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteVo = new EntityInsertionAdapter<FavoriteVo>(__db) {
      @Override
      public String createQuery() {
        // The 21 placeholders are filled in column order by bind below, so adding or moving a
        // column needs the same change in both places.
        return "INSERT OR REPLACE INTO `tb_fav`(`aid`,`grp`,`lid`,`icon`,`genre`,`title`,`groupname`,`description`,`rtype`,`ptype`,`pmode`,`stype`,`link`,`score`,`new`,`likecount`,`favcount`,`fav`,`send`,`sendtime`,`ord`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteVo value) {
        stmt.bindLong(1, value.getNAppLinkId());
        stmt.bindLong(2, value.getNGroupId());
        stmt.bindLong(3, value.getNLinkId());
        // A nullable string is bound with bindNull instead of bindString and is stored as SQL
        // NULL; the same pattern repeats for each text column.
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
        if (value.getStrGroupName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrGroupName());
        }
        if (value.getStrDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStrDescription());
        }
        stmt.bindLong(9, value.getNRadioType());
        stmt.bindLong(10, value.getNPlayType());
        stmt.bindLong(11, value.getNPlayMode());
        stmt.bindLong(12, value.getNSortType());
        if (value.getStrLink() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStrLink());
        }
        stmt.bindLong(14, value.getNScore());
        stmt.bindLong(15, value.getNNew());
        stmt.bindLong(16, value.getNLikeCount());
        stmt.bindLong(17, value.getNFavCount());
        stmt.bindLong(18, value.getNFav());
        stmt.bindLong(19, value.getNFavSend());
        // The send time is bound as a long, the only non-int numeric field here, and
        // getListFavorite reads it back with getLong.
        stmt.bindLong(20, value.getPlay_send_time());
        stmt.bindLong(21, value.getNOrd());
      }
    };
    this.__insertionAdapterOfTubeLinkVo = new EntityInsertionAdapter<TubeLinkVo>(__db) {
      @Override
      public String createQuery() {
        // The 22 placeholders match the bind order below.
        return "INSERT OR REPLACE INTO `tb_link`(`idx`,`grp`,`aid`,`icon`,`genre`,`title`,`description`,`rtype`,`ptype`,`pmode`,`stype`,`link`,`time`,`bitrate`,`score`,`new`,`likecount`,`favcount`,`cmode`,`pstate`,`cid`,`ckey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TubeLinkVo value) {
        // In tb_link the app link id goes to idx and the link id goes to aid, unlike tb_fav, where
        // the app link id is stored in aid.
        stmt.bindLong(1, value.getNAppLinkId());
        stmt.bindLong(2, value.getNGroupId());
        stmt.bindLong(3, value.getNLinkId());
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
        stmt.bindLong(8, value.getNRadioType());
        stmt.bindLong(9, value.getNPlayType());
        stmt.bindLong(10, value.getNPlayMode());
        stmt.bindLong(11, value.getNSortType());
        if (value.getStrLink() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStrLink());
        }
        // Time and bitrate are stored as text, and each is NULL when unset.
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
    this.__deletionAdapterOfFavoriteVo = new EntityDeletionOrUpdateAdapter<FavoriteVo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_fav` WHERE `aid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteVo value) {
        // Its only placeholder is the aid used in the WHERE clause.
        stmt.bindLong(1, value.getNAppLinkId());
      }
    };
    this.__updateAdapterOfFavoriteVo = new EntityDeletionOrUpdateAdapter<FavoriteVo>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation makes the statement throw, and update then rolls
        // back. A favorite whose aid has no row updates nothing and raises no error.
        return "UPDATE OR ABORT `tb_fav` SET `aid` = ?,`grp` = ?,`lid` = ?,`icon` = ?,`genre` = ?,`title` = ?,`groupname` = ?,`description` = ?,`rtype` = ?,`ptype` = ?,`pmode` = ?,`stype` = ?,`link` = ?,`score` = ?,`new` = ?,`likecount` = ?,`favcount` = ?,`fav` = ?,`send` = ?,`sendtime` = ?,`ord` = ? WHERE `aid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteVo value) {
        // Positions 1 to 21 set the columns in the same order as the insert, so aid is rewritten
        // to the same value it is matched on.
        stmt.bindLong(1, value.getNAppLinkId());
        stmt.bindLong(2, value.getNGroupId());
        stmt.bindLong(3, value.getNLinkId());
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
        if (value.getStrGroupName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrGroupName());
        }
        if (value.getStrDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStrDescription());
        }
        stmt.bindLong(9, value.getNRadioType());
        stmt.bindLong(10, value.getNPlayType());
        stmt.bindLong(11, value.getNPlayMode());
        stmt.bindLong(12, value.getNSortType());
        if (value.getStrLink() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStrLink());
        }
        stmt.bindLong(14, value.getNScore());
        stmt.bindLong(15, value.getNNew());
        stmt.bindLong(16, value.getNLikeCount());
        stmt.bindLong(17, value.getNFavCount());
        stmt.bindLong(18, value.getNFav());
        stmt.bindLong(19, value.getNFavSend());
        stmt.bindLong(20, value.getPlay_send_time());
        stmt.bindLong(21, value.getNOrd());
        // key for the WHERE clause
        stmt.bindLong(22, value.getNAppLinkId());
      }
    };
  }

  @Override
  public void insert(FavoriteVo favoriteVo) {
    // setTransactionSuccessful runs only if the insert returned. endTransaction in finally then
    // commits, or rolls back when an exception skipped that call. Each write method here follows
    // this pattern.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteVo.insert(favoriteVo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<TubeLinkVo> tubeLinkVos) {
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so a failure on any row rolls back the rows already
      // written. An empty list writes nothing.
      __insertionAdapterOfTubeLinkVo.insert(tubeLinkVos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FavoriteVo favoriteVo) {
    __db.beginTransaction();
    try {
      // A favorite with no row for its aid deletes nothing and raises no error.
      __deletionAdapterOfFavoriteVo.handle(favoriteVo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FavoriteVo favoriteVo) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoriteVo.handle(favoriteVo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getNextOrd() {
    // Takes the highest ord plus one; for example, stored ords 0, 3 and 7 give 8. This read, like
    // the others here, runs outside a transaction.
    final String _sql = "SELECT ord+1 FROM tb_fav ORDER BY ord DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An empty table yields no row, so the first ord handed out is 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both a normal return and an
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FavoriteVo> getListFavorite() {
    // Rows with the highest ord come first.
    final String _sql = "SELECT * FROM tb_fav ORDER BY ord DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if tb_fav lacks any of these columns.
      final int _cursorIndexOfNAppLinkId = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfNGroupId = _cursor.getColumnIndexOrThrow("grp");
      final int _cursorIndexOfNLinkId = _cursor.getColumnIndexOrThrow("lid");
      final int _cursorIndexOfStrIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfStrGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfStrTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfStrGroupName = _cursor.getColumnIndexOrThrow("groupname");
      final int _cursorIndexOfStrDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfNRadioType = _cursor.getColumnIndexOrThrow("rtype");
      final int _cursorIndexOfNPlayType = _cursor.getColumnIndexOrThrow("ptype");
      final int _cursorIndexOfNPlayMode = _cursor.getColumnIndexOrThrow("pmode");
      final int _cursorIndexOfNSortType = _cursor.getColumnIndexOrThrow("stype");
      final int _cursorIndexOfStrLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfNScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfNNew = _cursor.getColumnIndexOrThrow("new");
      final int _cursorIndexOfNLikeCount = _cursor.getColumnIndexOrThrow("likecount");
      final int _cursorIndexOfNFavCount = _cursor.getColumnIndexOrThrow("favcount");
      final int _cursorIndexOfNFav = _cursor.getColumnIndexOrThrow("fav");
      final int _cursorIndexOfNFavSend = _cursor.getColumnIndexOrThrow("send");
      final int _cursorIndexOfPlaySendTime = _cursor.getColumnIndexOrThrow("sendtime");
      final int _cursorIndexOfNOrd = _cursor.getColumnIndexOrThrow("ord");
      // The list is sized from the cursor's row count so it does not grow while filling. An empty
      // table returns an empty list, not null.
      final List<FavoriteVo> _result = new ArrayList<FavoriteVo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteVo _item;
        final int _tmpNAppLinkId;
        // getInt gives 0 for an SQL NULL in an integer column, while getString below returns null
        // for NULL text.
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
        final String _tmpStrGroupName;
        _tmpStrGroupName = _cursor.getString(_cursorIndexOfStrGroupName);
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
        final int _tmpNScore;
        _tmpNScore = _cursor.getInt(_cursorIndexOfNScore);
        final int _tmpNNew;
        _tmpNNew = _cursor.getInt(_cursorIndexOfNNew);
        final int _tmpNLikeCount;
        _tmpNLikeCount = _cursor.getInt(_cursorIndexOfNLikeCount);
        final int _tmpNFavCount;
        _tmpNFavCount = _cursor.getInt(_cursorIndexOfNFavCount);
        final int _tmpNFav;
        _tmpNFav = _cursor.getInt(_cursorIndexOfNFav);
        final int _tmpNFavSend;
        _tmpNFavSend = _cursor.getInt(_cursorIndexOfNFavSend);
        final long _tmpPlaySendTime;
        _tmpPlaySendTime = _cursor.getLong(_cursorIndexOfPlaySendTime);
        final int _tmpNOrd;
        _tmpNOrd = _cursor.getInt(_cursorIndexOfNOrd);
        // The argument order must follow the FavoriteVo constructor's parameters exactly.
        _item = new FavoriteVo(_tmpNAppLinkId,_tmpNGroupId,_tmpNLinkId,_tmpStrIcon,_tmpStrGenre,_tmpStrTitle,_tmpStrGroupName,_tmpStrDescription,_tmpNRadioType,_tmpNPlayType,_tmpNPlayMode,_tmpNSortType,_tmpStrLink,_tmpNScore,_tmpNNew,_tmpNLikeCount,_tmpNFavCount,_tmpNFav,_tmpNFavSend,_tmpPlaySendTime,_tmpNOrd);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isFavorite(int nAppId) {
    // Returns the fav value of the row with this aid, or 0 when there is none, so a missing row
    // and a stored 0 look the same to callers.
    final String _sql = "SELECT fav FROM tb_fav WHERE aid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder indexes start at 1.
    _statement.bindLong(_argIndex, nAppId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
