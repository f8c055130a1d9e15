/*
 * Maps playlist bookmark entities to models and back.
 */
@file:JvmName("PlaylistBookmarkKt")

package com.melvero.mca.gvpclient.model.app

import app.data.entity.PlaylistBookmarkEntity

/**
 * toInt keeps only the low 32 bits of an out-of-range position.
 */
fun PlaylistBookmarkEntity.toPlaylistBookmark() = PlaylistBookmark(contentPid, position.toInt())

fun PlaylistBookmark.toPlaylistBookmarkEntity(channelId: Long) = PlaylistBookmarkEntity(channelId, contentPid, position.toLong())
