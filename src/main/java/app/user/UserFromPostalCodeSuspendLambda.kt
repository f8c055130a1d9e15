/*
 * Resolves the current user for a postal code. It takes the auth session, skips anonymous
 * sessions, and otherwise asks the network data source, wrapping each outcome in a
 * PostalCodeUserResult.
 */
package app.user

import app.error.GVPClientException
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.User

/**
 * 获取当前用户数据
 * 根据邮政编码
 * 当前用户 响应结果
 */
sealed class PostalCodeUserResult {
    data class Success(val data: User) : PostalCodeUserResult()
    data object Skipped : PostalCodeUserResult()
    /**
     * The exception is null when no session could be obtained, and non-null when the network
     * lookup failed.
     */
    data class Error(val error: GVPClientException?) : PostalCodeUserResult()
}

suspend fun UserRepositoryImpl.userFromPostalCodeSuspendLambda(postalCode: String): PostalCodeUserResult {
    val start = "userFromParams"
    GvpClientLogger.d { "$start $postalCode" }
    return getAuthSessionEither().let { session ->
        when (session) {
            is Result.Success -> {
                // An access-token session counts as anonymous, so no postal code lookup is made
                // and Skipped is returned.
                val is_anonymous_session = session.value.isAnAccessToken()
                if (is_anonymous_session) {
                    GvpClientLogger.d { "$start skipping postal code because it's an anonymous access" }
                    PostalCodeUserResult.Skipped
                } else {
                    GvpClientLogger.d { "$start session found, proceed to auto login" }

                    when (
                        val eitherResult = userNetworkDataSource.getUserFromPostalCode(
                            session.value,
                            postalCode
                        )
                    ) {
                        is Result.Success -> {
                            PostalCodeUserResult.Success(eitherResult.value)
                        }

                        is Result.Failure -> {
                            // The network failure's exception is carried into Error unchanged.
                            PostalCodeUserResult.Error(eitherResult.value)
                        }
                    }
                }
            }

            is Result.Failure -> {
                GvpClientLogger.d { "$start error getting session: ${session.value.message} login required" }
                // Only the session message is logged; callers receive Error(null), which marks a
                // missing session rather than a failed lookup.
                PostalCodeUserResult.Error(null)
            }
        }
    }
}
