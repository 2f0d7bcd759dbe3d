/*
 * Keeps browsers in a process-wide concurrent map keyed by uuid; only lookup is public, while
 * saving, removal and clearing stay module-internal.
 */
package io.adn.sdk.publisher.inappbrowser

import java.util.concurrent.ConcurrentHashMap

object AdnInAppBrowserRegistry {
    private val browserMap = ConcurrentHashMap<String, AdnInAppBrowser>()

    /**
     * Saving a uuid that is already present replaces the earlier entry without releasing it.
     */
    internal fun save(browser: AdnInAppBrowser) {
        browserMap[browser.uuid] = browser
    }

    fun get(uuid: String): AdnInAppBrowser? {
        return browserMap[uuid]
    }

    internal fun remove(uuid: String) {
        browserMap.remove(uuid)
    }

    internal fun clear() {
        browserMap.values.forEach { it.release() }
        browserMap.clear()
    }
}
