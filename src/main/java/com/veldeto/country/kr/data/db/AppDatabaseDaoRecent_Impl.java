/*
 * Keeps a short recent-items list of RecentVo rows in the tb_recent table of a Room database and
 * implements AppDatabase.DaoRecent over it. The constructor builds one reusable statement holder
 * for each write: insert-or-replace, delete by aid, update by aid, and a trim of older rows. Each
 * write method runs its statement inside a transaction on the shared RoomDatabase, so a failure
 * rolls back. Both read methods run the same query for the 20 rows with the highest create_time
 * and copy every column onto a new RecentVo through its setters. One returns that list at once;
 * the other returns a LiveData that re-runs the query on the database's query executor whenever
 * tb_recent is reported changed. Column names and placeholder positions in the write statements
 * must stay aligned with the bind methods and with the read mapping.
 */
package com.veldeto.country.kr.data.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldeto.country.kr.data.model.vodata.RecentVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds no mutable state beyond the adapters and statement built in the constructor. The unchecked
 * suppression covers the raw adapter field types, which are used only with RecentVo.
 */
@SuppressWarnings("unchecked")
public final class AppDatabaseDaoRecent_Impl implements AppDatabase.DaoRecent {

    /**
     * Database that every method goes through: writes open transactions on it, reads query it, and
     * the LiveData path also uses its query executor and invalidation tracker.
     */
    private final RoomDatabase db;

    /**
     * Built once in the constructor and reused by every insert() call.
     */
    private final EntityInsertionAdapter insertionAdapterOfRecentVo;
    /**
     * Delete and update share the EntityDeletionOrUpdateAdapter type and both locate rows by aid;
     * they differ only in their SQL and bindings.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapterOfRecentVo;
    private final EntityDeletionOrUpdateAdapter updateAdapterOfRecentVo;
    /**
     * Statement for the trim in clearOldData. It takes no arguments, so each call acquires it and
     * releases it without binding anything.
     */
    private final SharedSQLiteStatement preparedStmtOfClearOldData;

    /**
     * Only prepares the statement holders; no SQL runs here. Each holder keeps the given database
     * for later calls.
     */
    public AppDatabaseDaoRecent_Impl(RoomDatabase db) {

        this.db = db;

        this.insertionAdapterOfRecentVo = new EntityInsertionAdapter<RecentVo>(db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a constraint conflict replace the existing row instead of
                // failing, so saving an entry again overwrites it. The 18 columns listed here are
                // matched by position to bind indices 1 to 18 below.
                return "INSERT OR REPLACE INTO `tb_recent`(`aid`,`grp`,`lid`,`icon`,`genre`,`title`,`groupname`,`description`,`rtype`,`ptype`,`pmode`,`stype`,`link`,`score`,`new`,`likecount`,`favcount`,`create_time`)"
                        + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentVo value) {
                // Indices follow the column list above: 1 is aid, 2 is grp, 3 is lid, and so on up
                // to 18 for create_time. Reordering either side shifts every value into the wrong
                // column.
                stmt.bindLong(1, value.getNAppLinkId());
                stmt.bindLong(2, value.getNGroupId());
                stmt.bindLong(3, value.getNLinkId());
                // String fields may be null. They go through bindNull because Android rejects a
                // null argument to bindString.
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
                // These values are primitives that cannot be null, so they are bound directly with
                // no null branch.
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
                // create_time is the sort key used by both reads and by the trim. Rows with a null
                // value here still sort, but their position among the rest depends on how SQLite
                // orders NULLs.
                if (value.getCreate_time() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCreate_time());
                }
            }
        };

        this.deletionAdapterOfRecentVo = new EntityDeletionOrUpdateAdapter<RecentVo>(db) {
            @Override
            public String createQuery() {
                // Matches rows on aid alone, so only that field of the passed RecentVo matters. An
                // aid with no matching row deletes nothing and raises no error.
                return "DELETE FROM `tb_recent` WHERE `aid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentVo value) {
                stmt.bindLong(1, value.getNAppLinkId());
            }
        };

        this.updateAdapterOfRecentVo = new EntityDeletionOrUpdateAdapter<RecentVo>(db) {
            @Override
            public String createQuery() {
                // The row is found through the 19th placeholder, aid. The SET list also writes aid
                // from the same value, so an update cannot change an entry's aid. OR ABORT makes a
                // constraint conflict throw instead of replacing the row.
                return "UPDATE OR ABORT `tb_recent` SET `aid` = ?,`grp` = ?,`lid` = ?,`icon` = ?,`genre` = ?,`title` = ?,`groupname` = ?,`description` = ?,`rtype` = ?,`ptype` = ?,`pmode` = ?,`stype` = ?,`link` = ?,`score` = ?,`new` = ?,`likecount` = ?,`favcount` = ?,`create_time` = ? WHERE `aid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentVo value) {
                // Positions 1 to 18 repeat the insert binding exactly, so a column change has to
                // be made in both bind methods.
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
                if (value.getCreate_time() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCreate_time());
                }
                // Same value as index 1, used here by the WHERE clause.
                stmt.bindLong(19, value.getNAppLinkId());
            }
        };

        this.preparedStmtOfClearOldData = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // In SQLite, LIMIT 20, 100 means skip 20 rows and take 100. Rows are ranked newest
                // create_time first, the 20 newest are kept, and up to the next 100 are deleted.
                // With 25 rows, ranks 21 to 25 go and 20 remain. With 150 rows, ranks 21 to 120 go
                // and 50 remain.
                return "DELETE FROM tb_recent WHERE aid in (SELECT * FROM (SELECT aid FROM tb_recent ORDER BY create_time DESC limit 20, 100))";
            }
        };
    }

    /**
     * Runs the insert inside its own transaction. setTransactionSuccessful is reached only if the
     * adapter did not throw, so endTransaction in finally commits on success and rolls back
     * otherwise.
     */
    @Override
    public void insert(RecentVo auto) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfRecentVo.insert(auto);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(RecentVo auto) {
        // Same transaction pattern as insert. The affected-row count returned by handle is
        // discarded, so callers cannot tell whether any row matched.
        this.db.beginTransaction();
        try {
            this.deletionAdapterOfRecentVo.handle(auto);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(RecentVo auto) {
        // With OR ABORT, a conflict throws out of handle before setTransactionSuccessful. The
        // transaction then rolls back and the exception reaches the caller.
        this.db.beginTransaction();
        try {
            this.updateAdapterOfRecentVo.handle(auto);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void clearOldData() {
        // Acquires the statement before opening the transaction and releases it last in finally.
        // It is therefore returned even when executeUpdateDelete throws.
        SupportSQLiteStatement stmt = this.preparedStmtOfClearOldData.acquire();
        this.db.beginTransaction();
        try {
            // The number of rows removed is returned by this call but not used.
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfClearOldData.release(stmt);
        }
    }

    /**
     * Runs synchronously on the calling thread and returns at most 20 rows, newest create_time
     * first. An empty table yields an empty list, not null.
     */
    @Override
    public List<RecentVo> getRecentList() {
        final String _sql = "SELECT * FROM tb_recent ORDER BY create_time DESC LIMIT 20";
        // Takes no bind arguments. The pooled query object goes back to its pool through release
        // in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.db.query(_statement);
        try {
            // Each column index is looked up once, before the loop. A missing column makes
            // getColumnIndexOrThrow throw instead of silently reading the wrong field.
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
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            // Presized to the row count, which the LIMIT keeps at 20 or fewer.
            final List<RecentVo> _result = new ArrayList<RecentVo>(_cursor.getCount());
            // Each row becomes a fresh RecentVo filled through its setters. The column-to-setter
            // pairs mirror the bind order used by the writes.
            while (_cursor.moveToNext()) {
                final RecentVo _item;
                _item = new RecentVo();
                final int _tmpNAppLinkId;
                _tmpNAppLinkId = _cursor.getInt(_cursorIndexOfNAppLinkId);
                _item.setNAppLinkId(_tmpNAppLinkId);
                final int _tmpNGroupId;
                _tmpNGroupId = _cursor.getInt(_cursorIndexOfNGroupId);
                _item.setNGroupId(_tmpNGroupId);
                final int _tmpNLinkId;
                _tmpNLinkId = _cursor.getInt(_cursorIndexOfNLinkId);
                _item.setNLinkId(_tmpNLinkId);
                final String _tmpStrIcon;
                _tmpStrIcon = _cursor.getString(_cursorIndexOfStrIcon);
                _item.setStrIcon(_tmpStrIcon);
                final String _tmpStrGenre;
                _tmpStrGenre = _cursor.getString(_cursorIndexOfStrGenre);
                _item.setStrGenre(_tmpStrGenre);
                final String _tmpStrTitle;
                _tmpStrTitle = _cursor.getString(_cursorIndexOfStrTitle);
                _item.setStrTitle(_tmpStrTitle);
                final String _tmpStrGroupName;
                _tmpStrGroupName = _cursor.getString(_cursorIndexOfStrGroupName);
                _item.setStrGroupName(_tmpStrGroupName);
                final String _tmpStrDescription;
                _tmpStrDescription = _cursor.getString(_cursorIndexOfStrDescription);
                _item.setStrDescription(_tmpStrDescription);
                final int _tmpNRadioType;
                _tmpNRadioType = _cursor.getInt(_cursorIndexOfNRadioType);
                _item.setNRadioType(_tmpNRadioType);
                final int _tmpNPlayType;
                _tmpNPlayType = _cursor.getInt(_cursorIndexOfNPlayType);
                _item.setNPlayType(_tmpNPlayType);
                final int _tmpNPlayMode;
                _tmpNPlayMode = _cursor.getInt(_cursorIndexOfNPlayMode);
                _item.setNPlayMode(_tmpNPlayMode);
                final int _tmpNSortType;
                _tmpNSortType = _cursor.getInt(_cursorIndexOfNSortType);
                _item.setNSortType(_tmpNSortType);
                final String _tmpStrLink;
                _tmpStrLink = _cursor.getString(_cursorIndexOfStrLink);
                _item.setStrLink(_tmpStrLink);
                final int _tmpNScore;
                _tmpNScore = _cursor.getInt(_cursorIndexOfNScore);
                _item.setNScore(_tmpNScore);
                final int _tmpNNew;
                _tmpNNew = _cursor.getInt(_cursorIndexOfNNew);
                _item.setNNew(_tmpNNew);
                final int _tmpNLikeCount;
                _tmpNLikeCount = _cursor.getInt(_cursorIndexOfNLikeCount);
                _item.setNLikeCount(_tmpNLikeCount);
                final int _tmpNFavCount;
                _tmpNFavCount = _cursor.getInt(_cursorIndexOfNFavCount);
                _item.setNFavCount(_tmpNFavCount);
                final String _tmpCreate_time;
                _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
                _item.setCreate_time(_tmpCreate_time);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even if mapping throws partway
            // through the rows.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the same query as getRecentList, but nothing runs when this is called. The rows are
     * read later on the database query executor and read again each time tb_recent is invalidated.
     */
    @Override
    public LiveData<List<RecentVo>> getRecentLiveData() {
        final String _sql = "SELECT * FROM tb_recent ORDER BY create_time DESC LIMIT 20";
        // Acquired once and reused by every compute(), so it is not released after each query.
        // finalize returns it once the holder object is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<RecentVo>>(db.getQueryExecutor()) {
            // Kept in a field because the tracker holds its observers only weakly. Without this
            // strong reference it could be dropped and updates would stop.
            private InvalidationTracker.Observer observer;

            protected void finalize() {
                _statement.release();
            }

            @Override
            protected List<RecentVo> compute() {
                // Registered on the first compute() only. Changes made before that point are
                // already reflected by the query that follows in the same call.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("tb_recent") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Marks the current value stale, which schedules another compute() on
                            // the executor to re-run the query.
                            invalidate();
                        }
                    };
                    db.getInvalidationTracker().addWeakObserver(observer);
                }
                // Reuses the same pooled statement on every recomputation, so no new query object
                // is acquired per change.
                final Cursor _cursor = db.query(_statement);
                try {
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
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
                    // The mapping below matches getRecentList field for field. A column change has
                    // to be made in both read paths.
                    final List<RecentVo> _result = new ArrayList<RecentVo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentVo _item;
                        _item = new RecentVo();
                        final int _tmpNAppLinkId;
                        _tmpNAppLinkId = _cursor.getInt(_cursorIndexOfNAppLinkId);
                        _item.setNAppLinkId(_tmpNAppLinkId);
                        final int _tmpNGroupId;
                        _tmpNGroupId = _cursor.getInt(_cursorIndexOfNGroupId);
                        _item.setNGroupId(_tmpNGroupId);
                        final int _tmpNLinkId;
                        _tmpNLinkId = _cursor.getInt(_cursorIndexOfNLinkId);
                        _item.setNLinkId(_tmpNLinkId);
                        final String _tmpStrIcon;
                        _tmpStrIcon = _cursor.getString(_cursorIndexOfStrIcon);
                        _item.setStrIcon(_tmpStrIcon);
                        final String _tmpStrGenre;
                        _tmpStrGenre = _cursor.getString(_cursorIndexOfStrGenre);
                        _item.setStrGenre(_tmpStrGenre);
                        final String _tmpStrTitle;
                        _tmpStrTitle = _cursor.getString(_cursorIndexOfStrTitle);
                        _item.setStrTitle(_tmpStrTitle);
                        final String _tmpStrGroupName;
                        _tmpStrGroupName = _cursor.getString(_cursorIndexOfStrGroupName);
                        _item.setStrGroupName(_tmpStrGroupName);
                        final String _tmpStrDescription;
                        _tmpStrDescription = _cursor.getString(_cursorIndexOfStrDescription);
                        _item.setStrDescription(_tmpStrDescription);
                        final int _tmpNRadioType;
                        _tmpNRadioType = _cursor.getInt(_cursorIndexOfNRadioType);
                        _item.setNRadioType(_tmpNRadioType);
                        final int _tmpNPlayType;
                        _tmpNPlayType = _cursor.getInt(_cursorIndexOfNPlayType);
                        _item.setNPlayType(_tmpNPlayType);
                        final int _tmpNPlayMode;
                        _tmpNPlayMode = _cursor.getInt(_cursorIndexOfNPlayMode);
                        _item.setNPlayMode(_tmpNPlayMode);
                        final int _tmpNSortType;
                        _tmpNSortType = _cursor.getInt(_cursorIndexOfNSortType);
                        _item.setNSortType(_tmpNSortType);
                        final String _tmpStrLink;
                        _tmpStrLink = _cursor.getString(_cursorIndexOfStrLink);
                        _item.setStrLink(_tmpStrLink);
                        final int _tmpNScore;
                        _tmpNScore = _cursor.getInt(_cursorIndexOfNScore);
                        _item.setNScore(_tmpNScore);
                        final int _tmpNNew;
                        _tmpNNew = _cursor.getInt(_cursorIndexOfNNew);
                        _item.setNNew(_tmpNNew);
                        final int _tmpNLikeCount;
                        _tmpNLikeCount = _cursor.getInt(_cursorIndexOfNLikeCount);
                        _item.setNLikeCount(_tmpNLikeCount);
                        final int _tmpNFavCount;
                        _tmpNFavCount = _cursor.getInt(_cursorIndexOfNFavCount);
                        _item.setNFavCount(_tmpNFavCount);
                        final String _tmpCreate_time;
                        _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
                        _item.setCreate_time(_tmpCreate_time);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays alive for the next
                    // recomputation and is released by finalize.
                    _cursor.close();
                }
            }
        }.getLiveData();
    }
}
