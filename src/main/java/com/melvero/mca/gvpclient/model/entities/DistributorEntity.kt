package com.melvero.mca.gvpclient.model.entities

import com.melvero.mca.gvpclient.model.interfaces.ChannelItem

/**
 *  Base Distributor entity that will be used to personalize the Distributor Channel. This entity
 *  stores the Distributor channel data.
 *
 *  ID : Distributor id
 *  TITLE : Distributor title
 *  CALL LETTER : Distributor call letter
 *  CHANNEL IMAGE URL : Distributor channel image url
 *  IS HOME BLOCKED : Is it blocked in home
 */
data class DistributorEntity(
        private var _id: Long,
        private val _title: String,
        private val _callLetter: String,
        private val _channelImageUrl: String?,
        private val _isHomeBlocked: Boolean
) : ChannelItem {

    /**
     * _id is a constructor property of this data class, so changing it changes equals and
     * hashCode; avoid mutating entities held in hash-based sets or maps.
     */
    override var id: Long
        get() = _id
        set(value) {
            _id = value
        }

    override val channelTitle: String
        get() = _title

    override val callLetter: String
        get() = _callLetter

    override val channelImageUrl: String?
        get() = _channelImageUrl

    /**
     * Never null here, though the interface type allows it.
     */
    override val isHomeBlocked: Boolean?
        get() = _isHomeBlocked
}
