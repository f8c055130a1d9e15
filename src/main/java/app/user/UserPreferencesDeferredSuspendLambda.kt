package app.user

import com.melvero.mca.gvpclient.model.UserPreferenceType

/**
 * 获取单个用户偏好（并发任务）
 */
suspend fun UserRepositoryImpl.userPreferencesDeferredSuspendLambda(type: UserPreferenceType, boolValue: Boolean?)= getUserPreference(type, false, boolValue)
