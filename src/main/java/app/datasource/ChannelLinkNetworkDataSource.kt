/*
 * Declares a suspending lookup of links for several channels at once, returning a map from Long
 * keys to link lists, or a GVPClientException on the left of an Either.
 */
package app.datasource

import arrow.core.Either
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.Link
import com.melvero.mca.gvpclient.model.type.UserType

interface ChannelLinkNetworkDataSource {
    suspend fun getChannelLinks(
        channelIds: List<Long>,
        rootChannelId: Long,
        userType: UserType,
        commercialOffer: String,
        isLiveSeriesEnabled: Boolean,
        limit: Int
    ): Either<GVPClientException, Map<Long, List<Link>>>
}
