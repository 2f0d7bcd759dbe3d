/*
 * Groups an ad layout's background color and the configs for its buttons and progress bar; each
 * may be null.
 */
package io.voodoo.adn.sdk.internal.domain.model

import androidx.compose.ui.graphics.Color

data class AdLayoutConfig(
    val backgroundColor: Color?,
    val closeButton: CloseButtonConfig?,
    val skipButton: SkipButtonConfig?,
    val muteButton: AdButtonConfig?,
    val informationButton: AdButtonConfig?,
    val learnMoreButton: LearnMoreButtonConfig?,
    val progressbar: ProgressbarConfig?,
)
