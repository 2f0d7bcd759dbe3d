/*
 * Converts a VastContent to and from a JSON object by handing each of its nine fields to a Moshi
 * adapter that is looked up once, in the constructor, from the Moshi instance passed in. fromJson
 * walks the object's keys in whatever order they arrive and matches each against the options
 * table. It stores each decoded value in a local variable, and only after the closing brace does
 * it build VastContent, failing if a required key never appeared. toJson writes the same nine
 * keys, in the table's order, through the same adapters. Nested types such as EventTracking and
 * OrientationAwareValue are therefore decoded by whatever adapters that Moshi instance supplies.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.dsp.OrientationAwareValue

/**
 * JsonAdapter for [VastContent].
 */
@Suppress("unused", "UNCHECKED_CAST")
public class VastContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent>() {
    /**
     * Key table for selectName. A name's position here is the index that fromJson's when branches
     * match: eventTracking is 0 and universalAdIds is 8. Reordering or inserting a name means
     * renumbering those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventTracking",
        "media",
        "impressions",
        "videoClicks",
        "companion",
        "errorTrackers",
        "verifications",
        "adServingId",
        "universalAdIds",
    )

    /**
     * The empty set asks for the adapter with no qualifier annotations, and the last argument
     * gives the field name Moshi uses when it reports a lookup failure.
     */
    private val eventTrackingAdapter: JsonAdapter<VastContent.EventTracking> =
        moshi.adapter<VastContent.EventTracking>(
            VastContent.EventTracking::class.java,
            emptySet(),
            "eventTracking",
        )

    /**
     * Built from a parameterized type so that Moshi resolves OrientationAwareValue with
     * VastContent.Media as its type argument, not as a raw class.
     */
    private val mediaAdapter: JsonAdapter<OrientationAwareValue<VastContent.Media>> =
        (
            moshi.adapter<OrientationAwareValue<VastContent.Media>>(
                newParameterizedType(
                    OrientationAwareValue::class.java,
                    VastContent.Media::class.java,
                ),
                emptySet(),
                "media",
            )
            )

    /**
     * One Set<String> adapter serves both impressions and errorTrackers, in reading and in
     * writing, even though it was looked up under the impressions field name.
     */
    private val stringSetAdapter: JsonAdapter<Set<String>> =
        (
            moshi.adapter<Set<String>>(
                newParameterizedType(Set::class.java, String::class.java),
                emptySet(),
                "impressions",
            )
            )

    private val videoClicksAdapter: JsonAdapter<VastContent.VideoClicks> =
        moshi.adapter<VastContent.VideoClicks>(
            VastContent.VideoClicks::class.java,
            emptySet(),
            "videoClicks",
        )

    /**
     * Same parameterized lookup as mediaAdapter, but with VastContent.Companion as the wrapped
     * type.
     */
    private val companionAdapter: JsonAdapter<OrientationAwareValue<VastContent.Companion>> =
        (
            moshi.adapter<OrientationAwareValue<VastContent.Companion>>(
                newParameterizedType(
                    OrientationAwareValue::class.java,
                    VastContent.Companion::class.java,
                ),
                emptySet(),
                "companion",
            )
            )

    /**
     * Typed as a nullable list, and fromJson assigns its result with no null check. A JSON null
     * for verifications therefore ends up as null, exactly as an absent key does.
     */
    private val verificationsAdapter: JsonAdapter<List<VastContent.Verification>?> =
        (
            moshi.adapter<List<VastContent.Verification>?>(
                newParameterizedType(
                    List::class.java,
                    VastContent.Verification::class.java,
                ),
                emptySet(),
                "verifications",
            )
            )

    /**
     * adServingId is optional, so neither a JSON null nor a missing key raises an error for it.
     */
    private val adServingIdAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "adServingId",
        )

    /**
     * Unlike verifications, universalAdIds is required: both a JSON null and a missing key make
     * fromJson throw.
     */
    private val universalAdIdsAdapter: JsonAdapter<List<VastContent.UniversalAdId>> =
        (
            moshi.adapter<List<VastContent.UniversalAdId>>(
                newParameterizedType(
                    List::class.java,
                    VastContent.UniversalAdId::class.java,
                ),
                emptySet(),
                "universalAdIds",
            )
            )

    /**
     * The reader must be positioned at an object's opening brace, or beginObject throws. When a
     * key appears twice, the later value overwrites the earlier one. A required key holding JSON
     * null fails at once through unexpectedNull, while a required key that is absent is only
     * caught after the whole object has been read. Example: for {"media":{…},"x":1}, selectName
     * returns 1 for media and -1 for x, which is skipped. The build then throws missingProperty
     * for eventTracking.
     */
    override fun fromJson(reader: JsonReader): VastContent? {
        var eventTracking: VastContent.EventTracking? = null
        var media: OrientationAwareValue<VastContent.Media>? = null
        var impressions: Set<String>? = null
        var videoClicks: VastContent.VideoClicks? = null
        var companion: OrientationAwareValue<VastContent.Companion>? = null
        var errorTrackers: Set<String>? = null
        var verifications: List<VastContent.Verification>? = null
        var adServingId: String? = null
        var universalAdIds: List<VastContent.UniversalAdId>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the matching name in options, or -1 for a name that is not in
            // the table.
            when (reader.selectName(options)) {
                0 ->
                    eventTracking = eventTrackingAdapter.fromJson(reader)
                        ?: throw unexpectedNull("eventTracking", "eventTracking", reader)

                1 ->
                    media =
                        mediaAdapter.fromJson(reader)
                            ?: throw unexpectedNull("media", "media", reader)

                2 ->
                    impressions =
                        stringSetAdapter.fromJson(reader) ?: throw unexpectedNull("impressions", "impressions", reader)

                3 ->
                    videoClicks =
                        videoClicksAdapter.fromJson(reader)
                            ?: throw unexpectedNull("videoClicks", "videoClicks", reader)

                4 ->
                    companion =
                        companionAdapter.fromJson(reader)
                            ?: throw unexpectedNull("companion_", "companion", reader)

                5 ->
                    errorTrackers =
                        stringSetAdapter.fromJson(reader) ?: throw unexpectedNull("errorTrackers", "errorTrackers", reader)

                6 ->
                    verifications = verificationsAdapter.fromJson(reader)

                7 -> adServingId = adServingIdAdapter.fromJson(reader)

                8 ->
                    universalAdIds = universalAdIdsAdapter.fromJson(reader)
                        ?: throw unexpectedNull("universalAdIds", "universalAdIds", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the key and skipValue drops its whole value, nested objects
                    // and arrays included, so the loop resumes at the next key.
                    reader.skipValue()
                }

                else -> continue
            }
        }
        // The required-field checks below run only after this call, so the reader has already left
        // the object when a missingProperty error is raised.
        reader.endObject()
        // verifications and adServingId are passed through and may be null. Each other argument
        // throws missingProperty, naming the property and then the JSON key, if its key never
        // appeared.
        return VastContent(
            eventTracking = eventTracking ?: throw missingProperty("eventTracking", "eventTracking", reader),
            media = media ?: throw missingProperty("media", "media", reader),
            impressions = impressions ?: throw missingProperty("impressions", "impressions", reader),
            videoClicks = videoClicks ?: throw missingProperty("videoClicks", "videoClicks", reader),
            companion = companion ?: throw missingProperty("companion_", "companion", reader),
            errorTrackers = errorTrackers ?: throw missingProperty("errorTrackers", "errorTrackers", reader),
            verifications = verifications,
            adServingId = adServingId,
            universalAdIds = universalAdIds ?: throw missingProperty("universalAdIds", "universalAdIds", reader),
        )
    }

    /**
     * Writes all nine keys in the fixed order of the options table, whatever order the keys were
     * read in.
     */
    override fun toJson(
        writer: JsonWriter,
        value: VastContent?,
    ) {
        // A null VastContent is rejected. A caller who wants a JSON null must use the nullSafe()
        // wrapper that the message names.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventTracking")
        eventTrackingAdapter.toJson(writer, value.eventTracking)
        writer.name("media")
        mediaAdapter.toJson(writer, value.media)
        writer.name("impressions")
        stringSetAdapter.toJson(writer, value.impressions)
        writer.name("videoClicks")
        videoClicksAdapter.toJson(writer, value.videoClicks)
        writer.name("companion")
        companionAdapter.toJson(writer, value.companion)
        writer.name("errorTrackers")
        stringSetAdapter.toJson(writer, value.errorTrackers)
        writer.name("verifications")
        // value.verifications and value.adServingId may be null here and are passed to their
        // adapters as they are.
        verificationsAdapter.toJson(writer, value.verifications)
        writer.name("adServingId")
        adServingIdAdapter.toJson(writer, value.adServingId)
        writer.name("universalAdIds")
        universalAdIdsAdapter.toJson(writer, value.universalAdIds)
        writer.endObject()
    }

    /**
     * Fixed label that names the adapter's target type.
     */
    override fun toString(): String = "GeneratedJsonAdapter(VastContent)"
}
