package p.haeg.mediation

import android.content.ContentValues
import android.database.Cursor
import com.mibefen.sdk.engine.features.ltv.LtvAd

/** An LtvAd as a row of ltv_table: iuuid, puuid (its session), lt (loaded), ct (closed), rt (returned), dt (stored). */
class LtvAdDataConvertor : CursorMapper<LtvAd>() {

    /**
     * A null cursor gives no ad rather than an error.
     */
    override fun fromCursor(cursor: Cursor?): LtvAd? {
        cursor ?: return null
        return LtvAd(
            imp_id = cursor.getString(cursor.getColumnIndexOrThrow("iuuid")),
            session_id = cursor.getString(cursor.getColumnIndexOrThrow("puuid")) ?: "",
            ad_loaded_ts = cursor.getLong(cursor.getColumnIndexOrThrow("lt")),
            ad_close_ts = cursor.getLong(cursor.getColumnIndexOrThrow("ct")),
            return_time = cursor.getLong(cursor.getColumnIndexOrThrow("rt"))
        )
    }

    /**
     * A null entry gives empty ContentValues, never null.
     */
    override fun toContentValues(entry: LtvAd?): ContentValues = ContentValues().apply {
        entry ?: return@apply
        put("iuuid", entry.imp_id)
        put("puuid", entry.session_id)
        put("lt", entry.ad_loaded_ts)
        put("ct", entry.ad_close_ts)
        put("rt", entry.return_time)
        // dt is the time of this write, set anew on every save, the close included.
        put("dt", System.currentTimeMillis())
    }
}
