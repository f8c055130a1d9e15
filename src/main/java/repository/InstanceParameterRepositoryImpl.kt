/*
 * Serves key values and settings from the local stores first and fetches them on the I/O
 * dispatcher only when no stored entry exists. Only successful network results are stored, so a
 * failed call leaves the store empty and the next call tries again. Config supplies the three
 * settings keys, and reset clears both stores.
 */
package repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.config.FutSettings
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent
import app.config2.GvpConfigFacade
import app.data.FutSettingsStore
import app.data.KeyValuesStore
import app.datasource.SettingsNetworkDataSource
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class InstanceParameterRepositoryImpl(
    private val instanceParameterNetworkDataSource: SettingsNetworkDataSource,
    private val keyValuesLocalDataSource: KeyValuesStore,
    private val futSettingsLocalDataSource: FutSettingsStore,
    private val ioDispatcher: CoroutineDispatcher
) : InstanceParameterRepository, KoinComponent {


    /**
     * Getters rather than stored values, so each lookup reads the keys from config at that moment.
     */
    private val keyFirst get() = GvpConfigFacade.getFirstFutSettingsKey()
    private val keySecond get() = GvpConfigFacade.getSecondFutSettingsKey()
    private val keyThird get() = GvpConfigFacade.getThirdFutSettingsKey()

    override suspend fun getKeyValuesInstance(instanceId: Int, component: Array<KeyValuesComponent>, partitions: String) : Either<GVPClientException, KeyValues> = withContext(ioDispatcher) {
        val inMemoryValue = keyValuesLocalDataSource.getKeyValues(instanceId, component, partitions)
        // A stored entry ends the call without any network request; there is no expiry check at
        // this point.
        if (inMemoryValue != null) return@withContext Either.right(inMemoryValue)

        // The network result is returned unchanged whether it succeeded or failed; only a Right
        // value is stored under the same three arguments.
        instanceParameterNetworkDataSource.getKeyValues(instanceId, component, partitions).also { result ->
            when (result) {
                is Either.Right -> keyValuesLocalDataSource.putKeyValues(instanceId, component, partitions, result.b)
                is Either.Left -> {}
            }
        }
    }

    override suspend fun refreshFutSettings() : Either<GVPClientException, FutSettings> = withContext(ioDispatcher) {
        // The keys go third, second, first, and the store and network calls use that same order.
        val inMemoryValue = futSettingsLocalDataSource.getFutSettings(keyThird, keySecond, keyFirst)
        if (inMemoryValue != null) return@withContext Either.right(inMemoryValue)

        instanceParameterNetworkDataSource.getFutSettings(keyThird, keySecond, keyFirst).also { result ->
            when (result) {
                is Either.Right -> futSettingsLocalDataSource.saveFutSettings(keyThird, keySecond, keyFirst ,result.b)
                is Either.Left -> {}
            }
        }
    }

    /**
     * Never fetches; it falls back to a default-constructed instance when nothing has been stored
     * yet.
     */
    override fun getFutSettings(): FutSettings = futSettingsLocalDataSource.getLastFutSettings() ?: FutSettings()

    /**
     * After this, the next call to either suspend method goes to the network again.
     */
    override fun reset() {
        keyValuesLocalDataSource.reset()
        futSettingsLocalDataSource.reset()
    }
}
