package p.haeg.mediation

import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData
import org.json.JSONObject

/** A full-screen ad clicked more often than the click threshold allows. */
class ClickThresholdRequest(private val item: ClickThresholdData.ClickThresholdItem?, request: AdRequest) :
    ReportTask<Any>(request, null, null, ReportType.CLICK_THRESHOLD) {

    override fun getParams(): JSONObject = super.getParams().apply {
        // Without an item the report carries only the base parameters.
        item?.let { put("clicks", it.clicks).put("threshold", it.threshold).put("clicked_at", it.timestamp) }
    }
}
