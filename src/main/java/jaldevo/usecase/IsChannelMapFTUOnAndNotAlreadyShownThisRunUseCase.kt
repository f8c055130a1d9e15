/*
 * Decides whether to show the channel map first-time screen. It returns false when the local store
 * is already marked or the config flag is off; otherwise the backend REGIONAL_CHANNELS_FTU
 * preference decides.
 */
package jaldevo.usecase

import app.result.Result
import app.usecase.user.GetUserPreferenceUseCase
import com.melvero.mca.gvpclient.model.UserPreferenceType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import session.local.LocalStore

class IsChannelMapFTUOnAndNotAlreadyShownThisRunUseCase(
    private val initChecksRepository: LocalStore,
    private val channelMapFTUAppConfigurationActivated: () -> Boolean,
    private val getUserPreferenceUseCase: GetUserPreferenceUseCase,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): Boolean = withContext(dispatcher) {
        // Short-circuits, so a marked store skips both the config check and the network call.
        if (initChecksRepository.isStored() || !channelMapFTUAppConfigurationActivated.invoke())
            return@withContext false

        when (val result = getUserPreferenceUseCase.getUserPreference(
            userPreferenceType = UserPreferenceType.REGIONAL_CHANNELS_FTU,
            fetchFromBackend = true
        )) {
            is Result.Success -> {
                // Only the exact text "false" hides it; "true" shows it, and anything else, such
                // as "yes", defaults to true.
                result
                    .data.preferenceValue
                    .toBooleanStrictOrNull() ?: true
            }

            is Result.Failure -> {
                // A failed lookup also shows it.
                true
            }
        }
    }
}
