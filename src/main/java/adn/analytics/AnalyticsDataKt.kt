/*
 * Wraps an AnalyticsData builder in a Kotlin receiver-style DSL, so each message field can be read
 * and assigned as a plain property inside a build block. Calls run in a fixed order: _create wraps
 * a builder, the caller's block reads and writes properties, and _build turns the builder's
 * current state into a message. The wrapped builder is the only state. Every getter, setter,
 * clear, has check and list operation calls straight through to it, so a value read back after a
 * write reflects that write. Repeated fields appear as DslList views, and their mutators are
 * extension functions that the compiler picks by each field's proxy type argument.
 */
package adn.analytics

/**
 * Serves only as a namespace for the nested Dsl class and holds no state of its own.
 */
public object AnalyticsDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: adn.analytics.Analytics.AnalyticsData.Builder
  ) {
    companion object {
      /**
       * Stores the given builder as is. All later writes through the returned Dsl change that same
       * builder object, so two blocks sharing one builder will see each other's changes.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: adn.analytics.Analytics.AnalyticsData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from whatever the builder holds at the moment of the call. Fields that were never
     * written stay unset in the result, and writes made through the Dsl afterwards do not alter a
     * message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): adn.analytics.Analytics.AnalyticsData = _builder.build()

    /**
     * The getter alone cannot tell an unset field from a stored value, because an unset string
     * field reads back as its default. Use hasUnityVersion for that.
     */
    var unityVersion: kotlin.String
      @JvmName("getUnityVersion")
      get() = _builder.getUnityVersion()
      @JvmName("setUnityVersion")
      set(value) {
        _builder.setUnityVersion(value)
      }
    /**
     * Returns the field to the unset state. Assigning the default value explicitly still counts as
     * set for hasUnityVersion, so clearing is the only way back to unset.
     */
    fun clearUnityVersion() {
      _builder.clearUnityVersion()
    }
    /**
     * @return Whether the unityVersion field is set.
     */
    fun hasUnityVersion(): kotlin.Boolean {
      // Reports presence as the builder tracks it: true after any assignment, false again after
      // clearVsauceVersion's sibling clearUnityVersion for this field.
      return _builder.hasUnityVersion()
    }

    /**
     * The setter takes a non-null Kotlin String, so "no value" has to be expressed by calling
     * clearVsauceVersion, not by assigning null.
     */
    var vsauceVersion: kotlin.String
      @JvmName("getVsauceVersion")
      get() = _builder.getVsauceVersion()
      @JvmName("setVsauceVersion")
      set(value) {
        _builder.setVsauceVersion(value)
      }
    /**
     * After this call, hasVsauceVersion returns false and the getter falls back to the default.
     */
    fun clearVsauceVersion() {
      _builder.clearVsauceVersion()
    }
    /**
     * @return Whether the vsauceVersion field is set.
     */
    fun hasVsauceVersion(): kotlin.Boolean {
      return _builder.hasVsauceVersion()
    }

    /**
     * Each assignment replaces the previous value outright. Scalar fields have no append or merge,
     * so setting "a" and then "b" leaves "b".
     */
    var sessionId: kotlin.String
      @JvmName("getSessionId")
      get() = _builder.getSessionId()
      @JvmName("setSessionId")
      set(value) {
        _builder.setSessionId(value)
      }
    /**
     * Clearing sessionId leaves every other field untouched. Each clear method reaches only its
     * own builder method.
     */
    fun clearSessionId() {
      _builder.clearSessionId()
    }
    /**
     * @return Whether the sessionId field is set.
     */
    fun hasSessionId(): kotlin.Boolean {
      return _builder.hasSessionId()
    }

    /**
     * Stored as text with no format check here. The built message carries exactly the string the
     * caller passes, so any date parsing is up to whoever reads the message.
     */
    var installDate: kotlin.String
      @JvmName("getInstallDate")
      get() = _builder.getInstallDate()
      @JvmName("setInstallDate")
      set(value) {
        _builder.setInstallDate(value)
      }
    fun clearInstallDate() {
      _builder.clearInstallDate()
    }
    /**
     * @return Whether the installDate field is set.
     */
    fun hasInstallDate(): kotlin.Boolean {
      return _builder.hasInstallDate()
    }

    /**
     * Independent of prevSessionStartDate. Overwriting this value does not move the old one into
     * that field, so a caller that wants both must set both.
     */
    var sessionStartDate: kotlin.String
      @JvmName("getSessionStartDate")
      get() = _builder.getSessionStartDate()
      @JvmName("setSessionStartDate")
      set(value) {
        _builder.setSessionStartDate(value)
      }
    fun clearSessionStartDate() {
      _builder.clearSessionStartDate()
    }
    /**
     * @return Whether the sessionStartDate field is set.
     */
    fun hasSessionStartDate(): kotlin.Boolean {
      return _builder.hasSessionStartDate()
    }

    /**
     * The DSL does no range check on this Int field. A negative count or a value near
     * Int.MAX_VALUE is stored as given. Incrementing 2,147,483,647 by one in caller code wraps to
     * -2,147,483,648 before it reaches this setter.
     */
    var appOpenCountSinceInstall: kotlin.Int
      @JvmName("getAppOpenCountSinceInstall")
      get() = _builder.getAppOpenCountSinceInstall()
      @JvmName("setAppOpenCountSinceInstall")
      set(value) {
        _builder.setAppOpenCountSinceInstall(value)
      }
    /**
     * Unset and zero are different states here: clearing makes hasAppOpenCountSinceInstall false,
     * while assigning 0 makes it true.
     */
    fun clearAppOpenCountSinceInstall() {
      _builder.clearAppOpenCountSinceInstall()
    }
    /**
     * @return Whether the appOpenCountSinceInstall field is set.
     */
    fun hasAppOpenCountSinceInstall(): kotlin.Boolean {
      return _builder.hasAppOpenCountSinceInstall()
    }

    /**
     * Separate from sdkSessionCountSinceInstall and nativeSessionCountSinceInstallV2. Writing one
     * never changes the others, since each setter calls a different builder method.
     */
    var sessionCountSinceInstall: kotlin.Int
      @JvmName("getSessionCountSinceInstall")
      get() = _builder.getSessionCountSinceInstall()
      @JvmName("setSessionCountSinceInstall")
      set(value) {
        _builder.setSessionCountSinceInstall(value)
      }
    fun clearSessionCountSinceInstall() {
      _builder.clearSessionCountSinceInstall()
    }
    /**
     * @return Whether the sessionCountSinceInstall field is set.
     */
    fun hasSessionCountSinceInstall(): kotlin.Boolean {
      return _builder.hasSessionCountSinceInstall()
    }

    /**
     * A plain string field with presence tracking. Reading it when hasVanUserId is false yields
     * the default, not an error.
     */
    var vanUserId: kotlin.String
      @JvmName("getVanUserId")
      get() = _builder.getVanUserId()
      @JvmName("setVanUserId")
      set(value) {
        _builder.setVanUserId(value)
      }
    fun clearVanUserId() {
      _builder.clearVanUserId()
    }
    /**
     * @return Whether the vanUserId field is set.
     */
    fun hasVanUserId(): kotlin.Boolean {
      return _builder.hasVanUserId()
    }

    /**
     * Same presence rules as the other string fields. The DSL never fills mmpId from any other
     * field.
     */
    var mmpId: kotlin.String
      @JvmName("getMmpId")
      get() = _builder.getMmpId()
      @JvmName("setMmpId")
      set(value) {
        _builder.setMmpId(value)
      }
    fun clearMmpId() {
      _builder.clearMmpId()
    }
    /**
     * @return Whether the mmpId field is set.
     */
    fun hasMmpId(): kotlin.Boolean {
      return _builder.hasMmpId()
    }

    /**
     * Kept apart from gameCount. Nothing here keeps the two consistent, for example
     * gameCountSinceInstall 2 with gameCount 7 builds without complaint.
     */
    var gameCountSinceInstall: kotlin.Int
      @JvmName("getGameCountSinceInstall")
      get() = _builder.getGameCountSinceInstall()
      @JvmName("setGameCountSinceInstall")
      set(value) {
        _builder.setGameCountSinceInstall(value)
      }
    fun clearGameCountSinceInstall() {
      _builder.clearGameCountSinceInstall()
    }
    /**
     * @return Whether the gameCountSinceInstall field is set.
     */
    fun hasGameCountSinceInstall(): kotlin.Boolean {
      return _builder.hasGameCountSinceInstall()
    }

    /**
     * Stored as given. The DSL derives nothing from gameCount and does not compare it with
     * gameCountSuccess.
     */
    var gameCount: kotlin.Int
      @JvmName("getGameCount")
      get() = _builder.getGameCount()
      @JvmName("setGameCount")
      set(value) {
        _builder.setGameCount(value)
      }
    fun clearGameCount() {
      _builder.clearGameCount()
    }
    /**
     * @return Whether the gameCount field is set.
     */
    fun hasGameCount(): kotlin.Boolean {
      return _builder.hasGameCount()
    }

    /**
     * A sub-message field. When nothing is stored, the getter returns a default instance, never
     * null, so hasPerfMetrics or perfMetricsOrNull is needed to tell unset from empty. The setter
     * replaces the whole sub-message rather than merging into one already stored.
     */
    var perfMetrics: adn.analytics.Analytics.PerformanceMetrics
      @JvmName("getPerfMetrics")
      get() = _builder.getPerfMetrics()
      @JvmName("setPerfMetrics")
      set(value) {
        _builder.setPerfMetrics(value)
      }
    /**
     * Drops the stored PerformanceMetrics entirely. A later perfMetrics read gives the default
     * instance again.
     */
    fun clearPerfMetrics() {
      _builder.clearPerfMetrics()
    }
    /**
     * @return Whether the perfMetrics field is set.
     */
    fun hasPerfMetrics(): kotlin.Boolean {
      // True only while a PerformanceMetrics value is stored, even if that value has none of its
      // own fields set.
      return _builder.hasPerfMetrics()
    }
    /**
     * Declared as an extension on Dsl inside Dsl, so it is reachable only where a Dsl is the
     * receiver. It reads the builder-side perfMetricsOrNull, which gives null for an unset field
     * where perfMetrics would give a default instance.
     */
    val AnalyticsDataKt.Dsl.perfMetricsOrNull: adn.analytics.Analytics.PerformanceMetrics?
      get() = _builder.perfMetricsOrNull

    /**
     * No check ties this field to gameCount. For example, 5 successes with gameCount 3 still
     * builds without error.
     */
    var gameCountSuccess: kotlin.Int
      @JvmName("getGameCountSuccess")
      get() = _builder.getGameCountSuccess()
      @JvmName("setGameCountSuccess")
      set(value) {
        _builder.setGameCountSuccess(value)
      }
    fun clearGameCountSuccess() {
      _builder.clearGameCountSuccess()
    }
    /**
     * @return Whether the gameCountSuccess field is set.
     */
    fun hasGameCountSuccess(): kotlin.Boolean {
      return _builder.hasGameCountSuccess()
    }

    /**
     * Independent of totalTime. The DSL neither derives one from the other nor requires playTime
     * to be at most totalTime.
     */
    var playTime: kotlin.Int
      @JvmName("getPlayTime")
      get() = _builder.getPlayTime()
      @JvmName("setPlayTime")
      set(value) {
        _builder.setPlayTime(value)
      }
    fun clearPlayTime() {
      _builder.clearPlayTime()
    }
    /**
     * @return Whether the playTime field is set.
     */
    fun hasPlayTime(): kotlin.Boolean {
      return _builder.hasPlayTime()
    }

    /**
     * Set directly by the caller. Nothing here sums playTime or any other field into it.
     */
    var totalTime: kotlin.Int
      @JvmName("getTotalTime")
      get() = _builder.getTotalTime()
      @JvmName("setTotalTime")
      set(value) {
        _builder.setTotalTime(value)
      }
    fun clearTotalTime() {
      _builder.clearTotalTime()
    }
    /**
     * @return Whether the totalTime field is set.
     */
    fun hasTotalTime(): kotlin.Boolean {
      return _builder.hasTotalTime()
    }

    /**
     * To change one value inside an Attribution already stored, a caller must read it, rebuild it
     * with the change and assign the result, because this setter takes a finished Attribution.
     */
    var attribution: adn.analytics.Analytics.Attribution
      @JvmName("getAttribution")
      get() = _builder.getAttribution()
      @JvmName("setAttribution")
      set(value) {
        _builder.setAttribution(value)
      }
    /**
     * After clearing, attributionOrNull returns null and attribution returns a default instance.
     */
    fun clearAttribution() {
      _builder.clearAttribution()
    }
    /**
     * @return Whether the attribution field is set.
     */
    fun hasAttribution(): kotlin.Boolean {
      return _builder.hasAttribution()
    }
    /**
     * Lets callers branch on absence with ?. or ?: instead of pairing hasAttribution with the
     * getter.
     */
    val AnalyticsDataKt.Dsl.attributionOrNull: adn.analytics.Analytics.Attribution?
      get() = _builder.attributionOrNull

    /**
     * fsLoadIndex and rvLoadIndex are separate fields with separate presence. Setting one never
     * sets the other.
     */
    var fsLoadIndex: kotlin.Int
      @JvmName("getFsLoadIndex")
      get() = _builder.getFsLoadIndex()
      @JvmName("setFsLoadIndex")
      set(value) {
        _builder.setFsLoadIndex(value)
      }
    fun clearFsLoadIndex() {
      _builder.clearFsLoadIndex()
    }
    /**
     * @return Whether the fsLoadIndex field is set.
     */
    fun hasFsLoadIndex(): kotlin.Boolean {
      return _builder.hasFsLoadIndex()
    }

    /**
     * Any Int is accepted, including negatives. Indexing rules, if any, are not enforced here.
     */
    var rvLoadIndex: kotlin.Int
      @JvmName("getRvLoadIndex")
      get() = _builder.getRvLoadIndex()
      @JvmName("setRvLoadIndex")
      set(value) {
        _builder.setRvLoadIndex(value)
      }
    fun clearRvLoadIndex() {
      _builder.clearRvLoadIndex()
    }
    /**
     * @return Whether the rvLoadIndex field is set.
     */
    fun hasRvLoadIndex(): kotlin.Boolean {
      return _builder.hasRvLoadIndex()
    }

    /**
     * Stored apart from fsClickCountSinceInstall. The DSL does not require clicks to be at most
     * this count.
     */
    var fsCountSinceInstall: kotlin.Int
      @JvmName("getFsCountSinceInstall")
      get() = _builder.getFsCountSinceInstall()
      @JvmName("setFsCountSinceInstall")
      set(value) {
        _builder.setFsCountSinceInstall(value)
      }
    fun clearFsCountSinceInstall() {
      _builder.clearFsCountSinceInstall()
    }
    /**
     * @return Whether the fsCountSinceInstall field is set.
     */
    fun hasFsCountSinceInstall(): kotlin.Boolean {
      return _builder.hasFsCountSinceInstall()
    }

    /**
     * Independent of rvLoadIndex and rvClickCountSinceInstall. Each has its own builder setter and
     * presence bit.
     */
    var rvCountSinceInstall: kotlin.Int
      @JvmName("getRvCountSinceInstall")
      get() = _builder.getRvCountSinceInstall()
      @JvmName("setRvCountSinceInstall")
      set(value) {
        _builder.setRvCountSinceInstall(value)
      }
    fun clearRvCountSinceInstall() {
      _builder.clearRvCountSinceInstall()
    }
    /**
     * @return Whether the rvCountSinceInstall field is set.
     */
    fun hasRvCountSinceInstall(): kotlin.Boolean {
      return _builder.hasRvCountSinceInstall()
    }

    /**
     * Taken exactly as passed. For example, 4 clicks against fsCountSinceInstall 1 builds without
     * error.
     */
    var fsClickCountSinceInstall: kotlin.Int
      @JvmName("getFsClickCountSinceInstall")
      get() = _builder.getFsClickCountSinceInstall()
      @JvmName("setFsClickCountSinceInstall")
      set(value) {
        _builder.setFsClickCountSinceInstall(value)
      }
    fun clearFsClickCountSinceInstall() {
      _builder.clearFsClickCountSinceInstall()
    }
    /**
     * @return Whether the fsClickCountSinceInstall field is set.
     */
    fun hasFsClickCountSinceInstall(): kotlin.Boolean {
      return _builder.hasFsClickCountSinceInstall()
    }

    /**
     * Same rules as fsClickCountSinceInstall: no cross-field check and its own presence bit.
     */
    var rvClickCountSinceInstall: kotlin.Int
      @JvmName("getRvClickCountSinceInstall")
      get() = _builder.getRvClickCountSinceInstall()
      @JvmName("setRvClickCountSinceInstall")
      set(value) {
        _builder.setRvClickCountSinceInstall(value)
      }
    fun clearRvClickCountSinceInstall() {
      _builder.clearRvClickCountSinceInstall()
    }
    /**
     * @return Whether the rvClickCountSinceInstall field is set.
     */
    fun hasRvClickCountSinceInstall(): kotlin.Boolean {
      return _builder.hasRvClickCountSinceInstall()
    }

    /**
     * A RevenueGeneration sub-message. Assigning replaces the whole object, and
     * revGenSinceInstall, though of the same type, is a separate field that this setter never
     * touches.
     */
    var revGen: adn.analytics.Analytics.RevenueGeneration
      @JvmName("getRevGen")
      get() = _builder.getRevGen()
      @JvmName("setRevGen")
      set(value) {
        _builder.setRevGen(value)
      }
    fun clearRevGen() {
      _builder.clearRevGen()
    }
    /**
     * @return Whether the revGen field is set.
     */
    fun hasRevGen(): kotlin.Boolean {
      return _builder.hasRevGen()
    }
    /**
     * Returns null while revGen is unset, where the revGen getter would return a default
     * RevenueGeneration.
     */
    val AnalyticsDataKt.Dsl.revGenOrNull: adn.analytics.Analytics.RevenueGeneration?
      get() = _builder.revGenOrNull

    /**
     * Uses the same message type as revGen but lives in its own field. Copying a value between
     * them is the caller's job, for example revGenSinceInstall = revGen.
     */
    var revGenSinceInstall: adn.analytics.Analytics.RevenueGeneration
      @JvmName("getRevGenSinceInstall")
      get() = _builder.getRevGenSinceInstall()
      @JvmName("setRevGenSinceInstall")
      set(value) {
        _builder.setRevGenSinceInstall(value)
      }
    fun clearRevGenSinceInstall() {
      _builder.clearRevGenSinceInstall()
    }
    /**
     * @return Whether the revGenSinceInstall field is set.
     */
    fun hasRevGenSinceInstall(): kotlin.Boolean {
      return _builder.hasRevGenSinceInstall()
    }
    /**
     * Gives null when revGenSinceInstall has not been stored, so a missing value is not mistaken
     * for an all-default one.
     */
    val AnalyticsDataKt.Dsl.revGenSinceInstallOrNull: adn.analytics.Analytics.RevenueGeneration?
      get() = _builder.revGenSinceInstallOrNull

    /**
     * One of three impression-id strings. Each has its own setter and presence flag, and setting
     * this one leaves vanFsImpressionId and vanRvImpressionId unchanged.
     */
    var vanImpressionId: kotlin.String
      @JvmName("getVanImpressionId")
      get() = _builder.getVanImpressionId()
      @JvmName("setVanImpressionId")
      set(value) {
        _builder.setVanImpressionId(value)
      }
    fun clearVanImpressionId() {
      _builder.clearVanImpressionId()
    }
    /**
     * @return Whether the vanImpressionId field is set.
     */
    fun hasVanImpressionId(): kotlin.Boolean {
      return _builder.hasVanImpressionId()
    }

    /**
     * Presence is tracked separately from vanImpressionId, so both can be set, neither, or only
     * one.
     */
    var vanFsImpressionId: kotlin.String
      @JvmName("getVanFsImpressionId")
      get() = _builder.getVanFsImpressionId()
      @JvmName("setVanFsImpressionId")
      set(value) {
        _builder.setVanFsImpressionId(value)
      }
    fun clearVanFsImpressionId() {
      _builder.clearVanFsImpressionId()
    }
    /**
     * @return Whether the vanFsImpressionId field is set.
     */
    fun hasVanFsImpressionId(): kotlin.Boolean {
      return _builder.hasVanFsImpressionId()
    }

    /**
     * Stored as given. As with the other string fields, clearing it is the only way to make
     * hasVanRvImpressionId false again.
     */
    var vanRvImpressionId: kotlin.String
      @JvmName("getVanRvImpressionId")
      get() = _builder.getVanRvImpressionId()
      @JvmName("setVanRvImpressionId")
      set(value) {
        _builder.setVanRvImpressionId(value)
      }
    fun clearVanRvImpressionId() {
      _builder.clearVanRvImpressionId()
    }
    /**
     * @return Whether the vanRvImpressionId field is set.
     */
    fun hasVanRvImpressionId(): kotlin.Boolean {
      return _builder.hasVanRvImpressionId()
    }

    /**
     * A single Int, distinct from the repeated countWonReq, countClick and countImp lists of
     * CountInfo. Writing here does not change those lists.
     */
    var countReq: kotlin.Int
      @JvmName("getCountReq")
      get() = _builder.getCountReq()
      @JvmName("setCountReq")
      set(value) {
        _builder.setCountReq(value)
      }
    fun clearCountReq() {
      _builder.clearCountReq()
    }
    /**
     * @return Whether the countReq field is set.
     */
    fun hasCountReq(): kotlin.Boolean {
      return _builder.hasCountReq()
    }

    /**
     * Despite its name, hasLastClick is the LastClick sub-message field itself, not a presence
     * check. Its presence is asked with hasHasLastClick, and an unset field reads back as a
     * default LastClick.
     */
    var hasLastClick: adn.analytics.Analytics.LastClick
      @JvmName("getHasLastClick")
      get() = _builder.getHasLastClick()
      @JvmName("setHasLastClick")
      set(value) {
        _builder.setHasLastClick(value)
      }
    fun clearHasLastClick() {
      _builder.clearHasLastClick()
    }
    /**
     * @return Whether the hasLastClick field is set.
     */
    fun hasHasLastClick(): kotlin.Boolean {
      return _builder.hasHasLastClick()
    }
    /**
     * Gives null when hasHasLastClick would return false.
     */
    val AnalyticsDataKt.Dsl.hasLastClickOrNull: adn.analytics.Analytics.LastClick?
      get() = _builder.hasLastClickOrNull

     /**
      * Each read wraps the builder's current AdInfo list in a new DslList that only offers
      * reading. Changes go through the extension functions below, and the compiler picks them
      * because the list's second type argument is LastXSessionDescProxy.
      */
     val lastXSessionDesc: com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, LastXSessionDescProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getLastXSessionDescList()
      )
    /**
     * @param value The last_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addLastXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, LastXSessionDescProxy>.add(value: adn.analytics.Analytics.AdInfo) {
      // Appends at the end and keeps insertion order. Duplicates are allowed, so adding the same
      // AdInfo twice leaves two entries.
      _builder.addLastXSessionDesc(value)
    }
    /**
     * @param value The last_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignLastXSessionDesc")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, LastXSessionDescProxy>.plusAssign(value: adn.analytics.Analytics.AdInfo) {
      // Lets callers write lastXSessionDesc += info. Inlining only forwards to add, hence the
      // suppressed inlining warning.
      add(value)
    }
    /**
     * @param values The last_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllLastXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, LastXSessionDescProxy>.addAll(values: kotlin.collections.Iterable<adn.analytics.Analytics.AdInfo>) {
      // Appends in the iterable's order. For example, [a] followed by addAll([b, c]) gives [a, b,
      // c], and an empty iterable leaves the list unchanged.
      _builder.addAllLastXSessionDesc(values)
    }
    /**
     * @param values The last_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllLastXSessionDesc")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, LastXSessionDescProxy>.plusAssign(values: kotlin.collections.Iterable<adn.analytics.Analytics.AdInfo>) {
      // The overload is chosen by argument type. A single AdInfo goes to the plusAssign above, and
      // any Iterable of AdInfo comes here and then to addAll.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The last_x_session_desc to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setLastXSessionDesc")
    operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, LastXSessionDescProxy>.set(index: kotlin.Int, value: adn.analytics.Analytics.AdInfo) {
      // Replaces the element at index, which must lie in 0 until the current size. With three
      // elements, index 3 fails with IndexOutOfBoundsException, so growing the list takes add.
      _builder.setLastXSessionDesc(index, value)
    }
    /**
     * Every list's clear extension has the same JVM signature after type erasure, taking a DslList
     * and returning nothing. The distinct JvmName values are what keep the nine declarations from
     * clashing.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearLastXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, LastXSessionDescProxy>.clear() {
      _builder.clearLastXSessionDesc()
    }

     /**
      * Same element type as lastXSessionDesc but a distinct proxy. So prevXSessionDesc += info
      * reaches addPrevXSessionDesc and never the lastX list, even though both take AdInfo.
      */
     val prevXSessionDesc: com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, PrevXSessionDescProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getPrevXSessionDescList()
      )
    /**
     * @param value The prev_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addPrevXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, PrevXSessionDescProxy>.add(value: adn.analytics.Analytics.AdInfo) {
      // Adds one AdInfo at the end of prevXSessionDesc only.
      _builder.addPrevXSessionDesc(value)
    }
    /**
     * @param value The prev_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignPrevXSessionDesc")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, PrevXSessionDescProxy>.plusAssign(value: adn.analytics.Analytics.AdInfo) {
      // Inline forwarder for prevXSessionDesc += info.
      add(value)
    }
    /**
     * @param values The prev_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllPrevXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, PrevXSessionDescProxy>.addAll(values: kotlin.collections.Iterable<adn.analytics.Analytics.AdInfo>) {
      // Adds every element of values, in iteration order, after the current last element.
      _builder.addAllPrevXSessionDesc(values)
    }
    /**
     * @param values The prev_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllPrevXSessionDesc")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, PrevXSessionDescProxy>.plusAssign(values: kotlin.collections.Iterable<adn.analytics.Analytics.AdInfo>) {
      // Lets prevXSessionDesc += listOf(a, b) append both elements in that order.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The prev_x_session_desc to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setPrevXSessionDesc")
    operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, PrevXSessionDescProxy>.set(index: kotlin.Int, value: adn.analytics.Analytics.AdInfo) {
      // Overwrites one existing slot. The size does not change, and an index outside the list
      // fails as for lastXSessionDesc.
      _builder.setPrevXSessionDesc(index, value)
    }
    /**
     * Empties prevXSessionDesc and leaves the lastX and firstX lists as they were.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearPrevXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, PrevXSessionDescProxy>.clear() {
      _builder.clearPrevXSessionDesc()
    }

     /**
      * A third AdInfo list with its own proxy type, so its add, set and clear calls cannot be
      * confused with the lastX or prevX lists at compile time.
      */
     val firstXSessionDesc: com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, FirstXSessionDescProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getFirstXSessionDescList()
      )
    /**
     * @param value The first_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addFirstXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, FirstXSessionDescProxy>.add(value: adn.analytics.Analytics.AdInfo) {
      // Appends one entry to firstXSessionDesc.
      _builder.addFirstXSessionDesc(value)
    }
    /**
     * @param value The first_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignFirstXSessionDesc")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, FirstXSessionDescProxy>.plusAssign(value: adn.analytics.Analytics.AdInfo) {
      // Forwards firstXSessionDesc += info to add.
      add(value)
    }
    /**
     * @param values The first_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllFirstXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, FirstXSessionDescProxy>.addAll(values: kotlin.collections.Iterable<adn.analytics.Analytics.AdInfo>) {
      // Appends each element of values in order. The list grows by the iterable's size.
      _builder.addAllFirstXSessionDesc(values)
    }
    /**
     * @param values The first_x_session_desc to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllFirstXSessionDesc")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, FirstXSessionDescProxy>.plusAssign(values: kotlin.collections.Iterable<adn.analytics.Analytics.AdInfo>) {
      // Routes firstXSessionDesc += iterable to addAll.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The first_x_session_desc to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setFirstXSessionDesc")
    operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, FirstXSessionDescProxy>.set(index: kotlin.Int, value: adn.analytics.Analytics.AdInfo) {
      // Requires an existing index. For example, with an empty list, set(0, info) fails.
      _builder.setFirstXSessionDesc(index, value)
    }
    /**
     * Removes every firstXSessionDesc entry. A repeated field has no separate presence, so an
     * empty list is its only unset state.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearFirstXSessionDesc")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AdInfo, FirstXSessionDescProxy>.clear() {
      _builder.clearFirstXSessionDesc()
    }

    /**
     * Despite its name, hasSkipPriorRv is an Int field, not a presence check. Its presence is
     * asked with hasHasSkipPriorRv.
     */
    var hasSkipPriorRv: kotlin.Int
      @JvmName("getHasSkipPriorRv")
      get() = _builder.getHasSkipPriorRv()
      @JvmName("setHasSkipPriorRv")
      set(value) {
        _builder.setHasSkipPriorRv(value)
      }
    fun clearHasSkipPriorRv() {
      _builder.clearHasSkipPriorRv()
    }
    /**
     * @return Whether the hasSkipPriorRv field is set.
     */
    fun hasHasSkipPriorRv(): kotlin.Boolean {
      return _builder.hasHasSkipPriorRv()
    }

    /**
     * Only get, set and clear are offered for this field. Whether it was set cannot be asked
     * through this class, so a caller needing that distinction must track it itself.
     */
    var adsConsentGiven: kotlin.Int
      @JvmName("getAdsConsentGiven")
      get() = _builder.getAdsConsentGiven()
      @JvmName("setAdsConsentGiven")
      set(value) {
        _builder.setAdsConsentGiven(value)
      }
    fun clearAdsConsentGiven() {
      _builder.clearAdsConsentGiven()
    }

    /**
     * Held as free text rather than an enum, so any string is accepted and no value set is checked
     * here.
     */
    var idfaAuthorizationStatus: kotlin.String
      @JvmName("getIdfaAuthorizationStatus")
      get() = _builder.getIdfaAuthorizationStatus()
      @JvmName("setIdfaAuthorizationStatus")
      set(value) {
        _builder.setIdfaAuthorizationStatus(value)
      }
    fun clearIdfaAuthorizationStatus() {
      _builder.clearIdfaAuthorizationStatus()
    }
    /**
     * @return Whether the idfaAuthorizationStatus field is set.
     */
    fun hasIdfaAuthorizationStatus(): kotlin.Boolean {
      return _builder.hasIdfaAuthorizationStatus()
    }

     /**
      * A repeated Purchase field with its own proxy type. As with the other lists, its mutators
      * are JvmSynthetic, so Java callers cannot reach them through this class.
      */
     val purchaseSinceInstall: com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.Purchase, PurchaseSinceInstallProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getPurchaseSinceInstallList()
      )
    /**
     * @param value The purchase_since_install to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addPurchaseSinceInstall")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.Purchase, PurchaseSinceInstallProxy>.add(value: adn.analytics.Analytics.Purchase) {
      // Appends one Purchase. Order is kept as added.
      _builder.addPurchaseSinceInstall(value)
    }
    /**
     * @param value The purchase_since_install to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignPurchaseSinceInstall")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.Purchase, PurchaseSinceInstallProxy>.plusAssign(value: adn.analytics.Analytics.Purchase) {
      // Forwards purchaseSinceInstall += purchase to add.
      add(value)
    }
    /**
     * @param values The purchase_since_install to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllPurchaseSinceInstall")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.Purchase, PurchaseSinceInstallProxy>.addAll(values: kotlin.collections.Iterable<adn.analytics.Analytics.Purchase>) {
      // Appends all purchases from values in iteration order.
      _builder.addAllPurchaseSinceInstall(values)
    }
    /**
     * @param values The purchase_since_install to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllPurchaseSinceInstall")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.Purchase, PurchaseSinceInstallProxy>.plusAssign(values: kotlin.collections.Iterable<adn.analytics.Analytics.Purchase>) {
      // Lets a whole collection of Purchase be appended with +=.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The purchase_since_install to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setPurchaseSinceInstall")
    operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.Purchase, PurchaseSinceInstallProxy>.set(index: kotlin.Int, value: adn.analytics.Analytics.Purchase) {
      // Replaces the Purchase at an existing index without changing the list's size.
      _builder.setPurchaseSinceInstall(index, value)
    }
    /**
     * Removes all purchases from the builder.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearPurchaseSinceInstall")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.Purchase, PurchaseSinceInstallProxy>.clear() {
      _builder.clearPurchaseSinceInstall()
    }

    /**
     * A flag-like field stored as Int. Any value is accepted, not only 0 and 1.
     */
    var isPremium: kotlin.Int
      @JvmName("getIsPremium")
      get() = _builder.getIsPremium()
      @JvmName("setIsPremium")
      set(value) {
        _builder.setIsPremium(value)
      }
    fun clearIsPremium() {
      _builder.clearIsPremium()
    }
    /**
     * @return Whether the isPremium field is set.
     */
    fun hasIsPremium(): kotlin.Boolean {
      return _builder.hasIsPremium()
    }

    /**
     * Stored as Int with presence tracking. The DSL does not restrict it to two states.
     */
    var airplaneModeEnable: kotlin.Int
      @JvmName("getAirplaneModeEnable")
      get() = _builder.getAirplaneModeEnable()
      @JvmName("setAirplaneModeEnable")
      set(value) {
        _builder.setAirplaneModeEnable(value)
      }
    fun clearAirplaneModeEnable() {
      _builder.clearAirplaneModeEnable()
    }
    /**
     * @return Whether the airplaneModeEnable field is set.
     */
    fun hasAirplaneModeEnable(): kotlin.Boolean {
      return _builder.hasAirplaneModeEnable()
    }

    /**
     * Free-form text. No list of allowed values is enforced here.
     */
    var connectivity: kotlin.String
      @JvmName("getConnectivity")
      get() = _builder.getConnectivity()
      @JvmName("setConnectivity")
      set(value) {
        _builder.setConnectivity(value)
      }
    fun clearConnectivity() {
      _builder.clearConnectivity()
    }
    /**
     * @return Whether the connectivity field is set.
     */
    fun hasConnectivity(): kotlin.Boolean {
      return _builder.hasConnectivity()
    }

    /**
     * Any Int is accepted. No range such as 0 to 100 is checked by this setter.
     */
    var battery: kotlin.Int
      @JvmName("getBattery")
      get() = _builder.getBattery()
      @JvmName("setBattery")
      set(value) {
        _builder.setBattery(value)
      }
    fun clearBattery() {
      _builder.clearBattery()
    }
    /**
     * @return Whether the battery field is set.
     */
    fun hasBattery(): kotlin.Boolean {
      return _builder.hasBattery()
    }

    /**
     * Int field with its own presence bit. It is independent of battery and battCharge.
     */
    var batterySaverEnable: kotlin.Int
      @JvmName("getBatterySaverEnable")
      get() = _builder.getBatterySaverEnable()
      @JvmName("setBatterySaverEnable")
      set(value) {
        _builder.setBatterySaverEnable(value)
      }
    fun clearBatterySaverEnable() {
      _builder.clearBatterySaverEnable()
    }
    /**
     * @return Whether the batterySaverEnable field is set.
     */
    fun hasBatterySaverEnable(): kotlin.Boolean {
      return _builder.hasBatterySaverEnable()
    }

    /**
     * Independent of battery. Setting one never updates the other.
     */
    var battCharge: kotlin.Int
      @JvmName("getBattCharge")
      get() = _builder.getBattCharge()
      @JvmName("setBattCharge")
      set(value) {
        _builder.setBattCharge(value)
      }
    fun clearBattCharge() {
      _builder.clearBattCharge()
    }
    /**
     * @return Whether the battCharge field is set.
     */
    fun hasBattCharge(): kotlin.Boolean {
      return _builder.hasBattCharge()
    }

    /**
     * A Long field, so values above Int.MAX_VALUE fit. For example, 3,000,000,000 can be assigned
     * here, while an Int property would reject that literal at compile time.
     */
    var availableDiskSpace: kotlin.Long
      @JvmName("getAvailableDiskSpace")
      get() = _builder.getAvailableDiskSpace()
      @JvmName("setAvailableDiskSpace")
      set(value) {
        _builder.setAvailableDiskSpace(value)
      }
    fun clearAvailableDiskSpace() {
      _builder.clearAvailableDiskSpace()
    }
    /**
     * @return Whether the availableDiskSpace field is set.
     */
    fun hasAvailableDiskSpace(): kotlin.Boolean {
      return _builder.hasAvailableDiskSpace()
    }

    /**
     * Also a Long. Nothing checks that availableDiskSpace is at most totalDiskSpace.
     */
    var totalDiskSpace: kotlin.Long
      @JvmName("getTotalDiskSpace")
      get() = _builder.getTotalDiskSpace()
      @JvmName("setTotalDiskSpace")
      set(value) {
        _builder.setTotalDiskSpace(value)
      }
    fun clearTotalDiskSpace() {
      _builder.clearTotalDiskSpace()
    }
    /**
     * @return Whether the totalDiskSpace field is set.
     */
    fun hasTotalDiskSpace(): kotlin.Boolean {
      return _builder.hasTotalDiskSpace()
    }

    /**
     * Int field with presence tracking. Stored exactly as passed.
     */
    var doNotDist: kotlin.Int
      @JvmName("getDoNotDist")
      get() = _builder.getDoNotDist()
      @JvmName("setDoNotDist")
      set(value) {
        _builder.setDoNotDist(value)
      }
    fun clearDoNotDist() {
      _builder.clearDoNotDist()
    }
    /**
     * @return Whether the doNotDist field is set.
     */
    fun hasDoNotDist(): kotlin.Boolean {
      return _builder.hasDoNotDist()
    }

    /**
     * A string field. The DSL does not validate its format.
     */
    var gaid: kotlin.String
      @JvmName("getGaid")
      get() = _builder.getGaid()
      @JvmName("setGaid")
      set(value) {
        _builder.setGaid(value)
      }
    fun clearGaid() {
      _builder.clearGaid()
    }
    /**
     * @return Whether the gaid field is set.
     */
    fun hasGaid(): kotlin.Boolean {
      return _builder.hasGaid()
    }

    /**
     * Stored separately from appsetIdScope. Setting the id does not set a scope.
     */
    var appsetId: kotlin.String
      @JvmName("getAppsetId")
      get() = _builder.getAppsetId()
      @JvmName("setAppsetId")
      set(value) {
        _builder.setAppsetId(value)
      }
    fun clearAppsetId() {
      _builder.clearAppsetId()
    }
    /**
     * @return Whether the appsetId field is set.
     */
    fun hasAppsetId(): kotlin.Boolean {
      return _builder.hasAppsetId()
    }

    /**
     * Int stored as passed, with its own presence flag.
     */
    var limitAdTracking: kotlin.Int
      @JvmName("getLimitAdTracking")
      get() = _builder.getLimitAdTracking()
      @JvmName("setLimitAdTracking")
      set(value) {
        _builder.setLimitAdTracking(value)
      }
    fun clearLimitAdTracking() {
      _builder.clearLimitAdTracking()
    }
    /**
     * @return Whether the limitAdTracking field is set.
     */
    fun hasLimitAdTracking(): kotlin.Boolean {
      return _builder.hasLimitAdTracking()
    }

    /**
     * Only get, set and clear are offered, so an unset field and an explicit default cannot be
     * told apart through this class.
     */
    var globalTokenIndex: kotlin.Int
      @JvmName("getGlobalTokenIndex")
      get() = _builder.getGlobalTokenIndex()
      @JvmName("setGlobalTokenIndex")
      set(value) {
        _builder.setGlobalTokenIndex(value)
      }
    fun clearGlobalTokenIndex() {
      _builder.clearGlobalTokenIndex()
    }

    /**
     * Independent of globalTokenIndex. Writing one leaves the other as it was, and neither has a
     * presence check here.
     */
    var tokenIndex: kotlin.Int
      @JvmName("getTokenIndex")
      get() = _builder.getTokenIndex()
      @JvmName("setTokenIndex")
      set(value) {
        _builder.setTokenIndex(value)
      }
    fun clearTokenIndex() {
      _builder.clearTokenIndex()
    }

    /**
     * Text with no format check. Nothing ties it to localDate or date.
     */
    var utcDate: kotlin.String
      @JvmName("getUtcDate")
      get() = _builder.getUtcDate()
      @JvmName("setUtcDate")
      set(value) {
        _builder.setUtcDate(value)
      }
    fun clearUtcDate() {
      _builder.clearUtcDate()
    }
    /**
     * @return Whether the utcDate field is set.
     */
    fun hasUtcDate(): kotlin.Boolean {
      return _builder.hasUtcDate()
    }

    /**
     * Stored independently of utcDate. The DSL does no time-zone conversion between the two.
     */
    var localDate: kotlin.String
      @JvmName("getLocalDate")
      get() = _builder.getLocalDate()
      @JvmName("setLocalDate")
      set(value) {
        _builder.setLocalDate(value)
      }
    fun clearLocalDate() {
      _builder.clearLocalDate()
    }
    /**
     * @return Whether the localDate field is set.
     */
    fun hasLocalDate(): kotlin.Boolean {
      return _builder.hasLocalDate()
    }

    /**
     * Offers no presence check. After clearSdkVersion, the getter returns the default and callers
     * cannot distinguish that from an assigned default.
     */
    var sdkVersion: kotlin.String
      @JvmName("getSdkVersion")
      get() = _builder.getSdkVersion()
      @JvmName("setSdkVersion")
      set(value) {
        _builder.setSdkVersion(value)
      }
    fun clearSdkVersion() {
      _builder.clearSdkVersion()
    }

    /**
     * Independent of sdkVersion and pluginVersion. Only get, set and clear are available.
     */
    var appVersion: kotlin.String
      @JvmName("getAppVersion")
      get() = _builder.getAppVersion()
      @JvmName("setAppVersion")
      set(value) {
        _builder.setAppVersion(value)
      }
    fun clearAppVersion() {
      _builder.clearAppVersion()
    }

    /**
     * An Int with no presence check here. Any value is stored as given.
     */
    var testMode: kotlin.Int
      @JvmName("getTestMode")
      get() = _builder.getTestMode()
      @JvmName("setTestMode")
      set(value) {
        _builder.setTestMode(value)
      }
    fun clearTestMode() {
      _builder.clearTestMode()
    }

    /**
     * Plain text without a presence check. Assigning replaces the previous model string.
     */
    var deviceModel: kotlin.String
      @JvmName("getDeviceModel")
      get() = _builder.getDeviceModel()
      @JvmName("setDeviceModel")
      set(value) {
        _builder.setDeviceModel(value)
      }
    fun clearDeviceModel() {
      _builder.clearDeviceModel()
    }

    /**
     * Stored apart from deviceModel. Neither field fills the other.
     */
    var deviceManufacturer: kotlin.String
      @JvmName("getDeviceManufacturer")
      get() = _builder.getDeviceManufacturer()
      @JvmName("setDeviceManufacturer")
      set(value) {
        _builder.setDeviceManufacturer(value)
      }
    fun clearDeviceManufacturer() {
      _builder.clearDeviceManufacturer()
    }

    /**
     * Int field with presence tracking. Any value is accepted.
     */
    var bluetooth: kotlin.Int
      @JvmName("getBluetooth")
      get() = _builder.getBluetooth()
      @JvmName("setBluetooth")
      set(value) {
        _builder.setBluetooth(value)
      }
    fun clearBluetooth() {
      _builder.clearBluetooth()
    }
    /**
     * @return Whether the bluetooth field is set.
     */
    fun hasBluetooth(): kotlin.Boolean {
      return _builder.hasBluetooth()
    }

    /**
     * Int flag with its own presence bit. It is not limited to 0 and 1 by this code.
     */
    var darkModeEnable: kotlin.Int
      @JvmName("getDarkModeEnable")
      get() = _builder.getDarkModeEnable()
      @JvmName("setDarkModeEnable")
      set(value) {
        _builder.setDarkModeEnable(value)
      }
    fun clearDarkModeEnable() {
      _builder.clearDarkModeEnable()
    }
    /**
     * @return Whether the darkModeEnable field is set.
     */
    fun hasDarkModeEnable(): kotlin.Boolean {
      return _builder.hasDarkModeEnable()
    }

    /**
     * Stored as passed and independent of soundEnable.
     */
    var headset: kotlin.Int
      @JvmName("getHeadset")
      get() = _builder.getHeadset()
      @JvmName("setHeadset")
      set(value) {
        _builder.setHeadset(value)
      }
    fun clearHeadset() {
      _builder.clearHeadset()
    }
    /**
     * @return Whether the headset field is set.
     */
    fun hasHeadset(): kotlin.Boolean {
      return _builder.hasHeadset()
    }

    /**
     * Independent of headset. Each has its own setter and presence check.
     */
    var soundEnable: kotlin.Int
      @JvmName("getSoundEnable")
      get() = _builder.getSoundEnable()
      @JvmName("setSoundEnable")
      set(value) {
        _builder.setSoundEnable(value)
      }
    fun clearSoundEnable() {
      _builder.clearSoundEnable()
    }
    /**
     * @return Whether the soundEnable field is set.
     */
    fun hasSoundEnable(): kotlin.Boolean {
      return _builder.hasSoundEnable()
    }

    /**
     * Any Int is accepted, including 0 or negatives. Nothing is derived from screenWidth or
     * screenHeight.
     */
    var ppi: kotlin.Int
      @JvmName("getPpi")
      get() = _builder.getPpi()
      @JvmName("setPpi")
      set(value) {
        _builder.setPpi(value)
      }
    fun clearPpi() {
      _builder.clearPpi()
    }
    /**
     * @return Whether the ppi field is set.
     */
    fun hasPpi(): kotlin.Boolean {
      return _builder.hasPpi()
    }

    /**
     * Int field with presence tracking. Stored as given.
     */
    var isWalking: kotlin.Int
      @JvmName("getIsWalking")
      get() = _builder.getIsWalking()
      @JvmName("setIsWalking")
      set(value) {
        _builder.setIsWalking(value)
      }
    fun clearIsWalking() {
      _builder.clearIsWalking()
    }
    /**
     * @return Whether the isWalking field is set.
     */
    fun hasIsWalking(): kotlin.Boolean {
      return _builder.hasIsWalking()
    }

    /**
     * Unlike the other lists, the getter here is not JvmSynthetic and carries an explicit JVM
     * name, so Java code can call getKeyboardLang() on the Dsl. The mutators below remain hidden
     * from Java.
     */
    @get:JvmName("getKeyboardLang")
    val keyboardLang: com.google.protobuf.kotlin.DslList<kotlin.String, KeyboardLangProxy>
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getKeyboardLangList()
      )
    /**
     * @param value The keyboardLang to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addKeyboardLang")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, KeyboardLangProxy>.add(value: kotlin.String) {
      // Appends one string. Duplicates such as two identical entries are kept.
      _builder.addKeyboardLang(value)
    }
    /**
     * @param value The keyboardLang to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignKeyboardLang")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, KeyboardLangProxy>.plusAssign(value: kotlin.String) {
      // Forwards keyboardLang += text to add.
      add(value)
    }
    /**
     * @param values The keyboardLang to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllKeyboardLang")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, KeyboardLangProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      // Appends all strings from values in iteration order.
      _builder.addAllKeyboardLang(values)
    }
    /**
     * @param values The keyboardLang to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllKeyboardLang")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, KeyboardLangProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      // Lets keyboardLang += listOf(x, y) append x then y.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The keyboardLang to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setKeyboardLang")
    operator fun com.google.protobuf.kotlin.DslList<kotlin.String, KeyboardLangProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Replaces an existing entry. The index must be below the current size.
      _builder.setKeyboardLang(index, value)
    }
    /**
     * Removes every keyboardLang entry from the builder.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearKeyboardLang")
    fun com.google.protobuf.kotlin.DslList<kotlin.String, KeyboardLangProxy>.clear() {
      _builder.clearKeyboardLang()
    }


    /**
     * Plain text with no presence check and no set of allowed values enforced here.
     */
    var orientation: kotlin.String
      @JvmName("getOrientation")
      get() = _builder.getOrientation()
      @JvmName("setOrientation")
      set(value) {
        _builder.setOrientation(value)
      }
    fun clearOrientation() {
      _builder.clearOrientation()
    }

    /**
     * Int field with presence tracking, separate from doNotDist.
     */
    var doNotSell: kotlin.Int
      @JvmName("getDoNotSell")
      get() = _builder.getDoNotSell()
      @JvmName("setDoNotSell")
      set(value) {
        _builder.setDoNotSell(value)
      }
    fun clearDoNotSell() {
      _builder.clearDoNotSell()
    }
    /**
     * @return Whether the doNotSell field is set.
     */
    fun hasDoNotSell(): kotlin.Boolean {
      return _builder.hasDoNotSell()
    }

    /**
     * Not filled from sessionStartDate. The caller sets it explicitly.
     */
    var prevSessionStartDate: kotlin.String
      @JvmName("getPrevSessionStartDate")
      get() = _builder.getPrevSessionStartDate()
      @JvmName("setPrevSessionStartDate")
      set(value) {
        _builder.setPrevSessionStartDate(value)
      }
    fun clearPrevSessionStartDate() {
      _builder.clearPrevSessionStartDate()
    }
    /**
     * @return Whether the prevSessionStartDate field is set.
     */
    fun hasPrevSessionStartDate(): kotlin.Boolean {
      return _builder.hasPrevSessionStartDate()
    }

    /**
     * Another free-text date with its own presence bit, unrelated here to utcDate and localDate.
     */
    var date: kotlin.String
      @JvmName("getDate")
      get() = _builder.getDate()
      @JvmName("setDate")
      set(value) {
        _builder.setDate(value)
      }
    fun clearDate() {
      _builder.clearDate()
    }
    /**
     * @return Whether the date field is set.
     */
    fun hasDate(): kotlin.Boolean {
      return _builder.hasDate()
    }

    /**
     * A string field with presence tracking. No format is checked.
     */
    var idfv: kotlin.String
      @JvmName("getIdfv")
      get() = _builder.getIdfv()
      @JvmName("setIdfv")
      set(value) {
        _builder.setIdfv(value)
      }
    fun clearIdfv() {
      _builder.clearIdfv()
    }
    /**
     * @return Whether the idfv field is set.
     */
    fun hasIdfv(): kotlin.Boolean {
      return _builder.hasIdfv()
    }

    /**
     * Independent of idfaAuthorizationStatus. Setting one does not require or change the other.
     */
    var idfa: kotlin.String
      @JvmName("getIdfa")
      get() = _builder.getIdfa()
      @JvmName("setIdfa")
      set(value) {
        _builder.setIdfa(value)
      }
    fun clearIdfa() {
      _builder.clearIdfa()
    }
    /**
     * @return Whether the idfa field is set.
     */
    fun hasIdfa(): kotlin.Boolean {
      return _builder.hasIdfa()
    }

    /**
     * Stored as text and separate from mmpId and appsetId.
     */
    var appstoreId: kotlin.String
      @JvmName("getAppstoreId")
      get() = _builder.getAppstoreId()
      @JvmName("setAppstoreId")
      set(value) {
        _builder.setAppstoreId(value)
      }
    fun clearAppstoreId() {
      _builder.clearAppstoreId()
    }
    /**
     * @return Whether the appstoreId field is set.
     */
    fun hasAppstoreId(): kotlin.Boolean {
      return _builder.hasAppstoreId()
    }

    /**
     * Tracked apart from sdkVersion and appVersion, and unlike them it has a presence check.
     */
    var pluginVersion: kotlin.String
      @JvmName("getPluginVersion")
      get() = _builder.getPluginVersion()
      @JvmName("setPluginVersion")
      set(value) {
        _builder.setPluginVersion(value)
      }
    fun clearPluginVersion() {
      _builder.clearPluginVersion()
    }
    /**
     * @return Whether the pluginVersion field is set.
     */
    fun hasPluginVersion(): kotlin.Boolean {
      return _builder.hasPluginVersion()
    }

     /**
      * A repeated CountInfo field, separate from the single Int countReq. Its proxy type keeps its
      * mutators apart from countClick and countImp, which share the element type.
      */
     val countWonReq: com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountWonReqProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getCountWonReqList()
      )
    /**
     * @param value The count_won_req to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addCountWonReq")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountWonReqProxy>.add(value: adn.analytics.Analytics.CountInfo) {
      // Appends one CountInfo to countWonReq only.
      _builder.addCountWonReq(value)
    }
    /**
     * @param value The count_won_req to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignCountWonReq")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountWonReqProxy>.plusAssign(value: adn.analytics.Analytics.CountInfo) {
      // Forwards countWonReq += info to add.
      add(value)
    }
    /**
     * @param values The count_won_req to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllCountWonReq")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountWonReqProxy>.addAll(values: kotlin.collections.Iterable<adn.analytics.Analytics.CountInfo>) {
      // Appends every CountInfo in values in order.
      _builder.addAllCountWonReq(values)
    }
    /**
     * @param values The count_won_req to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllCountWonReq")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountWonReqProxy>.plusAssign(values: kotlin.collections.Iterable<adn.analytics.Analytics.CountInfo>) {
      // Routes an iterable on the right of += to addAll.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The count_won_req to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setCountWonReq")
    operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountWonReqProxy>.set(index: kotlin.Int, value: adn.analytics.Analytics.CountInfo) {
      // Overwrites an existing element. An index equal to or above the size fails.
      _builder.setCountWonReq(index, value)
    }
    /**
     * Empties countWonReq and leaves countClick and countImp alone.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearCountWonReq")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountWonReqProxy>.clear() {
      _builder.clearCountWonReq()
    }

     /**
      * Same element type as countWonReq, kept apart by CountClickProxy so += on this list can only
      * reach addCountClick.
      */
     val countClick: com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountClickProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getCountClickList()
      )
    /**
     * @param value The count_click to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addCountClick")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountClickProxy>.add(value: adn.analytics.Analytics.CountInfo) {
      // Appends to countClick.
      _builder.addCountClick(value)
    }
    /**
     * @param value The count_click to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignCountClick")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountClickProxy>.plusAssign(value: adn.analytics.Analytics.CountInfo) {
      // Inline forwarder to add for a single CountInfo.
      add(value)
    }
    /**
     * @param values The count_click to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllCountClick")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountClickProxy>.addAll(values: kotlin.collections.Iterable<adn.analytics.Analytics.CountInfo>) {
      // Appends each CountInfo in iteration order.
      _builder.addAllCountClick(values)
    }
    /**
     * @param values The count_click to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllCountClick")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountClickProxy>.plusAssign(values: kotlin.collections.Iterable<adn.analytics.Analytics.CountInfo>) {
      // Forwards iterable += to addAll.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The count_click to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setCountClick")
    operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountClickProxy>.set(index: kotlin.Int, value: adn.analytics.Analytics.CountInfo) {
      // Replaces the element at a valid index. The size is unchanged.
      _builder.setCountClick(index, value)
    }
    /**
     * Removes every countClick entry.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearCountClick")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountClickProxy>.clear() {
      _builder.clearCountClick()
    }

     /**
      * Third CountInfo list, tied to CountImpProxy so its mutators resolve only to the countImp
      * builder methods.
      */
     val countImp: com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountImpProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getCountImpList()
      )
    /**
     * @param value The count_imp to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addCountImp")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountImpProxy>.add(value: adn.analytics.Analytics.CountInfo) {
      // Appends one CountInfo to countImp.
      _builder.addCountImp(value)
    }
    /**
     * @param value The count_imp to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignCountImp")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountImpProxy>.plusAssign(value: adn.analytics.Analytics.CountInfo) {
      // Forwards countImp += info to add.
      add(value)
    }
    /**
     * @param values The count_imp to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllCountImp")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountImpProxy>.addAll(values: kotlin.collections.Iterable<adn.analytics.Analytics.CountInfo>) {
      // Appends all values in order. An empty iterable changes nothing.
      _builder.addAllCountImp(values)
    }
    /**
     * @param values The count_imp to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllCountImp")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountImpProxy>.plusAssign(values: kotlin.collections.Iterable<adn.analytics.Analytics.CountInfo>) {
      // Sends an iterable right-hand side of += to addAll.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The count_imp to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setCountImp")
    operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountImpProxy>.set(index: kotlin.Int, value: adn.analytics.Analytics.CountInfo) {
      // Index must be within the current list. With two entries, only 0 and 1 are valid.
      _builder.setCountImp(index, value)
    }
    /**
     * Empties countImp.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearCountImp")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.CountInfo, CountImpProxy>.clear() {
      _builder.clearCountImp()
    }

    /**
     * Int stored as given. It is not checked against appsetId being present.
     */
    var appsetIdScope: kotlin.Int
      @JvmName("getAppsetIdScope")
      get() = _builder.getAppsetIdScope()
      @JvmName("setAppsetIdScope")
      set(value) {
        _builder.setAppsetIdScope(value)
      }
    fun clearAppsetIdScope() {
      _builder.clearAppsetIdScope()
    }
    /**
     * @return Whether the appsetIdScope field is set.
     */
    fun hasAppsetIdScope(): kotlin.Boolean {
      return _builder.hasAppsetIdScope()
    }

    /**
     * Free-form text carried as one string. The DSL does not parse or validate its contents.
     */
    var extraSignals: kotlin.String
      @JvmName("getExtraSignals")
      get() = _builder.getExtraSignals()
      @JvmName("setExtraSignals")
      set(value) {
        _builder.setExtraSignals(value)
      }
    fun clearExtraSignals() {
      _builder.clearExtraSignals()
    }
    /**
     * @return Whether the extraSignals field is set.
     */
    fun hasExtraSignals(): kotlin.Boolean {
      return _builder.hasExtraSignals()
    }

    /**
     * A Long, so values beyond 2,147,483,647 can be stored without overflow.
     */
    var bootTime: kotlin.Long
      @JvmName("getBootTime")
      get() = _builder.getBootTime()
      @JvmName("setBootTime")
      set(value) {
        _builder.setBootTime(value)
      }
    fun clearBootTime() {
      _builder.clearBootTime()
    }
    /**
     * @return Whether the bootTime field is set.
     */
    fun hasBootTime(): kotlin.Boolean {
      return _builder.hasBootTime()
    }

    /**
     * Separate from totalTime and nativeTotalTimeV2. None is computed from another here.
     */
    var sdkTotalTime: kotlin.Int
      @JvmName("getSdkTotalTime")
      get() = _builder.getSdkTotalTime()
      @JvmName("setSdkTotalTime")
      set(value) {
        _builder.setSdkTotalTime(value)
      }
    fun clearSdkTotalTime() {
      _builder.clearSdkTotalTime()
    }
    /**
     * @return Whether the sdkTotalTime field is set.
     */
    fun hasSdkTotalTime(): kotlin.Boolean {
      return _builder.hasSdkTotalTime()
    }

    /**
     * Independent of installDate and nativeAppInstallDateV2, with its own presence flag.
     */
    var sdkAppInstallDate: kotlin.String
      @JvmName("getSdkAppInstallDate")
      get() = _builder.getSdkAppInstallDate()
      @JvmName("setSdkAppInstallDate")
      set(value) {
        _builder.setSdkAppInstallDate(value)
      }
    fun clearSdkAppInstallDate() {
      _builder.clearSdkAppInstallDate()
    }
    /**
     * @return Whether the sdkAppInstallDate field is set.
     */
    fun hasSdkAppInstallDate(): kotlin.Boolean {
      return _builder.hasSdkAppInstallDate()
    }

    /**
     * Counterpart to appOpenCountSinceInstall stored in its own field. The DSL never copies
     * between them.
     */
    var sdkAppOpenCountSinceInstall: kotlin.Int
      @JvmName("getSdkAppOpenCountSinceInstall")
      get() = _builder.getSdkAppOpenCountSinceInstall()
      @JvmName("setSdkAppOpenCountSinceInstall")
      set(value) {
        _builder.setSdkAppOpenCountSinceInstall(value)
      }
    fun clearSdkAppOpenCountSinceInstall() {
      _builder.clearSdkAppOpenCountSinceInstall()
    }
    /**
     * @return Whether the sdkAppOpenCountSinceInstall field is set.
     */
    fun hasSdkAppOpenCountSinceInstall(): kotlin.Boolean {
      return _builder.hasSdkAppOpenCountSinceInstall()
    }

    /**
     * Kept apart from sessionCountSinceInstall. Each has its own presence check.
     */
    var sdkSessionCountSinceInstall: kotlin.Int
      @JvmName("getSdkSessionCountSinceInstall")
      get() = _builder.getSdkSessionCountSinceInstall()
      @JvmName("setSdkSessionCountSinceInstall")
      set(value) {
        _builder.setSdkSessionCountSinceInstall(value)
      }
    fun clearSdkSessionCountSinceInstall() {
      _builder.clearSdkSessionCountSinceInstall()
    }
    /**
     * @return Whether the sdkSessionCountSinceInstall field is set.
     */
    fun hasSdkSessionCountSinceInstall(): kotlin.Boolean {
      return _builder.hasSdkSessionCountSinceInstall()
    }

    /**
     * Not shifted into sdkPreviousAppOpenDate when overwritten. The caller sets both.
     */
    var sdkAppOpenDate: kotlin.String
      @JvmName("getSdkAppOpenDate")
      get() = _builder.getSdkAppOpenDate()
      @JvmName("setSdkAppOpenDate")
      set(value) {
        _builder.setSdkAppOpenDate(value)
      }
    fun clearSdkAppOpenDate() {
      _builder.clearSdkAppOpenDate()
    }
    /**
     * @return Whether the sdkAppOpenDate field is set.
     */
    fun hasSdkAppOpenDate(): kotlin.Boolean {
      return _builder.hasSdkAppOpenDate()
    }

    /**
     * Set independently. Nothing checks that it is earlier than sdkAppOpenDate.
     */
    var sdkPreviousAppOpenDate: kotlin.String
      @JvmName("getSdkPreviousAppOpenDate")
      get() = _builder.getSdkPreviousAppOpenDate()
      @JvmName("setSdkPreviousAppOpenDate")
      set(value) {
        _builder.setSdkPreviousAppOpenDate(value)
      }
    fun clearSdkPreviousAppOpenDate() {
      _builder.clearSdkPreviousAppOpenDate()
    }
    /**
     * @return Whether the sdkPreviousAppOpenDate field is set.
     */
    fun hasSdkPreviousAppOpenDate(): kotlin.Boolean {
      return _builder.hasSdkPreviousAppOpenDate()
    }

    /**
     * A google.protobuf.Struct, that is, string keys mapped to Value entries. Assigning replaces
     * the whole map, so adding one key means building a new Struct from the old one plus that key
     * and assigning it.
     */
    var contextsdkSignals: com.google.protobuf.Struct
      @JvmName("getContextsdkSignals")
      get() = _builder.getContextsdkSignals()
      @JvmName("setContextsdkSignals")
      set(value) {
        _builder.setContextsdkSignals(value)
      }
    /**
     * Removes the whole Struct. The getter then returns an empty default Struct.
     */
    fun clearContextsdkSignals() {
      _builder.clearContextsdkSignals()
    }
    /**
     * @return Whether the contextsdkSignals field is set.
     */
    fun hasContextsdkSignals(): kotlin.Boolean {
      // True even for a stored Struct with no keys, since presence tracks the assignment, not the
      // contents.
      return _builder.hasContextsdkSignals()
    }

    /**
     * Independent of totalTime and sdkTotalTime. Its own setter and presence bit apply.
     */
    var nativeTotalTimeV2: kotlin.Int
      @JvmName("getNativeTotalTimeV2")
      get() = _builder.getNativeTotalTimeV2()
      @JvmName("setNativeTotalTimeV2")
      set(value) {
        _builder.setNativeTotalTimeV2(value)
      }
    fun clearNativeTotalTimeV2() {
      _builder.clearNativeTotalTimeV2()
    }
    /**
     * @return Whether the nativeTotalTimeV2 field is set.
     */
    fun hasNativeTotalTimeV2(): kotlin.Boolean {
      return _builder.hasNativeTotalTimeV2()
    }

    /**
     * Separate from installDate and sdkAppInstallDate. Stored as given text.
     */
    var nativeAppInstallDateV2: kotlin.String
      @JvmName("getNativeAppInstallDateV2")
      get() = _builder.getNativeAppInstallDateV2()
      @JvmName("setNativeAppInstallDateV2")
      set(value) {
        _builder.setNativeAppInstallDateV2(value)
      }
    fun clearNativeAppInstallDateV2() {
      _builder.clearNativeAppInstallDateV2()
    }
    /**
     * @return Whether the nativeAppInstallDateV2 field is set.
     */
    fun hasNativeAppInstallDateV2(): kotlin.Boolean {
      return _builder.hasNativeAppInstallDateV2()
    }

    /**
     * Independent of the other app-open counters. Any Int is accepted.
     */
    var nativeAppOpenCountSinceInstallV2: kotlin.Int
      @JvmName("getNativeAppOpenCountSinceInstallV2")
      get() = _builder.getNativeAppOpenCountSinceInstallV2()
      @JvmName("setNativeAppOpenCountSinceInstallV2")
      set(value) {
        _builder.setNativeAppOpenCountSinceInstallV2(value)
      }
    fun clearNativeAppOpenCountSinceInstallV2() {
      _builder.clearNativeAppOpenCountSinceInstallV2()
    }
    /**
     * @return Whether the nativeAppOpenCountSinceInstallV2 field is set.
     */
    fun hasNativeAppOpenCountSinceInstallV2(): kotlin.Boolean {
      return _builder.hasNativeAppOpenCountSinceInstallV2()
    }

    /**
     * Kept apart from sessionCountSinceInstall and sdkSessionCountSinceInstall.
     */
    var nativeSessionCountSinceInstallV2: kotlin.Int
      @JvmName("getNativeSessionCountSinceInstallV2")
      get() = _builder.getNativeSessionCountSinceInstallV2()
      @JvmName("setNativeSessionCountSinceInstallV2")
      set(value) {
        _builder.setNativeSessionCountSinceInstallV2(value)
      }
    fun clearNativeSessionCountSinceInstallV2() {
      _builder.clearNativeSessionCountSinceInstallV2()
    }
    /**
     * @return Whether the nativeSessionCountSinceInstallV2 field is set.
     */
    fun hasNativeSessionCountSinceInstallV2(): kotlin.Boolean {
      return _builder.hasNativeSessionCountSinceInstallV2()
    }

    /**
     * Not moved into nativePreviousAppOpenDateV2 when replaced.
     */
    var nativeAppOpenDateV2: kotlin.String
      @JvmName("getNativeAppOpenDateV2")
      get() = _builder.getNativeAppOpenDateV2()
      @JvmName("setNativeAppOpenDateV2")
      set(value) {
        _builder.setNativeAppOpenDateV2(value)
      }
    fun clearNativeAppOpenDateV2() {
      _builder.clearNativeAppOpenDateV2()
    }
    /**
     * @return Whether the nativeAppOpenDateV2 field is set.
     */
    fun hasNativeAppOpenDateV2(): kotlin.Boolean {
      return _builder.hasNativeAppOpenDateV2()
    }

    /**
     * Set directly by the caller. Its order relative to nativeAppOpenDateV2 is not checked.
     */
    var nativePreviousAppOpenDateV2: kotlin.String
      @JvmName("getNativePreviousAppOpenDateV2")
      get() = _builder.getNativePreviousAppOpenDateV2()
      @JvmName("setNativePreviousAppOpenDateV2")
      set(value) {
        _builder.setNativePreviousAppOpenDateV2(value)
      }
    fun clearNativePreviousAppOpenDateV2() {
      _builder.clearNativePreviousAppOpenDateV2()
    }
    /**
     * @return Whether the nativePreviousAppOpenDateV2 field is set.
     */
    fun hasNativePreviousAppOpenDateV2(): kotlin.Boolean {
      return _builder.hasNativePreviousAppOpenDateV2()
    }

     /**
      * A repeated AssetDownloadInfo field. Its proxy type ties the add, set and clear extensions
      * below to this list alone.
      */
     val lastXAssetsDownloadsInfo: com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AssetDownloadInfo, LastXAssetsDownloadsInfoProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getLastXAssetsDownloadsInfoList()
      )
    /**
     * @param value The last_x_assets_downloads_info to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addLastXAssetsDownloadsInfo")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AssetDownloadInfo, LastXAssetsDownloadsInfoProxy>.add(value: adn.analytics.Analytics.AssetDownloadInfo) {
      // Appends one AssetDownloadInfo at the end.
      _builder.addLastXAssetsDownloadsInfo(value)
    }
    /**
     * @param value The last_x_assets_downloads_info to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignLastXAssetsDownloadsInfo")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AssetDownloadInfo, LastXAssetsDownloadsInfoProxy>.plusAssign(value: adn.analytics.Analytics.AssetDownloadInfo) {
      // Forwards lastXAssetsDownloadsInfo += info to add.
      add(value)
    }
    /**
     * @param values The last_x_assets_downloads_info to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllLastXAssetsDownloadsInfo")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AssetDownloadInfo, LastXAssetsDownloadsInfoProxy>.addAll(values: kotlin.collections.Iterable<adn.analytics.Analytics.AssetDownloadInfo>) {
      // Appends each value in iteration order.
      _builder.addAllLastXAssetsDownloadsInfo(values)
    }
    /**
     * @param values The last_x_assets_downloads_info to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllLastXAssetsDownloadsInfo")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AssetDownloadInfo, LastXAssetsDownloadsInfoProxy>.plusAssign(values: kotlin.collections.Iterable<adn.analytics.Analytics.AssetDownloadInfo>) {
      // Sends an iterable on the right of += to addAll.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The last_x_assets_downloads_info to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setLastXAssetsDownloadsInfo")
    operator fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AssetDownloadInfo, LastXAssetsDownloadsInfoProxy>.set(index: kotlin.Int, value: adn.analytics.Analytics.AssetDownloadInfo) {
      // Replaces an existing entry. An index at or past the size fails.
      _builder.setLastXAssetsDownloadsInfo(index, value)
    }
    /**
     * Removes every entry from this list only.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearLastXAssetsDownloadsInfo")
    fun com.google.protobuf.kotlin.DslList<adn.analytics.Analytics.AssetDownloadInfo, LastXAssetsDownloadsInfoProxy>.clear() {
      _builder.clearLastXAssetsDownloadsInfo()
    }

    /**
     * A Long, so values above Int.MAX_VALUE fit. Nothing checks that it stays at or below
     * totalRam.
     */
    var freeRam: kotlin.Long
      @JvmName("getFreeRam")
      get() = _builder.getFreeRam()
      @JvmName("setFreeRam")
      set(value) {
        _builder.setFreeRam(value)
      }
    fun clearFreeRam() {
      _builder.clearFreeRam()
    }
    /**
     * @return Whether the freeRam field is set.
     */
    fun hasFreeRam(): kotlin.Boolean {
      return _builder.hasFreeRam()
    }

    /**
     * Stored as given. freeRam is not derived from it.
     */
    var totalRam: kotlin.Long
      @JvmName("getTotalRam")
      get() = _builder.getTotalRam()
      @JvmName("setTotalRam")
      set(value) {
        _builder.setTotalRam(value)
      }
    fun clearTotalRam() {
      _builder.clearTotalRam()
    }
    /**
     * @return Whether the totalRam field is set.
     */
    fun hasTotalRam(): kotlin.Boolean {
      return _builder.hasTotalRam()
    }

    /**
     * Any Int is accepted. Width and height are not compared or swapped by this code.
     */
    var screenWidth: kotlin.Int
      @JvmName("getScreenWidth")
      get() = _builder.getScreenWidth()
      @JvmName("setScreenWidth")
      set(value) {
        _builder.setScreenWidth(value)
      }
    fun clearScreenWidth() {
      _builder.clearScreenWidth()
    }
    /**
     * @return Whether the screenWidth field is set.
     */
    fun hasScreenWidth(): kotlin.Boolean {
      return _builder.hasScreenWidth()
    }

    /**
     * Independent of screenWidth and orientation.
     */
    var screenHeight: kotlin.Int
      @JvmName("getScreenHeight")
      get() = _builder.getScreenHeight()
      @JvmName("setScreenHeight")
      set(value) {
        _builder.setScreenHeight(value)
      }
    fun clearScreenHeight() {
      _builder.clearScreenHeight()
    }
    /**
     * @return Whether the screenHeight field is set.
     */
    fun hasScreenHeight(): kotlin.Boolean {
      return _builder.hasScreenHeight()
    }

    /**
     * Int flag with its own presence bit, not limited to 0 and 1 here.
     */
    var isEmulator: kotlin.Int
      @JvmName("getIsEmulator")
      get() = _builder.getIsEmulator()
      @JvmName("setIsEmulator")
      set(value) {
        _builder.setIsEmulator(value)
      }
    fun clearIsEmulator() {
      _builder.clearIsEmulator()
    }
    /**
     * @return Whether the isEmulator field is set.
     */
    fun hasIsEmulator(): kotlin.Boolean {
      return _builder.hasIsEmulator()
    }

    /**
     * Stored as passed, independent of isEmulator.
     */
    var isRooted: kotlin.Int
      @JvmName("getIsRooted")
      get() = _builder.getIsRooted()
      @JvmName("setIsRooted")
      set(value) {
        _builder.setIsRooted(value)
      }
    fun clearIsRooted() {
      _builder.clearIsRooted()
    }
    /**
     * @return Whether the isRooted field is set.
     */
    fun hasIsRooted(): kotlin.Boolean {
      return _builder.hasIsRooted()
    }

    /**
     * Int field with presence tracking. It does not change connectivity.
     */
    var vpnActive: kotlin.Int
      @JvmName("getVpnActive")
      get() = _builder.getVpnActive()
      @JvmName("setVpnActive")
      set(value) {
        _builder.setVpnActive(value)
      }
    fun clearVpnActive() {
      _builder.clearVpnActive()
    }
    /**
     * @return Whether the vpnActive field is set.
     */
    fun hasVpnActive(): kotlin.Boolean {
      return _builder.hasVpnActive()
    }

    /**
     * Free text with its own presence flag.
     */
    var carrierName: kotlin.String
      @JvmName("getCarrierName")
      get() = _builder.getCarrierName()
      @JvmName("setCarrierName")
      set(value) {
        _builder.setCarrierName(value)
      }
    fun clearCarrierName() {
      _builder.clearCarrierName()
    }
    /**
     * @return Whether the carrierName field is set.
     */
    fun hasCarrierName(): kotlin.Boolean {
      return _builder.hasCarrierName()
    }

    /**
     * Any Int is accepted. It is not checked against mnc.
     */
    var mcc: kotlin.Int
      @JvmName("getMcc")
      get() = _builder.getMcc()
      @JvmName("setMcc")
      set(value) {
        _builder.setMcc(value)
      }
    fun clearMcc() {
      _builder.clearMcc()
    }
    /**
     * @return Whether the mcc field is set.
     */
    fun hasMcc(): kotlin.Boolean {
      return _builder.hasMcc()
    }

    /**
     * Stored independently of mcc and carrierName.
     */
    var mnc: kotlin.Int
      @JvmName("getMnc")
      get() = _builder.getMnc()
      @JvmName("setMnc")
      set(value) {
        _builder.setMnc(value)
      }
    fun clearMnc() {
      _builder.clearMnc()
    }
    /**
     * @return Whether the mnc field is set.
     */
    fun hasMnc(): kotlin.Boolean {
      return _builder.hasMnc()
    }
    /**
     * This proxy and the ones after it have private constructors and are never instantiated. Each
     * serves only as the second type argument of one repeated field's DslList, which lets
     * same-named extensions such as add pick the right builder method.
     */
    public class LastXSessionDescProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Marks prevXSessionDesc views so their += and set cannot resolve to another AdInfo list.
     */
    public class PrevXSessionDescProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Marks firstXSessionDesc views, the third AdInfo list.
     */
    public class FirstXSessionDescProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Marks purchaseSinceInstall views.
     */
    public class PurchaseSinceInstallProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Marks keyboardLang views.
     */
    public class KeyboardLangProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Marks countWonReq views, one of three CountInfo lists.
     */
    public class CountWonReqProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Marks countClick views.
     */
    public class CountClickProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Marks countImp views.
     */
    public class CountImpProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * Marks lastXAssetsDownloadsInfo views.
     */
    public class LastXAssetsDownloadsInfoProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
