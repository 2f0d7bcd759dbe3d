/*
 * Declares a subclass that adds no members and passes all five constructor dependencies unchanged
 * to PlacementAdController.
 */
package io.privonor.wave

import io.privonor.wave.mediation.adapter.AdapterStateHolder

internal class AdPlayerView(
    adRepository: BannerAdLoader,
    adapterStateHolder: AdapterStateHolder,
    waveAdEventNotifier: EventDispatcher,
    sharedPref: SharedPrefsCache,
    connectionInfoProvider: ConnectionInfoProvider
) : PlacementAdController(
    adRepository, adapterStateHolder, waveAdEventNotifier,
    sharedPref, connectionInfoProvider
)
