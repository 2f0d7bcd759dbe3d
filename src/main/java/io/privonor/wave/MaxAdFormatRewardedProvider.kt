/*
 * Returns the MAX_AD_FORMAT_REWARDED string each time it is invoked.
 */
package io.privonor.wave

internal object MaxAdFormatRewardedProvider : () -> String {
    override fun invoke(): String {
        return AdapterNames.AdapterName.MAX_AD_FORMAT_REWARDED.value()
    }
}
