package start

import android.app.Activity
import io.privonor.PrivonorTestServer

/** The host app's part for the io.privonor.wave SDK (nothing in the tree calls it), against PrivonorServer. */
object PrivonorExample {
    fun run(activity: Activity) {
        println("-- io.privonor.wave: both inits, settings, background telemetry (against PrivonorServer)")
        val server = PrivonorTestServer.start()
        println("  PrivonorWave.initialize: ${PrivonorTestServer.waveInit}; PrivonorAds.initialize: ${PrivonorTestServer.adsInit}")
        server.await("ConfigService/RequestConfig")
        println("  the stand-in got: ${server.requests.map { it.path.substringAfterLast('.') }}")
    }
}
