package app.datasource

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.bff.BFFItem

internal interface BffItemNetworkDataSource {

    /**
     * Either filter may be null. Errors arrive as the Left value.
     */
    suspend fun getBffItemByStatus(pid: String, relevant: String?, status: String?): Either<GVPClientException, BFFItem>
    suspend fun getBffItem(pid: String): Either<GVPClientException, BFFItem>
}
