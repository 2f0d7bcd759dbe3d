/*
 * Maps the integer protocol codes 1 through 10 of a proto2 message to enum constants and back.
 * Decoding through the Wire adapter uses the same table as fromValue.
 */
package io.privonor.wave.api.third_party.iab.openrtb.v2

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class Protocol(
    override val value: Int
) : WireEnum {
    VAST_1_0(1),

    VAST_2_0(2),

    VAST_3_0(3),

    VAST_1_0_WRAPPER(4),

    VAST_2_0_WRAPPER(5),

    VAST_3_0_WRAPPER(6),

    VAST_4_0(7),

    VAST_4_0_WRAPPER(8),

    DAAST_1_0(9),

    DAAST_1_0_WRAPPER(10),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Protocol> = object : EnumAdapter<Protocol>(
            Protocol::class,
            Syntax.PROTO_2,
            null
        ) {
            // Decoding goes through the same lookup as the public fromValue, so both paths give
            // the same constant for a given integer.
            override fun fromValue(value: Int) = Protocol.fromValue(value)
        }

        @JvmStatic
        fun fromValue(`value`: Int): Protocol? = when (value) {
            1 -> VAST_1_0
            2 -> VAST_2_0
            3 -> VAST_3_0
            4 -> VAST_1_0_WRAPPER
            5 -> VAST_2_0_WRAPPER
            6 -> VAST_3_0_WRAPPER
            7 -> VAST_4_0
            8 -> VAST_4_0_WRAPPER
            9 -> DAAST_1_0
            10 -> DAAST_1_0_WRAPPER
            else -> null
        }
    }
}
