/*
 * Decides whether the consent (COMS) page URL should be fetched and, if so, fills placeholder
 * values in a payload and submits it. getComsUrlAndCheckConsentsFtu runs on ioDispatcher and reads
 * the CONSENTS_FTU user preference. A true value, a call from settings, or a failed read leads to
 * getComsUrl; otherwise it returns content with redirectComs false. getComsUrl takes the payload
 * from getComsMfePayload, replaces the placeholder values, submits the result through
 * networkDataSource, and on success wraps the URL with redirectComs true.
 */
package app.coms

import com.melvero.mca.gvpclient.model.ComsContent
import com.melvero.mca.gvpclient.model.UserPreferenceType
import app.datasource.PayloadRemoteSource
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import app.result.Result
import app.result.success
import app.user.UserManager

/**
 * The function parameters are called on every request, so the payload, lifecycles and the
 * user-centrics flag are read at call time, not at construction.
 */
class ComsRepositoryImpl(
    private val getComsMfePayload: () -> HashMap<String, String>?,
    private val lifecycleFTU: () -> String?,
    private val lifecycleSettings: () -> String?,
    private val networkDataSource: PayloadRemoteSource,
    private val userRepository: UserManager,
    private val userCentricsEnabled: () -> Boolean,
    private val ioDispatcher: CoroutineDispatcher
) : ComsRepository, KoinComponent {

    /**
     * Retrieves the COMS URL.
     */
    private suspend fun getComsUrl(
        isFromSettings: Boolean,
        isGAConsentGranted: Boolean
    ): Result<GVPClientException, ComsContent> {
        // When the supplier returns null, no substitution happens and null is submitted instead.
        var preparedPayload = getComsMfePayload()?.let { payload ->
            val lifecycle = if (isFromSettings)
                // Falls back to a fixed lifecycle name when the matching supplier returns null.
                lifecycleSettings() ?: "existingCustomerTvPackMaintenance"
            else
                lifecycleFTU() ?: "existingCustomerTvPackFirstTimeUsage"
            // Null outside settings, which removes any "{{mode}}" entry from the payload below.
            val mode = if (isFromSettings) {
                "multiedit"
            } else {
                null
            }

            // "false" only when user-centrics is enabled and GA consent is not granted; with
            // user-centrics disabled it is always "true".
            val gaGranted = if (
                userCentricsEnabled.invoke() && !isGAConsentGranted
            ) {
                "false"
            } else {
                "true"
            }

            val replacements = payload.map { entry ->
                val value = entry.value
                // Only values that equal a placeholder exactly are replaced; a placeholder inside
                // a longer string is left unchanged.
                entry.key to if (templateVariables.contains(value)) {
                    when (value) {
                        "{{lifecycle}}" -> lifecycle
                        "{{stylecontext}}" -> "android"
                        "{{mode}}" -> mode
                        "{{gagranted}}" -> gaGranted
                        else -> value
                    }
                } else entry.value
            }.toMap()

            // Drops entries whose value became null; orEmpty only narrows the type, since no null
            // values remain.
            replacements.filterValues { it != null }.mapValues { it.value.orEmpty() }
        }

        // Both branches map the response the same way and differ only in the payload sent.
        return if (preparedPayload != null) {
            when (val comsUrlResponse = networkDataSource.submitPayload(preparedPayload)) {
                is Result.Success -> success(
                    ComsContent(
                        comsUrl = comsUrlResponse.value,
                        redirectComs = true,
                    )
                )
                is Result.Failure -> Result.Failure(comsUrlResponse.error)
            }

        } else {
            when (val comsUrlResponse = networkDataSource.submitPayload(null)) {
                is Result.Success -> success(
                    ComsContent(
                        comsUrl = comsUrlResponse.value,
                        redirectComs = true,
                    )
                )
                is Result.Failure -> Result.Failure(comsUrlResponse.error)
            }
        }
    }

    override suspend fun getComsUrlAndCheckConsentsFtu(isGAConsentGranted: Boolean, isFromSettings: Boolean): Result<GVPClientException, ComsContent> =
        withContext(ioDispatcher) {
            val result =
                userRepository.getUserPreference(
                    preferenceType = UserPreferenceType.CONSENTS_FTU
                )
            if (result is Result.Success) {
                // toBoolean is true only for "true" in any letter case, so any other stored value
                // counts as false.
                val value = result.value.preferenceValue.toBoolean()
                if (value || isFromSettings) {
                    getComsUrl(isFromSettings, isGAConsentGranted)
                } else {
                    success(
                        ComsContent(
                            redirectComs = false
                        )
                    )
                }
            } else {
                // A failed preference read still fetches the URL rather than skipping COMS.
                getComsUrl(isFromSettings, isGAConsentGranted)
            }
        }

    companion object {
        /**
         * "{{stylecontext}}" is always replaced by "android"; the other three depend on the call's
         * arguments.
         */
        private val templateVariables = listOf(
            "{{lifecycle}}",
            "{{mode}}",
            "{{gagranted}}",
            "{{stylecontext}}"
        )
    }

}
