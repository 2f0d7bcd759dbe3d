package com.bridano.sdkandroid

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The bridano SDK's jobs as a host app runs them (BridaNo's API), against its ad server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BridaNoSdkTest {
    private lateinit var activity: Activity
    private lateinit var host: BridaNoHost
    private val sdk get() = BridaNo.getInstance()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        host = BridaNoHost(activity)
    }

    @After
    fun tearDown() = host.server.stop()

    private fun MovieActivity.view(id: Int) = findViewById<View>(id)!!
    private fun MovieActivity.shown(id: Int) = view(id).visibility == View.VISIBLE

    @Test
    fun playsTheVideoToTheLandingAndHandsTheResultBack() {
        host.server.addCampaign("summer", "level_end", null, 8, 4)
        sdk.init(activity, BridaNoHost.APP_ID, true, true)
        sdk.requestAdForPlacement("level_end", host.callback)
        assertTrue(host.until { sdk.videoIsAvailableForPlacement("level_end") })
        host.videoLasts(activity, "summer", 8000)
        sdk.playAdForPlacement(activity, "level_end", -1)
        val movie = host.movie()
        host.play(8500)
        movie.view(R.id.vc__player_continue).performClick()
        host.play(500)
        assertEquals("You earned 50 coins!", (movie.view(R.id.vc__landing_top_textview) as TextView).text)
        movie.view(R.id.vc__landing_link).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.bridano.demo", shadowOf(movie).nextStartedActivity.dataString)
        movie.view(R.id.vc__landing_top).performClick()
        assertTrue(movie.isFinishing)
        assertTrue(host.until { host.tracked().contains("AdUserBackToGame") })
        assertEquals("closed level_end OK", host.heard.last())
        println(host.tracked())
    }
}
