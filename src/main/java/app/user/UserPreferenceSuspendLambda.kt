/*
 * Reads one user preference, either from local storage or from the network using the auth session.
 * Network values are converted and saved locally. An AUTOPLAY network failure falls back to a
 * default value instead of an error.
 */
package app.user

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType

/**
 * 获取用户偏好值
 */
suspend fun UserRepositoryImpl.userPreferenceSuspendLambda(
    checkLocalDataFirst: Boolean,
    type: UserPreferenceType,
    boolValue: Boolean?
): Result<GVPClientException, UserPreference?> {
    // The local value is read only when checkLocalDataFirst is false; when it is true, local stays
    // null and the network is always queried.
    val local = if (!checkLocalDataFirst) userLocalDataSource.getPreference(type) else null
    return if (!checkLocalDataFirst && local != null) {
        // A stored local value is returned without touching the session or the network.
        Result.factory.success(UserPreference.toUserPreference(type, local))
    } else {
        getAuthSessionEither().let { session ->
            when (session) {
                is Result.Success -> {
                    // boolValue is passed to the network call unchanged.
                    userNetworkDataSource.getUserPreference(session.value, type, boolValue)
                        .let { result ->
                            when (result) {
                                is Result.Success -> {
                                    // 这里是远程的数据
                                    UserPreference.toUserPreference(type, result.value)
                                        .also { preference ->
                                            userLocalDataSource.savePreference(preference) // 更新本地的数据
                                        }.let {
                                            // The preference is saved before it is returned, so a
                                            // later local read yields this value.
                                            Result.factory.success(it)
                                        }
                                }

                                is Result.Failure -> {
                                    // For AUTOPLAY the failure is swallowed and
                                    // defaultBingeWatchingAutoPlay, converted to a string, becomes
                                    // the preference.
                                    if (type == UserPreferenceType.AUTOPLAY) {
                                        // 如果是播放偏好，默认值
                                        UserPreference.toUserPreference(type, defaultBingeWatchingAutoPlay.toString())
                                            .let { Result.factory.success(it) }
                                    } else {
                                        Result.factory.failure(result.value)
                                    }
                                }
                            }

                        }
                }

                is Result.Failure -> {
                    // A session failure propagates its exception unchanged.
                    Result.factory.failure(session.value)
                }
            }
        }
    }
}
