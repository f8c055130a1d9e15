/*
 * Implements the interest contract by first fetching the session from the authentication
 * repository and then calling the network data source with it. Each public method switches to the
 * injected IO dispatcher, so callers may invoke them from any coroutine context. A failed session
 * lookup short-circuits: its Left is returned without touching the network. A network Left is
 * passed through as-is, and a network Right is rebuilt as a Right carrying the same value.
 */
package interest

import app.config.Session
import app.datasource.InterestNetworkDataSource
import app.error.GVPClientException
import arrow.core.Either
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.Interest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class InterestRepositoryImpl(
    private val networkDataSource: InterestNetworkDataSource,
    private val authenticationRepository: AuthenticationRepository,
    private val ioDispatcher: CoroutineDispatcher
) : InterestRepository {
    /**
     * Public helper used by every repository method; its Either result decides whether any network
     * call happens.
     */
    suspend fun getAuthenticatedUser(): Either<GVPClientException, Session> {
        return authenticationRepository.fetchSession()
    }

    override suspend fun manageUserInterests(ids: IntArray): Either<GVPClientException, Boolean> =
        withContext(ioDispatcher) {
            // Runs inside withContext, so the session lookup also executes on the IO dispatcher.
            val session = getAuthenticatedUser()
            when (session) {
                is Either.Right -> {
                    // Network
                    val result = networkDataSource.updateInterests(ids, session.b)

                    when (result) {
                        is Either.Right -> {
                            // The Boolean from the data source is returned in a fresh Right; the
                            // list methods below follow the same pattern.
                            Either.right(result.b)
                        }
                        is Either.Left -> {
                            result
                        }
                    }
                }
                is Either.Left -> {
                    // A Left carries no success value, so it can be returned unchanged as this
                    // method's error result.
                    session
                }
            }
        }

    override suspend fun getInstanceInterests(): Either<GVPClientException, List<Interest>> =
        withContext(ioDispatcher) {
            val session = getAuthenticatedUser()
            when (session) {
                is Either.Right -> {
                    // Network
                    val result = networkDataSource.getInterests(session.b)

                    // Labelled returns leave the withContext block with the chosen branch; the
                    // unlabelled form in the method above behaves the same because the when is the
                    // block's last expression.
                    return@withContext when (result) {
                        is Either.Right -> {
                            Either.right(result.b)
                        }
                        is Either.Left -> {
                            result
                        }
                    }
                }
                is Either.Left -> {
                    return@withContext session
                }
            }
        }

    /**
     * Same flow as the instance lookup, but asks the data source for the signed-in user's own
     * interests.
     */
    override suspend fun getUserInterests(): Either<GVPClientException, List<Interest>>  = withContext(ioDispatcher) {
        val session = getAuthenticatedUser()
        when (session) {
            is Either.Right -> {
                // Network
                val result = networkDataSource .getUserInterests(session.b)

                return@withContext when (result) {
                    is Either.Right -> {
                        Either.right(result.b)
                    }
                    is Either.Left -> {
                        result
                    }
                }
            }
            is Either.Left -> {
                return@withContext session
            }
        }
    }
}
