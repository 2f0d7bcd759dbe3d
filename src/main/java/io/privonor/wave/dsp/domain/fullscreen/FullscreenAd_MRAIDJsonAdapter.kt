/*
 * Converts a FullscreenAd.MRAID to and from a JSON object with Moshi, matching twenty property
 * names. When the class is built, it asks the Moshi instance once for a delegate adapter for each
 * property type, and every later read or write reuses those delegates. Reading stores each
 * property in its own nullable local. A required property that arrives as an explicit null fails
 * at once. After the object closes, any required property that never appeared fails too, and only
 * then is the MRAID constructed. Writing emits all twenty names in a fixed order, passing each
 * value to its delegate.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.Types as GenericTypes
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd.InstallPrompt
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd.MRAID

class FullscreenAd_MRAIDJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MRAID>() {
  /**
   * A name's position in this list is the number selectName returns in fromJson, so "id" is 0 and
   * "rewardAmount" is 19. Inserting or reordering a name means renumbering the when branches to
   * match.
   */
  private val names: JsonReader.Options = JsonReader.Options.of(
    "id",
    "type",
    "placementId",
    "bidderName",
    "auction",
    "experiment",
    "experiments",
    "campaign",
    "testUser",
    "isPrivonor",
    "responseExtras",
    "privonorViewUrl",
    "privonorClickUrl",
    "impressionTrackers",
    "payloadIdentifier",
    "isOmEnabled",
    "uiOptions",
    "installPrompt",
    "expiry",
    "rewardAmount"
  )

  /**
   * One String delegate serves id, placementId, bidderName and payloadIdentifier alike; the name
   * passed last to moshi.adapter does not tie it to the id property.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val adTypeAdapter: JsonAdapter<AdType> = moshi.adapter(AdType::class.java, emptySet(), "type")

  private val auctionAdapter: JsonAdapter<Auction> = moshi.adapter(Auction::class.java, emptySet(),
      "auction")

  private val experimentAdapter: JsonAdapter<Experiment> = moshi.adapter(Experiment::class.java, emptySet(),
      "experiment")

  private val experimentListAdapter: JsonAdapter<List<Experiment>> = moshi.adapter(GenericTypes.newParameterizedType(List::class.java,
      Experiment::class.java), emptySet(), "experiments")

  private val campaignAdapter: JsonAdapter<Campaign> = moshi.adapter(Campaign::class.java, emptySet(),
      "campaign")

  private val testUserAdapter: JsonAdapter<TestUser> = moshi.adapter(TestUser::class.java, emptySet(),
      "testUser")

  /**
   * Looked up with the primitive boolean class and shared by isPrivonor and isOmEnabled, both of
   * which fromJson checks for null itself.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "isPrivonor")

  private val responseExtrasAdapter: JsonAdapter<Map<String, AdResponseExtraValue>> =
      moshi.adapter(GenericTypes.newParameterizedType(Map::class.java, String::class.java, AdResponseExtraValue::class.java),
      emptySet(), "responseExtras")

  /**
   * A second String delegate, shared by privonorViewUrl and privonorClickUrl; unlike the id-style
   * strings, neither URL is checked for null when read.
   */
  private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "privonorViewUrl")

  private val impressionTrackersAdapter: JsonAdapter<List<String>> = moshi.adapter(GenericTypes.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "impressionTrackers")

  private val uiOptionsAdapter: JsonAdapter<UIOptions> = moshi.adapter(UIOptions::class.java,
      emptySet(), "uiOptions")

  private val installPromptAdapter: JsonAdapter<InstallPrompt> = moshi.adapter(InstallPrompt::class.java,
      emptySet(), "installPrompt")

  /**
   * Looked up with the boxed Integer class rather than the primitive, matching the nullable Int?
   * local that expiry fills.
   */
  private val expiryAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "expiry")

  private val rewardAmountAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaObjectType, emptySet(),
      "rewardAmount")

  /**
   * Reads one JSON object in a single pass, with keys in any order. A repeated key keeps its last
   * value, because each branch simply reassigns its local. Twelve properties are required and the
   * other eight may be absent or null, in which case they reach the constructor as null.
   */
  override fun fromJson(reader: JsonReader): MRAID {
    // Every local starts as null, so after the loop a null required local can only mean its key
    // never appeared; an explicit null would already have thrown.
    var id: String? = null
    var type: AdType? = null
    var placementId: String? = null
    var bidderName: String? = null
    var auction: Auction? = null
    var experiment: Experiment? = null
    var experiments: List<Experiment>? = null
    var campaign: Campaign? = null
    var testUser: TestUser? = null
    var isPrivonor: Boolean? = null
    var responseExtras: Map<String, AdResponseExtraValue>? = null
    var privonorViewUrl: String? = null
    var privonorClickUrl: String? = null
    var impressionTrackers: List<String>? = null
    var payloadIdentifier: String? = null
    var isOmEnabled: Boolean? = null
    var uiOptions: UIOptions? = null
    var installPrompt: InstallPrompt? = null
    var expiry: Int? = null
    var rewardAmount: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in names, or -1 for a name not listed; for example, the
      // key "placementId" yields 2 and lands in the placementId branch.
      when (reader.selectName(names)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            // An explicit JSON null for a required property fails here, reported while the reader
            // still sits at that value, instead of being mistaken later for a missing key.
            throw JsonUtil.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          type = adTypeAdapter.fromJson(reader)
          if (type == null) {
            throw JsonUtil.unexpectedNull("type", "type", reader)
          }
        }
        2 -> {
          placementId = stringAdapter.fromJson(reader)
          if (placementId == null) {
            throw JsonUtil.unexpectedNull("placementId", "placementId",
                reader)
          }
        }
        3 -> {
          bidderName = stringAdapter.fromJson(reader)
          if (bidderName == null) {
            throw JsonUtil.unexpectedNull("bidderName", "bidderName", reader)
          }
        }
        4 -> {
          auction = auctionAdapter.fromJson(reader)
          if (auction == null) {
            throw JsonUtil.unexpectedNull("auction", "auction", reader)
          }
        }
        5 -> {
          experiment = experimentAdapter.fromJson(reader)
          if (experiment == null) {
            throw JsonUtil.unexpectedNull("experiment", "experiment", reader)
          }
        }
        // No null check for experiments: a JSON null and an absent key both leave it null.
        6 -> experiments = experimentListAdapter.fromJson(reader)
        7 -> {
          campaign = campaignAdapter.fromJson(reader)
          if (campaign == null) {
            throw JsonUtil.unexpectedNull("campaign", "campaign", reader)
          }
        }
        8 -> {
          testUser = testUserAdapter.fromJson(reader)
          if (testUser == null) {
            throw JsonUtil.unexpectedNull("testUser", "testUser", reader)
          }
        }
        9 -> {
          isPrivonor = booleanAdapter.fromJson(reader)
          if (isPrivonor == null) {
            throw JsonUtil.unexpectedNull("isPrivonor", "isPrivonor", reader)
          }
        }
        // responseExtras, both URLs, uiOptions, installPrompt, expiry and rewardAmount are
        // optional in the same way and accept null unchecked.
        10 -> responseExtras = responseExtrasAdapter.fromJson(reader)
        11 -> privonorViewUrl = urlAdapter.fromJson(reader)
        12 -> privonorClickUrl = urlAdapter.fromJson(reader)
        13 -> {
          impressionTrackers = impressionTrackersAdapter.fromJson(reader)
          if (impressionTrackers == null) {
            throw JsonUtil.unexpectedNull("impressionTrackers",
                "impressionTrackers", reader)
          }
        }
        14 -> {
          payloadIdentifier = stringAdapter.fromJson(reader)
          if (payloadIdentifier == null) {
            throw JsonUtil.unexpectedNull("payloadIdentifier",
                "payloadIdentifier", reader)
          }
        }
        15 -> {
          isOmEnabled = booleanAdapter.fromJson(reader)
          if (isOmEnabled == null) {
            throw JsonUtil.unexpectedNull("isOmEnabled", "isOmEnabled",
                reader)
          }
        }
        16 -> uiOptions = uiOptionsAdapter.fromJson(reader)
        17 -> installPrompt = installPromptAdapter.fromJson(reader)
        18 -> expiry = expiryAdapter.fromJson(reader)
        19 -> rewardAmount = rewardAmountAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value after its name discards it whole, including any nested objects or
          // arrays, so unknown keys never fail the read.
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, so the missing-property checks below run only once the
    // whole object has been seen.
    reader.endObject()
    // Checks run in a fixed order, so if both id and type are absent the error names id.
    if (id == null) {
      throw JsonUtil.missingProperty("id", "id", reader)
    }
    if (type == null) {
      throw JsonUtil.missingProperty("type", "type", reader)
    }
    if (placementId == null) {
      throw JsonUtil.missingProperty("placementId", "placementId", reader)
    }
    if (bidderName == null) {
      throw JsonUtil.missingProperty("bidderName", "bidderName", reader)
    }
    if (auction == null) {
      throw JsonUtil.missingProperty("auction", "auction", reader)
    }
    if (experiment == null) {
      throw JsonUtil.missingProperty("experiment", "experiment", reader)
    }
    if (campaign == null) {
      throw JsonUtil.missingProperty("campaign", "campaign", reader)
    }
    if (testUser == null) {
      throw JsonUtil.missingProperty("testUser", "testUser", reader)
    }
    if (isPrivonor == null) {
      throw JsonUtil.missingProperty("isPrivonor", "isPrivonor", reader)
    }
    if (impressionTrackers == null) {
      throw JsonUtil.missingProperty("impressionTrackers",
          "impressionTrackers", reader)
    }
    if (payloadIdentifier == null) {
      throw JsonUtil.missingProperty("payloadIdentifier", "payloadIdentifier",
          reader)
    }
    if (isOmEnabled == null) {
      throw JsonUtil.missingProperty("isOmEnabled", "isOmEnabled", reader)
    }
    // The checks above smart-cast every required local to non-null; optional locals pass through
    // exactly as read.
    return MRAID(
        id = id,
        type = type,
        placementId = placementId,
        bidderName = bidderName,
        auction = auction,
        experiment = experiment,
        experiments = experiments,
        campaign = campaign,
        testUser = testUser,
        isPrivonor = isPrivonor,
        responseExtras = responseExtras,
        privonorViewUrl = privonorViewUrl,
        privonorClickUrl = privonorClickUrl,
        impressionTrackers = impressionTrackers,
        payloadIdentifier = payloadIdentifier,
        isOmEnabled = isOmEnabled,
        uiOptions = uiOptions,
        installPrompt = installPrompt,
        expiry = expiry,
        rewardAmount = rewardAmount
    )
  }

  /**
   * A capacity of 40 is exactly the result's length: 21 characters for "GeneratedJsonAdapter(", 18
   * for "FullscreenAd.MRAID" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FullscreenAd.MRAID").append(')')
    }

  /**
   * Writes all twenty names in a fixed order whether or not the optional values are null; how a
   * null value is rendered is left to the writer and the delegate.
   */
  override fun toJson(writer: JsonWriter, value: MRAID?) {
    // A null MRAID is rejected outright; to write null, callers must wrap this adapter with
    // nullSafe(), as the message says.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("type")
    adTypeAdapter.toJson(writer, value.type)
    writer.name("placementId")
    stringAdapter.toJson(writer, value.placementId)
    writer.name("bidderName")
    stringAdapter.toJson(writer, value.bidderName)
    writer.name("auction")
    auctionAdapter.toJson(writer, value.auction)
    writer.name("experiment")
    experimentAdapter.toJson(writer, value.experiment)
    writer.name("experiments")
    experimentListAdapter.toJson(writer, value.experiments)
    writer.name("campaign")
    campaignAdapter.toJson(writer, value.campaign)
    writer.name("testUser")
    testUserAdapter.toJson(writer, value.testUser)
    writer.name("isPrivonor")
    booleanAdapter.toJson(writer, value.isPrivonor)
    writer.name("responseExtras")
    // The value written under "responseExtras" is read from the additionalProperties property,
    // whereas fromJson passes the map it reads to the constructor's responseExtras parameter.
    responseExtrasAdapter.toJson(writer, value.additionalProperties)
    writer.name("privonorViewUrl")
    urlAdapter.toJson(writer, value.privonorViewUrl)
    writer.name("privonorClickUrl")
    urlAdapter.toJson(writer, value.privonorClickUrl)
    writer.name("impressionTrackers")
    impressionTrackersAdapter.toJson(writer, value.impressionTrackers)
    writer.name("payloadIdentifier")
    stringAdapter.toJson(writer, value.payloadIdentifier)
    writer.name("isOmEnabled")
    // isOmEnabled is taken from the function isOmEnabled() here, while fromJson hands the value to
    // the constructor parameter of the same name.
    booleanAdapter.toJson(writer, value.isOmEnabled())
    writer.name("uiOptions")
    uiOptionsAdapter.toJson(writer, value.uiOptions)
    writer.name("installPrompt")
    installPromptAdapter.toJson(writer, value.installPrompt)
    writer.name("expiry")
    expiryAdapter.toJson(writer, value.expiry)
    writer.name("rewardAmount")
    rewardAmountAdapter.toJson(writer, value.rewardAmount)
    writer.endObject()
  }
}
