package io.privonor.wave.mediation.adapter

/** What a network's adapter adds to the SSP request (its bidder token and id), or null when it adds nothing. */
class BidInfo(val extra: Pair<String?, String?>?)
