package io.privonor.wave.sentry.model

/** One entry of Sentry's `breadcrumbs.values`. */
internal data class SentryBreadcrumbValue(
    val category: String?,
    val message: String?,
)
