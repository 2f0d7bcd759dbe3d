package p.haeg.mediation

/** The report of an ad the remote config filters out (its data snapshot instead of its creative). */
class WebSdkRequest<T>(request: AdRequest, clz: Class<T>?, callback: ResponseCallback<T>?) :
    ReportTask<T>(request, clz, callback, ReportType.WEB_SDK)
