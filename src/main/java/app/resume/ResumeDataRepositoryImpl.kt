/*
 * Serves per-item resume data from a local cache keyed by item id as a String, and downloads it
 * again when the user timestamp check reports Updated. getItemResume goes through
 * getUserItemsResumeData, which chooses between the cache and downloadItemsResumeData. Every
 * remote call first fetches the session through getCurrentUser and stops at the first Failure.
 * updateItemResumeData writes only to the remote service and leaves localDataSource untouched.
 * reset acts only on the local store.
 */
package app.resume

import app.config.Session
import app.data.ItemResumeStore
import app.datasource.ResumeDataService
import app.error.GVPClientException
import app.user.TimestampCheckResult
import authentication.repository.AuthenticationRepository
import app.result.Result
import app.result.toResult
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.UserTimestampType
import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.app.mappers.toDomain
import com.melvero.mca.gvpclient.model.type.ItemType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import user.usecases.UserTimestampUseCase

class ResumeDataRepositoryImpl(
    private val localDataSource: ItemResumeStore,
    private val remoteDataSource: ResumeDataService,
    private val authenticationRepository: AuthenticationRepository,
    private val ioDispatcher: CoroutineDispatcher
) : KoinComponent, ResumeDataRepository {

    /**
     * Resolved lazily from Koin on first access, so a Koin definition for UserTimestampUseCase
     * must exist before the first timestamp check runs.
     */
    private val timestampService: UserTimestampUseCase by inject()

    /**
     * Comprueba el timestamp de usuarios manejado desde [UserTimestampUseCase]
     * @return un [TimestampCheckResult] con la información necesaria.
     */
    private suspend fun checkUserTimestamp(): TimestampCheckResult {
        // A missing stored timestamp is passed as 0L, so the check still runs when nothing has
        // been cached yet.
        return timestampService.checkTimestamp(localDataSource.getResumeTimestamp() ?: 0L, UserTimestampType.RESUMES)
    }

    /**
     * Shared by the download and update paths; toResult turns the authentication outcome into a
     * Result that callers branch on.
     */
    suspend fun getCurrentUser(): Result<GVPClientException, Session> =
        authenticationRepository.fetchSession().toResult()

    /**
     * Método que gestiona la descarga de resumes de los elementos en
     * el caso de que el timestamp difiera.
     * @param timestamp El timestamp de descarga.
     * @return Un [Result] con el [HashMap] los resumes de los elementos o el error.
     */
    private suspend fun downloadItemsResumeData(timestamp: Long? = null): Result<GVPClientException, HashMap<String, ItemResumeData>> {
        // A session Failure is returned as it is, so no remote request is made without a session.
        val currentUser = when (val result = getCurrentUser()) {
            is Result.Success -> result.value
            is Result.Failure -> return result
        }
        // A remote Failure also returns early, before saveResumeData, so the local cache keeps its
        // previous contents.
        val resumeValues = when (val result = remoteDataSource.getResumeData(currentUser).toResult()) {
            is Result.Success -> result.value
            is Result.Failure -> return result
        }

        // The value returned is whatever saveResumeData returns, not resumeValues itself. The
        // timestamp is null when this is reached from the empty-cache fallback.
        return Result.Success(
            localDataSource.saveResumeData(timestamp = timestamp, resumeDataList = resumeValues)
        )
    }

    suspend fun getUserItemsResumeData(): Result<GVPClientException, HashMap<String, ItemResumeData>> {
        // An Updated result downloads again and stores the new timestamp. Unchanged serves the
        // cache, but an empty cache still falls back to a download without a timestamp. Error
        // fails without trying local data.
        val timestampResume = checkUserTimestamp()
        return when(timestampResume) {
            is TimestampCheckResult.Updated -> {
                downloadItemsResumeData(timestampResume.timestamp)
            }

            is TimestampCheckResult.Unchanged -> {
                val resumeValues = localDataSource.getResumeData()
                if (!resumeValues.isNullOrEmpty()) {
                    Result.Success(resumeValues)
                } else {
                    downloadItemsResumeData()
                }
            }
            is TimestampCheckResult.Error -> Result.Failure(GVPClientException("UserTimestampError"))
        }
    }

    override suspend fun updateItemResumeData(
        itemId: Long,
        itemType: ItemType,
        resumeTime: Int,
        audioCode: String,
        subtitleCode: String
    ): Result<GVPClientException, Boolean> {
        // Runs on ioDispatcher. Only the remote service receives the new resume time; the local
        // resume map is not changed here.
        return withContext(ioDispatcher) {
            val currentUser = when (val result = getCurrentUser()) {
                is Result.Success -> result.value
                is Result.Failure -> return@withContext result
            }
            remoteDataSource.saveResumeTime(
                session = currentUser,
                itemId = itemId,
                itemType = itemType,
                resumeTime = resumeTime,
                audioCode = audioCode,
                subtitleCode = subtitleCode
            ).toResult()
        }
    }

    override suspend fun getItemResume(itemId: Long): Result<GVPClientException, Resume?> {
        return withContext(ioDispatcher) {
            // Loads the whole map and looks up the item by its id as a String. For example, itemId
            // 42 reads key "42", and a missing key gives Success(null) rather than a Failure.
            when (val initialSession = getUserItemsResumeData()) {
                is Result.Success -> Result.Success(initialSession.value[itemId.toString()]?.toDomain())
                is Result.Failure -> initialSession
            }
        }
    }

    override fun reset() {
        // Runs on the caller's thread without ioDispatcher. The cache is cleared first, then the
        // store is invalidated.
        localDataSource.clearCache()
        localDataSource.invalidate()
    }
}
