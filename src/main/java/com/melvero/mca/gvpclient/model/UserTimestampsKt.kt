/*
 * Reads one timestamp from UserTimestamps by its type. It substitutes 0 when the field is null or
 * the type is UNKNOWN, so callers always get a Long.
 */
@file:JvmName("UserTimestampsKt")

package com.melvero.mca.gvpclient.model

fun UserTimestamps.getUserTimestampByType(type: UserTimestampType): Long {
    return when (type) {
        UserTimestampType.PINS -> this.pins ?: 0
        UserTimestampType.RECORDINGS -> this.recordings ?: 0
        UserTimestampType.RIGHTS -> this.rights ?: 0
        UserTimestampType.SERVICES -> this.services ?: 0
        UserTimestampType.TAGS -> this.tags ?: 0
        UserTimestampType.RESUMES -> this.resumes ?: 0
        UserTimestampType.USER -> this.user ?: 0
        else -> 0
    }
}
