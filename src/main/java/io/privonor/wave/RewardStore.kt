package io.privonor.wave

import io.privonor.wave.dsp.OrientationAwareValue

/**
 * A store for the active [MraidView]s of specific ads.
 * Each ad stores either a portrait/landscape pair or a single player.
 */
internal class RewardStore {

    private val players = mutableMapOf<String, OrientationAwareValue<MraidView>>()

    fun releasePlayer(adId: String) {
        // The entry is removed before its views are destroyed, and both orientations are
        // destroyed.
        players.remove(adId)?.let { view ->
            view.portrait?.destroyWebView()
            view.landscape?.destroyWebView()
        }
    }

    fun getPlayer(adId: String): OrientationAwareValue<MraidView>? = players[adId]

    /**
     * Store the given [player] for the given [adId].
     */
    fun addPlayer(adId: String, player: MraidView) {
        // A single player is kept as the portrait value with no landscape view.
        players[adId] = OrientationAwareValue(player, null)
    }

    /**
     * Store the given [players] for the given [adId]
     */
    fun addPlayers(adId: String, players: OrientationAwareValue<MraidView>) {
        this.players[adId] = players
    }
}
