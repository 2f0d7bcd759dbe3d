package start

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bridano.sdkandroid.BridaNo
import com.bridano.sdkandroid.BridaNoHost
import com.bridano.sdkandroid.R
import org.robolectric.Shadows.shadowOf

/** The host app's part for the bridano rewarded-video SDK (nothing in the tree calls it), against its ad server
 * stand-in: init, availability, a placement's video played to its end, the landing's call to action, back to the game. */
object BridaNoExample {
    fun run(activity: Activity) {
        println("-- BridaNo rewarded video (com.bridano.sdkandroid, against BridaNoAdServer)")
        val host = BridaNoHost(activity)
        host.server.addCampaign("summer", "level_end", null, 30, 20)
        val sdk = BridaNo.getInstance()
        sdk.init(activity, BridaNoHost.APP_ID, false, true)
        sdk.requestAdForPlacement("level_end", host.callback)
        host.until { host.heard.isNotEmpty() }
        println("  callback: ${host.heard}; videoIsAvailableForPlacement: ${sdk.videoIsAvailableForPlacement("level_end")}")

        // The video lasts 30_000 ms, that is 30 s.
        host.videoLasts(activity, "summer", 30_000)
        sdk.playAdForPlacement(activity, "level_end", -1)
        val movie = host.movie()
        fun view(id: Int) = movie.findViewById<View>(id)!!
        fun text(id: Int) = (view(id) as TextView).text
        fun shown(id: Int) = view(id).visibility == View.VISIBLE
        host.playTo(movie, 1_000)
        println("  MovieActivity plays: \"${text(R.id.vc__player_top_textview)}\", ${text(R.id.vc__time_left_textview)} s to watch, continue shown: ${shown(R.id.vc__player_continue)}")
        host.playTo(movie, 20_500)
        println("  at 20.5 s: continue \"${text(R.id.vc__player_continue_textview)}\" shown: ${shown(R.id.vc__player_continue)}")
        host.playTo(movie, 30_000)
        // Half a second past the end, so the end-of-video state is in place before continue is
        // tapped.
        host.play(500)
        view(R.id.vc__player_continue).performClick()
        host.play(500)
        println("  video ended, continue tapped: landing \"${text(R.id.vc__landing_top_textview)}\", call to action \"${text(R.id.vc__landing_link_textview)}\"")
        view(R.id.vc__landing_link).performClick()
        // Robolectric records a started activity instead of launching it, so nextStartedActivity
        // shows where the link goes.
        println("  call to action tapped: opens ${shadowOf(movie).nextStartedActivity?.data}")
        host.play(2000)
        view(R.id.vc__landing_top).performClick()
        // Called by hand, as the game coming back to the front would.
        sdk.onStart()
        // The back-to-game report must have been tracked before the results are printed.
        host.until { host.tracked().contains("AdUserBackToGame") }
        println("  back to the game (MovieActivity finishing: ${movie.isFinishing}); callback: ${host.heard}")
        println("  the ad server got: settings ${host.server.received("/settings").map { "gdpr=${it.params["gdpr"]} consent=${it.params["consent"]}" }}, " +
            "${host.server.received("/campaigns").size} campaign requests, ${host.server.requests.count { it.path.startsWith("/media/") }} files, " +
            "reports ${host.server.received("/report").map { it.params["type"] }}")
        println("  tracked: ${host.tracked()}")
        // Stops the server so it does not outlive this example.
        host.server.stop()
    }
}
