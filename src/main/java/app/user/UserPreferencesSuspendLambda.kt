/*
 * Fetches several preferences concurrently in the caller's scope and merges them into one Result,
 * which fails if any single fetch failed.
 */
package app.user

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * 获取用户偏好列表
 * 有失败时返回最后一个错误
 */
suspend fun CoroutineScope.userPreferencesSuspendLambda(types: List<UserPreferenceType>, repository: UserRepositoryImpl): Result<GVPClientException, List<UserPreference?>> {
    val result = types.map {
        // Only CONSENTS_FTU gets a boolean, true; every other type passes null.
        val boolValue = if (it == UserPreferenceType.CONSENTS_FTU) true else null
        async {
            repository.userPreferencesDeferredSuspendLambda(it, boolValue)
        }
    }.awaitAll().partition { it.isSuccess }.let {
        it.first.map { it.value } to it.second.map { it.value }
    }
    return if (result.second.isEmpty()) {
        Result.factory.success(result.first)
    } else {
        // If the fetches at positions 1 and 3 fail, the error from position 3 is returned and
        // every successful value is dropped.
        Result.factory.failure(result.second.last())
    }
}
