package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

import result.Result

/**
 * Every field defaults to Result.default(), so an instance can be built naming only the fields a
 * message carries. Being a data class, equality and copy() cover all twenty fields, including the
 * defaulted ones.
 */
data class GrapheneAdditionalData(
    val accountId: Result<String> = Result.default(),
    val contentMode: Result<GrapheneContentMode> = Result.default(),
    val currentContent: Result<String> = Result.default(),
    val liveEventStart: Result<Long> = Result.default(),
    val liveEventEnd: Result<Long> = Result.default(),
    val contentTitle: Result<String> = Result.default(),
    val contentDuration: Result<Long> = Result.default(),
    val currentPosition: Result<Long> = Result.default(),
    val subtitleList: Result<List<String>> = Result.default(),
    val currentSubtitle: Result<String> = Result.default(),
    val audioList: Result<List<String>> = Result.default(),
    val currentAudio: Result<String> = Result.default(),
    val isTrailer: Result<Boolean> = Result.default(),
    val volume: Result<Int> = Result.default(),
    val currentSpeed: Result<Int> = Result.default(),
    val error: Result<String> = Result.default(),
    val deviceType: Result<String> = Result.default(),
    val enabled: Result<Boolean> = Result.default(),
    val buffering: Result<Boolean> = Result.default(),
    val isRequestingPIN: Result<Boolean> = Result.default()
)
