package io.privonor.wave

/** Where a package was installed from, as far as the platform tells it. */
internal data class InstallSourceData(
    val installingPackageName: String?,
    val initiatingPackageName: String? = null,
    val originatingPackageName: String? = null,
    val packageSource: Int? = null
)
