package io.adn.sdk.internal.domain.model.ad

/**
 * Describes what happened after the user opened the advertiser link.
 * @param name Event name indicating how the user behaved when opening the advertiser link.
 * @param sessionIndex Index of browser session when user was taken to Advertiser landing page.
 * @param pageIndex Ordinal number of the landing page where user ended up.
 * @param url End url of the resolved redirections.
 * @param timeSpent Time spent on advertiser page.
 * */
internal data class PostClickData(
    val name: String,
    val sessionIndex: Int,
    val pageIndex: Int,
    val url: String?,
    val timeSpent: Long
)
