package p.haeg.mediation

/** Re-points a session at its ad object when the view it holds is gone (the mediator's object is kept). */
object AdObjectCreator {
    fun refreshForInvalidObject(adNetworkParams: AdSessionController) {
        // Only a missing view is filled in; an existing one is never replaced. With no mediator
        // object it stays null.
        if (adNetworkParams.adView == null) {
            adNetworkParams.mediatorExtraData.adObject?.let { adNetworkParams.setAdView(it) }
        }
    }
}
