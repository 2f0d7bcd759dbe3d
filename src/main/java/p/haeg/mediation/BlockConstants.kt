package p.haeg.mediation

object BlockConstants {
    /** The block list's domain key under which app (bundle/creative) ids are listed instead of domains. */
    const val APP_DOMAIN = "app"
}
