/*
 * Parcelable profile model that can be passed between Android components. The companion builds
 * default profiles, where only a main profile gets the fixed id 0 and any other gets a null id.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Profile(
    val id: Long? = null,
    var name: String = "",
    var avatar: Avatar? = null,
    var isBlocked: Boolean? = null,
    val isMainProfile: Boolean = false,
    var ageRating: Int? = null,
) : Parcelable {

    companion object {
        private const val MAIN_PROFILE_ID = 0L

        /**
         * A null name becomes an empty string, and isBlocked defaults to false here rather than
         * null; ageRating is left null.
         */
        fun getDefaultProfile(
            name: String? = null,
            avatar: Avatar? = null,
            isBlocked: Boolean = false,
            isMainProfile: Boolean = false
        ) =
            Profile(
                name = name.orEmpty(),
                avatar = avatar,
                isBlocked = isBlocked,
                isMainProfile = isMainProfile,
                id = if (isMainProfile) MAIN_PROFILE_ID else null
            )
    }
}
