/*
 * Persists LtvAd records in ltv_table through useDataBase(), with one shared LtvAdDataConvertor
 * mapping rows both ways. Ads are inserted keyed by imp_id in iuuid and read back when lt is
 * non-zero. They are removed by impression id or by an lt range, and marked returned when they
 * belong to another session.
 */
package p.haeg.mediation

import android.content.ContentValues
import com.mibefen.sdk.engine.features.ltv.LtvAd

internal object LtvAdStore {
    private val ltvAdConvertor = LtvAdDataConvertor()

    fun saveLtvAd(ltvAd: LtvAd) {
        val query = DbQuery(
            "ltv_table",
            arrayOf("iuuid"),
            arrayOf(ltvAd.imp_id),
            ltvAdConvertor.toContentValues(ltvAd),
        )
        useDataBase().insert(query)
    }

    /**
     * Reads rows whose lt is not "0", sorted ascending by lt. It keeps only ads with a close or
     * return timestamp above 0, so an ad with both at 0 is dropped.
     */
    fun getActiveAds(): List<LtvAd> {
        val query = DbQuery(
            "ltv_table",
            arrayOf("lt"),
            arrayOf("0"),
            DbQuery.Operator.NOT_EQUAL,
            DbQuery.SortOrder.ASCENDING,
            "lt",
            null
        )
        return useDataBase().readMany(query, ltvAdConvertor).filter { res ->
            res.ad_close_ts > 0 || res.return_time > 0
        }
    }

    /**
     * Only the first and last ad_loaded_ts are used as BETWEEN bounds on lt, so the list must be
     * ordered. For example, loads at 100 and 250 delete every row with lt from 100 to 250.
     */
    fun deleteLoadedBetween(ads: List<LtvAd>) {
        if (ads.isEmpty()) return
        val first: Long = ads[0].ad_loaded_ts
        val lastTs: Long = ads[ads.size - 1].ad_loaded_ts
        val query = DbQuery(
            "ltv_table",
            arrayOf("lt", "lt"),
            arrayOf(first.toString(), lastTs.toString()),
            DbQuery.Operator.BETWEEN
        )
        useDataBase().delete(query)
    }

    fun deleteByImpId(impId: String) {
        val query = DbQuery(
            "ltv_table",
            arrayOf("iuuid"),
            arrayOf(impId)
        )
        useDataBase().delete(query)
    }

    /**
     * Writes rt only on rows where ct and rt are both still "-1" and puuid differs from the
     * current session uuid. Rows from the running session are never marked.
     */
    fun markReturned(returnTimestamp: Long) {
        val query = DbQuery(
            "ltv_table",
            StringBuilder().append("ct =? AND rt =? AND puuid !=?"),
            arrayOf(
                "-1",
                "-1",
                SessionManager.sessionUuid.toString()
            ),
            ContentValues().also {
                it.put("rt", returnTimestamp)
            },
            DbQuery.SortOrder.DESCENDING,
            "dt",
            null
        )
        useDataBase().update(query)
    }
}
