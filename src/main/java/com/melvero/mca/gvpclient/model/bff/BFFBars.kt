/*
 * Holds on/off visibility flags for UI bars, read by Jackson from a BFF response and converted
 * into the app-layer Labels model. Unknown JSON fields are ignored, and any flag missing from the
 * payload stays false.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.app.Labels

/**
 * Estructura de los bfBars generica del BFF.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFBars(
        val isBlockTvodVisible: Boolean = false,
        val isCatalogExpirationVisible: Boolean = false,
        val isPurchaseExpirationVisible: Boolean = false,
        val isPurchaseErrorVisible: Boolean = false,
        val isPlaybackErrorVisible: Boolean = false,
        val isSubscribeOnlyVisible: Boolean = false,
        val isSubscribeErrorVisible: Boolean = false,
        val isRecordingSingleVisible: Boolean = false,
        val isRecordingSeriesVisible: Boolean = false,
        val isRecordingConflictVisible: Boolean = false,
        val isBlackoutVisible: Boolean = false,
        val isHiddenChannelVisible: Boolean = false,
        val isHomeBlockErrorVisible: Boolean = false,
        val isCanceledVisible: Boolean = false,
        val isNonPlayableVisible: Boolean = false,
        val isExpirationVisible: Boolean = false
)

/**
 * Builds Labels from only the first thirteen flags, in declaration order.
 */
fun BFFBars.toLabels(): Labels {
    /**
     * The arguments are positional, so reordering fields here or in the Labels constructor would
     * silently attach values to the wrong labels instead of failing to compile.
     */
    return Labels(
            this.isBlockTvodVisible,
            this.isCatalogExpirationVisible,
            this.isPurchaseExpirationVisible,
            this.isPurchaseErrorVisible,
            this.isPlaybackErrorVisible,
            this.isSubscribeOnlyVisible,
            this.isSubscribeErrorVisible,
            this.isRecordingSingleVisible,
            this.isRecordingSeriesVisible,
            this.isRecordingConflictVisible,
            this.isBlackoutVisible,
            this.isHiddenChannelVisible,
            this.isHomeBlockErrorVisible
    )
}
