/*
 * Holds one download's record: where it is stored, its size, the chosen subtitle, audio and video
 * tracks, progress, dates, error, state and license key set bytes. The current state is kept as a
 * tag string, by default the UNKNOWN state's tag. previousState has no default, so every call to
 * the primary constructor must pass it. The companion holds fixed string keys and the
 * serialization version.
 */
package com.melvero.mca.gvpclient.model.app

import java.io.Serializable
import java.util.Date

data class DownloadItemInfo(
    var path: String? = null,
    var size: Double = 0.0,
    var subtitleSelected: DataRemote.LanguageDataRemote? = null,
    var audioSelected: DataRemote.LanguageDataRemote? = null,
    var videoSelected: DataRemote.VideoDataRemote? = null,
    var progress: Int = 0,
    var progressUpdating: Int = 0,
    var createdDate: Date = Date(),
    var licenceDate: Date? = null,
    var errorStatus: DownloadErrorType? = null,
    var state: String = DownloadItemState.UNKNOWN.tag,
    var previousState: String?,
    var uxReference: String? = null,
    var trackId: String? = null,
    var licenseKeySetId: ByteArray? = null
) : Serializable {
    companion object {
        /**
         * Java serialization checks this version, so changing it makes instances serialized
         * earlier unreadable.
         */
        const val serialVersionUID = 1L
        const val FIELD_PATH = "pathD2p"
        const val FIELD_SIZE = "sizeD2p"
        const val FIELD_AUDIO = "audioD2p"
        const val FIELD_SUBTITLE = "subtitleD2p"
        const val FIELD_VIDEO = "videoD2p"
        const val FIELD_PROGRESS = "progressD2p"
        const val FIELD_STATE = "stateD2p"
        const val FIELD_STATES = "statesD2p"
        const val FIELD_CREATED_DATE = "created_dateD2p"
        const val FIELD_LICENCE_DATE = "licence_dateD2p"
        const val FIELD_ERROR_STATUS = "error_statusD2p"
        const val FIELD_LICENCE_KEY_SET_ID = "licenseKeySetId"
        const val UX_REFERENCE = "uxReference"
        const val TRACK_ID = "trackId"
    }

    /**
     * Lets callers give only the two references: previousState becomes null, createdDate is the
     * current time and state is the UNKNOWN tag.
     */
    constructor(uxReference: String?, trackId: String?) : this(previousState = null, uxReference = uxReference, trackId = trackId) {

    }

}
