/*
 * Chooses a ContentType2 for an item in a section. Items that are not CoverContent always get
 * CONTENT_LEGACY_LANDSCAPE. Covers in a grid always go through resolveCover. Outside a grid, the
 * listed personal and category sections use the layout style, except that channels stay
 * CHANNEL_CONTENT. Other sections use resolveCover. ContentTypeResolver exposes the same functions
 * as static calls with the item as first argument.
 */
package content

import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.isLiveExternal
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.SectionType
import com.melvero.mca.gvpclient.model.type.isCover
import com.melvero.mca.gvpclient.model.type.isOnGoing

fun Item.resolveItem(
    isGrid: Boolean,
    layoutStyle: LayoutStyleType,
    sectionType: SectionType
): ContentType2 {
    return when (this) {
        is CoverContent -> resolveCoverContent(isGrid, layoutStyle, sectionType)
        else -> ContentType2.CONTENT_LEGACY_LANDSCAPE
    }
}

fun CoverContent.resolveCover(isGrid: Boolean): ContentType2 {
    // Rules are tried top to bottom and the first match wins. isLiveExternal comes first, so a
    // live-external recording gets LIVE_CONTENT rather than a recording type.
    return when {
        isLiveExternal -> ContentType2.LIVE_CONTENT
        // The three recording item types split only on whether the recording is still ongoing.
        itemType == ItemType.RSR || itemType == ItemType.RSE || itemType == ItemType.REC ->
            if (recordingState.isOnGoing()) {
                ContentType2.RUNNING_RECORDING_LEGACY
            } else {
                ContentType2.RECORDING_LEGACY
            }
        itemType == ItemType.CHA -> ContentType2.CHANNEL_CONTENT
        itemType == ItemType.LCH -> ContentType2.LIVECHANNEL_CONTENT
        itemType == ItemType.LSC -> ContentType2.LIVE_CONTENT
        itemType == ItemType.LNK -> ContentType2.LINK_CONTENT
        // Any non-null image whose type is not a cover (a null type included) gives legacy
        // landscape. An item with no image or a cover image falls through to the portrait choices
        // below.
        image != null && image?.type?.isCover() != true -> ContentType2.CONTENT_LEGACY_LANDSCAPE
        // An LNK-free item with no image gives CONTENT_LEGACY_PORTRAIT_IN_LANDSCAPE when isGrid is
        // true and CONTENT_LEGACY_PORTRAIT otherwise.
        isGrid -> ContentType2.CONTENT_LEGACY_PORTRAIT_IN_LANDSCAPE
        else -> ContentType2.CONTENT_LEGACY_PORTRAIT
    }
}

private fun CoverContent.resolveCoverContent(
    isGrid: Boolean,
    layoutStyle: LayoutStyleType,
    sectionType: SectionType
): ContentType2 {
    // The grid branch passes true, so portrait covers become PORTRAIT_IN_LANDSCAPE. The non-grid
    // fallback below passes false, so they become CONTENT_LEGACY_PORTRAIT.
    return if (isGrid) {
        resolveCover(isGrid)
    } else {
        // In these sections the item type is ignored apart from CHA. For example, an LCH item in
        // WATCHING with PORTRAIT layout outside a grid gets CONTENT_PORTRAIT, not
        // LIVECHANNEL_CONTENT.
        when (sectionType) {
            SectionType.FAVORITE,
            SectionType.WATCHING,
            SectionType.COMPLETED,
            SectionType.RENTALS,
            SectionType.SHARED_WITH_ME,
            SectionType.MY_SHARES,
            SectionType.CATEGORY,
            SectionType.SCHEDULED_RECORDINGS,
            SectionType.AVAILABLE_RECORDINGS,
            SectionType.UNDEFINED ->
                if (itemType == ItemType.CHA) {
                    ContentType2.CHANNEL_CONTENT
                } else {
                    layoutStyle.resolveLayout()
                }

            else -> resolveCover(isGrid)
        }
    }
}

/**
 * There is no else branch, so the compiler requires every LayoutStyleType case to be listed.
 * HIGHLIGHT_CHANNEL and LANDSCAPE2PLAY share CONTENT_LANDSCAPE_2_PLAY.
 */
fun LayoutStyleType.resolveLayout(): ContentType2 {
    return when (this) {
        LayoutStyleType.HIGHLIGHT_CHANNEL -> ContentType2.CONTENT_LANDSCAPE_2_PLAY
        LayoutStyleType.LANDSCAPE -> ContentType2.CONTENT_LANDSCAPE
        LayoutStyleType.LANDSCAPE2PLAY -> ContentType2.CONTENT_LANDSCAPE_2_PLAY
        LayoutStyleType.PORTRAIT -> ContentType2.CONTENT_PORTRAIT
        LayoutStyleType.PLAYLIST -> ContentType2.CONTENT_PLAYLIST
        LayoutStyleType.SLIDESHOW -> ContentType2.CONTENT_SLIDESHOW
        LayoutStyleType.WIDESCREEN -> ContentType2.CONTENT_WIDESCREEN
    }
}

/**
 * The resolvers above as the screens' adapters and factories call them, with the item first.
 */
object ContentTypeResolver {
    @JvmStatic
    fun resolveItem(item: Item, isGrid: Boolean, layoutStyle: LayoutStyleType, sectionType: SectionType): ContentType2 =
        item.resolveItem(isGrid, layoutStyle, sectionType)

    @JvmStatic
    fun resolveCover(cover: CoverContent, isGrid: Boolean): ContentType2 = cover.resolveCover(isGrid)
}
