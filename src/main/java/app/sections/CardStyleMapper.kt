/*
 * Maps a section's layout style to the card style used to size its covers. Any style not matched
 * below, including a null style, falls to the legacy card style.
 */
package app.sections

import app.cards.SectionType2
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.LayoutStyleType

fun MyTVSection.toCardStyle(): SectionType2 {
    val cardStyle = when (layoutStyle) {
        LayoutStyleType.LANDSCAPE -> SectionType2.CONTENTS_LANDSCAPE
        LayoutStyleType.PORTRAIT -> SectionType2.CONTENTS_PORTRAIT
        LayoutStyleType.LANDSCAPE2PLAY -> SectionType2.CONTENTS_LANDSCAPE2PLAY
        // Highlight channel sections share the landscape-to-play card style.
        LayoutStyleType.HIGHLIGHT_CHANNEL -> SectionType2.CONTENTS_LANDSCAPE2PLAY
        else -> SectionType2.CONTENTS_LEGACY
    }
    log()
    return cardStyle
}
