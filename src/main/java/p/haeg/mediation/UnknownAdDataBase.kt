/*
 * Base for ad data of unknown format and type. It reports itself enabled and ready, cannot load
 * any request, has no fallback and ignores tag changes.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType

abstract class UnknownAdDataBase : AdDataHolder2 {

    override fun getAdFormat(): LoadType? {
        return LoadType.UNKNOWN
    }

    override fun getAdDataType(): AdDataType? {
        return AdDataType.UNKNOWN
    }

    override fun onTagChanged( tag: String ) {

    }

    override fun canLoad(adRequest: AdRequest): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
       return true
    }

    override fun getFallback(): AdLoadState? {
       return null
    }

    override fun isReady(): Boolean {
        return true
    }
}
