package com.melvero.mca.gvpclient.model.analytics

/**
 * AnalyticsGlobalPVRRecordingSchedule
 *
 * Contains the analytics data of a recording action on an item.
 */
data class AnalyticsGlobalPVRRecordingSchedule(

        var item_id : Long? = null,
        var item_name : String = "",
        var provider : String = "",
        var duration : Int = 0,
        var age_rating : String = "",
        var list_name : String? = null,
        var action_type : String? = null,
        var errorCode : Int? = null,
        var errorDescription : String? = null,
        var season_number : String = "",
        var episode_number : String = ""
)
