/*
 * Returns the MAX_AD_FORMAT_APP_OPEN string each time it is invoked.
 */
package io.privonor.wave

internal object MaxAdFormatAppOpenProvider : () -> String {
    override fun invoke(): String {
        return AdapterNames.AdapterName.MAX_AD_FORMAT_APP_OPEN.value()
    }
}
