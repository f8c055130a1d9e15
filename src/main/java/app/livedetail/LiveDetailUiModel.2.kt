package app.livedetail

import recording.RecordStatus
import app.detail2.LiveDetailFragment.LiveDetailViewState
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

/**
 * UI Model used to store liveChannel, schedule and user
 * information for detail.
 *
 * @see LiveChannel
 * @see User
 */
data class LiveDetailUiModel(
    val user: User?,
    val liveChannel: LiveChannel?,
    val isChannelHidden: Boolean,
    val liveSchedule: LiveSchedule?,
    val recStatus: RecordStatus?,
    val actors: List<String>?,
    val directors: List<String>?,
    val relatedContent: List<Any>?,
    val homeZoneStatus: HomeZoneStatus?,
    val detailType: LiveDetailViewState?,
    val error: List<Subscription>?,
    val isLoading: Boolean
)
