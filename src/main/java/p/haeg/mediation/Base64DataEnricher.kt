/*
 * Enriches an ad request by Base64-decoding its tag and HTML on the given dispatcher, logging each
 * raw value first.
 */
package p.haeg.mediation

import android.util.Base64
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.nio.charset.StandardCharsets

class Base64DataEnricher @JvmOverloads constructor(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseDataEnricher(coroutineDispatcher), DataEnricher {

    override fun enrich(params: AdRequest, dataEnricherCallback: DataEnricherCallback) {
        enrichWith(params, dataEnricherCallback,
            EnrichmentType.TAG to {
                DebugLogger.log(params.tag)
                decodeBase64(params.tag)
            },
            EnrichmentType.HTML to {
                DebugLogger.log(params.html)
                decodeBase64(params.html)
            }
        )
    }

    /**
     * Null stays null, and empty or non-Base64 text is returned as is. A decode failure is logged
     * and also yields the original text, so a non-null input always comes back either as UTF-8
     * decoded text or unchanged.
     */
    private fun decodeBase64(data: String?) = data?.let {
        when {
            it.isEmpty() || !AppStoreIdResolver.isBase64(it) -> it
            else -> {
                try {
                    String(
                        Base64.decode(it, Base64.DEFAULT),
                        charset = StandardCharsets.UTF_8
                    )
                } catch (ex: Exception) {
                    ErrorLogger.log(ex)
                    it
                }
            }
        }
    }

}
