/*
 * Fetches a BFF item for a pid on the injected I/O dispatcher. It passes the optional relevant and
 * status filters to the repository and returns its Result unchanged.
 */
package detail

import app.result.Result
import com.melvero.mca.gvpclient.model.bff.BFFItem
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import util.log.PayTvLog
import app.detail.BffDetailRepository

class GetDetailFromPidUseCase(
    private val repository: BffDetailRepository,
    private val ioDispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(contentPid: String, relevant: String? = null, status: String? = null): Result<GVPClientException, BFFItem> {
        return withContext(ioDispatcher) {
            PayTvLog.d("GetDetailFromPidUseCase", "getDetail with pid: %s", contentPid)
            // takeUnless turns both null and "" into null, so an empty filter is sent as absent.
            repository.fetchBffItem(contentPid, relevant.takeUnless { it.isNullOrEmpty() }, status.takeUnless { it.isNullOrEmpty() })
        }
    }

}
