// Stand-in for Android's media provider (MediaStore), which Robolectric has not: the images table
// the app inserts into, queries and deletes from, kept in SQLite, each image's bytes in a file under
// the app's files dir, and a thumbnails table Glide queries (it keeps none, so Glide loads the
// image itself). A run registers it for the authority:
// Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY).
package media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Images.Media
import android.provider.MediaStore.Images.Thumbnails
import java.io.File
import java.io.FileNotFoundException

class MediaStoreStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE images (${Media._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${Media.DISPLAY_NAME} TEXT, " +
                    "${Media.MIME_TYPE} TEXT, ${Media.RELATIVE_PATH} TEXT, ${Media.DATE_MODIFIED} INTEGER, ${Media.DATA} TEXT)"
        )
        db.execSQL(
            "CREATE TABLE thumbnails (${Thumbnails._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${Thumbnails.DATA} TEXT, " +
                    "${Thumbnails.IMAGE_ID} INTEGER, ${Thumbnails.KIND} INTEGER)"
        )
        return true
    }

    /** The row's file goes under files/media/<relative path>/<display name>. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values ?: ContentValues())
        val dir = File(context!!.filesDir, "media/" + (row.getAsString(Media.RELATIVE_PATH) ?: "Pictures"))
        dir.mkdirs()
        row.put(Media.DATA, File(dir, row.getAsString(Media.DISPLAY_NAME) ?: "${System.nanoTime()}.jpg").path)
        return ContentUris.withAppendedId(uri, db.insertOrThrow("images", null, row))
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val (where, whereArgs) = where(uri, selection, args)
        return db.query(table(uri), projection, where, whereArgs, null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        val (where, whereArgs) = where(uri, selection, args)
        return db.update("images", values, where, whereArgs)
    }

    /** Deletes the rows and their files. */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val (where, whereArgs) = where(uri, selection, args)
        db.query("images", arrayOf(Media.DATA), where, whereArgs, null, null, null).use {
            while (it.moveToNext()) File(it.getString(0)).delete()
        }
        return db.delete("images", where, whereArgs)
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf(Media.MIME_TYPE), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    /** Only one image's uri opens; a collection (e.g. MediaStore's original-format query) has no file. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = uri.lastPathSegment?.toLongOrNull()?.let {
            query(uri, arrayOf(Media.DATA), null, null, null).use { c -> if (c.moveToFirst()) c.getString(0) else null }
        } ?: throw FileNotFoundException("No image for $uri")
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    /** The table the uri names: .../images/thumbnails or, else, .../images/media. */
    private fun table(uri: Uri) = if (uri.pathSegments.getOrNull(2) == "thumbnails") "thumbnails" else "images"

    /** A uri ending in an id selects that row, on top of the caller's selection. */
    private fun where(uri: Uri, selection: String?, args: Array<String>?): Pair<String?, Array<String>?> {
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection to args
        val where = if (selection == null) "${Media._ID} = ?" else "${Media._ID} = ? AND ($selection)"
        return where to arrayOf(id.toString()) + (args ?: emptyArray())
    }
}
