package io.privonor.wave.dsp.domain

import io.privonor.wave.AdapterGeneration
import okio.ByteString

/**
 * Every field is nullable, so an object with none of these keys parses to all nulls.
 */
@AdapterGeneration
data class AdResponseExtraValue(
    val anyValue: AnyExtra?,
    val stringValue: String?,
    val intValue: Int?,
    val longValue: Long?,
    val floatValue: Float?,
) {
    /**
     * ANY contains an arbitrary serialized protocol buffer message along with a URL that describes
     * the type of the serialized message.
     */
    @AdapterGeneration
    data class AnyExtra(val typeUrl: String, val value: ByteString = ByteString.EMPTY)
}
