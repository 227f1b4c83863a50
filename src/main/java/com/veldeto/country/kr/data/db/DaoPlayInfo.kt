/*
 * Stores a last play time per integer id in a separate SQLite file, using a plain SQLiteOpenHelper
 * rather than Room. The public context-taking methods open a fresh helper, do one read or write,
 * then close both the database and the helper. The lower-level methods take an already open
 * database and swallow SQL errors, returning 0 or false instead. setSendTime updates or inserts
 * depending on isExist, and isTodayPlay reads the stored time back and compares its calendar day
 * with today.
 */
package com.veldeto.country.kr.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.Calendar
import java.util.Locale

object DaoPlayInfo {
    /**
     * Raising this makes onUpgrade drop the table, losing every stored time.
     */
    private var DB_REVISION = 1
    /**
     * Also passed to the helper as the database file name.
     */
    var DB_TABLE_NAME = "tb_play2"
        private set

    /**
     * Must stay below DB_TABLE_NAME, since object properties initialize in order and this string
     * reads that name.
     */
    private var DB_CREATE_SEQ = "create table "+DB_TABLE_NAME+"(id int primary key, play_time integer default 0);"


    class DBHelper(context: Context) : SQLiteOpenHelper(context, DB_TABLE_NAME, null, DB_REVISION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(DB_CREATE_SEQ)

            // Index on play_time for lookups or sorting by time.
            db.execSQL("create index idx1 on $DB_TABLE_NAME(play_time)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // No migration: the table is dropped and rebuilt empty.
            db.execSQL("drop table if exists $DB_TABLE_NAME")
            onCreate(db)
        }
    }

    /**
     * Values go in through %d, so only numbers reach the SQL; Locale.ROOT keeps ASCII digits.
     * Failures are ignored silently.
     */
    private fun insertSendTime(context: Context, db: SQLiteDatabase, nId: Int, nTime: Long) {
        val sql = String.format(Locale.ROOT, "insert into %s(id, play_time) values(%d, %d)",
            DB_TABLE_NAME, nId, nTime)
        try {
            db.execSQL(sql)
        } catch (e: Exception) {
        }
    }

    private fun updateSendTime(context: Context, db: SQLiteDatabase, nId: Int, nTime: Long) {
        val sql = String.format(Locale.ROOT, "update %s set play_time=%d where id=%d",
            DB_TABLE_NAME, nTime, nId)
        try {
            db.execSQL(sql)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns 0 when no row exists or the query fails, which isTodayPlay treats as never played.
     */
    fun getPlayTime(context: Context, db: SQLiteDatabase, nId: Int): Long {
        val sql = String.format(Locale.ROOT, "select play_time from %s where id=%d", DB_TABLE_NAME, nId)

        try {
            val cursor = db.rawQuery(sql, null)
            var result: Long = 0
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0)
            }
            cursor.close()
            return result
        } catch (e: Exception) {
        }

        return 0
    }

    fun isExist(context: Context, db: SQLiteDatabase, nId: Int): Boolean {
        val sql = String.format(Locale.ROOT, "select play_time from %s where id=%d", DB_TABLE_NAME, nId)

        try {
            val cursor = db.rawQuery(sql, null)
            var result = false
            if (cursor.moveToFirst()) {
                // The value is discarded; existence comes from moveToFirst alone.
                cursor.getLong(0)
                result = true
            }
            cursor.close()
            return result
        } catch (e: Exception) {
        }

        return false
    }

    // 당일 체크
    fun isTodayPlay(context: Context, nId: Int): Boolean {
        var result = false

        // Uses the overload that opens and closes its own connection.
        val playTime = getPlayTime(context, nId)

        if (playTime > 0) {
            val calNow = Calendar.getInstance()
            val calDB = Calendar.getInstance()

            calDB.timeInMillis = playTime

            // Compares year, month and day in the default time zone, so a play at 23:50 yesterday
            // gives false today.
            if ((calNow.get(Calendar.YEAR) == calDB.get(Calendar.YEAR))
                && (calNow.get(Calendar.MONTH) == calDB.get(Calendar.MONTH))
                && (calNow.get(Calendar.DATE) == calDB.get(Calendar.DATE))) {
                result = true
            }
        }

        return result
    }


    /**
     * Both the existence check and the write run on the same writable connection.
     */
    fun setSendTime(context: Context, nId: Int, nTime: Long) {
        val helper = DBHelper(context)
        val db = helper.writableDatabase

        if (isExist(context, db, nId)) {
            updateSendTime(context, db, nId, nTime)
        } else {
            insertSendTime(context, db, nId, nTime)
        }

        try {
            db.close()
            helper.close()
        } catch (e: Exception) {
        }
    }

    fun getPlayTime(context: Context, nId: Int): Long {
        var nResult: Long = 0

        val helper = DBHelper(context)
        val db = helper.readableDatabase

        nResult = getPlayTime(context, db, nId)

        try {
            db.close()
            helper.close()
        } catch (e: Exception) {
        }

        return nResult
    }
}
