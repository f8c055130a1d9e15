/*
 * Declares caching of user timestamps and reporting when they were last cached, with a reset.
 */
package app.data

import com.melvero.mca.gvpclient.model.UserTimestamps

interface UserTimestampsStore {
    suspend fun getTimestamps(): UserTimestamps?
    suspend fun saveTimestamps(userTimestamps: UserTimestamps)
    suspend fun getLastUserTimeStampsCachedTimestamp(): Long
    suspend fun reset()
}
