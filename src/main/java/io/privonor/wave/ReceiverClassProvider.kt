/*
 * Loads, on each call, the class named by RECEIVER_CLASS_NAME.
 */
package io.privonor.wave

internal object ReceiverClassProvider : () -> Class<*> {
    override fun invoke(): Class<*> {
        return Class.forName(AdapterNames.AdapterName.RECEIVER_CLASS_NAME.value())
    }
}
