/*
 * Parcelable profile-selector state: the profiles, an isFTU flag and whether more profiles may be
 * added.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileSelector(
    val profiles: List<Profile> = emptyList(),
    val isFTU: Boolean = false,
    val canAddMoreProfiles: Boolean = false,
) : Parcelable
