/*
 * Provides mode checks on a content mode and on an optional one. Each Option version treats an
 * absent mode as NONE, then calls the plain check. The JvmName annotation makes Java callers reach
 * these functions through the Send2TVContentKt class.
 */
@file:JvmName("Send2TVContentKt")

package com.melvero.mca.go.send2tv.api.playerState

import arrow.core.Option
import arrow.core.getOrElse

fun Send2TVContent.ContentMode.isLive() = this == Send2TVContent.ContentMode.LIVE
/**
 * An empty Option gives false here, since NONE is not LIVE.
 */
fun Option<Send2TVContent.ContentMode>.isLive() = getOrElse { Send2TVContent.ContentMode.NONE }.isLive()

fun Send2TVContent.ContentMode.isVod() = this == Send2TVContent.ContentMode.VOD
fun Option<Send2TVContent.ContentMode>.isVod() = getOrElse { Send2TVContent.ContentMode.NONE }.isVod()

fun Send2TVContent.ContentMode.isRec() = this == Send2TVContent.ContentMode.REC
fun Option<Send2TVContent.ContentMode>.isRec() = getOrElse { Send2TVContent.ContentMode.NONE }.isRec()

fun Send2TVContent.ContentMode.isApp() = this == Send2TVContent.ContentMode.APP
fun Option<Send2TVContent.ContentMode>.isApp() = getOrElse { Send2TVContent.ContentMode.NONE }.isApp()

fun Send2TVContent.ContentMode.isAtv() = this == Send2TVContent.ContentMode.ATV
fun Option<Send2TVContent.ContentMode>.isAtv() = getOrElse { Send2TVContent.ContentMode.NONE }.isAtv()

fun Send2TVContent.ContentMode.isNone() = this == Send2TVContent.ContentMode.NONE
/**
 * Unlike the other Option checks, an empty Option gives true here.
 */
fun Option<Send2TVContent.ContentMode>.isNone() = getOrElse { Send2TVContent.ContentMode.NONE }.isNone()
