/*
 * Supplies the Google Cast framework with its session settings: the receiver application id read
 * from PayTVConfiguration, and media options whose notification opens HomeActivity. No extra
 * session providers are offered.
 */
package com.melvero.mca.go.cast.providers

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.home.activities.HomeActivity

/** Define la configuración necesaria para establecer la sesión de Google Cast */
class CastOptionsProvider : OptionsProvider {

    companion object {
        private var TAG = CastOptionsProvider::class.java.simpleName
    }

    override fun getCastOptions(context: Context?) : CastOptions {
        // The receiver id comes from app configuration and is looked up with the context the
        // framework passes in, which may be null.
        var applicationId = PayTVConfiguration.getInstance().getCastApplicationId(context)
        var service = "[getCastOptions]: appId[$applicationId]"

        // Tapping the Cast media notification opens HomeActivity; the notification options take
        // effect only once nested inside the media options below.
        var notificationOptions = NotificationOptions.Builder()
                .setTargetActivityClassName(HomeActivity::class.java.name)
                .build()
        var mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build()
        var options = CastOptions.Builder()
                .setReceiverApplicationId(applicationId)
                .setCastMediaOptions(mediaOptions)
                .build()
        return options
    }

    /**
     * Returning null leaves the framework with just its default Cast session provider.
     */
    override fun getAdditionalSessionProviders(context: Context?) : MutableList<SessionProvider>? {
        return null
    }
}
