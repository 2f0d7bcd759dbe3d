/*
 * Builds HTTP header maps for SDK and publisher requests from MetadataRepository values. Both maps
 * start with the user-agent header and add the SDK hash only when it can be read; the publisher
 * map also carries the publisher ID when one exists.
 */
package io.privonor.wave

internal class HeadersProvider(private val metadataRepository: MetadataRepository) {

    fun getSdkHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        addCommonHeaders(headers)

        // This path reads the hash from the sdk() object, while the publisher path calls
        // sdkHash(). In both, a failure is logged and the header is left out.
        val sdkHash = try {
            metadataRepository.sdk().hash
        } catch (e: Exception) {
            SdkLogger.error(SdkLogger.ErrorType.Unknown, "Unknown error happened", e)
            null
        }
        sdkHash?.let { headers[KEY_SDK_HASH] = it }

        return headers
    }

    fun getPublisherHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        addCommonHeaders(headers)

        val sdkHash = try {
            metadataRepository.sdkHash()
        } catch (e: Exception) {
            SdkLogger.error(SdkLogger.ErrorType.Unknown, "Unknown error happened", e)
            null
        }
        sdkHash?.let {
            headers[KEY_SDK_HASH] = it
        }

        // A null publisher ID leaves the header out. Unlike the hash, this call is not wrapped in
        // try.
        metadataRepository.publisherId()?.let {
            headers[KEY_PUBLISHER_ID] = it
        }

        return headers
    }

    private fun addCommonHeaders(headers: MutableMap<String, String>) {
        addBaseHeaders(headers)
        headers[KEY_APP_UA] = metadataRepository.userAgent()
    }

    /**
     * Adds nothing, so the common headers hold only the user agent.
     */
    private fun addBaseHeaders(headers: MutableMap<String, String>) {
    }

    companion object {

        // General Headers
        internal const val KEY_APP_UA = "x-privonor-ua"

        internal const val KEY_SDK_HASH = "x-privonor-sdk-hash"
        internal const val KEY_PUBLISHER_ID = "x-privonor-publisher-id"
    }
}
