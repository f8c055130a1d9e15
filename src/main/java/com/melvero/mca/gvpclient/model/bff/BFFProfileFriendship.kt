/*
 * Parses a profile friendship from JSON and converts it to the app's ProfileFriendship, copying
 * each field one to one.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import com.melvero.mca.gvpclient.model.app.toImage

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFProfileFriendship(
    val externalUserId: String,
    val profileId: Long?,
    val profileName: String,
    val image: BFFImage?
)

/**
 * A null image stays null; any other image is converted through toImage.
 */
fun BFFProfileFriendship.toProfileFriendship(): ProfileFriendship {
    return ProfileFriendship(
        externalUserId = externalUserId,
        profileId = profileId,
        profileName = profileName,
        image = image?.toImage()
    )
}
