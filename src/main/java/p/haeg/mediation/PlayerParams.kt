package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * What a player tracker needs to find and mute the video player of one ad: the ad's network and format,
 * the scope and dispatchers it searches on, and the reflection path id of the player.
 */
data class PlayerParams(
    val sdk: AdSdk,
    val placement: AdFormat,
    val dataType: AdDataType,
    val scope: CoroutineScope,
    val dataSource: AdDataSource,
    val pollingDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val callbackDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val name: String? = null,
    val owner: PlayerConfigOwner? = null
)
