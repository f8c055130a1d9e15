/*
 * Holds storage usage figures, and maps a nullable string to the StorageType or UsedStorageType
 * entry whose value() equals it, falling back to UNKNOWN when none matches.
 */
package com.melvero.mca.gvpclient.model.app

data class StorageInfo (
    val usedPercentage: Int,
    val available: Long,
    val percentage: Int,
    val state: StorageType,
    val usedState: UsedStorageType,
    val warningThreshold: Int
)

fun String?.toStorageInfo() = StorageType.entries.firstOrNull { it.value() == this } ?: StorageType.UNKNOWN
fun String?.toUsedStorageInfo() = UsedStorageType.entries.firstOrNull { it.value() == this } ?: UsedStorageType.UNKNOWN
