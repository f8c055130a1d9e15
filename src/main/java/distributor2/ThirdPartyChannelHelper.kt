/*
 * Resolves a third-party channel's user-facing name from string resources and picks the placement
 * pair that matches where the user came from. getPlacement feeds buildLinkUrl in
 * ThirdPartyInfoProviderImpl, which adds placement parameters only when both fields are non-empty.
 */
package distributor2

import app.breadcrumb.model.ContentSource
import app.format.formatWithArgs
import app.resources.getStringWithParams
import com.melvero.mca.gvpclient.model.app.ThirdPartyChannel
import com.melvero.mca.gvpclient.model.app.ThirdPartyPlacement
import com.melvero.mca.gvpclient.model.app.isDisneyPlus
import com.melvero.mca.gvpclient.model.app.isSkyPlus
import com.melvero.mca.gvpclient.model.app.isStarPlus
import com.melvero.mca.go.R

fun getDisplayName(channel: ThirdPartyChannel): String {
    return channel.getName()
}

/**
 * Predicates are checked in order, so the first match wins. Only the isSkyPlus() branch fills its
 * template with the channel's appName, and any channel matching none of them gets the fallback
 * string.
 */
private fun ThirdPartyChannel.getName(): String =
    when {
        isDisneyPlus() -> getStringWithParams(R.string.disney_plus_name)
        isStarPlus() -> getStringWithParams(R.string.starplus_name)
        isSkyPlus() -> getStringWithParams(R.string.sky_plus_name).formatWithArgs(appName)
        else -> getStringWithParams(R.string.third_party_sky_fallback)
    }


fun ThirdPartyChannel.getPlacement(
    originAccess: ContentSource?
): ThirdPartyPlacement {
    // Both fields are empty, so the link builder adds no placement parameters when the channel has
    // no sections, or when the origin is null or not mapped below.
    val placementDefault = ThirdPartyPlacement("", "")
    return sections?.let {
        when (originAccess) {
            ContentSource.EDITORIALS -> it.editorsPick
            ContentSource.CARROUSEL, ContentSource.GRID_CONTENTS -> it.gridAndStripContents
            ContentSource.SEARCH -> it.search
            ContentSource.CATCHUP, ContentSource.GRID_CATCHUP -> it.catchupChannel
            ContentSource.RELATED_CONTENT_IN_DETAIL, ContentSource.RELATED_CONTENT_ON_PLAYER
            -> it.recommendationsCarousel
            else -> placementDefault
        }
    } ?: placementDefault
}
