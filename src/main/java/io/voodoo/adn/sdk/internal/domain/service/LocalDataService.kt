/*
 * Contract for a local store holding extra parameters and app, device, advertising, mediation and
 * privacy data, plus a test-mode flag. init receives a Context. The update methods set consent,
 * age restriction, GDPR applicability and test mode, and there are methods to save the mediation
 * type and to pass bid-token extra parameters as a JSON string.
 */
package io.voodoo.adn.sdk.internal.domain.service

import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo
import io.voodoo.adn.sdk.internal.domain.model.AppInfo
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.domain.model.ExtraParameters
import io.voodoo.adn.sdk.internal.domain.model.MediationInfo
import io.voodoo.adn.sdk.internal.domain.model.PrivacyInfo
import io.voodoo.adn.sdk.open.AdnMediationType

internal interface LocalDataService {
    val extraParameters: ExtraParameters
    val appInfo: AppInfo
    val deviceInfo: DeviceInfo
    val advertisingInfo: AdvertisingInfo
    val mediationInfo: MediationInfo
    val privacyInfo: PrivacyInfo
    var isTestMode: Boolean
    fun init(appContext: Context)
    fun updateHasUserConsent(hasConsent: Boolean)
    fun updateIsAgeRestrictedUser(ageRestrictedUser: Boolean)
    fun updateIsGDPRApplicable(gdprApplicable: Boolean)
    fun updateIsTestMode(isTesting: Boolean)
    fun saveMediationType(mediationType: AdnMediationType)
    fun updateBidTokenExtraParams(json: String)
}
