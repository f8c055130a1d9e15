package app.configuration

import app.data.InstanceSettingsStore
import app.datasource.InstanceSettingsNetworkDataSource
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import arrow.core.Either
import com.melvero.mca.gvpclient.model.InstanceSettings
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Implementación del repositorio ConfigurationRepository
 */
class ConfigurationRepositoryImpl(
    private val networkDataSource: InstanceSettingsNetworkDataSource,
    private val localDataSource: InstanceSettingsStore,
    private val ioDispatcher: CoroutineDispatcher
) : ConfigurationRepository {

    override fun getInstanceSettings(): InstanceSettings? {
        return localDataSource.getSettings()
    }

    /**
     * En el caso de necesitar refrescar los datos, hará una petición remota.
     *
     * @return los settings de la instancia, bien los descargados la primera vez (y guardados), bien los guardados.
     */
    override suspend fun refreshInstanceSettings(): Result<GVPClientException, InstanceSettings>? {
        // Store access and the network call both run on ioDispatcher. Although the type is
        // nullable, this implementation always returns a Result.
        return withContext(ioDispatcher) {
            // defaultSettings takes precedence: when present, no request is made and nothing is
            // written to the store.
            localDataSource.getDefaultSettings()?.let {
                GvpClientLogger.d("Got InstanceSettings from LocalDataSource: {}", it)
                return@withContext Result.success(it)
            }
            // Only a successful response is stored. On failure the store is left untouched and the
            // error is passed on.
            when (val response = networkDataSource.getInstanceSettings()) {
                is Either.Right -> {
                    val settings = response.b ?: InstanceSettings() // a response without content: no settings of its own
                    GvpClientLogger.d("Got InstanceSettings from NetworkDataSource: {}", settings)
                    localDataSource.setSettings(settings)
                    Result.success(settings)
                }
                is Either.Left -> Result.failure(response.a)
            }
        }
    }

    override fun reset() {
        GvpClientLogger.d("Resetting localDataSource")
        localDataSource.reset()
    }
}
