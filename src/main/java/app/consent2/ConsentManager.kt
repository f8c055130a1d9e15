/*
 * Declares what a consent manager exposes: reset and stop, then its services. Config, settings,
 * HTTP client, session tracker, identity, feature flags and dispatcher are plain properties. Every
 * other service is wrapped in Lazy, so it is built only when its value is first read.
 */
package app.consent2

import app.consent.ConsentService
import yn.Config
import qn.ConsentStorage
import Wm.CmpSettings
import vn.VendorsProvider
import Fo.HttpClient
import rn.ServiceStore
import pn.Templates
import Om.SessionTracker
import tn.Persistence
import Wn.Registry
import Pm.Localization
import wo.NetworkTransport
import mo.UiProvider
import ln.Identity
import Mo.FeatureFlags
import Xn.Dispatcher
import consent.tcf.TcfConsentApi
import an.Crypto

/**
 * ConsentManagerHolder calls reset inside runCatching and then drops the manager, so an exception
 * from reset is swallowed rather than blocking replacement.
 */
internal interface ConsentManager {
    // -- Lifecycle --
    fun reset(clearStorage: Boolean)
    fun stop()

    // -- Services --
    val config: Config
    val cmpSettings: CmpSettings
    val httpClient: HttpClient
    val sessionTracker: SessionTracker
    val identity: Identity
    val featureFlags: FeatureFlags
    val dispatcher: Dispatcher

    // -- Services --
    val consentStorage: ConsentStorage
    val offlineState: Lazy<OfflineState>
    val serviceStore: Lazy<ServiceStore>
    val templates: Lazy<Templates>
    val registry: Lazy<Registry>
    val eventTracker: Lazy<ConsentService>
    val localization: Lazy<Localization>
    val uiProvider: Lazy<UiProvider>
    val persistence: Lazy<Persistence>
    val networkTransport: Lazy<NetworkTransport>
    val vendorsProvider: Lazy<VendorsProvider>
    val crypto: Lazy<Crypto>
    val retryPolicy: Lazy<TcfConsentApi>
}
