/*
 * Maps a QuadezoChannel to a Channel, turning a null title or menu title into an empty string.
 */
@file:JvmName("ChannelKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

fun QuadezoChannel.toChannel() = Channel(
    id = id,
    pid = pid,
    title = channelTitle ?: "",
    sectionName = titleMenu ?: "",
    images = images
)
