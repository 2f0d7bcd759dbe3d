package p.haeg

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdStateResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import p.haeg.mediation.AdBlockDetector
import p.haeg.mediation.BlockListSettings
import p.haeg.mediation.BlockMatch
import p.haeg.mediation.ReportAction

/** The block list's rules: a rule's mode decides block or report, its version's `#<id>` the reason. */
@RunWith(RobolectricTestRunner::class)
class HaegBlockRulesTest {

    /**
     * The list takes the decoded JSON directly. A domain maps either to a version string or to an
     * object whose "v" is the version and whose "s": 0 turns sending off. In these rules a version
     * starting with 1 blocks and one starting with 0 reports.
     */
    private val list = BlockListSettings().apply {
        handleDecodedData(
            """{"domains": {"bad.example": "1.0#3", "watch.example": "0.0#3", "quiet.example": {"v": "1.0#1", "s": 0},
               "hush.example": {"v": "0.1#3", "s": 0}}}"""
        )
    }
    private val detector = AdBlockDetector { list }

    @Test
    fun blockOrReportByTheRuleMode() {
        // A subdomain matches its listed parent: cdn.ads.bad.example hits the bad.example rule,
        // and the match's domain is the listed one.
        val blocked = detector.checkUrl("https://cdn.ads.bad.example/creative.js")
        assertEquals(ReportAction.BLOCK_AND_SEND, blocked.resolveAction())
        assertEquals(AdStateResult.BLOCKED, blocked.state)
        assertEquals("bad.example", blocked.domain)

        // A protocol-relative URL is still matched by its host.
        val reported = detector.checkUrl("//watch.example/pixel.gif")
        assertEquals(ReportAction.REPORT_AND_SEND, reported.resolveAction())
        assertEquals(AdStateResult.REPORTED, reported.state)

        // "s": 0 keeps the mode and sends nothing
        assertEquals(ReportAction.BLOCK_ONLY, detector.checkUrl("https://quiet.example/a").resolveAction())
        assertEquals(ReportAction.REPORT_ONLY, detector.checkUrl("https://hush.example/a").resolveAction())

        // notbad.example ends with the text bad.example but not on a label boundary, so no rule
        // matches.
        val clean = detector.checkUrl("https://notbad.example/a")
        assertFalse(clean.isMatch)
        assertEquals(ReportAction.VERIFIED, clean.resolveAction())
        assertEquals(AdStateResult.VERIFIED, clean.state)
    }

    @Test
    fun parsesTheBlockReason() {
        // Only the id after '#' decides the reason, however many dot parts come before it. An
        // unknown id (42) gives NONE, and a version without '#' gives null.
        fun reasonOf(version: String) = BlockMatch(true, "https://x.example", "x.example", version, true).reason
        assertEquals(AdBlockReason.BLOCKLIST_TYPE_BRAND_SAFETY_USER_DEFINED_DOMAIN, reasonOf("1.0#3"))
        assertEquals(AdBlockReason.BLOCKLIST_TYPE_SECURITY, reasonOf("0.2.1#1"))
        assertEquals(AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD, reasonOf("1#5"))
        assertEquals(AdBlockReason.NONE, reasonOf("1.0#42"))
        assertNull(reasonOf("1.0"))
        // the reason of a rule matched by the detector comes from the list's version
        assertEquals(AdBlockReason.BLOCKLIST_TYPE_SECURITY, detector.checkUrl("https://quiet.example/a").reason)
    }
}
