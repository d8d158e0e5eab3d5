/*
 * Keeps an in-memory SQLite table named images, whose columns carry the media store's image column
 * names. Tests insert rows through this provider, and the picker's queries read them back.
 * `onCreate` must run before `query` or `insert`, since both use the database it opens. The
 * caller's projection, selection, arguments and sort order go straight to SQLite.
 */
package com.evrolix.multi.picker

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

/**
 * The media store's images table for the tests: Robolectric has no MediaStore provider, so this
 * one stands under its authority and answers the picker's queries from SQLite.
 */
class TestMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A database created with a null path lives only in memory, so each provider instance
        // starts empty.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT," +
            " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, _size INTEGER, date_modified INTEGER)")
        return true
    }

    /**
     * The uri is not consulted: every query reads the one images table, with no grouping or having
     * clause.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query("images", projection, selection, args, null, null, sort)

    /**
     * The row id from `db.insert` is appended to the caller's uri. The first insert gives `.../1`,
     * and a failed insert gives `-1`.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert("images", null, values))

    /**
     * Updates and deletes change nothing and report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
}
