package p.haeg.mediation

/** The mediator-side event an ad verification belongs to (handed through [AdAnalyzer.verifyAd]). */
interface MediationEvent
