/*
 * Names error cases, each with a fixed integer code in value; the codes rise with declaration
 * order, so ordinal and code sort the same way.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

internal enum class VastError(val value: Int) {
    VastXmlParsingError(value = 100),
    VastWrapperError(value = 300),
    VastWrapperTimeout(value = 301),
    VastWrapperLimitError(value = 302),
    VastWrapperNoAdsError(value = 303),
    VastLinearError(value = 400),
    VastLinearFileNotFoundError(value = 401),
    VastLinearNotSupportedMediaError(value = 403),
    VastCompanionError(value = 600),
    Undefined(value = 900),
}
