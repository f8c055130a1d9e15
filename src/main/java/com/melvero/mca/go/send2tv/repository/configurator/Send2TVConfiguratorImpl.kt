package com.melvero.mca.go.send2tv.repository.configurator

import arrow.core.Try

import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.isCC
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.pair.chromecast.ChromeCastSession
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.ConfigurationError

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * appConfig is invoked on every check, so each filter pass reads whatever the supplier returns at
 * that moment.
 */
internal class Send2TVConfiguratorImpl(val appConfig: () -> Send2TVConfig) :
    Send2TVConfigurator,
    KoinComponent {

    /**
     * Resolved from Koin on first access, not at construction.
     */
    private val chromecastSession: ChromeCastSession by inject()

    private fun <T : ConfigurationBuilder> initializeConfigurator(
        builder: T
    ): Try<Configurator> = Try {
        // Only STBConfiguration has a configurator. Any other builder type ends as a failed Try
        // holding ConfigurationError, because Try captures the throw.
        if (builder is STBConfiguration) {
            get<GrapheneConfiguration>(STBModule.NAMED_CONFIGURATOR_GRAPHENE)
        } else {
            throw ConfigurationError("Unknown/unsupported configurator for type ${builder::class.java.simpleName}")
        }
    }

    /**
     * Check if the manufacturer and the model name are into de allowed list.
     */
    private fun Send2TVDevice.isAllowed() =
        isManufacturerAllowed(manufacturer) && isModelNameAllowed(model)

    /**
     * Keeps a device only if both manufacturer and model pass the allow lists and Chromecast or
     * STB support applies. Input order and duplicates are preserved; an empty list gives an empty
     * result.
     */
    override fun filterValid(devices: List<Send2TVDevice>): List<Send2TVDevice> {

        val mutableListOf = mutableListOf<Send2TVDevice>()
        devices.onEach { device ->
            if (device.isAllowed()) {
                if (device.isChromecastEnabled() ||
                    device.isSTBEnabled()
                ) {
                    mutableListOf.add(device)
                }
            }
        }
        return mutableListOf
    }

    /**
     * Return TRUE if the device is a Chromecast and Chromecast is enabled in [appConfig].
     */
    private fun Send2TVDevice.isChromecastEnabled() =
        type.isCC() && appConfig.invoke().isChromecastEnabled

    /**
     * Return TRUE if the STB override is enabled, or if the device is STB and Graphene is enabled.
     */
    private fun Send2TVDevice.isSTBEnabled() =
        if (appConfig.invoke().isSend2TVOverrideSTBEnabled) {
            // The override admits every allowed device, whatever its type.
            true
        } else {
            type.isSTB() && appConfig.invoke().isGrapheneEnabled
        }

    /**
     * Check if the manufacturer is into de allowed list.
     */
    private fun isManufacturerAllowed(string: String) =
        appConfig.invoke().isManufacturerAllowed(string)

    /**
     * Check if the model name is into de allowed list.
     */
    private fun isModelNameAllowed(string: String) =
        appConfig.invoke().isModelNameAllowed(string)

    override fun <T : ConfigurationBuilder> configure(
        builder: T
    ): Try<Unit> {
        // If no configurator is found, the failure passes through and the builder is never
        // configured.
        return initializeConfigurator(builder = builder)
            .flatMap { configurator ->
                configurator.javaClass
                configurator.configure(builder)
            }
    }

    override fun clear() {
        chromecastSession.reset()
    }
}
