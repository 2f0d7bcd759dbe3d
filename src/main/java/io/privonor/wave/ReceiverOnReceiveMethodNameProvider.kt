/*
 * Returns the RECEIVER_ON_RECEIVE_METHOD_NAME string each time it is invoked.
 */
package io.privonor.wave

internal object ReceiverOnReceiveMethodNameProvider : () -> String {
    override fun invoke(): String {
        return AdapterNames.AdapterName.RECEIVER_ON_RECEIVE_METHOD_NAME.value()
    }
}
