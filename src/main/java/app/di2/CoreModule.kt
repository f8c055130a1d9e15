/*
 * Provides shared helper functions as Koin singletons: Base64 encoding and decoding, URL encoding,
 * HMAC-SHA1 signing and random nonces. It also provides config-backed version and SDK suppliers
 * that feed the version-upgrade check, a permission handler, the main-thread Rx scheduler and a
 * low-latency policy built from settings values. Qualifiers live on the object so other modules
 * resolve the same definitions.
 */
package app.di2

import org.koin.core.component.KoinComponent
import android.util.Base64
import app.auth.hmacSha1
import app.catalog5.RandomStrings
import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import app.di3.Qualifiers.ioDispatcherQualifier
import app.permission.PermissionHandler
import app.permission.PermissionHandlerImpl
import app.version.VersionUpgradeChecker
import app.version.VersionUpgradeRepositoryImpl
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import com.melvero.mca.gvpclient.model.Version
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import java.net.URLEncoder
import org.koin.core.qualifier.named
import org.koin.dsl.module
import player.selection.DeviceLowLatencyPolicy
import player.selection.LowLatencyPolicy

object CoreModule : ModuleProvider, KoinComponent {

    val base64EncodeQualifier = named("NAMED_BASE64_ENCODE")
    val base64DecodeQualifier = named("NAMED_BASE64_DECODE")
    val urlEncodeQualifier = named("NAMED_URL_ENCODE")
    val hmacSha1SignQualifier = named("NAMED_HMACSHA1_SIGN")
    val nonceQualifier = named("NAMED_NONCE")
    val ioDispatcher = ioDispatcherQualifier
    /** The player screen's scope: one of its own (with a Job) a screen, which its view model cancels when cleared. */
    val appScope = app.di3.Qualifiers.defaultScopeQualifier
    /** The Rx scheduler the player's view model and delegates handle their events on: the main thread. */
    val viewModelEvents = named("NAMED_VIEW_MODEL_EVENTS_SCHEDULER")
    /** The analytics IO scope AnalyticsModule defines, under its own name. */
    val analyticsScope = named("NAMED_ANALYTICS_IO_SCOPE")

    override fun module() = module {
        single<(ByteArray) -> String>(qualifier = base64EncodeQualifier) {
            { bytes: ByteArray ->
                Base64.encodeToString(bytes, Base64.NO_WRAP).trim()
            }
        }
        single<(String) -> String>(qualifier = base64DecodeQualifier) {
            { string: String -> String(Base64.decode(string, Base64.NO_WRAP), Charsets.UTF_8) }
        }
        single<(String) -> String>(qualifier = urlEncodeQualifier) {
            { string: String -> URLEncoder.encode(string, Charsets.UTF_8.name()) }
        }
        // The type is inferred as (String, String) -> String, where the first argument is the
        // message and the second is the key.
        single(qualifier = hmacSha1SignQualifier) {
            { message: String, keyString: String -> message.hmacSha1(keyString) }
        }
        // A new nonce generator is handed out on every request
        factory<(Int) -> String>(qualifier = nonceQualifier) {
            { length: Int -> RandomStrings.randomAlphanumeric(length) }
        }

        // Each supplier reads GvpConfigFacade when it is called, so the upgrade check sees
        // whatever configuration has loaded by then; the version suppliers may return null.
        single<() -> Version?>(qualifier = minCompatibleVersionQualifier) { { GvpConfigFacade.minAppVersion } }
        single<() -> Int>(qualifier = minCompatibleSdkQualifier) { { GvpConfigFacade.minAndroidVersion } }
        single<() -> Version?>(qualifier = mktCompatibleVersionQualifier) { { GvpConfigFacade.mktAppVersion } }
        single<() -> Int>(qualifier = mktCompatibleSdkQualifier) { { GvpConfigFacade.mktAndroidVersion } }

        // Builds a new repository on every request. The cast registers it under
        // VersionUpgradeChecker, which is the type consumers must ask for.
        factory {
            VersionUpgradeRepositoryImpl(
                    get(ioDispatcherQualifier),
                    get(minCompatibleVersionQualifier),
                    get(minCompatibleSdkQualifier),
                    get(mktCompatibleVersionQualifier),
                    get(mktCompatibleSdkQualifier)
            ) as VersionUpgradeChecker
        }
        // factoryOf builds a fresh PermissionHandlerImpl with its constructor arguments resolved
        // by type and binds it as PermissionHandler.
        factoryOf(::PermissionHandlerImpl) { bind<PermissionHandler>() }
        single<Scheduler>(viewModelEvents) { AndroidSchedulers.mainThread() }

        single<LowLatencyPolicy> {
            // Four GvpSettingsModule values are passed by position, so their order must match the
            // constructor's parameters.
            DeviceLowLatencyPolicy(
                    get(GvpSettingsModule.lowLatencyEnabledQualifier),
                    get(GvpSettingsModule.deviceBrandQualifier),
                    get(GvpSettingsModule.deviceModelYouboraQualifier),
                    get(GvpSettingsModule.blacklistLowLatencyQualifier)
            )
        }
    }
}
