/*
 * Describes one piece of content for analytics events as a mutable, Serializable data class, with
 * a helper telling whether its price was set.
 */
package com.melvero.mca.gvpclient.model.analytics

import java.io.Serializable

/** UNDEFINED CONTENT PRICE */
const val UNDEFINED_PRICE: Float = -1f

/**
 * The comparison is strictly greater than -1, so the default price of -1F counts as undefined,
 * while 0f counts as defined because 0f > -1f.
 */
fun AnalyticsGlobalContent.isPriceDefined() = price > UNDEFINED_PRICE

/**
 * Every property is a var with a default, so an instance can be created empty and filled field by
 * field. Copies made with copy() or equals() compare all of these fields, and price starts at -1F,
 * the same value as UNDEFINED_PRICE.
 */
data class AnalyticsGlobalContent(
        var pid: String = "",                                                // Product id
        var id: Int = 0,
        var type: AnalyticsGlobalContentType = AnalyticsGlobalContentType.UNDEFINED,
        var title: String = "",
        var provider: String = "",                                             // Provider code
        var providerId: Long? = null,                                            // Provider id
        var viewingType: AnalyticsGlobalViewingType = AnalyticsGlobalViewingType.UNDEFINED,
        var genres: List<String> = emptyList(),
        var ageRating: String = "",
        var year: Int = -1,                                                   // Release year
        var downloadable: Boolean = false,
        var commercialization: String = "",
        var duration: Int = 0,                                               // Audio/Video duration
        var price: Float = -1F,
        var voucherName: String = "",
        var priceQuality: String = "",
        var channel: String = "",
        var seasonNumber: Int = 0,
        var chapterNumber: Int = 0,
        var errorCode: String = "",
        var errorDescription: String = "",
        var deeplinkingURL: String = "",
        var serieName: String = "",
        var serieId: Int = 0,

        var originUser: String = "",
        var originProfile: String = "",
        var receiverUser: String = "",
        var receiverProfile: String = "",
        var share: Boolean = false,

        var view: String = "",

        var deviceType: Int = 0,
        var filterList: String = "",
        var sessionId: String = ""
) : Serializable
