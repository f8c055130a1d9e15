/*
 * Decides, for each network connection, whether the device counts as at home, and keeps the latest
 * HomeZone in a local store that observers read as a StateFlow. Each step derives a
 * HomeZoneConfiguration from the login session, two feature toggles, the user's HOME_BLOCK service
 * and a forced flag. When it is DEACTIVATED, connect() stores AT_HOME; otherwise a Wi-Fi
 * connection is checked against the network API and any other connection type stores OUT_OF_HOME.
 * checkConnection() takes the connection data already held by the store and sends it through the
 * API's setHomeZone. The configuration is recomputed at every step rather than cached, so a stored
 * value may reflect toggles read after the request was made.
 */
package app.homezone2

import app.data.HomeZoneStore
import app.datasource.HomeZoneApi
import app.error.GVPClientException
import app.error.isUnauthorized
import app.location4.LocationRepository
import app.logging.GvpClientLogger.logi
import app.network.ConnectionData
import app.network.ConnectionType
import app.result.Result
import app.result.failure
import app.result.success
import app.user.UserManager
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.Location
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.type.HomeZoneConfiguration
import com.melvero.mca.gvpclient.model.type.HomeZoneResult
import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import kotlinx.coroutines.flow.StateFlow
import user.usecases.IsUserServiceEnabledUseCase

/**
 * The two blocking toggles are functions called on every configuration read, so their changes take
 * effect without rebuilding the repository; isHomeZoneForced is fixed at construction.
 */
class HomeZoneRepositoryImpl(
    private val isHomeBlockingEnabled: () -> Boolean,
    private val isHomeBlockingPerProviderEnabled: () -> Boolean,
    private val isUserServiceEnabledUseCase: IsUserServiceEnabledUseCase,
    private val isHomeZoneForced: Boolean,
    private val networkDataSource: HomeZoneApi,
    private val localDataSource: HomeZoneStore,
    private val authenticationRepository: AuthenticationRepository,
    private val userRepository: UserManager,
    private val locationRepository: LocationRepository
) : HomeZoneRepository {

    override fun observeHomeZones(): StateFlow<HomeZone?> {
        return localDataSource.observeHomeZone()
    }

    override suspend fun connect(connectionData: ConnectionData) {
        logi { "Received connectionData= $connectionData" }
        if (isSupported()) {
            checkHomeZoneForNetworkWhenMustBeChecked(connectionData)
        } else {
            // Here the configuration is computed again after isSupported(), so it is normally
            // DEACTIVATED. Storing AT_HOME means a deactivated home zone never reads as out of
            // home.
            val homeZoneConfiguration = getHomeZoneConfiguration()
            localDataSource.setHomeZone(
                HomeZone(
                    configuration = homeZoneConfiguration,
                    result = HomeZoneResult.AT_HOME,
                    connectionData = connectionData
                )
            )
        }
    }

    /**
     * Returns success(false) without calling the network when the store holds no connection data
     * or no location is available under the fine-location check. It returns success(true) only
     * after the API succeeds and the store is updated, and it passes API failures through
     * unchanged.
     */
    override suspend fun checkConnection(): Result<GVPClientException, Boolean> {
        val connectionData = getConnectionData() ?: return Result.EitherFactory.success(false)
        logi { "Checking connection for connectionData: $connectionData" }

        val userId = getUserId()
        val location =
            getLocation(LocationRepository.LocationPermissionCheck.FineLocationPermissionCheck)
                ?: return Result.EitherFactory.success(false)
        val homeZoneConfiguration = getHomeZoneConfiguration()

        // This path registers through the API's setHomeZone, whereas connect() goes through
        // fetchHomeZone.
        return when (val result = networkDataSource.setHomeZone(userId, location, connectionData, homeZoneConfiguration)) {
            is Result.Success -> {
                // The server's HomeZone keeps its own result, but its configuration and connection
                // data are replaced with the local values.
                val homeZone = result.value.copy(
                    configuration = getHomeZoneConfiguration(),
                    connectionData = connectionData
                )
                localDataSource.setHomeZone(homeZone)
                success(true)
            }
            is Result.Failure ->
                failure(result.error)
        }
    }

    /**
     * True for any configuration other than DEACTIVATED, so both the provider-only and the
     * user-service modes count as supported.
     */
    override suspend fun isSupported(): Boolean {
        val homeZoneConfig = getHomeZoneConfiguration()
        logi { "Home zone configuration retrieved: $homeZoneConfig" }
        return homeZoneConfig != HomeZoneConfiguration.DEACTIVATED
    }

    private suspend fun fetchHomeZone(
        userId: Long,
        location: Location?,
        connectionData: ConnectionData,
        homeZoneConfiguration: HomeZoneConfiguration
    ) = networkDataSource.fetchHomeZone(userId, location, connectionData, homeZoneConfiguration)


    private suspend fun checkHomeZoneForConnectionData(connectionData: ConnectionData) {
        logi { "Fetching home zone and saving it on home zone local data store.  connectionData=${connectionData.wifiData}" }

        val userId = getUserId()
        // The location is read without a permission check and may be null; it is passed to the API
        // as is.
        val location = getLocation(LocationRepository.LocationPermissionCheck.NoLocationPermissionCheck)
        val homeZoneConfiguration = getHomeZoneConfiguration()

        when (val result = fetchHomeZone(userId, location, connectionData, homeZoneConfiguration)) {
            is Result.Success -> {
                logi { "HomeZone successfully fetched for connectionData=$connectionData" }
                val homeZone = result.value.copy(
                    configuration = getHomeZoneConfiguration(),
                    connectionData = connectionData
                )

                localDataSource.setHomeZone(homeZone)
            }

            is Result.Failure -> {
                // An unauthorized error gets exactly one retry with a freshly read configuration.
                // Any other error, or a second failure, stores OUT_OF_HOME with 0L as the third
                // constructor argument.
                if (result.error.isUnauthorized()) {

                    // Retry once with a freshly computed configuration
                    val configuration = getHomeZoneConfiguration()
                    when (val retryResult = fetchHomeZone(userId, location, connectionData, configuration)) {
                        is Result.Success -> {
                            val homeZone = retryResult.value.copy(
                                configuration = getHomeZoneConfiguration(),
                                connectionData = connectionData
                            )
                            localDataSource.setHomeZone(homeZone)
                        }

                        is Result.Failure -> {
                            logi { "HomeZone failed after retry for connectionData=$connectionData; setting out of home" }
                            localDataSource.setHomeZone(
                                HomeZone(
                                    getHomeZoneConfiguration(),
                                    HomeZoneResult.OUT_OF_HOME,
                                    0L,
                                    connectionData
                                )
                            )
                        }
                    }
                } else {
                    logi { "HomeZone failed for connectionData=$connectionData; setting out of home" }
                    localDataSource.setHomeZone(
                        HomeZone(
                            getHomeZoneConfiguration(),
                            HomeZoneResult.OUT_OF_HOME,
                            0L,
                            connectionData
                        )
                    )
                }
            }
        }
    }

    private suspend fun checkHomeZoneForNetworkWhenMustBeChecked(connectionData: ConnectionData) {
        logi { "Checking Home zone for network when must be checked for connectionData=$connectionData" }
        // Only WIFI_CONNECTED_TYPE reaches the network; every other type is marked OUT_OF_HOME
        // without a request.
        when (connectionData.connectionType) {
            ConnectionType.WIFI_CONNECTED_TYPE -> {
                checkHomeZoneForConnectionData(connectionData)
            }
            else -> {
                logi { "Home zone unsupported connection type : ${connectionData.connectionType}; setting out of home" }
                localDataSource.setHomeZone(
                    HomeZone(
                        configuration = getHomeZoneConfiguration(),
                        result = HomeZoneResult.OUT_OF_HOME,
                        connectionData = connectionData
                    )
                )
            }
        }
    }

    /**
     * With no session the result is DEACTIVATED, even when forced. With a session: if forced, the
     * result is ENABLED_BY_USER_SERVICE. If blocking is enabled and the user service is enabled,
     * it is also ENABLED_BY_USER_SERVICE. If blocking is true, the user service is false and
     * provider blocking is true, it is ENABLED_ONLY_BY_PROVIDER. If blocking is false, it is
     * DEACTIVATED whatever the provider toggle says.
     */
    private suspend fun getHomeZoneConfiguration(): HomeZoneConfiguration {
        return if (authenticationRepository.loadSession() == null) {
            logi { "Homezone disabled; no user logged in" }
            HomeZoneConfiguration.DEACTIVATED
        } else {
            val isBlockingEnabled = isHomeBlockingEnabled()
            val isProviderBlockingEnabled = isHomeBlockingPerProviderEnabled()
            val isUserServiceEnabled = isUserServiceEnabledUseCase.isServiceEnabled(ServiceTypeName.HOME_BLOCK)
            logi { "IsBlockingEnabled = $isBlockingEnabled, isProviderBlockingEnabled = $isProviderBlockingEnabled, isUserServiceEnabled = $isUserServiceEnabled, isHomeZoneForced = $isHomeZoneForced" }
            if (!isHomeZoneForced && (!isBlockingEnabled || !isUserServiceEnabled)) {
                if (isBlockingEnabled && isProviderBlockingEnabled) {
                    HomeZoneConfiguration.ENABLED_ONLY_BY_PROVIDER
                } else {
                    HomeZoneConfiguration.DEACTIVATED
                }
            } else {
                HomeZoneConfiguration.ENABLED_BY_USER_SERVICE
            }
        }
    }

    /**
     * A null here makes checkConnection() return success(false).
     */
    private fun getConnectionData(): ConnectionData? {
        return localDataSource.homeZoneStatus
    }

    private suspend fun getLocation(check: LocationRepository.LocationPermissionCheck): Location? {
        val res = locationRepository.getLocation(check)
        logi { "Location retrieved: $res" }
        return res
    }

    /**
     * Falls back to 0L when no user is loaded, and that id is still sent to the API.
     */
    private suspend fun getUserId(): Long {
        val res = userRepository.getUser()?.id ?: 0L
        logi { "User retrieved: $res" }
        return res
    }
}
