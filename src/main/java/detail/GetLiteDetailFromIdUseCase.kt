/*
 * Fetches a BFF item by pid through the repository's by-pid call. The call and its log run on the
 * injected I/O dispatcher.
 */
package detail

import app.result.Result
import com.melvero.mca.gvpclient.model.bff.BFFItem
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import util.log.PayTvLog
import app.detail.BffDetailRepository

class GetLiteDetailFromIdUseCase(
    private val repository: BffDetailRepository,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(contentPid: String): Result<GVPClientException, BFFItem> {
        // The caller suspends here and resumes with the Result on its own context.
        return withContext(ioDispatcher) {
            PayTvLog.d("GetLiteDetailFromIdUseCase", "get lite detail with pid: %s", contentPid)
            repository.fetchBffItemByPid(contentPid)
        }
    }
}
