package user.usecases

import app.user.RepositoryResult
import app.user.TimestampCheckResult
import app.user.UserManager
import com.melvero.mca.gvpclient.model.UserTimestampType
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.getUserTimestampByType
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Use case for checking user timestamp from the repository.
 */
class UserTimestampUseCase : KoinComponent {
    private var timestamp: Long = 0L
    private var type: UserTimestampType = UserTimestampType.UNKNOWN
    private var types: Array<UserTimestampType> = arrayOf()

    /**
     * Checks the timestamp of a given user type.
     * @param type The type which contains a timestamp.
     * @param compareTimestamp The timestamp to compare
     *
     * @return TimestampCheckResult object
     */
    private suspend fun checkUserTimestampByType(
        type: UserTimestampType,
        compareTimestamp: Long
    ): TimestampCheckResult {
        // The repository is looked up again on every check, from this component's own Koin scope
        // if it has one, else from the root scope.
        val scope = if (this is KoinScopeComponent) {
            (this as KoinScopeComponent).scope
        } else {
            getKoin().scopeRegistry.rootScope
        }
        val userRepository: UserManager = scope.get()

        // Timestamps are fetched anew on each check. Any result other than Success maps to Error.
        val result: RepositoryResult<UserTimestamps> = userRepository.fetchUserTimestamps()
        return if (result is RepositoryResult.Success) {
            val timestamp = result.value.getUserTimestampByType(type)
            // A zero timestamp is always Unchanged, even when compareTimestamp differs, so zero is
            // never reported as Updated.
            if (timestamp == 0L)
                TimestampCheckResult.Unchanged(timestamp = timestamp)
            else if (compareTimestamp != timestamp)
                TimestampCheckResult.Updated(timestamp = timestamp)
            else
                TimestampCheckResult.Unchanged(timestamp = timestamp)
        } else {
            TimestampCheckResult.Error
        }
    }

    /**
     * Checks each timestamp for multiple given user types. This will be done thanks to a
     * RepositoryResult. Finally it'll return TimestampCheckResult object with the result of
     * the process.
     *
     * @param types to check.
     * @param compareTimestamp The timestamp to compare.
     *
     * @return TimestampCheckResult object containing the result and/or error (if an error
     * occurs).
     */
    private suspend fun checkUserTimestampByTypes(
        types: Array<UserTimestampType>,
        compareTimestamp: Long
    ): TimestampCheckResult {
        val scope = if (this is KoinScopeComponent) {
            (this as KoinScopeComponent).scope
        } else {
            getKoin().scopeRegistry.rootScope
        }
        val userRepository: UserManager = scope.get()

        val result: RepositoryResult<UserTimestamps> = userRepository.fetchUserTimestamps()
        return if (result is RepositoryResult.Success) {
            // The timestamps of all types are summed and compared as one value. For example, 100
            // and 250 give 350, so only a compareTimestamp of 350 counts as Unchanged.
            var timestamp = 0L
            types.forEach {
                timestamp += result.value.getUserTimestampByType(it)
            }
            // An empty types array sums to 0, so it always yields Unchanged, as does a set of
            // types that are all zero.
            if (timestamp == 0L)
                TimestampCheckResult.Unchanged(timestamp = timestamp)
            else if (compareTimestamp != timestamp)
                TimestampCheckResult.Updated(timestamp = timestamp)
            else
                TimestampCheckResult.Unchanged(timestamp = timestamp)
        } else {
            TimestampCheckResult.Error
        }
    }

    /**
     *
     * @param compareTimestamp The timestamp to compare.
     * @param type Which will be checked.
     *
     * @return a TimestampCheckResult.
     */
    suspend fun checkTimestamp(compareTimestamp: Long, type: UserTimestampType) =
        let {
            timestamp = compareTimestamp
            this.type = type
            checkUserTimestampByType(type, compareTimestamp)
        }

    /**
     *
     * @param compareTimestamp The timestamp to compare.
     * @param types Which will be checked
     *
     * @return TimestampCheckResult object containing the result and/or error (if an error
     * occurs).
     */
    suspend fun checkTimestamps(compareTimestamp: Long, types: Array<UserTimestampType>) =
        let {
            timestamp = compareTimestamp
            this.types = types
            checkUserTimestampByTypes(types, compareTimestamp)
        }
}
