/*
 * Assembles a ChannelDataRequest from two sources: static AuraConfiguration values (device,
 * channel naming, country, image settings and version) and per-request UIDataRequest values (user
 * data, screen, play mode, location, sound and request type). setDataRequest must be called before
 * build, or build throws InvalidParameterException. build converts the UI values through the ui
 * mapping functions, nests device, channel, application, location and user into an AppContext, and
 * attaches a suggestion command only for ALFRED requests.
 */
package com.melvero.mca.aura.model.builder

import com.melvero.mca.aura.model.AppContext
import com.melvero.mca.aura.model.Application
import com.melvero.mca.aura.model.AuraCommand
import com.melvero.mca.aura.model.Channel
import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.Device
import com.melvero.mca.aura.model.FullAura
import com.melvero.mca.aura.model.ImageSettings
import com.melvero.mca.aura.model.Location
import com.melvero.mca.aura.model.User
import com.melvero.mca.aura.model.Value
import com.melvero.mca.aura.model.configuration.AuraConfiguration
import com.melvero.mca.aura.model.type.AuraCommandType
import com.melvero.mca.aura.model.ui.UIAuraRequestType
import com.melvero.mca.aura.model.ui.UIDataRequest
import com.melvero.mca.aura.model.ui.toLocationType
import com.melvero.mca.aura.model.ui.toPlayModeType
import com.melvero.mca.aura.model.ui.toScreenId

import java.security.InvalidParameterException

internal class ChannelDataRequestBuilder(
        private var mConfig: AuraConfiguration
) {

    /**
     * Set only by setDataRequest; build checks isInitialized first, because reading an unset
     * lateinit would throw UninitializedPropertyAccessException instead of the intended error.
     */
    private lateinit var uiDataRequest: UIDataRequest


    /**
     * Returns this for chaining; a second call replaces the stored request, so the last one set is
     * used.
     */
    fun setDataRequest(uiDataRequest: UIDataRequest): ChannelDataRequestBuilder {
        this.uiDataRequest = uiDataRequest
        return this
    }

    internal fun build(): ChannelDataRequest {
        if (!::uiDataRequest.isInitialized) {
            throw InvalidParameterException("UIDataRequest is not valid")
        }

        /* ImageSettings */
        val imageSettings = ImageSettings(mConfig.resolution, mConfig.pixels)

        /* Device */
        val device = Device(mConfig.deviceId, mConfig.deviceType)

        /* Channel */
        val channel = Channel(
                uiDataRequest.channelModality,
                mConfig.channelName,
                mConfig.channelType,
                mConfig.channelInterface
        )

        /* User */
        val user = User(
                uiDataRequest.userProductList,
                uiDataRequest.userPurchaseList,
                uiDataRequest.userProfile,
                uiDataRequest.userAccountNumber,
                uiDataRequest.userSTBList
        )

        /* Application */
        val application = Application(
                mConfig.countryId,
                toScreenId(uiDataRequest.screen),
                "",
                toPlayModeType(uiDataRequest.playModeType)
        )

        /* Location */
        val location = Location(toLocationType(uiDataRequest.locationType))

        /* AppContext */
        val appContext = AppContext(device, channel, application, location, user)

        /* Aura */
        val aura = FullAura(uiDataRequest.isSoundActive)

        /* Command */
        val command: AuraCommand? = when (uiDataRequest.typeRequest) {
            // Only ALFRED requests carry an action: a suggestion command whose Value holds the
            // getAlfred intent and the default empty entity list. Every other request type sends a
            // null action.
            UIAuraRequestType.ALFRED -> AuraCommand(AuraCommandType.SUGGESTION.value,
                    Value(Value.GET_ALFRED))
            else -> null
        }

        // Named arguments fill the four core fields, and version is assigned afterwards through
        // apply as a mutable property, taken from the configuration on every build.
        return ChannelDataRequest(
                aura = aura,
                imageSettings = imageSettings,
                appContext = appContext,
                action = command
        ).apply {
            this.version = mConfig.version
        }
    }
}
