package app.datasource

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.config.FutSettings
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.config.compact
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import settings2.FutSettingsRequest
import settings2.KeyValuesRequest

class InstanceParameterNetworkDataSourceImpl : KoinComponent,
    SettingsNetworkDataSource {
    override suspend fun getKeyValues(
        instanceId: Int,
        component: Array<KeyValuesComponent>,
        partitions: String
    ): Either<GVPClientException, KeyValues> =
        get<KeyValuesRequest>().run {
            // The request is configured in place on the resolved object, so its parameters must be set
            // before getData; the instance id is sent as its decimal string.
            setKeyValueParameters(component, instanceId.toString(), partitions)
            getData().map { it.content.compact() }
        }

    override suspend fun getFutSettings(
        instanceId: String,
        deviceType: String,
        deviceId: String
    ): Either<GVPClientException, FutSettings> = get<FutSettingsRequest>().run {
        // Same set-then-fetch order is required; these ids are already strings and pass
        // through unchanged.
        setInstanceParameters(instanceId, deviceType, deviceId)
        getData().map { it.content }
    }
}
