package com.melvero.mca.go.common.widgets.layouts

import ui.lineup.ItemAction
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import app.ui.binding.MovieCoverBinding
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setActionIcon
import app.channel3.setLargeTextSize
import app.channel3.setSmallTextSize

/**
 * Clase padre de los componentes que muestran un contenido Vod.
 * 
 * @property containerLayout Vista contenedor del [movieCoverLayout] con la imagen de la cobertura.
 * @property movieCoverLayout Vista con la imagen de la cobertura.
 * @property titleTexView Vista con el texto del titulo.
 * @property durationTexView Vista con el texto de la duración.
 * @property genreTexView Vista con el texto del genero del contenido.
 * @property commercializationIconView Vista con el icono que identifica el tipo de comercialización
 * del contenido.
 * @property logoImageView Vista con el logo de la plataforma.
 * @property linearInfoLayout Vista contenedor con la información del contenido.
 * @property bottomEndImageView Vista con el icono situado en la esquina inferior derecha.
 * @property bottomEndView Vista situada detrás del icono [bottomEndImageView] que da sombra de fondo.
 * @property resumeProgressBar Barra de progreso con el progreso de la reproducción.
 * @property coverHeight Altura de la imagen de la cobertura.
 * @property onClickCoverLayoutListener Listener que detecta el click sobre el contenido.
 */
open class VodCoverLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Binding para el layout XML del componente.
     */
    private val binding = MovieCoverBinding.inflate(LayoutInflater.from(context),this, true)
    protected var containerLayout: View = binding.detailRow
    protected var movieCoverLayout: MovieCoverLayout = binding.cover
    protected var titleTexView: DecoratorTextView = binding.title
    protected var durationTexView: DecoratorTextView = binding.duration
    protected var genreTexView: DecoratorTextView = binding.subtitle
    protected var commercializationIconView: CommercializationIconView = binding.commercialIcon
    protected var logoImageView: LogoImageView = binding.logo
    private var linearInfoLayout: View = binding.infoRow
    private var bottomEndImageView: ImageView = binding.poster
    private var bottomEndView: View = binding.divider
    private val resumeProgressBar: ProgramProgressBar = binding.progress

    /**
     * This stays 0 until setSize runs.
     */
    protected var coverHeight: Int = 0

    protected var onClickCoverLayoutListener: ((ItemAction) -> Unit)? = null
        set(value) {
            field = value
            // As with the setter's own value, clicks use the listener passed here. The view
            // becomes clickable even when it is null.
            setOnClickListener { onCoverLayoutClick(value, it) }
        }


    companion object {
        const val DEFAULT_SPAN = 8
    }

    /**
     * Muestra la imagen de la cubierta.
     *
     * @param imageUrl Url de la imagen.
     */
    protected fun loadCoverImage(imageUrl: String, height: Int) {
        // Width is 0.68 of the height, truncated. Passing coverHeight 202 gives 137, the same
        // width setSize gives the cover view.
        val width = (height * 0.68).toInt()
        movieCoverLayout.bindImageUrl(imageUrl, width, height)
    }

    /**
     * Calcula el valor para la barra de progreso del contenido.
     */
    protected fun calculateProgress(progress: Int, duration: Int): Int {
        return resumeProgressBar.setProgressByTime(progress, duration)
    }

    /**
     * Modifica la acción del icono de la esquina inferior derecha de la celda.
     */
    fun setBottomEndAction(action: ItemMenuAction) {
        val hasAction = action != ItemMenuAction.NOTHING
        setCommercializationIconView(hasAction)
        bottomEndImageView.setActionIcon(action)
        // The listener is read at click time, so it follows later changes to
        // onClickCoverLayoutListener.
        bottomEndView.setOnClickListener { handleBottomEndAction(action, this@VodCoverLayout, it) }

        if (!hasAction) {
            bottomEndView.makeInvisible()
        } else {
            bottomEndView.makeVisible()
        }
    }

    /**
     * Limpia todas las imágenes y textos y los deja de visualizar.
     */
    fun reset() {
        onClickCoverLayoutListener = null
        movieCoverLayout.clear()
        commercializationIconView.hideIcon()
        logoImageView.reset()
        titleTexView.text = ""
        durationTexView.text = ""
        genreTexView.text = ""
        resumeProgressBar.makeInvisible()
        // This also re-anchors the commercialization icon and hides the bottom-end view.
        setBottomEndAction(ItemMenuAction.NOTHING)
    }

    /**
     * Ajusta el tamaño de la vista.
     *
     * @param width Anchura de la celda.
     */
    fun setSize(width: Int) {
        // Cover height is the cell width over 1.78, truncated. A width of 360 gives 202.
        coverHeight = (width / 1.78).toInt()

        // When no params exist yet they are created here; otherwise the existing ones are edited
        // in place. Height is always WRAP_CONTENT.
        if (this.layoutParams == null) {
            this.layoutParams = ViewGroup.LayoutParams(width, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        } else {
            this.layoutParams?.width = width
            this.layoutParams?.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }

        val coverLayoutParams = logoImageView.layoutParams as LayoutParams
        // The logo height is coverHeight scaled by the percent height of the logo's layout params, truncated.
        val topMargin = (coverLayoutParams.matchConstraintPercentHeight * coverHeight).toInt()
        logoImageView.setHeight(topMargin)
        // Top and end margins are 20% of the logo height. A height of 40 gives 8.
        val margins = (topMargin * 0.2).toInt()
        coverLayoutParams.setMargins(0, margins, margins, 0)

        // With coverHeight 202 the cover is 137 wide, and the info column takes the rest, 360 -
        // 137 = 223, so the two together fill the cell.
        val coverWidth = (coverHeight * 0.68).toInt()
        movieCoverLayout.layoutParams?.let {
            it.width = coverWidth
            it.height = coverHeight
        }

        linearInfoLayout.layoutParams?.let {
            it.width = width - coverWidth
            it.height = coverHeight
        }

        containerLayout.layoutParams?.let {
            it.width = width
            it.height = coverHeight
        }
        // Horizontal padding is 5% of the cell width, halved on the end side. A width of 360 gives
        // 18 and 9.
        val margin = (width * 0.05).toInt()
        linearInfoLayout.setPadding(margin, 0, margin / 2, 0)
        titleTexView.setSmallTextSize()
        durationTexView.setLargeTextSize()
        genreTexView.setLargeTextSize()
    }

    /**
     * Modifica la posición del icono identificativo de la comercialización
     *
     * @param topLeft Indicador para colocar el icono en la esquina superior izquierda o derecha.
     */
    private fun setCommercializationIconView(topLeft: Boolean) {
        commercializationIconView.setTopLeft(topLeft)
        val commercializationIconViewLayoutParams = commercializationIconView.layoutParams as LayoutParams
        if (topLeft) {
            commercializationIconViewLayoutParams.topToTop = containerLayout.id
            commercializationIconViewLayoutParams.leftToLeft = containerLayout.id
            commercializationIconViewLayoutParams.bottomToBottom = LayoutParams.UNSET
            commercializationIconViewLayoutParams.rightToRight = LayoutParams.UNSET
        } else {
            commercializationIconViewLayoutParams.topToTop = LayoutParams.UNSET
            commercializationIconViewLayoutParams.leftToLeft = LayoutParams.UNSET
            commercializationIconViewLayoutParams.bottomToBottom = containerLayout.id
            commercializationIconViewLayoutParams.rightToRight = containerLayout.id
        }
        commercializationIconView.requestLayout()
    }

    private fun handleBottomEndAction(action: ItemMenuAction, vodCoverLayout: VodCoverLayout, view: View) {
        when (action) {
            ItemMenuAction.OPTIONS -> vodCoverLayout.onClickCoverLayoutListener?.invoke(ItemAction.OnOptionsClicked)
            ItemMenuAction.DELETE -> vodCoverLayout.onClickCoverLayoutListener?.invoke(ItemAction.OnDeletedClicked)
            ItemMenuAction.NOTHING -> { }
        }
    }

    private fun onCoverLayoutClick(listener: ((ItemAction) -> Unit)?, view: View) {
        listener?.invoke(ItemAction.OnItemClicked)
    }
}
