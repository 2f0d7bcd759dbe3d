/*
 * Contract for an ad that loads through a suspending call, then shows and is destroyed.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdResult

interface AdLoadable {

    val isReady: Boolean
    val timeout: Long
    suspend fun loadAd(adCallback: AdCallback): AdResult
    fun show()
    fun destroy()

}
