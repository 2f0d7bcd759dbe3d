/*
 * Declares snake_case string keys, private to this file, that correspond to fields of AdInfo,
 * Attribution and AssetDownloadInfo, for example cpm, crea_id and download_success. Further keys
 * such as type, price, id, fs and rv are listed alongside them.
 */
@file:JvmName("AdnDataConverterKt")

package adn.analytics

private const val IS_SHOWN = "is_shown"
private const val IS_CLICKED = "is_clicked"
private const val IS_SKIPPED = "is_skipped"
private const val PLACEMENT = "placement"
private const val CREA_ID = "crea_id"
private const val PROMOTED_APP_ID = "promoted_app_id"
private const val REVIEW_CREA_ID = "review_crea_id"

private const val TYPE = "type"
private const val CPM = "cpm"
private const val PRICE = "price"

private const val AD_NETWORK = "ad_network"
private const val NETWORK = "network"
private const val CAMPAIGN = "campaign"
private const val COST_AMOUNT = "cost_amount"
private const val COST_TYPE = "cost_type"
/**
 * currency and cost_currency are separate keys, and only cost_currency lines up with an
 * Attribution field name.
 */
private const val CURRENCY = "currency"
private const val COST_CURRENCY = "cost_currency"

private const val DATE = "date"
private const val DURATION = "duration"

private const val BAD_FRAMES = "bad_frames"
private const val TERRIBLE_FRAMES = "terrible_frames"

private const val ID = "id"
private const val FS = "fs"
private const val RV = "rv"

// download_info
private const val DOWNLOAD_SUCCESS = "download_success"
private const val DOWNLOADED_SIZE = "downloaded_size"
private const val DOWNLOAD_DURATION = "download_duration"
