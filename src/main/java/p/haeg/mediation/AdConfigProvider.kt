/*
 * Declares what an ad configuration source must expose: a MediationAdNetworkConfig, and a player
 * config chosen by ad data type and player config owner.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.adformat.AdDataType

interface AdConfigProvider {
    val formatHandler: MediationAdNetworkConfig
    fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase

}
