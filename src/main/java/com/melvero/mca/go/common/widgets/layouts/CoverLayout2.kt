package com.melvero.mca.go.common.widgets.layouts

import ui.lineup.ItemAction
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.CoverItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import app.ui.binding.MovieDetailBinding
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setActionIcon
import app.channel3.setLargeTextSize
import app.channel3.setSizeAndRelayout
import app.channel3.setSmallTextSize
import kotlin.math.roundToInt

/**
 * Clase padre de las celdas que muestran información junto a la imagen.
 *
 * @property coverImageView Imagen de la cobertura del contenido.
 * @property commercializationIconView Icono que identifica el tipo de comercialización del contenido.
 * @property descriptionTexView Texto que muestra la descripción del contenido.
 * @property titleTexView Texto que muestra el título del contenido.
 * @property firstImageView Primera imagen situada por encima del contenido.
 * @property secondImageView Segunda imagen situada por encima del contenido.
 * @property logoImageView Imagen del logotipo del canal.
 * @property shadowLogoView Vista de fondo que da sombra a la imagen del logotipo.
 * @property resumeProgressBar Barra con el progreso que se ha visualizado del contenido.
 * @property bottomEndImageView Imagen en la esquina inferior derecha que identifica una acción sobre el contenido.
 * @property bottomEndView Vista situada sobre la esquina inferior derecha que da sombra en el fondo.
 * @property labelView Vista que muestra las etiquetas del contenido.
 * @property onClickCoverLayoutListener Listener para el evento que detecta el click sobre el contenido.
 */
open class CoverLayout2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Binding para el layout XML del componente.
     */
    private val binding = MovieDetailBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Vista con la imagen de la cobertura del contenido.
     */
    protected var coverImageView: CoverImageView = binding.cover

    /**
     * Vista con el icono identificativo del tipo de comercialización del contenido.
     */
    protected var commercializationIconView: CommercializationIconView = binding.commercialIcon

    /**
     * Vista con el texto de la descripción del contenido.
     */
    protected var descriptionTexView: DecoratorTextView = binding.subtitle

    /**
     * Vista con el texto del título del contenido.
     */
    protected var titleTexView: DecoratorTextView = binding.title

    /**
     * Vista con la primera imagen que se superpone a la imagen del contenido.
     */
    protected var firstImageView: ImageView = binding.poster

    /**
     * Vista con la segunda imagen que se superpone a la imagen del contenido.
     */
    protected var secondImageView: ImageView = binding.backdrop

    /**
     * Vista con la imagen del logotipo del canal.
     */
    protected var logoImageView: LogoImageView = binding.logo

    /**
     * Vista que da sombra detrás del logotipo del canal.
     */
    protected var shadowLogoView: View = binding.shade

    /**
     * Vista que da sombra detrás de la cobertura del contenido.
     */
    private var shadowCoverView: View = binding.overlay

    /**
     * Barra de progreso con el progreso del tiempo reproducido del programa en directo
     */
    protected val resumeProgressBar: ProgramProgressBar = binding.progress

    /**
     * Imagen de la esquina inferior derecha.
     */
    private var bottomEndImageView: ImageView = binding.icon

    /**
     * Vista que da sombra en la esquina inferior derecha.
     */
    private var bottomEndView: View = binding.divider

    /**
     * Contenedor de las etiquetas que pueden mostrarse sobre el contenido.
     */
    protected var labelView: LabelLayout = binding.labels


    /* Home Blocking Shadow */
    private val homeBlockingShadowBinding = binding.details
    private val homeBlockingShadowView = homeBlockingShadowBinding.imageContainer
    private val homeBlockingImageView = homeBlockingShadowBinding.imageView

    /* Selected Shadow */
    private val selectedShadowBinding = binding.actions
    private val selectedShadowView = selectedShadowBinding.container


    /**
     * Listener del evento que detecta un click sobre el contenido.
     */
    protected var onClickCoverLayoutListener: ((ItemAction) -> Unit)? = null
        set(value) {
            field = value
            // The lambda captures value rather than reading the field later. setOnClickListener
            // also makes the view clickable, so even a null listener leaves the cell clickable,
            // with clicks doing nothing.
            setOnClickListener { onCoverLayoutClick(value, it) }
        }

    companion object {
        const val DEFAULT_SPAN = 8
    }

    /**
     * Muestra la imagen [item] con el tamaño [width].
     *
     * @param item Contenido editorial.
     * @param width Ancho de la imagen.
     */
    protected fun loadEditorialItem(item: EditorialItem, width: Int) {
        // Landscape height uses a fixed 1.78 width-to-height ratio and is truncated. A width of
        // 320 gives 320 / 1.78 = 179.8, so 179.
        val height = (width / 1.78).toInt()
        // Sizing runs before the load so the cell and the requested image share the same width and
        // height.
        setSize(width, height)
        coverImageView.loadEditorial(item, width, height)
    }

    /**
     * Muestra la imagen [item] con el tamaño [width].
     *
     * @param item Portada del contenido.
     * @param width Ancho de la imagen.
     */
    protected fun loadLandscapeItem(item: LandscapeCoverItem, width: Int) {
        val height = (width / 1.78).toInt()
        setSize(width, height)
        coverImageView.loadLandscapeCover(item, width, height)
    }

    /**
     * Muestra la imagen [item] con el tamaño [width].
     *
     * @param item Portada del contenido.
     * @param width Ancho de la imagen.
     * @param showFilteredImage Parametro para mostrar la imagen filtrada
     */
    protected fun loadLandscapeImage(
        item: Image?,
        width: Int,
        showFilteredImage: Boolean = false
    ) {
        val height = (width / 1.78).toInt()
        setSize(width, height)
        coverImageView.loadImageItem(item, width, height, showFilteredImage)
    }

    /**
     * Muestra la imagen [item] con el tamaño [height].
     *
     * @param item Portada del contenido.
     * @param height Alto de la imagen.
     */
    protected fun loadCoverItem(item: CoverItem, height: Int) {
        // Portrait width is 0.68 of the height, truncated. A height of 300 gives 204.
        val width = (height * 0.68).toInt()
        setSize(width, height)
        coverImageView.loadCover(item, width, height)
    }

    /**
     * Muestra la imagen [item] con el tamaño [height].
     *
     * @param item Portada del contenido.
     * @param height Alto de la imagen.
     */
    protected fun loadPortraitImage(item: Image?, height: Int) {
        val width = (height * 0.68).toInt()
        setSize(width, height)
        coverImageView.loadImageItem(item, width, height)
    }

    /**
     * Muestra un fotograma de un video [item] con el tamaño [width].
     *
     * @param item Fotograma del video.
     * @param width Ancho de la imagen.
     */
    protected fun loadVideoFrame(item: VideoFrameItem, width: Int) {
        val height = (width / 1.78).toInt()
        setSize(width, height)
        coverImageView.loadVideoFrame(item, width, height)
    }

    /**
     * Muestra u oculta la sombra de selección sobre el contenido.
     *
     * @param select Parámetro que indica si se muestra u oculta la vista.
     */
    fun setSelectedShadowVisible(select: Boolean) {
        if (select) selectedShadowView.makeVisible() else selectedShadowView.makeGone()
    }

    /**
     * Muestra el título, la descripción y la sombra del fondo.
     */
    protected fun showTextAndShadow() {
        shadowCoverView.makeVisible()
        titleTexView.makeVisible()
        descriptionTexView.makeVisible()
    }

    /**
     * Oculta el título, la descripción y la sombra del fondo.
     */
    protected fun hideTextAndShadow() {
        shadowCoverView.makeInvisible()
        titleTexView.makeInvisible()
        descriptionTexView.makeInvisible()
    }

    /**
     * Muestra el título y la sombra del fondo y oculta la descripción.
     */
    protected fun showShadowAndTitle() {
        shadowCoverView.makeVisible()
        titleTexView.makeVisible()
        descriptionTexView.makeInvisible()
    }

    /**
     * Calcula el valor para la barra de progreso del contenido.
     */
    protected fun calculateProgress(progress: Int, duration: Int): Int {
        return resumeProgressBar.setProgressByTime(progress, duration)
    }

    /**
     * Ajusta el tamaño de la vista.
     *
     * @param width Anchura de la celda.
     * @param height Altura de la celda.
     */
    fun setSize(width: Int, height: Int) {
        // The view must already carry RecyclerView.LayoutParams, as a RecyclerView child with
        // params assigned; otherwise the cast throws. Only the width changes here. Reassigning
        // layoutParams makes the view request a new layout.
        layoutParams = (layoutParams as RecyclerView.LayoutParams).apply { this.width = width }
        val coverLayoutParams = logoImageView.layoutParams as LayoutParams
        // The logo height is the cell height scaled by the percent height of the logo's layout params, truncated
        // toward zero.
        val topMargin = (coverLayoutParams.matchConstraintPercentHeight * height).toInt()
        logoImageView.setHeight(topMargin)
        titleTexView.setSmallTextSize()
        descriptionTexView.setLargeTextSize()

        // The blocking icon is a square at 10% of the cell width, rounded. A width of 320 gives 32
        // x 32.
        val imageSize = (width * 0.1f).roundToInt()
        homeBlockingImageView.setSizeAndRelayout(imageSize, imageSize)
    }

    /**
     * Muestra el logo del [channelItem] en la vista con el logo del canal.
     */
    protected fun setChannelLogo(channelItem: ChannelItem?) {
        val logoItem = object : LogoItem {
            // id is computed once, when this object is built. A null channel gives -1.
            override var id: Long = channelItem?.id ?: -1

            // This getter reads channelItem on every access, so it follows the channel's current
            // image URL. A null channel or URL gives an empty string.
            override val logoImageUrl: String
                get() = channelItem?.channelImageUrl ?: ""
        }
        logoImageView.setLogoImage(logoItem)
        // The logo shadow is shown even when channelItem is null.
        shadowLogoView.makeVisible()
    }

    /**
     * Muestra el [logoItem] en la vista con el logo del canal.
     */
    protected fun setLogo(logoItem: LogoItem?) {
        logoImageView.setLogoImage(logoItem)
        // The shadow is shown whether or not logoItem is null.
        shadowLogoView.makeVisible()
    }

    /**
     * Limpia todas las imágenes y textos y los deja de visualizar.
     */
    fun reset() {
        // This goes through the setter, so a click listener stays installed and the view remains
        // clickable; it just invokes nothing.
        onClickCoverLayoutListener = null
        commercializationIconView.hideIcon()
        coverImageView.reset()
        logoImageView.reset()
        titleTexView.text = ""
        descriptionTexView.text = ""
        shadowCoverView.makeInvisible()
        shadowLogoView.makeInvisible()
        resumeProgressBar.makeInvisible()
        // With NOTHING this also re-anchors the commercialization icon and hides the bottom-end
        // view. The cover shadow stays hidden, because NOTHING never shows it.
        setBottomEndAction(ItemMenuAction.NOTHING)
        firstImageView.makeGone()
        secondImageView.makeGone()
        labelView.makeGone()
        setHomeBlockingShadow(false)
    }

    /**
     * Muestra el icono [action] en la esquina inferior derecha, que identifica
     * una acción que se pueda llevar a cabo sobre el contenido.
     */
    fun setBottomEndAction(action: ItemMenuAction) {
        val hasAction = action != ItemMenuAction.NOTHING
        setCommercializationIconView(hasAction)
        bottomEndImageView.setActionIcon(action)
        // The handler reads onClickCoverLayoutListener at click time, not when this is set, so a
        // later listener change still reaches bottom-end clicks.
        bottomEndView.setOnClickListener { handleBottomEndAction(action, this@CoverLayout2, it) }

        if (hasAction) {
            bottomEndView.makeVisible()
            // An action always brings the cover shadow up. Switching back to NOTHING does not hide
            // it again; only reset does that here.
            shadowCoverView.makeVisible()
        } else {
            bottomEndView.makeInvisible()
        }
    }

    /**
     * Muestra u oculta la sombra de bloqueo sobre el contenido.
     */
    protected fun setHomeBlockingShadow(showShadow: Boolean) {
        if (showShadow) {
            homeBlockingShadowView.makeVisible()
        } else {
            homeBlockingShadowView.makeGone()
        }
    }

    /**
     * Modifica la posición del icono identificativo de la comercialización
     *
     * @param topLeft Indicador para colocar el icono en la esquina superior izquierda o derecha.
     */
    private fun setCommercializationIconView(topLeft: Boolean) {
        commercializationIconView.setTopLeft(topLeft)
        val commercializationIconViewLayoutParams =
            commercializationIconView.layoutParams as (LayoutParams)
        // Each branch anchors one pair to the cover image and unsets the other pair, so the two
        // placements never constrain the icon at once.
        if (topLeft) {
            commercializationIconViewLayoutParams.topToTop = coverImageView.id
            commercializationIconViewLayoutParams.leftToLeft = coverImageView.id
            commercializationIconViewLayoutParams.bottomToBottom = LayoutParams.UNSET
            commercializationIconViewLayoutParams.rightToRight = LayoutParams.UNSET
        } else {
            commercializationIconViewLayoutParams.topToTop = LayoutParams.UNSET
            commercializationIconViewLayoutParams.leftToLeft = LayoutParams.UNSET
            commercializationIconViewLayoutParams.bottomToBottom = coverImageView.id
            commercializationIconViewLayoutParams.rightToRight = coverImageView.id
        }
        // The params were changed in place, which does not trigger a layout on its own.
        commercializationIconView.requestLayout()
    }


    /**
     * Lanza el listener asociado a la acción especificada [action] de la esquina inferior derecha.
     */
    private fun handleBottomEndAction(action: ItemMenuAction, coverLayout: CoverLayout2, view: View) {
        when (action) {
            // NOTHING ignores the click, even though the bottom-end view always keeps a listener.
            ItemMenuAction.NOTHING -> Unit
            ItemMenuAction.OPTIONS -> coverLayout.onClickCoverLayoutListener?.invoke(ItemAction.OnOptionsClicked)
            ItemMenuAction.DELETE -> coverLayout.onClickCoverLayoutListener?.invoke(ItemAction.OnDeletedClicked)

        }
    }

    /**
     * Lanza el listener asociado al evento de click del usuario sobre el contenido.
     */
    private fun onCoverLayoutClick(listener: ((ItemAction) -> Unit)?, view: View) {
        listener?.invoke(ItemAction.OnItemClicked)
    }
}
