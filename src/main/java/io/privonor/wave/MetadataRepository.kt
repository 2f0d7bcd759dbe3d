package io.privonor.wave

import io.privonor.wave.api.shared.app.v1.App
import io.privonor.wave.api.shared.sdk.v1.SDK
import io.privonor.wave.api.shared.sdk.v1.Session
import io.privonor.wave.api.shared.user.v1.User
import io.privonor.wave.sdk.UserAcquisitionParameters
import java.util.UUID

/**
 * What the SDK's requests say about the app, the SDK (version, hash, publisher id), this session, the user and the
 * user agent. The hash passed to initialization wins over the manifest's.
 */
class MetadataRepository internal constructor(
    private val packageInfoProvider: PackageInfoProvider,
    private val sdkConfig: SdkConfig,
    private val userRepository: BannerFactory,
    private val deviceInfoProvider: DeviceInfoProvider,
) {
    @Volatile
    private var sdkHash: String? = null
    /**
     * One id per repository instance, shared by every request that reads it.
     */
    private val sessionId = UUID.randomUUID().toString()
    /**
     * The user agent is read once, on first use, then reused.
     */
    private val userAgent by lazy { deviceInfoProvider.getUserAgent() }

    /** The user-acquisition parameters the app set. */
    @Volatile
    var uaParameters: UserAcquisitionParameters? = null
        private set

    fun setUaParameters(parameters: UserAcquisitionParameters) {
        uaParameters = parameters
    }

    fun setSdkHash(hash: String?) {
        // A null hash is ignored, so it never clears a hash set before.
        if (hash != null) sdkHash = hash
    }

    /**
     * app, sdk, session and user are built anew on each read.
     */
    val app: App get() = App(packageInfoProvider.packageName, packageInfoProvider.getVersionName(), packageInfoProvider.getVersionCode())
    val sdk: SDK get() = SDK(version = "1.8.0", hash = sdkHash(), publisher_id = publisherId())
    val session: Session get() = Session(sessionId)
    val user: User get() = User(userRepository.userId())
    val ua: String get() = userAgent

    fun app() = app
    fun appInfo() = app
    fun sdk() = sdk
    fun getSdkInfo() = sdk
    fun currentMetadata() = sdk
    fun session() = session
    fun user() = user
    fun userAgent() = ua
    /**
     * The hash set at runtime wins over the config's; both may be null.
     */
    fun sdkHash(): String? = sdkHash ?: sdkConfig.hash
    fun getSdkHash() = sdkHash()
    fun publisherId(): String? = sdkConfig.publisherId
    fun getPublisherId() = publisherId()
}
