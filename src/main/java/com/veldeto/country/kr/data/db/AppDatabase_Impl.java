/*
 * Implements the Room database behind five tables (links, groups, favorites, recents and
 * countries). It lazily creates one DAO object per accessor, and builds the SQLite open helper
 * whose delegate creates, drops and validates the schema. It can also wipe every table in one
 * transaction. RoomOpenHelper calls the delegate as the database file requires: createAllTables
 * for a new file, validateMigration after a migration, and onOpen on every open. The table list in
 * createInvalidationTracker, the DDL, the delete and drop lists and the validation expectations
 * all describe the same five tables, so a schema change must update all of them together.
 */
package com.veldeto.country.kr.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class. The DAO accessors, the invalidation tracker and the open helper below
 * all work against the same five tables.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is set at most once by its accessor. Volatile makes a fully
     * constructed DAO visible to threads that read the field outside the lock.
     */
    private volatile AppDatabase.DaoCountryInfo _daoCountryInfo;

    private volatile AppDatabase.DaoFavorite _daoFavorite;

    private volatile AppDatabase.DaoGroup _daoGroup;

    private volatile AppDatabase.DaoLink _daoLink;

    private volatile AppDatabase.DaoRecent _daoRecent;

    /**
     * Returns the single link DAO for this database, creating it on first use through
     * double-checked locking.
     */
    @Override
    public final AppDatabase.DaoLink daoLink() {
        // Fast path taken once the DAO exists, without taking the lock.
        if (_daoLink != null) {
            return _daoLink;
        }
        // All five accessors lock on this same object, so at most one DAO is being constructed at
        // any moment.
        synchronized(this) {
            // Checked again inside the lock because another thread may have created the DAO while
            // this one waited. Without this check a second instance could replace the first.
            if(_daoLink == null) {
                _daoLink = new AppDatabaseDaoLink_Impl(this);
            }
            return _daoLink;
        }
    }

    /**
     * Same lazy, locked creation as daoLink, here for the group DAO.
     */
    @Override
    public final AppDatabase.DaoGroup daoGroup() {
        if (_daoGroup != null) {
            return _daoGroup;
        }
        synchronized(this) {
            if(_daoGroup == null) {
                _daoGroup = new AppDatabaseDaoGroup_Impl(this);
            }
            return _daoGroup;
        }
    }

    /**
     * Same lazy, locked creation as daoLink, here for the favorite DAO.
     */
    @Override
    public final AppDatabase.DaoFavorite daoFavorite() {
        if (_daoFavorite != null) {
            return _daoFavorite;
        }
        synchronized(this) {
            if(_daoFavorite == null) {
                _daoFavorite = new AppDatabaseDaoFavorite_Impl(this);
            }
            return _daoFavorite;
        }
    }

    /**
     * Same lazy, locked creation as daoLink, here for the recent DAO.
     */
    @Override
    public final AppDatabase.DaoRecent daoRecent() {
        if (_daoRecent != null) {
            return _daoRecent;
        }
        synchronized(this) {
            if(_daoRecent == null) {
                _daoRecent = new AppDatabaseDaoRecent_Impl(this);
            }
            return _daoRecent;
        }
    }

    /**
     * Same lazy, locked creation as daoLink. The method is named daoCountry, but it fills the
     * _daoCountryInfo field.
     */
    @Override
    public final AppDatabase.DaoCountryInfo daoCountry() {
        if (_daoCountryInfo != null) {
            return _daoCountryInfo;
        }
        synchronized(this) {
            if(_daoCountryInfo == null) {
                _daoCountryInfo = new AppDatabaseDaoCountryInfo_Impl(this);
            }
            return _daoCountryInfo;
        }
    }

    /**
     * Room's invalidation tracker watches only the tables named here. A table left out of this
     * list would not notify observers of queries on it after a write.
     */
    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new String[]{"tb_link", "tb_group", "tb_fav", "tb_recent", "tb_country"});
    }

    /**
     * Deletes every row from all five tables, then tries to reclaim file space. The schema and
     * room_master_table are left in place.
     */
    @Override
    public final void clearAllTables() {
        // Refuses to run on the main thread, because the deletes and VACUUM are blocking disk
        // work.
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabase = super.getOpenHelper().getWritableDatabase();

        try {
            // All five deletes run in one transaction, so they either all commit or all roll back.
            super.beginTransaction();
            // Delete order does not matter: no table declares a foreign key, as the empty
            // foreignKeys sets in validateMigration also show.
            supportSQLiteDatabase.execSQL("DELETE FROM `tb_link`");
            supportSQLiteDatabase.execSQL("DELETE FROM `tb_group`");
            supportSQLiteDatabase.execSQL("DELETE FROM `tb_fav`");
            supportSQLiteDatabase.execSQL("DELETE FROM `tb_recent`");
            supportSQLiteDatabase.execSQL("DELETE FROM `tb_country`");
            // Without this mark, endTransaction below would roll back all five deletes.
            super.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction even if a delete throws, so the connection is
            // not left inside an open transaction.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main file before VACUUM. The
            // returned cursor is closed at once because only the side effect matters.
            supportSQLiteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction. If the caller had already opened an outer
            // transaction, the deletes become final only when that outer transaction commits, and
            // the VACUUM is skipped.
            if (!supportSQLiteDatabase.inTransaction()) {
                supportSQLiteDatabase.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the SQLite open helper. The RoomOpenHelper delegate defined here answers the create,
     * open and migration events for schema version 1.
     */
    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first string passed after the delegate must equal the identity_hash written into
        // room_master_table in createAllTables. RoomOpenHelper compares the stored value with it
        // when the database is opened.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, (new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Links are keyed by idx. Every column is NOT NULL, so the DAOs must supply a
                // value for each one, including empty strings for text fields.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tb_link` (`idx` INTEGER NOT NULL, `grp` INTEGER NOT NULL, `aid` INTEGER NOT NULL, `icon` TEXT NOT NULL, `genre` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `rtype` INTEGER NOT NULL, `ptype` INTEGER NOT NULL, `pmode` INTEGER NOT NULL, `stype` INTEGER NOT NULL, `link` TEXT NOT NULL, `time` TEXT NOT NULL, `bitrate` TEXT NOT NULL, `score` INTEGER NOT NULL, `new` INTEGER NOT NULL, `likecount` INTEGER NOT NULL, `favcount` INTEGER NOT NULL, `cmode` INTEGER NOT NULL, `pstate` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `ckey` TEXT NOT NULL, PRIMARY KEY(`idx`))");
                // Composite index on (idx, score). It is built only when createAllTables runs on a
                // new file.
                db.execSQL("CREATE  INDEX `index_tb_link_idx_score` ON `tb_link` (`idx`, `score`)");
                // Groups are keyed by gid. gid also gets its own single-column index on the next
                // line.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tb_group` (`gid` INTEGER NOT NULL, `name` TEXT NOT NULL, `skey` TEXT NOT NULL, `gkey` TEXT NOT NULL, `smode` INTEGER NOT NULL, PRIMARY KEY(`gid`))");
                db.execSQL("CREATE  INDEX `index_tb_group_gid` ON `tb_group` (`gid`)");
                // Favorites are keyed by aid. The (ord, aid) index supports lookups that filter or
                // sort on ord.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tb_fav` (`aid` INTEGER NOT NULL, `grp` INTEGER NOT NULL, `lid` INTEGER NOT NULL, `icon` TEXT NOT NULL, `genre` TEXT NOT NULL, `title` TEXT NOT NULL, `groupname` TEXT NOT NULL, `description` TEXT NOT NULL, `rtype` INTEGER NOT NULL, `ptype` INTEGER NOT NULL, `pmode` INTEGER NOT NULL, `stype` INTEGER NOT NULL, `link` TEXT NOT NULL, `score` INTEGER NOT NULL, `new` INTEGER NOT NULL, `likecount` INTEGER NOT NULL, `favcount` INTEGER NOT NULL, `fav` INTEGER NOT NULL, `send` INTEGER NOT NULL, `sendtime` INTEGER NOT NULL, `ord` INTEGER NOT NULL, PRIMARY KEY(`aid`))");
                db.execSQL("CREATE  INDEX `index_tb_fav_ord_aid` ON `tb_fav` (`ord`, `aid`)");
                // Recents share the favorite columns up to favcount, then add create_time. It is
                // stored as TEXT and indexed, so any ordering by it is by string comparison.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tb_recent` (`aid` INTEGER NOT NULL, `grp` INTEGER NOT NULL, `lid` INTEGER NOT NULL, `icon` TEXT NOT NULL, `genre` TEXT NOT NULL, `title` TEXT NOT NULL, `groupname` TEXT NOT NULL, `description` TEXT NOT NULL, `rtype` INTEGER NOT NULL, `ptype` INTEGER NOT NULL, `pmode` INTEGER NOT NULL, `stype` INTEGER NOT NULL, `link` TEXT NOT NULL, `score` INTEGER NOT NULL, `new` INTEGER NOT NULL, `likecount` INTEGER NOT NULL, `favcount` INTEGER NOT NULL, `create_time` TEXT NOT NULL, PRIMARY KEY(`aid`))");
                db.execSQL("CREATE  INDEX `index_tb_recent_create_time` ON `tb_recent` (`create_time`)");
                // Countries are the only table with a TEXT primary key (skey).
                db.execSQL("CREATE TABLE IF NOT EXISTS `tb_country` (`skey` TEXT NOT NULL, `country` TEXT NOT NULL, `sname` TEXT NOT NULL, `flag_url` TEXT NOT NULL, `sort_key` TEXT NOT NULL, PRIMARY KEY(`skey`))");
                db.execSQL("CREATE  INDEX `index_tb_country_skey_sort_key` ON `tb_country` (`skey`, `sort_key`)");
                // Room's bookkeeping table. It holds one row with fixed id 42 whose identity_hash
                // records the schema the file was created with.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f25451e85e05af3aec4ac030234541cc\")");
            }

            // Drops the five entity tables. room_master_table is not dropped here.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `tb_link`");
                db.execSQL("DROP TABLE IF EXISTS `tb_group`");
                db.execSQL("DROP TABLE IF EXISTS `tb_fav`");
                db.execSQL("DROP TABLE IF EXISTS `tb_recent`");
                db.execSQL("DROP TABLE IF EXISTS `tb_country`");
            }

            // Runs after the tables are first created and forwards the event to each registered
            // callback in order. mCallbacks is null when no callbacks were registered.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            // Runs on every open. It stores the connection and starts the invalidation tracker
            // before any user callback runs, so those callbacks already see a working database.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set first, because the tracker set up on the next line and the
                // later callbacks work through this object.
                AppDatabase_Impl.this.mDatabase = db;
                // Sets up the tracker for this connection so that writes to the five watched
                // tables reach observers.
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback)AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            // For each table, builds the schema the code expects and compares it with what
            // TableInfo.read finds in the file. Tables are checked in the order link, group,
            // favorite, recent, country. The first mismatch throws an IllegalStateException
            // holding both descriptions, and the remaining tables are not checked.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // The capacity 22 matches the 22 columns of tb_link. In each Column, the boolean
                // is the NOT NULL flag and the last int is the primary-key position: 1 for idx, 0
                // for every non-key column.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(22);
                columns.put("idx", new TableInfo.Column("idx", "INTEGER", true, 1));
                columns.put("grp", new TableInfo.Column("grp", "INTEGER", true, 0));
                columns.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0));
                columns.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
                columns.put("genre", new TableInfo.Column("genre", "TEXT", true, 0));
                columns.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                columns.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                columns.put("rtype", new TableInfo.Column("rtype", "INTEGER", true, 0));
                columns.put("ptype", new TableInfo.Column("ptype", "INTEGER", true, 0));
                columns.put("pmode", new TableInfo.Column("pmode", "INTEGER", true, 0));
                columns.put("stype", new TableInfo.Column("stype", "INTEGER", true, 0));
                columns.put("link", new TableInfo.Column("link", "TEXT", true, 0));
                columns.put("time", new TableInfo.Column("time", "TEXT", true, 0));
                columns.put("bitrate", new TableInfo.Column("bitrate", "TEXT", true, 0));
                columns.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
                columns.put("new", new TableInfo.Column("new", "INTEGER", true, 0));
                columns.put("likecount", new TableInfo.Column("likecount", "INTEGER", true, 0));
                columns.put("favcount", new TableInfo.Column("favcount", "INTEGER", true, 0));
                columns.put("cmode", new TableInfo.Column("cmode", "INTEGER", true, 0));
                columns.put("pstate", new TableInfo.Column("pstate", "INTEGER", true, 0));
                columns.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0));
                columns.put("ckey", new TableInfo.Column("ckey", "TEXT", true, 0));
                // Empty set, since tb_link declares no foreign keys. The expected set must match
                // the file exactly.
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(1);
                // The false flag means the index is not unique. The column list order (idx, then
                // score) is part of the comparison.
                indices.add(new TableInfo.Index("index_tb_link_idx_score", false, Arrays.asList(new String[]{"idx", "score"})));
                TableInfo expected = new TableInfo("tb_link", columns, foreignKeys, indices);
                // Reads the table's actual columns, foreign keys and indices from the open
                // database so they can be compared with the expected TableInfo.
                TableInfo existing = TableInfo.read(db, "tb_link");
                // A single differing column type, nullability, key position or index makes this
                // comparison fail and stops the migration.
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_link(com.veldeto.country.kr.data.model.vodata.TubeLinkVo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                } else {
                    // The same variables are reused for tb_group. Each table gets new collections,
                    // so no entries carry over from the previous table.
                    columns = new HashMap<>(5);
                    columns.put("gid", new TableInfo.Column("gid", "INTEGER", true, 1));
                    columns.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                    columns.put("skey", new TableInfo.Column("skey", "TEXT", true, 0));
                    columns.put("gkey", new TableInfo.Column("gkey", "TEXT", true, 0));
                    columns.put("smode", new TableInfo.Column("smode", "INTEGER", true, 0));
                    foreignKeys = new HashSet<>(0);
                    indices = new HashSet<>(1);
                    indices.add(new TableInfo.Index("index_tb_group_gid", false, Arrays.asList(new String[]{"gid"})));
                    expected = new TableInfo("tb_group", columns, foreignKeys, indices);
                    existing = TableInfo.read(db, "tb_group");
                    if (!expected.equals(existing)) {
                        throw new IllegalStateException("Migration didn't properly handle tb_group(com.veldeto.country.kr.data.model.vodata.TubeGroupVo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                    } else {
                        // tb_fav has 21 columns: the 17 it shares with tb_recent plus fav, send,
                        // sendtime and ord.
                        columns = new HashMap<>(21);
                        columns.put("aid", new TableInfo.Column("aid", "INTEGER", true, 1));
                        columns.put("grp", new TableInfo.Column("grp", "INTEGER", true, 0));
                        columns.put("lid", new TableInfo.Column("lid", "INTEGER", true, 0));
                        columns.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
                        columns.put("genre", new TableInfo.Column("genre", "TEXT", true, 0));
                        columns.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                        columns.put("groupname", new TableInfo.Column("groupname", "TEXT", true, 0));
                        columns.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                        columns.put("rtype", new TableInfo.Column("rtype", "INTEGER", true, 0));
                        columns.put("ptype", new TableInfo.Column("ptype", "INTEGER", true, 0));
                        columns.put("pmode", new TableInfo.Column("pmode", "INTEGER", true, 0));
                        columns.put("stype", new TableInfo.Column("stype", "INTEGER", true, 0));
                        columns.put("link", new TableInfo.Column("link", "TEXT", true, 0));
                        columns.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
                        columns.put("new", new TableInfo.Column("new", "INTEGER", true, 0));
                        columns.put("likecount", new TableInfo.Column("likecount", "INTEGER", true, 0));
                        columns.put("favcount", new TableInfo.Column("favcount", "INTEGER", true, 0));
                        columns.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0));
                        columns.put("send", new TableInfo.Column("send", "INTEGER", true, 0));
                        columns.put("sendtime", new TableInfo.Column("sendtime", "INTEGER", true, 0));
                        columns.put("ord", new TableInfo.Column("ord", "INTEGER", true, 0));
                        foreignKeys = new HashSet<>(0);
                        indices = new HashSet<>(1);
                        indices.add(new TableInfo.Index("index_tb_fav_ord_aid", false, Arrays.asList(new String[]{"ord", "aid"})));
                        expected = new TableInfo("tb_fav", columns, foreignKeys, indices);
                        existing = TableInfo.read(db, "tb_fav");
                        if (!expected.equals(existing)) {
                            throw new IllegalStateException("Migration didn't properly handle tb_fav(com.veldeto.country.kr.data.model.vodata.FavoriteVo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                        } else {
                            // tb_recent has 18 columns: the 17 shared with tb_fav plus
                            // create_time.
                            columns = new HashMap<>(18);
                            columns.put("aid", new TableInfo.Column("aid", "INTEGER", true, 1));
                            columns.put("grp", new TableInfo.Column("grp", "INTEGER", true, 0));
                            columns.put("lid", new TableInfo.Column("lid", "INTEGER", true, 0));
                            columns.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
                            columns.put("genre", new TableInfo.Column("genre", "TEXT", true, 0));
                            columns.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                            columns.put("groupname", new TableInfo.Column("groupname", "TEXT", true, 0));
                            columns.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                            columns.put("rtype", new TableInfo.Column("rtype", "INTEGER", true, 0));
                            columns.put("ptype", new TableInfo.Column("ptype", "INTEGER", true, 0));
                            columns.put("pmode", new TableInfo.Column("pmode", "INTEGER", true, 0));
                            columns.put("stype", new TableInfo.Column("stype", "INTEGER", true, 0));
                            columns.put("link", new TableInfo.Column("link", "TEXT", true, 0));
                            columns.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
                            columns.put("new", new TableInfo.Column("new", "INTEGER", true, 0));
                            columns.put("likecount", new TableInfo.Column("likecount", "INTEGER", true, 0));
                            columns.put("favcount", new TableInfo.Column("favcount", "INTEGER", true, 0));
                            columns.put("create_time", new TableInfo.Column("create_time", "TEXT", true, 0));
                            foreignKeys = new HashSet<>(0);
                            indices = new HashSet<>(1);
                            indices.add(new TableInfo.Index("index_tb_recent_create_time", false, Arrays.asList(new String[]{"create_time"})));
                            expected = new TableInfo("tb_recent", columns, foreignKeys, indices);
                            existing = TableInfo.read(db, "tb_recent");
                            if (!expected.equals(existing)) {
                                throw new IllegalStateException("Migration didn't properly handle tb_recent(com.veldeto.country.kr.data.model.vodata.RecentVo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                            } else {
                                // tb_country has 5 TEXT columns, with skey as the primary key at
                                // position 1.
                                columns = new HashMap<>(5);
                                columns.put("skey", new TableInfo.Column("skey", "TEXT", true, 1));
                                columns.put("country", new TableInfo.Column("country", "TEXT", true, 0));
                                columns.put("sname", new TableInfo.Column("sname", "TEXT", true, 0));
                                columns.put("flag_url", new TableInfo.Column("flag_url", "TEXT", true, 0));
                                columns.put("sort_key", new TableInfo.Column("sort_key", "TEXT", true, 0));
                                foreignKeys = new HashSet<>(0);
                                indices = new HashSet<>(1);
                                indices.add(new TableInfo.Index("index_tb_country_skey_sort_key", false, Arrays.asList(new String[]{"skey", "sort_key"})));
                                expected = new TableInfo("tb_country", columns, foreignKeys, indices);
                                existing = TableInfo.read(db, "tb_country");
                                if (!expected.equals(existing)) {
                                    throw new IllegalStateException("Migration didn't properly handle tb_country(com.veldeto.country.kr.data.model.vodata.CountryVo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                                }
                            }
                        }
                    }
                }
            }
        }), "f25451e85e05af3aec4ac030234541cc", "de381749216b41345f99fd21eaa63252");
        // Builds the helper configuration from the database context and file name, and registers
        // the RoomOpenHelper as the callback that receives create, upgrade and open events.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory supplied in the configuration creates the actual helper. Every open of the
        // database therefore passes through the delegate defined above.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }
}
