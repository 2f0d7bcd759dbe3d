package p.haeg.mediation

/** The kinds of reports the SDK sends about ads, each to its own backend endpoint (overridable in the remote config). */
enum class ReportType(val endpointKey: String, val defaultEndpoint: String) {
    /**
     * The first value is the remote config key that can override the second, the default path
     * under the API URL.
     */
    EVENT("eventEndpoint", "v1/sdkevent"),
    AD_REPORT("reportEndpoint", "v1/adreport"),
    SAMPLE("sampleEndpoint", "v1/sample"),
    IMPRESSION("impressionEndpoint", "v1/impression"),
    TIMEOUT("timeoutEndpoint", "v1/timeout"),
    CLICK_THRESHOLD("clickThresholdEndpoint", "v1/clickthreshold"),
    HIGH_CPM("highCpmEndpoint", "v1/highcpm"),
    WEB_SDK("webSdkEndpoint", "v1/websdk")
}
