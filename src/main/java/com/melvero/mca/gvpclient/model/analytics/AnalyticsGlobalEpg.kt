/*
 * Holds one analytics record for a program-guide event (guide and lineup types, channel group,
 * action, label, item details, error details) in mutable properties that callers fill in after
 * construction.
 */
package com.melvero.mca.gvpclient.model.analytics

import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.gvpclient.model.app.LineUpItemType

/**
 * Every property has a default, so an empty instance can be built; item_name, age_rating and
 * action_type are never null, while provider may be null but starts as an empty string.
 */
data class AnalyticsGlobalEpg (
        var epgType: EPGType? = null,
        var lineUpItemType: LineUpItemType? = null,
        var channelGroup: String? = null,
        var eventAction: String? = null,
        var eventLabel: String? = null,
        var item_id: Long? = null,
        var item_name: String = "",
        var provider: String? = "",
        var age_rating: String = "",
        var year: Int? = null,
        var action_type: String = "",
        var errorCode: Int? = null,
        var errorDescription: String? = null,
        var hoursMinutesToStartTime: String? = null
)
