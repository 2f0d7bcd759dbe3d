package com.mibefen.sdk.engine.features.samplead

import com.mibefen.sdk.engine.MibeFen
import p.haeg.mediation.AdQualityRegistry
import p.haeg.mediation.AdRequest
import p.haeg.mediation.DbQuery
import p.haeg.mediation.SampleAdCursorMapper
import p.haeg.mediation.useDataBase
import java.util.concurrent.TimeUnit

/**
 * Sample ads (remote flag `ff.sc`): a clean creative is sent to the backend once, and again only after the
 * sample threshold (`ff.sc.t`, hours) passed; sent samples are kept in the table sample_ads.
 */
class SampleAdDataHandler private constructor() {
    private val mapper = SampleAdCursorMapper()

    fun shouldSendSample(request: AdRequest?): Boolean {
        val creativeId = request?.creativeId
        // Without a creative id there is no row key, so nothing is ever sampled.
        if (request == null || creativeId.isNullOrEmpty() || MibeFen.getContext() == null) return false
        val config = AdQualityRegistry.getRemoteConfig()
        if (!config.isScEnabled()) return false
        // A creative never sampled is sent right away.
        val last = findSample(request) ?: return true
        // Example: a threshold of 24 is 86,400,000 ms, so a sample sent at T is due again from
        // T+24h. A threshold of 0 always resends.
        return System.currentTimeMillis() - last.sampleTimestamp >= TimeUnit.HOURS.toMillis(config.getScThreshold().toLong())
    }

    fun saveOrUpdateSample(request: AdRequest?) {
        val creativeId = request?.creativeId
        if (request == null || creativeId.isNullOrEmpty() || MibeFen.getContext() == null) return
        val sample = SampleAd().apply {
            this.creativeId = creativeId
            // An unknown network or format is stored as 0, so such ads share adnid 0 in the key.
            adNetwork = request.adSdk?.id ?: 0
            adFormat = request.adFormat?.id ?: 0
            presentationAdFormat = adFormat
            adFormatClass = adFormat
            sampleTimestamp = System.currentTimeMillis()
        }
        val db = useDataBase()
        // The first sample inserts a row. Later ones overwrite the (cid, adnid) row, keeping one
        // row per pair.
        if (findSample(request) == null) {
            db.insert(DbQuery(TABLE, emptyArray(), emptyArray(), mapper.toContentValues(sample)))
        } else {
            db.update(DbQuery(TABLE, arrayOf("cid", "adnid"), arrayOf(creativeId, sample.adNetwork.toString()), mapper.toContentValues(sample)))
        }
    }

    private fun findSample(request: AdRequest): SampleAd? = useDataBase().readOne(
        DbQuery(TABLE, arrayOf("cid", "adnid"), arrayOf(request.creativeId, (request.adSdk?.id ?: 0).toString())),
        mapper
    )

    companion object {
        private const val TABLE = "sample_ads"
        // Created on the first getInstance call. Kotlin's lazy is synchronized by default.
        private val shared by lazy { SampleAdDataHandler() }

        @JvmStatic
        fun getInstance(): SampleAdDataHandler = shared
    }
}
