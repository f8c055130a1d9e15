package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.utils.isBlankOrEmpty

/**
 * Check GrapheneState errors
 */
fun GrapheneState.isError() = error.getOrElse { null }?.isBlankOrEmpty()?.not() ?: false
