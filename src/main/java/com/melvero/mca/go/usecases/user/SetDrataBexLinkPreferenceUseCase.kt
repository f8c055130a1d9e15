/*
 * Saves a cwid/pid pair as a user preference by serializing it to JSON and wrapping it in
 * UserPreference.DrataBexLink. If serialization returns null, the result is success(false) and the
 * preference use case is never called.
 */
package com.melvero.mca.go.usecases.user

import app.error.GVPClientException
import app.usecase.user.SetUserPreferenceUseCase
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.UserPreference
import mapping2.JacksonJsonMapper
import util.log.PayTvLog
import app.result.OutcomeUtils
import app.result.Result

class SetDrataBexLinkPreferenceUseCase(
    private val setUserPreferenceUseCase: SetUserPreferenceUseCase
) {
    suspend operator fun invoke(cwid: String, pid: String): Result<GVPClientException, Boolean> {
        val dratabexLink = DratabexLink(cwid, pid)
        val usedeactivationLinkIdRequest = JacksonJsonMapper.toJson(dratabexLink)

        PayTvLog

        return if (usedeactivationLinkIdRequest == null) {
            OutcomeUtils.success(false)
        } else {
            val dratabexPreference = UserPreference.DrataBexLink(usedeactivationLinkIdRequest)
            // A null result from the preference use case is also reported as success(false), so
            // callers see false rather than a failure.
            setUserPreferenceUseCase.setUserPreference(dratabexPreference) ?: OutcomeUtils.success(false)
        }
    }

    /**
     * Defaults on every field give the class a no-argument constructor for Jackson; the JSON keys
     * are cwId and pid.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class DratabexLink(
        @JsonProperty("cwId")
        var cwid: String = "",
        @JsonProperty("pid")
        var pid: String = ""
    )
}
