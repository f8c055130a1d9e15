/*
 * Implements the user settings repository by forwarding each read, write, observation and clear
 * call directly to a single AutoPlayStore, which holds both the auto-play and Dolby settings.
 */
package userSettings

import app.consent6.ConsentStatus
import app.data.AutoPlayStore
import kotlinx.coroutines.flow.Flow

/**
 *  User Settings Repository
 */
class UserSettingsRepositoryImpl(
    private val localDataSource: AutoPlayStore,
) :
    UserSettingsRepository {

    /**
     * The repository offers no separate clear call for the Dolby setting.
     */
    override suspend fun clearAutoPlay() {
        localDataSource.clearAutoPlay()
    }

    /**
     * Returns the store's flow as it is, so its emissions and their timing come from
     * AutoPlayStore.
     */
    override fun observeHomeAutoPlay(): Flow<ConsentStatus> =
        localDataSource.observeAutoPlay()

    override fun observeDolbyEnabled(): Flow<ConsentStatus> =
        localDataSource.observeDolbyEnabled()

    override suspend fun setHomeAutoPlay(homeAutoPlayUserSetting: ConsentStatus) {
        localDataSource.setAutoPlay(homeAutoPlayUserSetting)
    }

    override suspend fun getHomeAutoPlay(): ConsentStatus {
        return localDataSource.getAutoPlay()
    }

    /**
     * The Dolby setting is written to the same AutoPlayStore as auto-play.
     */
    override suspend fun setDolbyEnabled(dolbyEnabledUserSetting: ConsentStatus) {
        localDataSource.setDolbyEnabled(dolbyEnabledUserSetting)
    }
}
