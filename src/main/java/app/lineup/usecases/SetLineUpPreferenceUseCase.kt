/*
 * Saves the caller's visible line-up as a LineUp user preference. Each item is reduced to its
 * channel pid, serialised to JSON and handed to SetUserPreferenceUseCase on the injected
 * dispatcher. A null JSON result, or a null result from the preference use case, yields
 * success(false) rather than a failure.
 */
package app.lineup.usecases

import app.error.GVPClientException
import app.result.Result
import app.usecase.user.SetUserPreferenceUseCase
import com.melvero.mca.gvpclient.model.LineUpPreference
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.app.LineUpItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import mapping2.JacksonJsonMapper
import util.log.PayTvLog

class SetLineUpPreferenceUseCase(
    private val setUserPreferenceUseCase: SetUserPreferenceUseCase,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend fun saveVisibleChannels(
        visibleChannels: List<LineUpItem>,
    ): Result<GVPClientException, Boolean> {
        PayTvLog.v("saveVisibleChannels")
        return withContext(dispatcher) {
            // distinct compares whole LineUpItem values before mapping, so two unequal items with
            // the same pid both produce an entry.
            val lineUp = visibleChannels.distinct().map {
                LineUpPreference(pid = it.liveChannel.pid)
            }
            val json = JacksonJsonMapper.toJson(lineUp)
            PayTvLog.v("Setting LineUp preferences = $json")

            if (json == null) {
                Result.success(false)
            } else {
                val userPreference = UserPreference.LineUp(value = json)
                setUserPreferenceUseCase.setUserPreference(userPreference)
                    ?: Result.success(false)
            }
        }
    }
}
