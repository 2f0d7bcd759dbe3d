/*
 * Sections that a report can be grouped into.
 */
package p.haeg.mediation

internal enum class ReportSection {
    GENERAL_INFO, MEDIATIONS, AD_NETWORKS, FEATURES
}
