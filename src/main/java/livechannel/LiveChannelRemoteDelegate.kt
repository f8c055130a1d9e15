/*
 * Declares the remote side of live channel loading: each call suspends and returns an arrow
 * Either, with a GVPClientException on the left for a failure and the fetched channels or personal
 * contents on the right.
 */
package livechannel

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PersonalLiveChannelContents
import app.error.GVPClientException

interface LiveChannelRemoteDelegate {

    suspend fun getAllLiveChannels(): Either<GVPClientException, List<LiveChannel>>

    suspend fun getPersonalLiveChannelContents(): Either<GVPClientException, PersonalLiveChannelContents>

    suspend fun getLiveChannelsBySubscription(subscriptionId: Long): Either<GVPClientException, List<LiveChannel>>

    suspend fun fetchLiveChannelRemote(channelId: Long): Either<GVPClientException, LiveChannel>

}
