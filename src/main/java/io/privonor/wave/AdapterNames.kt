package io.privonor.wave

/** The AppLovin MAX names that the ad logger's MAX providers look up by reflection, kept encrypted as the hooks keep theirs. */
internal object AdapterNames {

    enum class AdapterName(vararg private val bytes: Byte) {
        MAX_AD_CLASS_NAME(114, 107, 112, 46, 121, 103, 101, 98, 122, 120, 113, 118, 46, 105, 113, 104, 120, 119, 119, 100, 109, 101, 46, 67, 108, 122, 73, 108),
        MAX_AD_FORMAT_CLASS_NAME(114, 107, 112, 46, 121, 103, 101, 98, 122, 120, 113, 118, 46, 105, 113, 104, 120, 119, 119, 100, 109, 101, 46, 67, 108, 122, 73, 108, 70, 107, 100, 113, 112, 112),
        MAX_AD_FORMAT_LABEL_METHOD_NAME(118, 97, 119, 71, 121, 115, 116, 98),
        MAX_AD_FORMAT_INTER(88, 74, 87, 90, 80),
        MAX_AD_FORMAT_REWARDED(71, 65, 90, 86, 80, 85, 84, 84),
        MAX_AD_FORMAT_APP_OPEN(80, 76, 83, 74, 78, 86, 67),
        MAX_AD_FORMAT_REWARDED_INTER(71, 65, 90, 86, 80, 85, 84, 84, 95, 75, 86, 66, 69, 78),
        RECEIVER_CLASS_NAME(114, 107, 112, 46, 121, 103, 101, 98, 122, 120, 113, 118, 46, 105, 113, 104, 120, 119, 119, 100, 109, 101, 46, 67, 108, 122, 73, 108, 82, 97, 104, 105, 99, 113, 104, 71, 103, 106, 105, 117, 121, 103, 122),
        RECEIVER_ON_RECEIVE_METHOD_NAME(100, 106, 68, 121, 80, 118, 107, 117, 121, 119, 109, 88, 97, 101, 112);
        fun value() = bytes.toString(Charsets.UTF_8).decrypt(password.toString(Charsets.UTF_8))
    }
}
