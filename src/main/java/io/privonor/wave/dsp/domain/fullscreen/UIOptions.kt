package io.privonor.wave.dsp.domain.fullscreen

import io.privonor.wave.AdapterGeneration
import io.privonor.wave.dsp.domain.ImageResource

/**
 * Data class to define how the full-screen SDK should display different elements of the user interface.
 *
 * @property video Video element, containing settings for the video screen
 * @property endCard Configuration for the end card screen
 * @property isPlayStoreOverlayEnabled Whether the Play Store overlay is enabled.
 */
@AdapterGeneration
data class UIOptions(
    val video: Video,
    val endCard: EndCard,
    val isPlayStoreOverlayEnabled: Boolean?,
) {

    /**
     * @property hide Whether the end card is hidden.
     * @property skipButton Options for the skip button on the end card.
     */
    @AdapterGeneration
    data class EndCard(
        val hide: Boolean,
        val skipButton: SkipButton?,
    )

    /**
     * @property type Skip button type, see valid values in [SkipButtonType].
     * @property timeout Determines when the skip button is shown.
     * @property countdown Options for the skip button countdown.
     */
    @AdapterGeneration
    data class SkipButton(
        val type: SkipButtonType,
        val timeout: Long?,
        val countdown: Countdown?,
    ) {
        /**
         * @property type Type of skip button countdown display, see [CountdownType].
         * @property hide Set true, to remove the countdown text.
         */
        @AdapterGeneration
        data class Countdown(
            val type: CountdownType,
            val hide: Boolean?,
        ) {

            /**
             * Type of skip button countdown display.
             */
            enum class CountdownType {
                /**
                 * Display the countdown as a filling circle arc.
                 */
                CIRCLE,

                /**
                 * Enum constants are matched to JSON strings by name, so renaming one changes what
                 * is read and written, and an unrecognised string makes parsing fail instead of
                 * falling back.
                 */
                REWARD,

                /**
                 * Display a reward countdown in the skip button center
                 * and a filled circle arc around it.
                 */
                REWARD_CIRCLE
            }
        }

        /**
         * Specifies if and how the skip button is displayed.
         */
        enum class SkipButtonType {
            /**
             * Set the skip button into "fast-forward" mode.
             */
            FAST_FORWARD,

            /**
             * Enable the “skip” button and do not display the “close” button.
             */
            SKIP,

            /**
             * Enable the “close” button and do not display the “skip” button.
             */
            CLOSE,

            /**
             * Reward-granted skip button.
             */
            REWARD_GRANTED_SKIP,
            /**
             * The same as [REWARD_GRANTED_SKIP], but with the close button.
             */
            REWARD_GRANTED_CLOSE,
        }
    }

    /**
     * @property installButton Display the "install" button.
     * @property skipButton Options for the skip button on the video screen.
     * @property completionType Custom action once a video has been completed.
     * @property popUp Display the pop-up.
     */
    @AdapterGeneration
    data class Video(
        val installButton: InstallButton?,
        val skipButton: SkipButton?,
        val completionType: CompletionType?,
        val popUp: PopUp?,
    ) {

        /**
         * Custom action once a video has been completed.
         */
        enum class CompletionType {
            /**
             * Directly skip when the video has completed.
             */
            SKIP,

            /**
             * Start the video again when it has completed.
             */
            LOOP,

            /**
             * These names are also the JSON values. completionType is nullable, so an absent or
             * null value stays distinct from every constant here.
             */
            FREEZE,
        }

        /**
         * @property icon Cover image/icon of the ad.
         * @property timeout Delay before the install button is shown on the video screen.
         * @property animationType How the install button should behave.
         */
        @AdapterGeneration
        data class InstallButton(
            val icon: ImageResource,
            val timeout: Long,
            val animationType: AnimationType?,
        ) {

            /**
             * How the install button is animated.
             */
            enum class AnimationType {
                /**
                 * Constant names are the wire values. animationType is nullable, so a missing
                 * value never defaults to any of these.
                 */
                WOBBLE,

                SCALE,

                OPACITY,

                SPARKLES,
            }
        }

        /**
         * @property title The app or game name to promote.
         * @property icon Cover image/icon of the ad.
         * @property rating Rating of the promoted app.
         * @property timeout Delay before the pop-up is shown.
         * @property minimizeTimeout Delay before the pop-up is minimized and the minimized button is shown.
         */
        @AdapterGeneration
        data class PopUp(
            val title: String,
            val icon: ImageResource,
            val rating: String?,
            val timeout: Long,
            val minimizeTimeout: Long,
        )
    }
}
