package com.melvero.mca.go.common.config

import android.content.Context
import app.config2.GvpConfigFacade

/**
 * The pay-TV app's settings as the send-to-TV and cast code reads them, from the middleware
 * configuration (GvpConfigFacade).
 */
object PayTVConfiguration {

    @JvmStatic
    fun getInstance(): PayTVConfiguration = this

    /** The Chromecast receiver application of this market. */
    fun getCastApplicationId(context: Context?): String = GvpConfigFacade.getCastReceiverId()

    /** This client is the pay-TV app (discovery of TVs and set-top boxes runs on it). */
    @JvmStatic
    fun isPayTV(): Boolean = true

    @JvmStatic
    fun isSend2TVChromecastEnabled(): Boolean = GvpConfigFacade.isChromecastEnabled()

    @JvmStatic
    fun isSend2TVSTBEnabled(): Boolean = GvpConfigFacade.isGrapheneEnabled()

    @JvmStatic
    fun getSend2TVUnsupportedManufacturers(): Array<String> = GvpConfigFacade.getUnsupportedManufacturers()

    @JvmStatic
    fun getSend2TVUnsupportedModelName(): Array<String> = GvpConfigFacade.getUnsupportedModelNames()

    /** Seconds after a programme's end during which it can still be started over. */
    @JvmStatic
    fun getStartOverDuration(): Long = GvpConfigFacade.getPostPaddingTime()

    @JvmStatic
    fun getStartOverWindow(): Long = getStartOverDuration()
}
