package p.haeg.mediation

/** Something that can read a native ad's [AdMetaData]. */
interface AdMetaSource {
    /**
     * The return type is non-null, so a source with no metadata returns an AdMetaData holding
     * null.
     */
    fun getMetaData(): AdMetaData
}
