/*
 * Implements I18nRepository by calling UserIdentityApi on ioDispatcher and converting each reply
 * with toResult.
 */
package app.i18n

import app.datasource.UserIdentityApi
import app.error.GVPClientException
import app.result.Result
import app.result.toResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class I18NRepositoryImpl(
    private val dataSource: UserIdentityApi,
    private val ioDispatcher: CoroutineDispatcher
) : I18nRepository {

    /**
     * Returns fetchUserName's value as the strings result, run on ioDispatcher.
     */
    override suspend fun getI18nStrings(): Result<GVPClientException, String> = withContext(ioDispatcher) {
        dataSource.fetchUserName().toResult()
    }

    /**
     * Returns fetchUserId's value as the version.
     */
    override suspend fun getI18nVersion(): Result<GVPClientException, Long> = withContext(ioDispatcher) {
        dataSource.fetchUserId().toResult()
    }
}
