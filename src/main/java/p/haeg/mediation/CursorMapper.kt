package p.haeg.mediation

import android.content.ContentValues
import android.database.Cursor

/** Maps a row of one of the SDK's tables to its object and back. */
abstract class CursorMapper<T> {
    /**
     * A null cursor is allowed, and any row may map to null.
     */
    abstract fun fromCursor(cursor: Cursor?): T?

    abstract fun toContentValues(entry: T?): ContentValues
}
