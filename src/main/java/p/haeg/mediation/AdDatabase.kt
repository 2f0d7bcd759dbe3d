package p.haeg.mediation

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.mibefen.sdk.engine.MibeFen

/** The SDK's database of what outlives a session: LTV ads, sent samples, abnormal ads, unanalysed ads. */
class AdDatabase(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // iuuid is the key, so insert() replaces an earlier row of the same iuuid; ct and rt
        // default to -1, not null.
        db.execSQL("CREATE TABLE ltv_table (iuuid TEXT PRIMARY KEY, puuid TEXT, lt INTEGER, ct INTEGER DEFAULT -1, rt INTEGER DEFAULT -1, dt INTEGER)")
        db.execSQL("CREATE TABLE sample_ads (id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, adnid INTEGER, adf INTEGER, adfp INTEGER, adfc INTEGER, sample_time INTEGER)")
        db.execSQL("CREATE TABLE abnormal_ads (id INTEGER PRIMARY KEY AUTOINCREMENT, guuid TEXT, cid TEXT, uid TEXT, adt INTEGER, adf INTEGER, adfc INTEGER, ads INTEGER, prev_seen INTEGER, last_seen INTEGER)")
        // "desc" is quoted because it is an SQL keyword.
        db.execSQL("CREATE TABLE uan_data (fr TEXT, me TEXT, me_ver TEXT, an TEXT, an_ver TEXT, \"desc\" TEXT, ah_sr TEXT, i_f INTEGER, i_d INTEGER, c_l INTEGER, q INTEGER, a_f INTEGER, p_a_f INTEGER, ts INTEGER)")
    }

    /**
     * Any version change drops all four tables with their rows, then creates them empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        listOf("ltv_table", "sample_ads", "abnormal_ads", "uan_data").forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    /** Inserts the query's values, replacing a row of the same key. */
    fun insert(query: DbQuery): Long = runCatchingLog {
        // On failure, gives -1, the same value insertWithOnConflict reports for an error.
        writableDatabase.insertWithOnConflict(query.table, null, query.values, SQLiteDatabase.CONFLICT_REPLACE)
    } ?: -1L

    /**
     * 0 on failure, the same as when no row matched.
     */
    fun update(query: DbQuery): Int = runCatchingLog {
        writableDatabase.update(query.table, query.values, query.selection, query.selectionArgs)
    } ?: 0

    fun delete(query: DbQuery): Int = runCatchingLog {
        writableDatabase.delete(query.table, query.selection, query.selectionArgs)
    } ?: 0

    fun <T> readMany(query: DbQuery, mapper: CursorMapper<T>): List<T> = runCatchingLog {
        // The cursor is closed by use even when the mapper throws.
        readableDatabase.query(query.table, null, query.selection, query.selectionArgs, null, null, query.order, query.limit)
            .use { cursor ->
                val rows = ArrayList<T>()
                // Rows the mapper gives null for are skipped.
                while (cursor.moveToNext()) mapper.fromCursor(cursor)?.let { rows.add(it) }
                rows
            }
    } ?: emptyList()

    fun <T> readOne(query: DbQuery, mapper: CursorMapper<T>): T? = readMany(query, mapper).firstOrNull()

    companion object {
        private const val NAME = "mibefen.db"
        // Raising this runs onUpgrade, which wipes every table.
        private const val VERSION = 1

        @Volatile
        private var instance: AdDatabase? = null

        // Double-checked: the volatile field makes the instance built under the lock visible to
        // other threads.
        fun get(context: Context): AdDatabase = instance ?: synchronized(this) {
            // The application context keeps the singleton from holding an activity; the first
            // caller's context is the one kept.
            instance ?: AdDatabase(context.applicationContext ?: context).also { instance = it }
        }
    }
}

/** The SDK's database (MibeFen must have been initialized). */
fun useDataBase(): AdDatabase =
    AdDatabase.get(MibeFen.getContext() ?: throw IllegalStateException("MibeFen is not initialized"))
