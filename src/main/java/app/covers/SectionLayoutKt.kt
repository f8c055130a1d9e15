/*
 * Maps a section to the card layout used for its row and builds the string key that identifies a
 * section across updates. The layout mapping serves both as the row view type and as the input for
 * cover widths, and the key indexes the cached per-section adapters.
 */
package app.covers

import app.cards.SectionType2
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.extraLog
import com.melvero.mca.gvpclient.model.type.CollectionType
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.SectionType
import util.log.PayTvLog

fun CategorySection.sectionViewTypeFor(): SectionType2 {
    // A known collection type wins over everything else; only the remaining collection types fall
    // through to the section-type and layout-style checks below.
    val viewType = when (collectionType) {
        CollectionType.CAST -> SectionType2.CAST
        CollectionType.HIGHLIGHT -> SectionType2.HIGHLIGHTED
        CollectionType.VIDEO_APP -> SectionType2.VIDEO_APP
        CollectionType.SPORT -> SectionType2.SPORT
        CollectionType.GENRE -> SectionType2.GENRE
        CollectionType.STANDARD -> SectionType2.STANDARD
        else -> when {
            // Checked first, so a LIVE_NOW or PROMOS section holding only channels still gets
            // CONTENTS_LANDSCAPE.
            hasChannelContentsOnly -> SectionType2.CONTENTS_LANDSCAPE
            type == SectionType.EDITORIALS -> SectionType2.RECOMMENDED_WITH_HEADER
            type == SectionType.LIVE_NOW -> SectionType2.LIVE
            type == SectionType.PROMOS -> SectionType2.PROMOTIONS
            // Layout styles not listed here fall back to CONTENTS_LEGACY.
            layoutStyle == LayoutStyleType.PORTRAIT -> SectionType2.CONTENTS_PORTRAIT
            layoutStyle == LayoutStyleType.LANDSCAPE -> SectionType2.CONTENTS_LANDSCAPE
            layoutStyle == LayoutStyleType.LANDSCAPE2PLAY -> SectionType2.CONTENTS_LANDSCAPE2PLAY
            layoutStyle == LayoutStyleType.HIGHLIGHT_CHANNEL -> SectionType2.CONTENTS_LANDSCAPE2PLAY
            layoutStyle == LayoutStyleType.PLAYLIST -> SectionType2.PLAYLIST
            layoutStyle == LayoutStyleType.WIDESCREEN -> SectionType2.WIDESCREEN
            layoutStyle == LayoutStyleType.SLIDESHOW -> SectionType2.SLIDESHOW
            else -> SectionType2.CONTENTS_LEGACY
        }
    }
    PayTvLog.i("${extraLog()} $viewType")
    return viewType
}

/**
 * Sections sharing type, pid and title produce the same key, and the title enters only as its hash
 * code.
 */
fun CategorySection.sectionKeyFor() =
    "${type.name}|${pid}|${title.hashCode()}"
