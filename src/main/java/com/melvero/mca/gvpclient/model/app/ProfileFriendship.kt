/*
 * Links an external user id to a profile's id, name and image.
 */
package com.melvero.mca.gvpclient.model.app

data class ProfileFriendship(
    var externalUserId: String = "",
    val profileId: Long? = null,
    var profileName: String = "",
    var image: Image? = null
)
