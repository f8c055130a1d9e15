/*
 * Builds a ProfileSelector from BFFProfiles by converting each profile and copying the first-use
 * and add-enabled flags, and finds its main profile.
 */
@file:JvmName("ProfileSelectorKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.bff.BFFProfiles

/**
 * Returns the first profile flagged as main, or null when none is.
 */
fun ProfileSelector.getMainProfile(): Profile? = this.profiles.firstOrNull { it.isMainProfile }

fun BFFProfiles.toProfileSelector(): ProfileSelector {
    val profiles = profiles.map { it.toProfile() }
    return ProfileSelector(
        profiles = profiles,
        isFTU = profilesFirstUse,
        canAddMoreProfiles = isProfileAddEnabled
    )
}
