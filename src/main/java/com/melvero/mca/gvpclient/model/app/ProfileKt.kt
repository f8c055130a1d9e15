/*
 * Maps a BFFProfile to Profile: isDefaultProfile becomes isMainProfile, any profile image becomes
 * an avatar, and ageRating stays null.
 */
@file:JvmName("ProfileKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.bff.BFFProfile

fun BFFProfile.toProfile() = Profile(
    id = id,
    name = name,
    avatar = profileImage?.toAvatar(),
    isBlocked = isBlocked,
    isMainProfile = isDefaultProfile,
)
