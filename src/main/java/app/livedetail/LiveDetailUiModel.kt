/*
 * Holds the read-only state of the live programme detail screen: user, channel, schedule,
 * recording status, credits, related catalog items, home zone status, valid subscriptions, how the
 * detail was opened, and error and loading flags.
 */
package app.livedetail

import app.detail2.LiveDetailFragment
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import recording.RecordStatus

/**
 * List fields default to empty lists but stay nullable, so readers must handle both null and
 * empty, and copy() can change one flag such as isLoading while keeping the rest.
 */
data class LiveDetailUiModel (
        val user: User?,
        val liveChannel: LiveChannel?,
        val isChannelHidden: Boolean,
        val liveSchedule: LiveSchedule?,
        val recStatus: RecordStatus,
        val actors: List<String>? = listOf(),
        val directors: List<String>? = listOf(),
        val relatedContent: List<QuadezoGenericCatalogItem>? = listOf(),
        //GRABACIONES ZONA RESIDENCIAL
        val homeZoneStatus: HomeZoneStatus? = null,
        //indica la forma como se inicio el detalle
        val detailType: LiveDetailFragment.ViewState,
        //list of valid subscriptions
        val validSubscriptions: List<Subscription>? = listOf(),
        val error: Boolean,
        //true while the detail is being loaded
        val isLoading: Boolean = false)
