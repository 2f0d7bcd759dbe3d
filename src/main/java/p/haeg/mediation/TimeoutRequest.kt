package p.haeg.mediation

import org.json.JSONObject

/** A full-screen ad that stayed open past the duration limit (`triggerAt`: when the limit ran out). */
class TimeoutRequest(private val triggerAt: Long, request: AdRequest) :
    ReportTask<Any>(request, null, null, ReportType.TIMEOUT) {

    /**
     * Adds trigger_at to the params the base report builds.
     */
    override fun getParams(): JSONObject = super.getParams().put("trigger_at", triggerAt)
}
