/*
 * Registers device and session objects with Koin: a telephony manager looked up on each request, a
 * new channel-map bridge per request, and single instances of the session config adapter, device
 * info and session store. The bridge, adapter and device info are also exposed under their
 * interface types.
 */
package app.di

import android.content.Context
import android.telephony.TelephonyManager
import app.breadcrumb.model.ChannelMapBridge
import app.breadcrumb.model.DeviceInfoImpl
import app.breadcrumb.model.DeviceInfo
import app.breadcrumb.model.SessionConfigAdapter
import app.config2.ChannelMapListener
import app.config2.ConfigSession
import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import app.session2.SessionStore

object TelephonyModule : ModuleProvider {
    override fun module(): Module = module {
        declareTelephonyDefinitions()
    }

    private fun Module.declareTelephonyDefinitions() {
        // The type is nullable because the as? cast yields null when the service is absent or not
        // a TelephonyManager. As a factory, the lookup repeats on every get().
        factory<TelephonyManager?> { createTelephonyManager(get()) }
        factoryOf(::ChannelMapBridge) { bind<ChannelMapListener>() }
        // Requests for SessionConfigAdapter and ConfigSession share one instance.
        singleOf(::SessionConfigAdapter) { bind<ConfigSession>() }
        singleOf(::DeviceInfoImpl) { bind<DeviceInfo>() }
        singleOf(::SessionStore)
    }

    private fun createTelephonyManager(context: Context): TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
}
