/*
 * Returns the MAX_AD_FORMAT_INTER string each time it is invoked.
 */
package io.privonor.wave

internal object MaxAdFormatInterProvider : () -> String {
    override fun invoke(): String {
        return AdapterNames.AdapterName.MAX_AD_FORMAT_INTER.value()
    }
}
