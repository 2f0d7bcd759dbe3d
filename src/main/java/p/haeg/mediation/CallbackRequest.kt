package p.haeg.mediation

/** The impression of a verified ad. */
class CallbackRequest<T>(request: AdRequest, clz: Class<T>?, callback: ResponseCallback<T>?) :
    ReportTask<T>(request, clz, callback, ReportType.IMPRESSION)
