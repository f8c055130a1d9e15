/*
 * Wires the Send2TV playback policies and two Boolean flags whose values depend on whether a TV is
 * currently paired. The flags are factories, so each lookup rechecks the pairing and the config
 * facade instead of caching a result. The blackout flag resolves the network flag from the same
 * scope first, so both must stay registered together.
 */
package app.di

import app.di3.ModuleProvider
import app.blackout.PlayLiveBlackoutValidator
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import app.config2.GvpConfigFacade
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import send2tv.PlayPermissionPolicy
import send2tv.Send2TvPlayPermission
import playback.restriction.MobilePlayPolicy
import playback.restriction.WifiAndMobilePlayPolicy
import playback.restriction.WifiPlayPolicy

object Send2TvModule : ModuleProvider {
    val playNetworkEnabledKey: StringQualifier = named("IS_PLAYNETWORK_ENABLED")
    val blackoutEnabledKey: StringQualifier = named("IS_PLAYBLACKOUT_ENABLED")

    override fun module(): Module = module { defineModule(this) }

    private fun defineModule(module: Module) {
        // factory recomputes on every get, so the result follows the current pairing state; a
        // single would freeze the first answer.
        module.factory(playNetworkEnabledKey) { isNetworkEnabled(this, it) }
        module.factory(blackoutEnabledKey) { isBlackoutEnabled(this, it) }
        // factoryOf builds a new validator per request and resolves its constructor arguments from
        // the container.
        module.factoryOf(::PlayLiveBlackoutValidator)
        // One permission object is shared, and the bind lets a request for PlayPermissionPolicy
        // receive that same instance.
        module.singleOf(::Send2TvPlayPermission) { bind<PlayPermissionPolicy>() }
        module.factoryOf(::WifiAndMobilePlayPolicy)
        module.factoryOf(::MobilePlayPolicy)
        module.factoryOf(::WifiPlayPolicy)
    }

    /**
     * While a device is paired, the per-device setting for its device type decides; otherwise the
     * general play-network setting applies.
     */
    private fun isNetworkEnabled(scope: Scope, params: ParametersHolder): Boolean {
        return if (scope.get<Send2TVPair>().isConnected) {
            val deviceType = scope.get<Send2TVPlay>().deviceType
            GvpConfigFacade.isPlayNetworkEnabledForDevice(deviceType)
        } else {
            GvpConfigFacade.isPlayNetworkEnabled()
        }
    }

    private fun isBlackoutEnabled(scope: Scope, params: ParametersHolder): Boolean {
        // Blackout handling only applies when play over the network is enabled.
        if (!scope.get<Boolean>(playNetworkEnabledKey)) {
            return false
        }
        val connected = scope.get<Send2TVPair>().isConnected
        // The connection state is read separately from the network check above, so the two lookups
        // can see different states if pairing changes between them.
        return if (connected) {
            val deviceType = scope.get<Send2TVPlay>().deviceType
            GvpConfigFacade.isPlayBlackoutEnabledForDevice(deviceType)
        } else {
            GvpConfigFacade.isPlayBlackoutEnabled()
        }
    }
}
