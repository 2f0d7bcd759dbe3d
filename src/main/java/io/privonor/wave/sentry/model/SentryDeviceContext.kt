/*
 * Describes the device for a Sentry event: identity, screen size, power and network state, memory,
 * storage, boot time, locale and processor count. The @FieldMapping annotations give the
 * snake_case names Moshi uses in JSON. The secondary constructor fills every property from a
 * ClientInfo, so callers can build it from that provider instead of listing arguments.
 */
package io.privonor.wave.sentry.model

import io.privonor.wave.AdapterGeneration
import io.privonor.wave.ClientInfo
import com.squareup.moshi.Json as FieldMapping

/**
 * Only name and the two screen pixel counts are non-nullable; every other property may be null.
 */
@AdapterGeneration
internal data class SentryDeviceContext(
    val name: String,
    val family: String?,
    val model: String?,
    @FieldMapping(name = "model_id")
    val modelId: String?,
    val arch: String?,
    @FieldMapping(name = "battery_level")
    val batteryLevel: Double?,
    val manufacturer: String?,
    @FieldMapping(name = "screen_resolution")
    val screenResolution: String?,
    @FieldMapping(name = "screen_height_pixels")
    val screenHeightPixels: Int,
    @FieldMapping(name = "screen_width_pixels")
    val screenWidthPixels: Int,
    val online: Boolean?,
    val charging: Boolean?,
    val simulator: Boolean?,
    @FieldMapping(name = "memory_size")
    val memorySize: Long?,
    @FieldMapping(name = "free_memory")
    val freeMemory: Long?,
    @FieldMapping(name = "usable_memory")
    val usableMemory: Long?,
    @FieldMapping(name = "storage_size")
    val storageSize: Long?,
    @FieldMapping(name = "free_storage")
    val freeStorage: Long?,
    @FieldMapping(name = "external_storage_size")
    val externalStorageSize: Long?,
    @FieldMapping(name = "external_free_storage")
    val externalFreeStorage: Long?,
    @FieldMapping(name = "boot_time") val bootTime: String?,
    val timezone: String?,
    val language: String?,
    @FieldMapping(name = "processor_count")
    val processorCount: Int?,
    @FieldMapping(name = "device_type")
    val deviceType: String?,
) {

    /**
     * Several properties take differently named sources: name from deviceModel, modelId from
     * buildId, online from isEnabled, usableMemory from maxMemory and language from locale.
     */
    constructor(dataProvider: ClientInfo) : this(
        name = dataProvider.deviceModel,
        family = dataProvider.brand,
        model = dataProvider.model,
        modelId = dataProvider.buildId,
        arch = dataProvider.cpuAbi,
        batteryLevel = dataProvider.batteryPercentage,
        manufacturer = dataProvider.manufacturer,
        screenResolution = dataProvider.screenResolution,
        screenHeightPixels = dataProvider.screenHeight,
        screenWidthPixels = dataProvider.screenWidth,
        online = dataProvider.isEnabled,
        charging = dataProvider.isCharging,
        simulator = dataProvider.isEmulator,
        memorySize = dataProvider.totalMemory,
        freeMemory = dataProvider.freeMemory,
        usableMemory = dataProvider.maxMemory,
        storageSize = dataProvider.totalStorage,
        freeStorage = dataProvider.freeStorage,
        externalStorageSize = dataProvider.totalExternalStorage,
        externalFreeStorage = dataProvider.freeExternalStorage,
        bootTime = dataProvider.bootTime,
        timezone = dataProvider.timeZone,
        language = dataProvider.locale,
        processorCount =  dataProvider.cpuCount,
        deviceType = dataProvider.deviceType,
    )
}
