/*
 * Turns a content string into an optional pid. A digits-only string is treated as a numeric id and
 * looked up through the detail repository. Any other non-empty string is returned as the pid
 * itself, and an empty string gives an empty Option.
 */
package detail

import app.result.Result
import arrow.core.Option
import arrow.core.Some
import util.log.PayTvLog
import app.detail.DetailRepository
import app.security.isDigitsOnly

class GetContentPidUseCase(private val detailRepository: DetailRepository) {

    suspend operator fun invoke (content : String) : Option<String>{
        if (content.isNotEmpty()) {
            return if (content.isDigitsOnly()) {
                // If the digits exceed Long's range, toLong throws and the exception leaves this
                // function uncaught.
                val result = detailRepository.getContentPid(content.toLong())
                when (result) {
                    is Result.Success -> {
                        val contentPid = result.value
                        PayTvLog.d("GetContentPidUseCase", "getContentPid success: %s", contentPid.toString())
                        // Only the first pid is used. An empty list gives the same Option.empty() as an
                        // error or empty content.
                        if(contentPid.isEmpty()) {
                            Option.empty<String>()
                        }
                        else {
                            Some(contentPid[0].pid)
                        }
                    }

                    is Result.Failure -> {
                        val error = result.value
                        // Failures are logged and collapsed into empty, so callers cannot tell a
                        // lookup error from a missing pid.
                        PayTvLog.d("GetContentPidUseCase", "getContentPid error: %s", error.toString())
                        Option.empty<String>()
                    }
                }
            } else {
                // Non-numeric content is passed back unchanged as the pid, with no repository
                // call.
                Some(content)
            }
        }
        return Option.empty()
    }

}
