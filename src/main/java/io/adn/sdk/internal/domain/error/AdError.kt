/*
 * Defines the SDK's internal error catalogue, where each entry pairs a numeric code with a
 * diagnostic string. toExternalError turns an entry into a public AdnAdError. It maps six entries
 * to dedicated public errors and wraps every other entry in InternalError, which carries the
 * entry's code. toDiagnosticError returns the string used in diagnostic reports.
 */
package io.adn.sdk.internal.domain.error

import io.adn.sdk.publisher.AdnAdError

/**
 * Internal SDK error definitions used for logging and diagnostics.
 */
internal enum class AdError(val code: Int, val value: String) {
    // Initialization errors
    SdkNotInit(1, "SDK_NOT_INIT"),
    SdkInitError(2, "SDK_INIT_ERROR"),
    /**
     * The diagnostic string differs from the entry name here, so reports show INIT_CONFIG_FAILURE.
     * Several entries below do the same, such as AssetCacheError and AdRenderingError.
     */
    InitApiCallFailure(3, "INIT_CONFIG_FAILURE"),

    // Request/Response errors
    LoadTimeout(101, "LOAD_TIMEOUT"),
    BadRequest(102, "BAD_REQUEST"),
    ParseResponseError(103, "PARSE_RESPONSE_ERROR"),
    /**
     * Code 202 is in the 2xx range used by the VAST entries, although it is listed with the
     * request errors.
     */
    VastXmlParsingError(202, "VAST_XML_PARSING_ERROR"),

    // VAST structure errors
    NoCreativesError(104, "NO_CREATIVES_ERROR"),
    NoImpressionTrackersError(105, "NO_IMPRESSION_TRACKERS_ERROR"),
    NoClickTrackingError(106, "NO_CLICK_TRACKING"),

    // Asset errors
    AssetDownloadError(107, "ASSET_DOWNLOAD_ERROR"),
    AssetNotReady(108, "ASSET_NOT_READY"),
    AssetPreloadError(109, "ASSET_PRELOAD_ERROR"),
    AssetCacheError(110, "ASSET_SAVING_ERROR"),
    NoCompanionCreativesError(111, "NO_COMPANION_CREATIVES_ERROR"),

    // VAST structure errors
    VastLinearNotSupportedMediaError(204, "VAST_LINEAR_NOT_SUPPORTED_MEDIA_ERROR"),
    VastWrapperXmlLoadError(206, "VAST_WRAPPER_XML_LOAD_ERROR"),
    VastWrapperError(207, "VAST_WRAPPER_ERROR"),
    VastWrapperLimitError(208, "VAST_WRAPPER_LIMIT_ERROR"),
    VastWrapperNoAdsError(209, "VAST_WRAPPER_NO_ADS_ERROR"),

    // Network & response errors
    WebviewLoadError(301, "WEBVIEW_LOAD_ERROR"),
    HttpRequestError(302, "HTTP_REQUEST_ERROR"),
    NoFillError(303, "NO_FILL_ERROR"),
    ProtoFieldConversionError(304, "PROTO_FIELD_CONVERSION_ERROR"),
    TrackerSendError(305, "TRACKER_SEND_FAILURE"),
    TokenEncryptError(307, "TOKEN_ENCRYPT_ERROR"),

    // Rendering errors
    AssetRenderingError(403, "ASSET_RENDERING_ERROR"),
    AdRenderingError(404, "AD_ALL_ASSET_RENDERING_ERROR"),

    // OMID verification errors
    OmidVerificationScriptLoadError(501, "VERIFICATION_SCRIPT_LOAD_ERROR"),
    OmidConfigurationFailure(502, "CONFIGURATION_FAILURE"),
    OmidContextFailure(503, "CONTEXT_FAILURE"),
    OmidSessionFailure(504, "SESSION_FAILURE"),
    OmidAdEventFailure(505, "AD_EVENT_FAILURE"),
    OmidMediaEventFailure(506, "MEDIA_EVENT_FAILURE"),

    // Catch-all
    UnknownError(-1, "UNKNOWN_ERROR");

    /**
     * Converts internal AdError to public AdnAdError for external consumption.
     */
    fun toExternalError(): AdnAdError {
        // Only these six entries have named public counterparts. For example, LoadTimeout becomes
        // AdnAdError.Timeout, while AssetNotReady falls to the else branch and becomes
        // InternalError(108).
        return when (this) {
            SdkNotInit -> AdnAdError.SdkNotInitialized
            SdkInitError -> AdnAdError.SdkInitFailure
            LoadTimeout -> AdnAdError.Timeout
            NoFillError -> AdnAdError.NoFill
            HttpRequestError -> AdnAdError.ServerError
            BadRequest -> AdnAdError.BadRequest
            else -> AdnAdError.InternalError(code)
        }
    }

    /**
     * Returns the error type string for diagnostic reporting.
     */
    fun toDiagnosticError(): String {
        // Returns the second constructor value unchanged.
        return value
    }
}
