/*
 * Turns one flat JSON object of collected signals into a serialized Analytics.AnalyticsData
 * protobuf message and returns the bytes together with a list of error messages. convertToProto
 * runs two passes over the same input. In the first, mapKnownFields matches each top-level key
 * against FeatureKey, and setFieldValue copies the value into its builder field, handing nested
 * objects and arrays to the convert* helpers. In the second, extractUnknownFields gathers every
 * key that matches no FeatureKey into a JSON string stored in extraSignals. The input is only
 * read, never changed, and the errors list is the one piece of state threaded through all the
 * helpers.
 */
package adn.analytics

import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts collected analytics data from JSON to Protocol Buffer format.
 */
class AdnDataConverter() {

    /**
     * Entry point. A fresh builder and a fresh error list are made on each call, so an instance
     * keeps nothing between calls. Example: {"session_id":"s1","foo":2} gives a message with
     * sessionId "s1" and extraSignals {"foo":2}.
     */
    fun convertToProto(jsonData: JSONObject): ProtoConversionResult {
        // Collects problems found at any depth. Every helper that takes an errors argument
        // receives this same list, so whatever they record reaches the caller in the result.
        val errors = mutableListOf<String>()
        val builder = Analytics.AnalyticsData.newBuilder()

        // Map known keys (top-level only)
        mapKnownFields(builder, jsonData, errors)

        // Extract and store extra (unknown) fields
        val extraFields = extractUnknownFields(jsonData)
        // extraSignals stays unset when every key was known, so an input with no unknown keys
        // never carries an empty "{}" string.
        if (extraFields.length() > 0) {
            builder.extraSignals = extraFields.toString()
        }

        // Serialization happens only after both passes, so the bytes include the typed fields and
        // the extra signals alike.
        val protoBytes = builder.build().toByteArray()
        return ProtoConversionResult(protoBytes, errors)
    }

    /**
     * Walks the top-level keys only; nested objects are reached through setFieldValue and the
     * convert* helpers, not by recursion here.
     */
    private fun mapKnownFields(
        builder: Analytics.AnalyticsData.Builder,
        jsonData: JSONObject,
        errors: MutableList<String>
    ) {
        // Keys for which FeatureKey.fromKey returns null are skipped here and handled later by
        // extractUnknownFields.
        for (keyName in jsonData.keys()) {
            // Read once as an untyped value and passed along. setFieldValue uses it for the object
            // and array cases, while the scalar cases look the key up again in jsonData.
            val value = jsonData.get(keyName)

            // Get the enum constant matching this JSON key
            val featureKey = FeatureKey.fromKey(keyName) ?: continue

            // Set the field if valid
            setFieldValue(builder, featureKey, value, jsonData, errors)
        }
    }

    /**
     * Has one branch per FeatureKey, each copying a single JSON entry into its own builder field.
     * Scalar fields go through the getString/Int/Long helpers and are set only when the helper
     * returns non-null, so a null result leaves the protobuf default. Object and array fields are
     * converted only when the value has the expected JSON type; otherwise the branch does nothing.
     * Such a value is also absent from extraSignals, because its key is a known one.
     */
    private fun setFieldValue(
        builder: Analytics.AnalyticsData.Builder,
        featureKey: FeatureKey,
        value: Any?,
        jsonData: JSONObject,
        errors: MutableList<String>
    ) {
        // The field's JSON name, which the typed helpers use to look the value up in jsonData.
        val key = featureKey.key

        when (featureKey) {
            FeatureKey.UNITY_VERSION -> {
                // For string fields, a value is assigned only when the helper returns non-null, so
                // a missing or unusable entry leaves the field at its protobuf default.
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.unityVersion = it }
            }
            FeatureKey.VSAUCE_VERSION -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.vsauceVersion = it }
            }
            FeatureKey.SESSION_ID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.sessionId = it }
            }
            FeatureKey.INSTALL_DATE -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.installDate = it }
            }
            FeatureKey.SESSION_START_DATE -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.sessionStartDate = it }
            }
            FeatureKey.APP_OPEN_COUNT_SINCE_INSTALL -> {
                // Integer counters and flags follow the same null-guarded pattern through the Int
                // helper.
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.appOpenCountSinceInstall = it }
            }
            FeatureKey.SESSION_COUNT_SINCE_INSTALL -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.sessionCountSinceInstall = it }
            }
            FeatureKey.VAN_USER_ID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.vanUserId = it }
            }
            FeatureKey.MMP_ID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.mmpId = it }
            }
            FeatureKey.GAME_COUNT_SINCE_INSTALL -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.gameCountSinceInstall = it }
            }
            FeatureKey.GAME_COUNT -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.gameCount = it }
            }
            FeatureKey.PERF_METRICS -> {
                // A value that is not an object is ignored by this branch. The nested message is
                // built by its own converter, which reports into the same errors list.
                if (value is JSONObject) {
                    builder.perfMetrics = convertPerformanceMetrics(value, errors)
                }
            }
            FeatureKey.GAME_COUNT_SUCCESS -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.gameCountSuccess = it }
            }
            FeatureKey.PLAY_TIME -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.playTime = it }
            }
            FeatureKey.TOTAL_TIME -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.totalTime = it }
            }
            FeatureKey.ATTRIBUTION -> {
                if (value is JSONObject) {
                    builder.attribution = convertAttribution(value, errors)
                }
            }
            FeatureKey.FS_LOAD_INDEX -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.fsLoadIndex = it }
            }
            FeatureKey.RV_LOAD_INDEX -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.rvLoadIndex = it }
            }
            FeatureKey.FS_COUNT_SINCE_INSTALL -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.fsCountSinceInstall = it }
            }
            FeatureKey.RV_COUNT_SINCE_INSTALL -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.rvCountSinceInstall = it }
            }
            FeatureKey.FS_CLICK_COUNT_SINCE_INSTALL -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.fsClickCountSinceInstall = it }
            }
            FeatureKey.RV_CLICK_COUNT_SINCE_INSTALL -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.rvClickCountSinceInstall = it }
            }
            FeatureKey.REV_GEN -> {
                if (value is JSONObject) {
                    builder.revGen = convertRevenueGeneration(value, errors)
                }
            }
            FeatureKey.REV_GEN_SINCE_INSTALL -> {
                if (value is JSONObject) {
                    builder.revGenSinceInstall = convertRevenueGeneration(value, errors)
                }
            }
            FeatureKey.VAN_IMPRESSION_ID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.vanImpressionId = it }
            }
            FeatureKey.VAN_FS_IMPRESSION_ID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.vanFsImpressionId = it }
            }
            FeatureKey.VAN_RV_IMPRESSION_ID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.vanRvImpressionId = it }
            }
            FeatureKey.COUNT_REQ -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.countReq = it }
            }
            FeatureKey.HAS_LAST_CLICK -> {
                if (value is JSONObject) {
                    // Read as integer fs and rv values, unlike the double values behind the two
                    // revenue keys above.
                    builder.hasLastClick = convertLastClick(value, errors)
                }
            }
            FeatureKey.LAST_X_SESSION_DESC -> {
                // Each of the three session lists is built from an array of objects. addAll
                // appends to whatever the builder already holds, which is nothing here, because a
                // JSONObject holds each key at most once.
                if (value is JSONArray) {
                    builder.addAllLastXSessionDesc(convertAdInfoList(value, errors))
                }
            }
            FeatureKey.PREV_X_SESSION_DESC -> {
                if (value is JSONArray) {
                    builder.addAllPrevXSessionDesc(convertAdInfoList(value, errors))
                }
            }
            FeatureKey.FIRST_X_SESSION_DESC -> {
                if (value is JSONArray) {
                    builder.addAllFirstXSessionDesc(convertAdInfoList(value, errors))
                }
            }
            FeatureKey.HAS_SKIP_PRIOR_RV -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.hasSkipPriorRv = it }
            }
            FeatureKey.ADS_CONSENT_GIVEN -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.adsConsentGiven = it }
            }
            FeatureKey.IDFA_AUTHORIZATION_STATUS -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.idfaAuthorizationStatus = it }
            }
            FeatureKey.PURCHASE_SINCE_INSTALL -> {
                if (value is JSONArray) {
                    // Each array element becomes one Purchase, appended in array order to the
                    // repeated field.
                    builder.addAllPurchaseSinceInstall(convertPurchaseList(value, errors))
                }
            }
            FeatureKey.IS_PREMIUM -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.isPremium = it }
            }
            FeatureKey.AIRPLANE_MODE_ENABLE -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.airplaneModeEnable = it }
            }
            FeatureKey.CONNECTIVITY -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.connectivity = it }
            }
            FeatureKey.CARRIER_NAME -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.carrierName = it }
            }
            FeatureKey.BATTERY -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.battery = it }
            }
            FeatureKey.BATTERY_SAVER_ENABLE -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.batterySaverEnable = it }
            }
            FeatureKey.BATT_CHARGE -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.battCharge = it }
            }
            FeatureKey.AVAILABLE_DISK_SPACE -> {
                // Disk space, boot time and RAM use the Long helper, giving these fields the full
                // 64-bit range.
                getLongOrNullWithError(jsonData, key, errors)?.let { builder.availableDiskSpace = it }
            }
            FeatureKey.TOTAL_DISK_SPACE -> {
                getLongOrNullWithError(jsonData, key, errors)?.let { builder.totalDiskSpace = it }
            }
            FeatureKey.DO_NOT_DIST -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.doNotDist = it }
            }
            FeatureKey.GAID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.gaid = it }
            }
            FeatureKey.APPSET_ID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.appsetId = it }
            }
            FeatureKey.LIMIT_AD_TRACKING -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.limitAdTracking = it }
            }
            FeatureKey.GLOBAL_TOKEN_INDEX -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.globalTokenIndex = it }
            }
            FeatureKey.TOKEN_INDEX -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.tokenIndex = it }
            }
            FeatureKey.UTC_DATE -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.utcDate = it }
            }
            FeatureKey.LOCAL_DATE -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.localDate = it }
            }
            FeatureKey.SDK_VERSION -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.sdkVersion = it }
            }
            FeatureKey.APP_VERSION -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.appVersion = it }
            }
            FeatureKey.TEST_MODE -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.testMode = it }
            }
            FeatureKey.IS_EMULATOR -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.isEmulator = it }
            }
            FeatureKey.IS_ROOTED -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.isRooted = it }
            }
            FeatureKey.DEVICE_MODEL -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.deviceModel = it }
            }
            FeatureKey.DEVICE_MANUFACTURER -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.deviceManufacturer = it }
            }
            FeatureKey.BLUETOOTH -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.bluetooth = it }
            }
            FeatureKey.DARK_MODE_ENABLE -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.darkModeEnable = it }
            }
            FeatureKey.HEADSET -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.headset = it }
            }
            FeatureKey.SOUND_ENABLE -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.soundEnable = it }
            }
            FeatureKey.PPI -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.ppi = it }
            }
            FeatureKey.MCC -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.mcc = it }
            }
            FeatureKey.MNC -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.mnc = it }
            }
            FeatureKey.VPN_ACTIVE -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.vpnActive = it }
            }
            FeatureKey.IS_WALKING -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.isWalking = it }
            }
            FeatureKey.KEYBOARD_LANG -> {
                if (value is JSONArray) {
                    // Keyboard languages are taken from the array through toStringList and
                    // appended as a repeated string field.
                    builder.addAllKeyboardLang(value.toStringList())
                }
            }
            FeatureKey.ORIENTATION -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.orientation = it }
            }
            FeatureKey.DO_NOT_SELL -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.doNotSell = it }
            }
            FeatureKey.PREV_SESSION_START_DATE -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.prevSessionStartDate = it }
            }
            FeatureKey.DATE -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.date = it }
            }
            FeatureKey.IDFV -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.idfv = it }
            }
            FeatureKey.IDFA -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.idfa = it }
            }
            FeatureKey.APPSTORE_ID -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.appstoreId = it }
            }
            FeatureKey.PLUGIN_VERSION -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.pluginVersion = it }
            }
            FeatureKey.APPSET_ID_SCOPE -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.appsetIdScope = it }
            }
            FeatureKey.BOOT_TIME -> {
                getLongOrNullWithError(jsonData, key, errors)?.let { builder.bootTime = it }
            }
            FeatureKey.NATIVE_TOTAL_TIME_V2 -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.nativeTotalTimeV2 = it }
            }
            FeatureKey.NATIVE_APP_INSTALL_DATE_V2 -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.nativeAppInstallDateV2 = it }
            }
            FeatureKey.NATIVE_APP_OPEN_COUNT_SINCE_INSTALL_V2 -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.nativeAppOpenCountSinceInstallV2 = it }
            }
            FeatureKey.NATIVE_SESSION_COUNT_SINCE_INSTALL_V2 -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.nativeSessionCountSinceInstallV2 = it }
            }
            FeatureKey.NATIVE_APP_OPEN_DATE_V2 -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.nativeAppOpenDateV2 = it }
            }
            FeatureKey.NATIVE_PREVIOUS_APP_OPEN_DATE_V2 -> {
                getStringOrNullWithError(jsonData, key, errors)?.let { builder.nativePreviousAppOpenDateV2 = it }
            }
            FeatureKey.CONTEXTSDK_SIGNALS -> {
                if (value is JSONObject) {
                    // The whole object is passed to toProtobufStruct with the same errors list.
                    // Its nested keys are kept as a generic struct rather than mapped to typed
                    // fields.
                    builder.contextsdkSignals = value.toProtobufStruct(errors)
                }
            }
            FeatureKey.LAST_X_ASSETS_DOWNLOADS_INFO -> {
                // Unlike the other array branches, an empty array is skipped before conversion.
                // With zero elements the converter would only produce an empty list anyway.
                if (value is JSONArray && value.length() > 0) {
                    builder.addAllLastXAssetsDownloadsInfo(convertAssetDownloadInfoList(value, errors))
                }
            }
            FeatureKey.FREE_RAM -> {
                getLongOrNullWithError(jsonData, key, errors)?.let { builder.freeRam = it }
            }
            FeatureKey.TOTAL_RAM -> {
                getLongOrNullWithError(jsonData, key, errors)?.let { builder.totalRam = it }
            }
            FeatureKey.SCREEN_WIDTH -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.screenWidth = it }
            }
            FeatureKey.SCREEN_HEIGHT -> {
                getIntOrNullWithError(jsonData, key, errors)?.let { builder.screenHeight = it }
            }
        }
    }

    /**
     * Reads bad_frames and terrible_frames as integers. Either key may be absent, and then that
     * field keeps its default.
     */
    private fun convertPerformanceMetrics(
        json: JSONObject,
        errors: MutableList<String>
    ): Analytics.PerformanceMetrics {
        val builder = Analytics.PerformanceMetrics.newBuilder()
        getIntOrNullWithError(json, "bad_frames", errors)?.let { builder.badFrames = it }
        getIntOrNullWithError(json, "terrible_frames", errors)?.let { builder.terribleFrames = it }
        return builder.build()
    }

    /**
     * Builds the attribution message from five keys; only cost_amount is read as a double, and the
     * rest are read as strings.
     */
    private fun convertAttribution(
        json: JSONObject,
        errors: MutableList<String>
    ): Analytics.Attribution {
        val builder = Analytics.Attribution.newBuilder()
        getStringOrNullWithError(json, "network", errors)?.let { builder.network = it }
        getDoubleOrNullWithError(json, "cost_amount", errors)?.let { builder.costAmount = it }
        getStringOrNullWithError(json, "campaign", errors)?.let { builder.campaign = it }
        getStringOrNullWithError(json, "cost_type", errors)?.let { builder.costType = it }
        getStringOrNullWithError(json, "cost_currency", errors)?.let { builder.costCurrency = it }
        return builder.build()
    }

    /**
     * Shared by REV_GEN and REV_GEN_SINCE_INSTALL. Here fs and rv are read as doubles, whereas
     * convertLastClick reads keys of the same names as integers.
     */
    private fun convertRevenueGeneration(
        json: JSONObject,
        errors: MutableList<String>
    ): Analytics.RevenueGeneration {
        val builder = Analytics.RevenueGeneration.newBuilder()
        getDoubleOrNullWithError(json, "fs", errors)?.let { builder.fs = it }
        getDoubleOrNullWithError(json, "rv", errors)?.let { builder.rv = it }
        return builder.build()
    }

    /**
     * Same shape as convertRevenueGeneration, but the fs and rv values go through the Int helper.
     */
    private fun convertLastClick(
        json: JSONObject,
        errors: MutableList<String>
    ): Analytics.LastClick {
        val builder = Analytics.LastClick.newBuilder()
        getIntOrNullWithError(json, "fs", errors)?.let { builder.fs = it }
        getIntOrNullWithError(json, "rv", errors)?.let { builder.rv = it }
        return builder.build()
    }

    /**
     * Produces one AdInfo per array element, in array order. getJSONObject throws JSONException
     * when an element is not an object. Nothing here catches it, so such an element ends the whole
     * convertToProto call with that exception instead of adding an entry to errors.
     */
    private fun convertAdInfoList(
        jsonArray: JSONArray,
        errors: MutableList<String>
    ): List<Analytics.AdInfo> {
        // The indices 0 until length map to a list of the same size, so an empty array yields an
        // empty list.
        return (0 until jsonArray.length()).map { i ->
            val obj = jsonArray.getJSONObject(i)
            // apply runs with the builder as receiver, so placement, creaId and the rest are its
            // setters. Each setter is called only for keys the helpers return a value for.
            Analytics.AdInfo.newBuilder().apply {
                getStringOrNullWithError(obj, "placement", errors)?.let { placement = it }
                getStringOrNullWithError(obj, "crea_id", errors)?.let { creaId = it }
                getStringOrNullWithError(obj, "ad_network", errors)?.let { adNetwork = it }
                getDoubleOrNullWithError(obj, "cpm", errors)?.let { cpm = it }
                getStringOrNullWithError(obj, "date", errors)?.let { date = it }
                getIntOrNullWithError(obj, "duration", errors)?.let { duration = it }
                getIntOrNullWithError(obj, "is_shown", errors)?.let { isShown = it }
                getIntOrNullWithError(obj, "is_clicked", errors)?.let { isClicked = it }
                getIntOrNullWithError(obj, "is_skipped", errors)?.let { isSkipped = it }
                getStringOrNullWithError(obj, "promoted_app_id", errors)?.let { promotedAppId = it }
                getStringOrNullWithError(obj, "review_crea_id", errors)?.let { reviewCreaId = it }
            }.build()
        }
    }

    /**
     * Follows the same per-element pattern as convertAdInfoList, building one Purchase per object;
     * price is the only double field.
     */
    private fun convertPurchaseList(
        jsonArray: JSONArray,
        errors: MutableList<String>
    ): List<Analytics.Purchase> {
        return (0 until jsonArray.length()).map { i ->
            val obj = jsonArray.getJSONObject(i)
            Analytics.Purchase.newBuilder().apply {
                getStringOrNullWithError(obj, "id", errors)?.let { id = it }
                getStringOrNullWithError(obj, "type", errors)?.let { type = it }
                getDoubleOrNullWithError(obj, "price", errors)?.let { price = it }
                getStringOrNullWithError(obj, "currency", errors)?.let { currency = it }
            }.build()
        }
    }

    /**
     * Follows the same per-element pattern for asset downloads. downloaded_size and
     * download_duration are read as doubles, and download_success as an integer.
     */
    private fun convertAssetDownloadInfoList(
        jsonArray: JSONArray,
        errors: MutableList<String>
    ): List<Analytics.AssetDownloadInfo> {
        return (0 until jsonArray.length()).map { i ->
            val obj = jsonArray.getJSONObject(i)
            Analytics.AssetDownloadInfo.newBuilder().apply {
                getStringOrNullWithError(obj, "date", errors)?.let { date = it }
                getIntOrNullWithError(obj, "download_success", errors)?.let { downloadSuccess = it }
                getDoubleOrNullWithError(obj, "downloaded_size", errors)?.let { downloadedSize = it }
                getDoubleOrNullWithError(obj, "download_duration", errors)?.let { downloadDuration = it }
            }.build()
        }
    }

    /**
     * A key counts as known when it equals the key of any FeatureKey entry. Every other key is
     * copied into a new object with its raw value, nested objects and arrays included. Example:
     * {"gaid":"x","foo":[1]} yields {"foo":[1]}.
     */
    private fun extractUnknownFields(jsonData: JSONObject): JSONObject {
        val extraFields = JSONObject()
        // Rebuilt on each call from all FeatureKey entries, so a newly added constant is treated
        // as known here with no further change.
        val knownKeys = FeatureKey.entries.map { it.key }

        for (key in jsonData.keys()) {
            // A known key is never copied here, even when setFieldValue skipped its value for
            // having the wrong JSON type.
            if (key !in knownKeys) extraFields.put(key, jsonData.get(key))
        }
        // May be empty; convertToProto checks its length before storing it.
        return extraFields
    }
}
