/*
 * Holds one boolean per action button saying whether that button is shown, filled from JSON by
 * Jackson into a single immutable data class with no logic of its own.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Unknown JSON fields are ignored instead of failing deserialization, and every flag defaults to
 * false, so a button missing from the payload counts as hidden. Being a data class, it gets value
 * equality and copy(), so a caller can derive a variant with a single flag changed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFButtons(
    val isPlayVisible: Boolean = false,
    val isPlayLiveChannelVisible: Boolean = false,
    val isPlayFromBeginningVisible: Boolean = false,
    val isPurchaseVisible: Boolean = false,
    val isSubscribeVisible: Boolean = false,
    val isExternalCatchupVisible: Boolean = false,
    val isTrailerVisible: Boolean = false,
    val isAmazonVisible: Boolean = false,
    val isPurchaseSeasonVisible: Boolean = false,
    val isPurchaseEpisodeVisible: Boolean = false,
    val isPlayRelevantVisible: Boolean = false,
    val isHiddenChannelVisible: Boolean = false,
    val isAmazonInterstitialVisible: Boolean = false,
    val isAmazonDirectVisible: Boolean = false,
    val isRecordingPlayVisible: Boolean = false,
    val isSchedulePlayFromBeginningVisible: Boolean = false,
    val isRecordingProtectSingleVisible: Boolean = false,
    val isRecordingUnprotectSingleVisible: Boolean = false,
    val isRecordingDeleteSeriesVisible: Boolean = false,
    val isRecordingDeleteSingleVisible: Boolean = false,
    val isRecordingCancelSeriesVisible: Boolean = false,
    val isRecordingCancelSingleVisible: Boolean = false,
    val isRecordingSeriesVisible: Boolean = false,
    val isRecordingSingleVisible: Boolean = false,
    val isExternalCatchupInterstitialVisible: Boolean = false,
)
