package app.i18n

import app.datasource.UserIdentityApi
import app.error.GVPClientException
import arrow.core.Either
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class I18NRepositoryImpl(
    private val dataSource: UserIdentityApi,
    private val ioDispatcher: CoroutineDispatcher
) : I18nRepository {

    override suspend fun getI18NStrings(): Either<GVPClientException, String> = withContext(ioDispatcher) {
        dataSource.fetchUserName()
    }

    override suspend fun getI18NVersion(): Either<GVPClientException, Long> = withContext(ioDispatcher) {
        dataSource.fetchUserId()
    }
}
