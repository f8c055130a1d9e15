/*
 * Declares suspend setters and a getter for the auto-play and Dolby consent statuses, plus a Flow
 * for observing each of them.
 */
package app.data

import app.consent6.ConsentStatus
import kotlinx.coroutines.flow.Flow

interface AutoPlayStore{
    suspend fun setAutoPlay(autoPlay: ConsentStatus)
    suspend fun getAutoPlay() : ConsentStatus
    suspend fun setDolbyEnabled(dolbyEnabled: ConsentStatus)
    suspend fun clearAutoPlay()
    fun observeAutoPlay(): Flow<ConsentStatus>
    fun observeDolbyEnabled(): Flow<ConsentStatus>
}
