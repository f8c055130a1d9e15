/*
 * Hosts a single inner FrameLayout whose background shape, size, gravity and margins are set per
 * LayerLayout, and fills it with one CardView or EpgView. showWithConfig resolves the corner
 * radius and background against the theme, applies the layout and status bar color, then swaps the
 * container's child. showFullContent does the same for EPG content using the full-screen layout.
 * Each layout path records its gravity, or MATCH_PARENT, in this view's tag. updateContentStyle
 * restyles whichever child is currently first in the container.
 */
package layer

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.view.children
import app.card.CardView
import app.card.CardViewModel
import app.consent.CardBinding
import app.consent.LayerLayout
import app.device.DeviceInfo
import app.dimens.DimensUtils
import app.epg.EpgConfig
import app.epg.EpgView
import com.melvero.mca.go.R
import app.res.TextStyles
import app.styling.ViewStyler

/**
 * The constructor takes arguments beyond a Context, so the view can't be inflated from XML; the
 * lint check for that is suppressed.
 */
@SuppressLint("ViewConstructor")
internal class LayerContainerView(
    private val hostContext: Context,
    private val theme: DeviceInfo,
    themedContext: Context
) : FrameLayout(themedContext) {

    /**
     * Kept so that child views and dp conversions use the same themed context that was passed to
     * FrameLayout.
     */
    private val themedContext = themedContext
    /**
     * The only child of this view; layout changes and content swaps target it, not this view.
     */
    private val container: FrameLayout

    init {
        val layoutContainer = FrameLayout(themedContext)
        layoutContainer.layoutTransition = LayoutTransition().apply {
            // CHANGING is off by default, so enabling it also animates bounds changes when content
            // resizes, not just adds and removes.
            enableTransitionType(LayoutTransition.CHANGING)
        }
        addView(layoutContainer)
        this.container = layoutContainer
    }

    /**
     * The color is only applied when it is non-null and the host context is an Activity; otherwise
     * the current status bar color stays.
     */
    private fun applyStatusBarColor(color: Int?) {
        if (color != null) {
            val window = (hostContext as? Activity)?.window
            window?.statusBarColor = color
        }
    }

    // Bottom: sin margenes, esquinas redondeadas solo arriba, etiqueta de gravedad bottom
    private fun applyBottomLayout(layerBackgroundColor: Int?, cornerRadius: Float) {
        this.tag = Gravity.BOTTOM

        val shape = GradientDrawable().apply {
            cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius, // top-left
                cornerRadius, cornerRadius, // top-right
                0f, 0f, // bottom-right
                0f, 0f  // bottom-left
            )
            // With a null color no fill is set, so only the shape itself is applied.
            layerBackgroundColor?.let { setColor(it) }
        }
        container.background = shape

        container.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        ).apply {
            this.marginStart = 0
            this.marginEnd = 0
            // The top margin keeps a gap above the sheet when its content grows to the full screen
            // height.
            topMargin = DimensUtils.dpToPxInt(24, themedContext)
        }
    }

    private fun applyFullLayout(layerBackgroundColor: Int?) {
        // Holds LayoutParams.MATCH_PARENT instead of a gravity value to mark the full-screen case.
        this.tag = LayoutParams.MATCH_PARENT

        // A plain color with no rounded shape; a null color leaves whatever background the
        // container already had.
        layerBackgroundColor?.let { container.setBackgroundColor(it) }

        container.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    private fun applyLayout(layout: LayerLayout, layerBackgroundColor: Int?, cornerRadius: Float, statusBarColor: Int?) {
        when (layout) {
            is LayerLayout.Bottom -> applyBottomLayout(layerBackgroundColor, cornerRadius)
            is LayerLayout.Centered -> applyCenteredLayout(layout, layerBackgroundColor, cornerRadius)
            is LayerLayout.Full -> applyFullLayout(layerBackgroundColor)
        }
        // This runs after every layout kind; a null color leaves the status bar unchanged.
        applyStatusBarColor(statusBarColor)
    }

    // Centered: margenes, radio completo, gravedad center o bottom según cardBinding
    private fun applyCenteredLayout(layout: LayerLayout.Centered, layerBackgroundColor: Int?, cornerRadius: Float) {
        // Fondo con esquinas completas
        val shape = GradientDrawable().apply {
            // A single radius rounds all four corners, unlike the bottom layout.
            this.cornerRadius = cornerRadius
            layerBackgroundColor?.let { setColor(it) }
        }
        container.background = shape

        // Gravedad según cardBinding
        val gravityStyle = when (layout.cardBinding) {
            CardBinding.BOTTOM -> Gravity.BOTTOM
            CardBinding.CENTER -> Gravity.CENTER
        }
        // The tag mirrors the gravity given to the container.
        this.tag = gravityStyle

        // Tamaño centrado (MATCH_PARENT ancho, WRAP_CONTENT alto)
        container.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            gravityStyle
        ).apply {
            // Lazy, so the resource is only read if a margin is null; when both margins are given
            // in dp, no lookup happens.
            val defaultMarginPx by lazy { resources.getDimensionPixelOffset(R.dimen.card_margin) }

            // A horizontal margin in dp is converted and truncated with toInt, and the same value
            // is used for both sides.
            this.marginStart = (layout.horizontalMargin?.let { DimensUtils.dpToPx(it, themedContext).toInt() } ?: defaultMarginPx)
            this.marginEnd =   (layout.horizontalMargin?.let { DimensUtils.dpToPx(it, themedContext).toInt() } ?: defaultMarginPx)
            // The vertical margin also applies at the bottom, so a BOTTOM-bound card still sits
            // above the edge by that amount.
            topMargin =        (layout.verticalMargin  ?.let { DimensUtils.dpToPx(it,   themedContext).toInt() } ?: defaultMarginPx)
            bottomMargin =     (layout.verticalMargin  ?.let { DimensUtils.dpToPx(it,   themedContext).toInt() } ?: defaultMarginPx)
        }
    }

    /**
     * Only the first child is checked, and a child of any other type is left unstyled.
     */
    fun updateContentStyle() {
        val firstChild = container.children.firstOrNull()
        when (firstChild) {
            is CardView -> ViewStyler.apply(firstChild, TextStyles.cardStyle)
            is EpgView -> ViewStyler.apply(firstChild, TextStyles.epgStyle)
        }

    }

    fun showWithConfig(
        viewModel: CardViewModel,
        layout: LayerLayout,
        customBackgroundColor: Int?,
        customCornerRadiusInDp: Int?
    ) {
        // A custom dp value overrides theme.cornerRadiusDp; the converted radius is shared by the
        // container shape and the CardView, so their corners match.
        val cornerRadius = DimensUtils.dpToPx((customCornerRadiusInDp ?: theme.cornerRadiusDp).toFloat(), themedContext)
        applyLayout(layout, customBackgroundColor ?: theme.colors.background, cornerRadius, viewModel.statusBarColor)
        // Clearing first keeps exactly one child, which updateContentStyle reads as the first
        // child.
        container.removeAllViews()
        val cardView = CardView(themedContext, theme, cornerRadius, viewModel)
        container.addView(cardView)
    }

    fun showFullContent(viewModel: EpgConfig) {
        // The EPG path always uses the full layout and the theme background, with no custom color
        // or radius.
        applyFullLayout(theme.colors.background)
        val epg = viewModel.statusBarColor
        // A null statusBarColor leaves the status bar as it is.
        applyStatusBarColor(epg)
        container.removeAllViews()
        val epgView = EpgView(themedContext, theme)
        // The view is bound before it is attached to the container.
        epgView.bind(
            viewModel
        )
        container.addView(epgView)
    }
}
