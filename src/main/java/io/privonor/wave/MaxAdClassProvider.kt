/*
 * Loads, on each call, the class named by MAX_AD_CLASS_NAME.
 */
package io.privonor.wave

internal object MaxAdClassProvider : () -> Class<*> {
    override fun invoke(): Class<*> {
        return Class.forName(AdapterNames.AdapterName.MAX_AD_CLASS_NAME.value())
    }
}
