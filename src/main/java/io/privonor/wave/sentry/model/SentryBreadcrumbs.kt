/*
 * Holds breadcrumb values; an omitted list defaults to empty.
 */
package io.privonor.wave.sentry.model

import io.privonor.wave.AdapterGeneration

@AdapterGeneration
internal data class SentryBreadcrumbs(
    val values: List<SentryBreadcrumbValue> = emptyList(),
)
