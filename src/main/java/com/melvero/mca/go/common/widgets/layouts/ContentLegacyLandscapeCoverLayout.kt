/*
 * Fills a legacy content card through one of two entry points. bindContent loads a landscape image
 * at a given width, picks the text overlay from the image type and applies a home-blocking shadow.
 * bindContentWithHeight loads a portrait image at a given height, shows at most a season and
 * episode title, and sets no blocking shadow. Both first set the click listener, the
 * commercialization badge and the resume progress, and both set the bottom-end action to NOTHING.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import app.channel3.makeVisible
import app.channel3.setContentInfo
import app.channel3.setContentTitle
import app.channel3.setSeasonEpisodeTitle
import app.homezone.isBlockedAtHome
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.getTime
import com.melvero.mca.gvpclient.model.app.isEpisodeType
import com.melvero.mca.gvpclient.model.app.isRecording
import com.melvero.mca.gvpclient.model.app.isSeasonType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.ImageType
import ui.lineup.ItemAction
import org.koin.core.component.KoinComponent

/**
 * Represents a content card
 */
class ContentLegacyLandscapeCoverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CoverLayout2(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Lleva a cabo el binding del contenido con el componente, cargando los elementos que en el mismo se pintan
     */
    fun bindContent(content: CoverContent, homeZoneStatus: HomeZoneStatus, coverWidth: Int, onClickListener: ((action: ItemAction?) -> Unit)?) {

        onClickCoverLayoutListener = onClickListener
        commercializationIconView.setCommercializationInfo(content)
        // Progress is the resume position, converted through getTime, measured against the content
        // duration.
        calculateProgress(content.resume.getTime(), content.duration)
        setBottomEndAction(ItemMenuAction.NOTHING)


        val img = content.image
        // A null image has a null type and so falls to the else branch, which still calls
        // loadLandscapeImage with it.
        when (img?.type) {
            ImageType.BANNER -> {

                // Among banners, only episodes get a season and episode title overlay. Any other
                // banner hides its text and shadow entirely.
                if ((content.isEpisodeType)) {
                    showShadowAndTitle()
                    titleTexView.setSeasonEpisodeTitle(content.seasonNumber, content.episodeNumber)
                }
                else {
                    hideTextAndShadow()
                }
                loadLandscapeImage(img, coverWidth)


            }
            else -> {
                // En cualquier otro caso colocas esto
                showTextAndShadow()
                loadLandscapeImage(img, coverWidth)
                titleTexView.setContentTitle(content, true)
                descriptionTexView.setContentInfo(content)
            }
        }

        logoImageView.setLogoImage(content.logo)

        shadowLogoView.makeVisible()
        // Blocking is decided from the home zone status together with the content's own
        // isHomeBlocked flag and whether it is a recording.
        setHomeBlockingShadow(isBlockedAtHome(homeZoneStatus, content.isHomeBlocked, content.isRecording))

    }


    /**
     * Unlike bindContent, this method gives seasons as well as episodes the season and episode
     * title. It sets no description text and applies no home-blocking shadow.
     */
    fun bindContentWithHeight(content: CoverContent, height: Int, onClickAction: ((action: ItemAction?) -> Unit)?) {

        onClickCoverLayoutListener = onClickAction
        commercializationIconView.setCommercializationInfo(content)
        calculateProgress(content.resume.getTime(), content.duration)
        setBottomEndAction(ItemMenuAction.NOTHING)

        when {

            ((content.isEpisodeType) || (content.isSeasonType))-> {
                showShadowAndTitle()
                titleTexView.setSeasonEpisodeTitle(content.seasonNumber, content.episodeNumber)
            }
            else -> {
                hideTextAndShadow()
            }
        }


        // The image is always loaded as portrait at the given height, whatever its type.
        loadPortraitImage(content.image, height)
        logoImageView.setLogoImage(content.logo)
        shadowLogoView.makeVisible()

    }

}
