/*
 * Declares per-profile lists of last played live channels. Saving reports its outcome as a
 * Boolean, and clearing works per profile or for all profiles.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveChannelLastPlayed

interface LiveChannelLastPlayedStore {
    suspend fun getLastPlayed(profileId: String): List<LiveChannelLastPlayed>

    suspend fun clearLastPlayed(profileId: String)
    suspend fun clearAll()
    suspend fun saveLastPlayed(channelId: Long, profileId:String):Boolean
}
