/*
 * Emits the cached user when the cache is allowed and valid; otherwise it starts one refresh,
 * guarded by a requesting flag.
 */
package app.user

import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.User

/**
 * 获取[User]
 * @param useCache true 缓存有效时使用缓存，并返回
 * @param checkTimestamps true 先检查时间戳，false 直接刷新用户状态
 */
suspend fun UserRepositoryImpl.userStatusFlowSuspendLambda(useCache: Boolean, checkTimestamps: Boolean) {
    val profilesReady = isUserCacheValid()
    GvpClientLogger.d { "useLocalIfExists $useCache / profilesReady $profilesReady" }

    if (useCache && profilesReady) {
        userStatus.emit(userLocalDataSource.getUser())
        return
    }
    // A concurrent call returns without emitting anything.
    if (isRequestingUser) {
        return
    }
    updateRequestingUser(true)
    try {
        if (checkTimestamps) {
            checkUserTimestamps()
        } else {
            refreshUserStatus()
        }
    } finally {
        // Cleared in finally so an exception or cancellation cannot leave the flag set and block
        // later refreshes.
        updateRequestingUser(false)
    }
}
