package p.haeg.mediation

import org.json.JSONObject

/** The report of an ad whose revenue passed the high-CPM threshold. */
class HighCpmEvent(private val incident: HighCpmData.Incident?, request: AdRequest) :
    ReportTask<Any>(request, null, null, ReportType.HIGH_CPM) {

    override fun getParams(): JSONObject = super.getParams().apply {
        // Without an incident only the base params are sent; a null details leaves its key out.
        incident?.let { put("cpm", it.cpm).put("details", it.details) }
    }
}
