/*
 * Fetches live channels and personal channel contents over the network and returns them as Either
 * results. getAllLiveChannels loads the full list, checks the session, reads user rights through a
 * Koin lookup, and keeps only channels that the local user's channel map numbers, setting each
 * kept channel's mode from the subscriptions. getAllLiveChannels and
 * getPersonalLiveChannelContents both need fetchSession to succeed before they go further; the
 * other two calls go straight to the channel network source.
 */
package livechannel

import app.config.Session
import app.datasource.LiveChannelNetworkDataSource
import app.datasource.LiveChannelSource
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.user.UserManager
import arrow.core.Either
import arrow.core.flatMap
import app.result.toEither
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PersonalLiveChannelContents
import com.melvero.mca.gvpclient.model.app.computeChannelMode
import com.melvero.mca.gvpclient.model.app.computeChannelNumber
import com.melvero.mca.gvpclient.model.app.toSubscriptions
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import user.usecases.GetLocalUserUseCase

class LiveChannelRemoteDelegateImpl(
    private val liveChannelsNetworkDataSource: LiveChannelNetworkDataSource,
    private val epgNetworkDataSource: LiveChannelSource,
    private val authenticationRepository: AuthenticationRepository,
    private val getLocalUserUseCase: GetLocalUserUseCase
) : LiveChannelRemoteDelegate, KoinComponent {

    override suspend fun getAllLiveChannels(): Either<GVPClientException, List<LiveChannel>> {
        // A network failure is returned as it is, before any session check.
        val liveChannels = when (val channels = liveChannelsNetworkDataSource.getLiveChannels()) {
            is Either.Right -> channels.b
            is Either.Left -> return channels
        }
        val session = fetchSession()
        // A failed session ends the call with that error, even though the channel list was already
        // fetched.
        if (session is Either.Left) return session
        // UserManager comes from the Koin container at call time; its rights become the
        // subscriptions used to set each channel's mode.
        val subscriptions = get<UserManager>()
            .getUserRightsOrEmpty(false)
            .toSubscriptions()
        // A list, so it keeps the network order and any duplicates.
        val liveChannelSet = mutableListOf<LiveChannel>()
        GvpClientLogger.i(
            "processing channel list. received ${liveChannels.size} channels"
        )
        // The local user is fetched again for each channel; with no user, nothing is kept and the
        // result is an empty Right.
        liveChannels.forEach { channel ->
            val user = getLocalUserUseCase.fetchUser()
            // Only channels that get a number from the user's channel map are kept
            if (user != null && channel.computeChannelNumber(user.channelMap, user.channelMapFilter)) {
                channel.computeChannelMode(subscriptions)
                liveChannelSet.add(channel)
            }
        }
        GvpClientLogger.i("finished process. got a ${liveChannelSet.size} channels")
        return Either.right(liveChannelSet)
    }

    override suspend fun getPersonalLiveChannelContents(): Either<GVPClientException, PersonalLiveChannelContents> {
        // A valid session and a signed-in user are required first.
        val session = when (val result = fetchSession()) {
            is Either.Right -> result.b
            is Either.Left -> return result
        }
        val user = getLocalUserUseCase.fetchUser()
            ?: return Either.left(GVPClientException("No user"))
        return epgNetworkDataSource.getPersonalChannels(session, user).toEither()
    }

    /**
     * Public, and the single path to the session for both methods above.
     */
    suspend fun fetchSession(): Either<GVPClientException, Session> = authenticationRepository.fetchSession()

    override suspend fun getLiveChannelsBySubscription(subscriptionId: Long): Either<GVPClientException, List<LiveChannel>> {
        return liveChannelsNetworkDataSource.getLiveChannelsBySubId(subscriptionId)
    }

    override suspend fun fetchLiveChannelRemote(channelId: Long): Either<GVPClientException, LiveChannel> {
        // An id of -1 is refused without a network call.
        if (channelId == -1L) {
            return Either.left(GVPClientException("channel id not valid!"))
        }

        // The id is sent as a one-element list with an LCH prefix, so 42 becomes LCH42.
        val ids = listOf("LCH${channelId}")

        // A Left from the network passes through flatMap unchanged; on success only the first
        // channel is returned, and an empty list becomes a Left.
        return liveChannelsNetworkDataSource.getLiveChannelsByPids(ids).flatMap {
            if (it.isNotEmpty()) {
                Either.right(it[0])
            } else {
                Either.left(GVPClientException("no channel found"))
            }
        }
    }
}
