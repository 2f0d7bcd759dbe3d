package p.haeg.mediation

interface AdLoadable {

    val isReady: Boolean
    val timeout: Long
    suspend fun loadAd(adCallback: AdCallback): AdResult2
    fun show()
    fun destroy()

}
