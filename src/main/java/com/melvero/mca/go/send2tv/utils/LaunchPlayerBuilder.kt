package com.melvero.mca.go.send2tv.utils

import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.go.send2tv.LoggerSend2TV

/**
 * Unset fields keep "" or UNKNOWN and reach launch() as they are. Setters return this
 * base type, so chain subclass setters before these.
 */
abstract class LaunchPlayerBuilder : LoggerSend2TV {

    protected var trackId: String = ""
    protected var uxReference: String = ""
    protected var analyticsEventType: AnalyticsEventType = AnalyticsEventType.UNKNOWN

    fun setTrackId(trackId: String): LaunchPlayerBuilder {
        this.trackId = trackId
        return this
    }

    fun setUxReference(uxReference: String): LaunchPlayerBuilder {
        this.uxReference = uxReference
        return this
    }

    fun setAnalyticsEventType(analyticsEventType: AnalyticsEventType): LaunchPlayerBuilder {
        this.analyticsEventType = analyticsEventType
        return this
    }

    abstract fun launch()

}
