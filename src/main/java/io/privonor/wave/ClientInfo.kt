package io.privonor.wave

/**
 * Represents the metadata about the client application, device, and environment,
 * such as app name, device model, and network state.
 */
interface ClientInfo {
    val deviceType: String
    val androidId: String
    val packageName: String
    val sdkVersion: String
    val endpointUrl: String
    val environment: String
    val deviceModel: String
    val brand: String
    val model: String
    val buildId: String
    val cpuAbi: String
    val manufacturer: String
    /**
     * The nullable values may be unset by an implementation; the others must always be given.
     */
    val isEnabled: Boolean?
    val isCharging: Boolean?
    val totalStorage: Long?
    val freeStorage: Long?
    val environmentName: String
    val isEmulator: Boolean?
    val freeMemory: Long?
    val buildVariant: String
    val screenResolution: String
    val bootTime: String
    val totalMemory: Long?
    val timeZone: String
    val maxMemory: Long?
    val locale: String
    val cpuCount: Int?
    val userId: String?
    val advertisingId: String
    val batteryPercentage: Double?
    val screenHeight: Int
    val screenWidth: Int
    val totalExternalStorage: Long?
    val freeExternalStorage: Long?
    val isRooted: Boolean?
    val appName: String
    val appVersion: String?
}
