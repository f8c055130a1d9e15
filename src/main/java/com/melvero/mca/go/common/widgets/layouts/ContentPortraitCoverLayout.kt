/*
 * Binds a content card that prefers a portrait cover and falls back to a landscape layout with a
 * title. For a portrait image, a ResultCallback decides the final layout once the image load
 * reports back. On success, the landscape cover and title are hidden; on error, the landscape
 * cover and title are shown. A non-portrait image goes straight to the landscape layout. Every
 * path binds the logo.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import app.callbacks.ResultCallback
import app.channel3.setContentTitle
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.isPortrait
import ui.lineup.ItemAction
import org.koin.core.component.KoinComponent

/**
 * Represents a content card
 */
class ContentPortraitCoverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ContentTileLayout(context, attrs, defStyleAttr), KoinComponent {



    private fun setTitle(content: CoverContent) {
        titleTexView.setContentTitle(content)

    }


    /**
     * Lleva a cabo el binding del contenido con el componente, cargando los elementos que en el mismo se pintan
     */
    fun bindContent(content: CoverContent, coverWidth: Int, onClickAction: ((action: ItemAction?) -> Unit)?){

        setSize(coverWidth)
        setOnClickCoverLayoutListener(onClickAction)

        commercializationIconView.setCommercializationInfo(content)

        val image = content.image
        if (image.isPortrait()) {
            // The callback is registered before bindPortraitCover starts the load, so the load's
            // outcome reaches it.
            setImageListener(object : ResultCallback {
                override fun onSuccess() {
                    hideLandscapeCover()
                    hideCoverAndTitle()
                    bindLogo(content.logo)
                }

                // The portrait load failed, so the card switches to the landscape cover and writes
                // the title text.
                override fun error() {
                    showLandscapeCover()
                    showTitle()
                    bindLogo(content.logo)
                    setTitle(content)
                }
            })
            bindPortraitCover(image, coverWidth, false)
        } else {
            showTitle()
            bindLogo(content.logo)
            setTitle(content)
            showLandscapeCover()
            bindLandscapeCover(image, coverWidth, false)
        }

    }

}
