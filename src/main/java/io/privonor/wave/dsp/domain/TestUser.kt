package io.privonor.wave.dsp.domain

/** Whether the response was for a test user, and whether that test is realistic. */
data class TestUser(
    val is_test_user: Boolean?,
    val realistic: Boolean?,
)
