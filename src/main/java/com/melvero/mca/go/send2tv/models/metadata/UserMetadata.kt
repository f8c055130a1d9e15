package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.JsonUtils

/**
 * Models the metadata that provides unique information for the current user and
 * content.
 */
class UserMetadata(

        /**
         * E.g. 1
         */
        var blackoutTarget: Int? = JsonUtils.DEFAULT_INT,

        /**
         * E.g. 2
         */
        var blackoutArea: Int? = JsonUtils.DEFAULT_INT,

        /**
         * E.g. Z/K/XyzM4
         */
        var playbackId: String? = "",

        /**
         * E.g. 1
         */
        var minimumAgeRating: Int? = JsonUtils.DEFAULT_INT,

        /**
         * E.g. [2, 3]
         */
        var userGroups: List<Int>? = null,

        /**
         * Custom ID.
         *
         * E.g. 102201
         */
        var userId: Long = JsonUtils.DEFAULT_LONG

)
