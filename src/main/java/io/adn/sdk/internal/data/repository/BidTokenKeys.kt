/*
 * Names the JSON keys that make up a bid token, grouped by device, connectivity, battery, locale,
 * app data, privacy and asset download data. BidTokenRepositoryImpl writes the same strings as
 * literals. A value changed here must also be changed there to affect the token.
 */
package io.adn.sdk.internal.data.repository

private const val CLASS_NAME = "BidTokenRepository"

/**
 * Both hold timestamps taken when the token is built, one in UTC and one in local time.
 */
const val UTC_DATE = "utc_date"
const val LOCAL_DATE = "local_date"

/**
 * Per-placement and instance-wide counters, each starting at 1 for the first token.
 */
const val TOKEN_INDEX = "token_index"
const val GLOBAL_TOKEN_INDEX = "global_token_index"
const val SDK_VERSION = "sdk_version"
const val TEST_MODE = "test_mode"

//device
const val DEVICE_MODEL = "device_model"
/**
 * Device keys are written in every token, except the screen, RAM, disk, dark mode and boot time
 * keys, which need usable data.
 */
const val DEVICE_MANUFACTURER = "device_manufacturer"
const val SCREEN_WIDTH = "screen_width"
const val SCREEN_HEIGHT = "screen_height"
const val PPI = "ppi"
const val FREE_RAM = "free_ram"
const val TOTAL_RAM = "total_ram"
const val AVAILABLE_DISK_SPACE = "available_disk_space"
const val TOTAL_DISK_SPACE = "total_disk_space"
const val IS_ROOTED = "is_rooted"
const val IS_EMULATOR = "is_emulator"
const val DARK_MODE_ENABLE = "dark_mode_enable"
const val BOOT_TIME = "boot_time"

//connectivity
const val CARRIER_NAME = "carrier_name"
const val MCC = "mcc"
const val MNC = "mnc"
const val CONNECTIVITY = "connectivity"
const val AIRPLANE_MODE_ENABLE = "airplane_mode_enable"
const val VPN_ACTIVE = "vpn_active"

//battery
const val BATTERY = "battery"
const val BATTERY_SAVER_ENABLE = "battery_saver_enable"
const val BATT_CHARGE = "batt_charge"

//locale
const val KEYBOARD_LANG = "keyboard_lang"

//appdata
const val APP_VERSION = "app_version"
/**
 * These session keys are filled from SdkSessionRepository and are added only when the data may be
 * used.
 */
const val APP_OPEN_DATE = "native_app_open_date_v2"
const val PREVIOUS_APP_OPEN_DATE = "native_previous_app_open_date_v2"
const val APP_INSTALL_DATE = "native_app_install_date_v2"
const val TOTAL_TIME = "native_total_time_v2"
const val APP_OPEN_COUNT_SINCE_INSTALL = "native_app_open_count_since_install_v2"
const val SESSION_COUNT_SINCE_INSTALL = "native_session_count_since_install_v2"
const val APPSET_ID = "appset_id"
const val APPSET_ID_SCOPE = "appset_id_scope"

/**
 * Consent and do-not-sell flags are always written, while the remaining keys in this block depend
 * on consent.
 */
const val ADS_CONSENT_GIVEN = "ads_consent_given"
const val IS_WALKING = "is_walking"
const val BLUETOOTH = "bluetooth"
const val SOUND_ENABLE = "sound_enable"
const val HEADSET = "headset"
const val ORIENTATION = "orientation"

/**
 * gaid depends on consent, while limit_ad_tracking and idfa_authorization_status are written for
 * every token.
 */
const val GAID = "gaid"
const val LIMIT_AD_TRACKING = "limit_ad_tracking"
const val DO_NOT_SELL = "do_not_sell"
const val DO_NOT_DIST = "do_not_dist"
const val IDFA_AUTHORIZATION_STATUS = "idfa_authorization_status"

/**
 * Key of the download list, and the four keys below name the fields of each list entry.
 */
const val LAST_X_ASSETS_DOWNLOADS_INFO = "last_x_assets_downloads_info"
const val DOWNLOAD_DATE = "date"
const val DOWNLOAD_SUCCESS = "download_success"
const val DOWNLOAD_DURATION = "download_duration"
const val DOWNLOADED_SIZE = "downloaded_size"
