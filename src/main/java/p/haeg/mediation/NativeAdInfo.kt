package p.haeg.mediation

/** The native-ad info of a native adapter's ad. */
class NativeAdInfo
