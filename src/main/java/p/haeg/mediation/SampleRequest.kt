package p.haeg.mediation

import org.json.JSONObject

/** The report of an ad's creative: a sample of a clean ad, or the incident of a blocked or reported one. */
class SampleRequest<T>(
    private val own: Boolean,
    private val sample: Boolean,
    private val withDetails: Boolean,
    request: AdRequest,
    clz: Class<T>?,
    callback: ResponseCallback<T>?
) : ReportTask<T>(request, clz, callback, if (sample) ReportType.SAMPLE else ReportType.AD_REPORT) {

    /**
     * sample also chose the endpoint: SAMPLE when true, AD_REPORT otherwise. All three flags go in
     * the body.
     */
    override fun getParams(): JSONObject =
        super.getParams().put("own", own).put("sample", sample).put("details", withDetails)
}
