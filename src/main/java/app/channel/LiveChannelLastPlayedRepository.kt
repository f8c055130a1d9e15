/*
 * Suspending access to the last-played live channel records, kept per profile id.
 */
package app.channel

import com.melvero.mca.gvpclient.model.app.LiveChannelLastPlayed

interface LiveChannelLastPlayedRepository {

    suspend fun getProfileLastPlayedChannel(profileId: String): List<LiveChannelLastPlayed>

    suspend fun deleteProfileLastPlayedChannel(profileId: String)

    suspend fun insertLiveChannelLastPlayed(channelId: Long, profileId: String): Boolean

    suspend fun deleteAllLastPlayedChannels()
}
