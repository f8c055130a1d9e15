package userSettings

import app.consent6.ConsentStatus
import kotlinx.coroutines.flow.Flow

/**
 *  User Settings Repository
 */
interface UserSettingsRepository {
    /**
     * Set User Home's AutoPlay Setting
     */
    suspend fun setHomeAutoPlay(homeAutoPlayUserSetting: ConsentStatus)

    /**
     * Set User Home's Dolby Setting
     */
    suspend fun setDolbyEnabled(dolbyEnabledUserSetting: ConsentStatus)

    /**
     * Get and Observe User Home's AutoPlay Setting
     */
    fun observeHomeAutoPlay(): Flow<ConsentStatus>

    /**
     * Get and Observe User Home's Dolby Setting
     */
    fun observeDolbyEnabled(): Flow<ConsentStatus>

    /**
     *  Get User Home's AutoPlay Setting
     */
    suspend fun getHomeAutoPlay(): ConsentStatus

    /**
     * Clear Auto Play
     */
    suspend fun clearAutoPlay()
}
