package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.catalog5.transformBytesWithKeyE
import app.result.Result
import mapping2.JacksonJsonMapper

/**
 * Implementación de datos de red para obtener la URL de la webview de Coms.
 */
internal class ApiGatewayComsNetworkDataSourceImpl(
    apiGatewayNetworkDateSourceDelegate: RegistrationNetworkDataSource,
) : PayloadRemoteSource, RegistrationNetworkDataSource by apiGatewayNetworkDateSourceDelegate {

    override suspend fun submitPayload(
        payload: Map<String, String>?,
    ): Result<GVPClientException, String> {

        GvpClientLogger.d("$payload")
        // A null payload asks for the URL with no parameter. Otherwise the map goes to JSON and is
        // transformed, and if either step yields null the call falls back to the same
        // parameterless request rather than failing.
        val result =
            if (payload == null) execute { service.comsUrl() }
            else {
                val json =
                    JacksonJsonMapper.toJson(payload)

                val encryptedPayload =
                    json
                        ?.transformBytesWithKeyE()

                // Sin payload transformado se pide la URL sin parámetro
                if (encryptedPayload == null)
                    execute { service.comsUrl() }
                else
                    execute {
                        service.comsUrl(
                            encryptedParam = encryptedPayload
                        )
                    }
            }

        // Devolvemos la URL de la webview o el error tal cual
        return result.map { comsUrlDTO ->
            comsUrlDTO.webviewUrl
        }
    }
}
