/*
 * Converts a BFF avatar to Avatar, using an empty URL when the image or its URL is null.
 */
@file:JvmName("AvatarKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.bff.BFFAvatar

fun BFFAvatar.toAvatar() = Avatar(
  pid = this.pid,
  avatarUrl = this.image?.url ?: ""
)
