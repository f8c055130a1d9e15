/*
 * Fills a portrait-style VOD card. It sizes the card, sets the click listener, shows the
 * commercialization badge and the resume progress, and sets the bottom-end action to NOTHING. It
 * then loads the cover image and writes the title, logo, duration info and genres into the views
 * inherited from VodCoverLayout.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import app.channel3.setContentInfo
import app.channel3.setContentTitle
import app.channel3.setGenres
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.getTime
import ui.lineup.ItemAction

/**
 * Represents a content card
 */
class ContentLegacyPortraitInLandscapeCoverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : VodCoverLayout(context, attrs, defStyleAttr) {

    /**
     * Lleva a cabo el binding del contenido con el componente, cargando los elementos que en el mismo se pintan
     */
    fun bindContent(content: CoverContent, coverWidth: Int, onClickListener: ((action: ItemAction?) -> Unit)?){

        setSize(coverWidth)
        onClickCoverLayoutListener = onClickListener
        commercializationIconView
            .setCommercializationInfo(content)
        // Progress is the resume position, converted through getTime, measured against the content
        // duration.
        calculateProgress(content.resume.getTime(), content.duration)
        setBottomEndAction(ItemMenuAction.NOTHING)

        // A missing image or URL is passed as an empty string. The load height comes from the
        // inherited coverHeight rather than from coverWidth.
        loadCoverImage((content.image)?.url?: "", coverHeight)
        titleTexView.setContentTitle(content, true)
        logoImageView.setLogoImage(content.logo)
        durationTexView.setContentInfo(content)
        genreTexView.setGenres(content.genres, 2)

    }


}
