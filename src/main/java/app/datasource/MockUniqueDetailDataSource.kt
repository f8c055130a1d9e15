/*
 * Answers both item lookups by parsing the same fixed response string with the delegate's
 * parseItem, after a suspending delay. Every other BffNetworkDataSource member is forwarded to the
 * delegate.
 */
package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import app.result.success
import com.melvero.mca.gvpclient.model.bff.BFFItem
import org.koin.core.component.KoinComponent
import kotlinx.coroutines.delay

internal class MockUniqueDetailDataSource(
    private val response: String,
    private val bffNetworkDataSourceDelegate: BffNetworkDataSource
) : BffItemNetworkDataSource, BffNetworkDataSource by bffNetworkDataSourceDelegate, KoinComponent {

    override suspend fun getBffItem(pid: String): Result<GVPClientException, BFFItem> {
        GvpClientLogger.i { "Returning BffItem from String" }
        // delay suspends the coroutine without blocking its thread; the status lookup below waits
        // 1500 ms, twice as long.
        delay(750)
        return success(parseItem(response))
    }

    override suspend fun getBffItemByStatus(
        pid: String,
        relevant: String?,
        status: String?
    ): Result<GVPClientException, BFFItem> {
        GvpClientLogger.i { "Returning BffItem from String" }
        delay(1500)
        return success(parseItem(response))
    }

    companion object
}
