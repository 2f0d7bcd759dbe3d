/*
 * Exposes two manifest metadata strings, each read once on first access and then cached.
 */
package io.privonor.wave

class SdkConfig internal constructor(private val manifestReader: ManifestMetadataReader) {

    val hash by lazy { manifestReader.getString("io.privonor.wave.sdk.hash") }
    val publisherId by lazy { manifestReader.getString("io.privonor.wave.publisher.id") }

}
