/*
 * Registers Chromecast discovery, pairing, session and cast listeners in a Koin module, along with
 * the media router, route selector and cast context they use. Most entries are singletons, so all
 * consumers share one instance of each; the selector and cast context are factories, built anew on
 * each lookup. The discoverer and pairer are also exposed through the generic Discoverer and
 * Pairer types under named qualifiers.
 */
package com.melvero.mca.go.send2tv.di

import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.discover.chromecast.ChromeCastDiscoverer
import com.melvero.mca.go.send2tv.data.pair.chromecast.ChromeCastPairer
import com.melvero.mca.go.send2tv.data.pair.chromecast.ChromeCastSession
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastChannelListener
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastProgressListener
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastRemoteMediaClientListener
import com.melvero.mca.go.send2tv.utils.listeners.Send2TVCastVolumeListener
import kotlinx.coroutines.Dispatchers
import org.koin.dsl.module
import kotlinx.coroutines.flow.MutableStateFlow
import app.di3.ModuleProvider
import app.di3.Qualifiers
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named

object ChromecastModule : ModuleProvider {
    /**
     * Public qualifiers so other modules request these bindings by the same names; a lookup built
     * from a different string fails to resolve.
     */
    val NAMED_DISCOVERER_CC = named("NAMED_DISCOVERER_CC")
    val NAMED_PAIRER_CC = named("NAMED_PAIRER_CC")
    val NAMED_MUTABLE_PAIRING_STATE_CHROMECAST =
        named("NAMED_MUTABLE_PAIRING_STATE_CHROMECAST")
    val NAMED_MUTABLE_CHROMECAST_PAIRING_STATE_CAST_DEVICE =
        named("NAMED_CHROMECAST_PAIRING_STATE_CAST_DEVICE")
    val NAMED_MEDIA_ROUTER =
        named("NAMED_MEDIA_ROUTER")

    override fun module(): Module = module {
        single<ChromeCastDiscoverer> {
            ChromeCastDiscoverer(
                mediaRouteSelector = get(),
                mediaRouter = get(NAMED_MEDIA_ROUTER),
                mainDispatcher = get(Qualifiers.mainDispatcherQualifier)
            )
        }
        single<Send2TVCastRemoteMediaClientListener> {
            Send2TVCastRemoteMediaClientListener(
                get(),
                get(),
                mainScope = get(Qualifiers.mainScopeQualifier),
            )
        }
        singleOf(::Send2TVCastProgressListener)
        singleOf(::Send2TVCastVolumeListener)
        singleOf(::Send2TVCastChannelListener)
        // The MediaRouter is built from the context resolved in the container and is kept as a
        // singleton under its own qualifier, which the discoverer binding above requests.
        single<MediaRouter>(NAMED_MEDIA_ROUTER) { MediaRouter.getInstance(get()) }
        // Points to the ChromeCastDiscoverer singleton instead of building a second one, so both
        // lookups return the same instance.
        single<Discoverer<MediaRouter.RouteInfo>>(NAMED_DISCOVERER_CC) { get<ChromeCastDiscoverer>() }
        single<ChromeCastPairer> {
            ChromeCastPairer(
                eventDispatcher = get(),
                errorPoster = get(),
                mainDispatcher = Dispatchers.Main,
                mainScope = get(Qualifiers.mainScopeQualifier)
            )
        }
        // Points to the ChromeCastPairer singleton in the same way, so the interface and the
        // concrete type are one object.
        single<Pairer<CastDevice>>(NAMED_PAIRER_CC) { get<ChromeCastPairer>() }
        // Two separate flows, each starting at NotPaired; they have the same type and differ only
        // by qualifier, so a lookup must name it.
        single<MutableStateFlow<PairingState<*>>>(NAMED_MUTABLE_PAIRING_STATE_CHROMECAST) {
            MutableStateFlow(NotPaired<Any>())
        }
        single<MutableStateFlow<PairingState<*>>>(
            NAMED_MUTABLE_CHROMECAST_PAIRING_STATE_CAST_DEVICE
        ) {
            MutableStateFlow(NotPaired<Any>())
        }

        single {
            ChromeCastSession(
                get(), scope = get(Qualifiers.mainScopeQualifier)
            )
        }

        // Matches only routes in the Cast control category built from the identifier passed to
        // categoryForCast.
        factory<MediaRouteSelector> {
            MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                .build()
        }

        // Null when the shared cast context cannot be obtained
        factory {
            // As a factory, getSharedInstance is tried again on every lookup; a failure is logged
            // as its string form, so consumers must accept a nullable CastContext.
            try {
                CastContext.getSharedInstance(get())
            } catch (e: Exception) {
                Send2TVLog.e(e.toString())
                null
            }
        }
    }
}
