/*
 * Converts the storage payload into the app-level StorageInfo.
 */
@file:JvmName("BFFStorageInfoKt")

package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.StorageInfo
import com.melvero.mca.gvpclient.model.app.toStorageInfo
import com.melvero.mca.gvpclient.model.app.toUsedStorageInfo

/**
 * A null receiver returns null, not an empty StorageInfo.
 */
fun BFFStorageInfo?.toStorageInfo(): StorageInfo? {
    if(this != null){
        // Missing numeric values become 0, and the two state strings go through their own
        // nullable-string converters.
        return StorageInfo(usedPercentage = usedPercentage ?: 0,
            available = available ?: 0,
            percentage = percentage ?: 0,
            state = state.toStorageInfo(),
            usedState = usedState.toUsedStorageInfo(),
            warningThreshold = warningThreshold ?: 0)
    }
    return null
}
