/*
 * Builds the Cast framework's options from two sources: the receiver application id from the app
 * configuration, and media notification options whose target is the home activity class. The
 * framework calls getCastOptions with a Context that the method does not read.
 */
package com.melvero.mca.go.send2tv.providers

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

import app.channel3.getHomeActivity

import app.config2.GvpConfigFacade

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        // If no receiver id is configured, the builder receives an empty string rather than null.
        val receiverId = GvpConfigFacade.getCastReceiverId()

        return CastOptions
            .Builder()
            .setReceiverApplicationId(receiverId ?: "")
            .setCastMediaOptions(
                CastMediaOptions
                    .Builder()
                    .setNotificationOptions(
                        NotificationOptions.Builder().setTargetActivityClassName(
                            getHomeActivity().name
                        ).build()
                    ).build()
            ).build()
    }

    /**
     * Returning null adds no session providers beyond the default Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
