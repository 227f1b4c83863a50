/*
 * Defines one Room database holding link, group, favorite, recent and country tables, plus one DAO
 * interface per table. Callers get the shared instance from getInstance, which builds it lazily
 * once per process and then hands out the DAOs. Every DAO method is a plain blocking call except
 * getRecentLiveData, which returns observable data. Inserts replace existing rows whose key
 * already exists, and reads come back in a fixed order set by each query.
 */
package com.veldeto.country.kr.data.db

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteDatabase
import com.veldeto.country.kr.data.model.vodata.CountryVo
import com.veldeto.country.kr.data.model.vodata.FavoriteVo
import com.veldeto.country.kr.data.model.vodata.RecentVo
import com.veldeto.country.kr.data.model.vodata.TubeGroupVo
import com.veldeto.country.kr.data.model.vodata.TubeLinkVo

/**
 * Raising version without adding a migration makes the builder below drop and recreate every
 * table; exportSchema false means no schema file is written.
 */
@Database(entities = arrayOf(
        TubeLinkVo::class, TubeGroupVo::class, FavoriteVo::class, RecentVo::class, CountryVo::class),
        version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun daoLink(): DaoLink
    abstract fun daoGroup(): DaoGroup
    abstract fun daoFavorite(): DaoFavorite
    abstract fun daoRecent(): DaoRecent
    abstract fun daoCountry(): DaoCountryInfo

    companion object {
        /**
         * File name of this Room database, separate from the file DaoPlayInfo opens.
         */
        private var DB_NAME = "db_link"
        /**
         * Volatile so a fully built instance written by one thread is seen by others reading
         * outside the lock.
         */
        @Volatile private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the outer check avoids locking after creation, the inner one
         * stops two threads that both saw null from building twice.
         */
        fun getInstance(context: Context): AppDatabase {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            // Non-null here because this call or an earlier one assigned it inside the lock.
            return instance!!
        }

        // Create the database, recreating it when a migration is missing
        private fun buildDatabase(context: Context): AppDatabase {
            // The application context is used so the singleton does not keep the caller's Activity
            // or Service alive.
            return Room.databaseBuilder(context.applicationContext, AppDatabase::class.java,
                    DB_NAME)
                    .fallbackToDestructiveMigration()
                    .addCallback(object : RoomDatabase.Callback() {
                        // Both callbacks only delegate to the base class and add no seeding or
                        // open-time work.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                        }

                        override fun onOpen(db: SupportSQLiteDatabase) {
                            super.onOpen(db)
                        }
                    })
                    .build()
        }
    }

    @Dao
    interface DaoLink {
        /**
         * REPLACE removes any row with the same primary key before inserting, so re-inserting
         * updates rather than fails.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(arr: List<TubeLinkVo>)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(vo: TubeLinkVo)

        /**
         * Highest score first.
         */
        @Query("SELECT * FROM tb_link ORDER BY score DESC")
        fun getLinkAll(): List<TubeLinkVo>

        @Query("DELETE FROM tb_link")
        fun deleteAll();

        @Delete
        fun delete(vo: TubeLinkVo)
    }

    @Dao
    interface DaoGroup {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(arr: List<TubeGroupVo>)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(gvo: TubeGroupVo)

        @Query("SELECT name FROM tb_group WHERE gid = :nGroupId")
        fun getGroupName(nGroupId: Int): String

        /**
         * Sorted by smode ascending, then skey descending within each smode, since DESC applies
         * only to skey.
         */
        @Query("SELECT * FROM tb_group ORDER BY smode, skey DESC")
        fun getGroupAll(): List<TubeGroupVo>

        @Query("DELETE FROM tb_group")
        fun deleteAll()

        @Delete
        fun delete(gvo: TubeGroupVo)
    }

    @Dao
    interface DaoFavorite {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(arr: List<TubeLinkVo>)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(vo: FavoriteVo)

        @Update
        fun update(vo: FavoriteVo)

        /**
         * Returns the fav column of the row whose aid matches.
         */
        @Query("SELECT fav FROM tb_fav WHERE aid = :nAppLinkId")
        fun isFavorite(nAppLinkId: Int): Int

        /**
         * One past the largest ord, e.g. highest ord 4 gives 5, so a new favorite sorts first
         * under getListFavorite.
         */
        @Query("SELECT ord+1 FROM tb_fav ORDER BY ord DESC LIMIT 1")
        fun getNextOrd(): Int

        @Query("SELECT * FROM tb_fav ORDER BY ord DESC")
        fun getListFavorite(): List<FavoriteVo>?

        @Delete
        fun delete(vo: FavoriteVo)
    }

    @Dao
    interface DaoRecent {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(vo: RecentVo)

        @Update
        fun update(vo: RecentVo)

        @Delete
        fun delete(vo: RecentVo)

        /**
         * One-shot read of the 20 newest rows.
         */
        @Query("SELECT * FROM tb_recent ORDER BY create_time DESC LIMIT 20")
        fun getRecentList(): List<RecentVo>

        /**
         * Same query, but Room re-emits the list whenever tb_recent changes.
         */
        @Query("SELECT * FROM tb_recent ORDER BY create_time DESC LIMIT 20")
        fun getRecentLiveData(): LiveData<List<RecentVo>>


        /**
         * LIMIT 20, 100 skips the 20 newest and selects the next 100, e.g. with 50 rows the 30
         * oldest are deleted and 20 remain.
         */
        @Query("DELETE FROM tb_recent WHERE aid in (SELECT * FROM (SELECT aid FROM tb_recent ORDER BY create_time DESC limit 20, 100))")
        fun clearOldData()
    }

    @Dao
    interface DaoCountryInfo {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(arr: List<CountryVo>)

        @Update
        fun update(cvo: CountryVo)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(vo: CountryVo)

        /**
         * Rows come back in ascending sort_key order.
         */
        @Query("SELECT * FROM tb_country ORDER BY sort_key ASC")
        fun getCountryAll(): List<CountryVo>

        @Query("DELETE FROM tb_country")
        fun deleteAll();

        @Delete
        fun delete(vo: CountryVo)
    }
}
