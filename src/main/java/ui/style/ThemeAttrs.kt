/*
 * Reads colors, dimensions and resource ids from the current theme through Context extensions.
 * Most values come through resolveStyledValue, which builds a TypedArray from the slider or header
 * styleable and its default style, hands it to a resolver lambda and recycles it afterwards.
 * Single attributes are read with getAttrValue and getDimensionAttr, and some getters chain these
 * as fallbacks: styled value first, then the theme attribute, then a color resource. Each getter
 * resolves again on every access; nothing is cached.
 */
package ui.style

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.melvero.mca.go.R

private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
private val selectedStateSet = intArrayOf(android.R.attr.state_selected)
private val disabledStateSet = intArrayOf(-android.R.attr.state_enabled)
private val emptyStateSet = IntArray(0)

/**
 * Funciones útiles asociadas a los atributos de tema (R.attr, R.color, R.dimen, etc).
 *
 * Ej:
 * [com.melvero.mca.go.R.attr.dividerColor]
 */

/**
 * Obtiene el color de divisor definido en el tema
 */
val Context.dividerColor: Int
    get() = resolveStyledValue { array -> array.getColor(R.styleable.MaterialDrawerSliderView_materialDrawerDividerColor, getAttrValue(this, com.melvero.mca.go.R.attr.dividerColor, getIntOrDefault(this, R.color.default_divider_color))) }

/**
 * Attribute references are followed; resourceId stays 0 when the attribute is missing or its final
 * value is not a resource.
 */
val Context.selectableBackgroundResId: Int
    @SuppressLint("ResourceType")
    get() {
        val background = TypedValue()
        theme.resolveAttribute(R.attr.selectableBackground, background, true)
        return background.resourceId
    }

/**
 * Screen width of the current configuration of the context
 */
val Context.screenWidth: Int get() = resources.displayMetrics.widthPixels


/**
 * The non-null assertion throws when neither the default style attribute nor the default style
 * supplies this color.
 */
val Context.inactiveTextColor: ColorStateList
    get() = resolveColorStateList(this, R.styleable.MaterialDrawerSliderView_materialDrawerSecondaryText)!!

val Context.inactiveIconColor: ColorStateList
    get() = resolveColorStateList(this, R.styleable.MaterialDrawerSliderView_materialDrawerSecondaryIcon)!!

val Context.activeTextColor: ColorStateList
    get() = resolveColorStateList(this, R.styleable.MaterialDrawerSliderView_materialDrawerPrimaryText)!!

val Context.activeIconColor: ColorStateList
    get() = resolveColorStateList(this, R.styleable.MaterialDrawerSliderView_materialDrawerPrimaryIcon)!!

/**
 * Obtiene el color de selección definido en el tema
 */
val Context.selectionColor: Int
    get() = resolveStyledValue { array ->  array.getColor(R.styleable.MaterialDrawerSliderView_materialDrawerSelectedBackgroundColor, getAttrValue(this, R.attr.selectionColor, getIntOrDefault(this, R.color.default_selection_color)))
    }

/**
 * A zero result counts as unset, so a missing attribute, which yields the default 0, and an
 * explicit 0 both fall back to the dimension resource.
 */
val Context.sliderWidth: Int
    get() = getDimensionAttr(this, R.attr.sliderWidth).let {
        if (it == 0) {
            resources.getDimensionPixelSize(R.dimen.sliderWidthDefault)
        } else it
    }

/**
 * Reads from the header styleable and its default style, not from the slider one.
 */
val Context.selectionTextColor: ColorStateList
    get() = resolveHeaderValue(SelectionTextResolver)

val Context.selectionSubtextColor: ColorStateList
    get() = resolveHeaderValue(SelectionSubtextResolver)

/**
 * Obtiene el valor entero asociado al recurso con id [default]
 */
fun getIntOrDefault(ctx: Context, @ColorRes default: Int): Int {
    // Throws when the id does not name a color resource.
    return ContextCompat.getColor(ctx, default)
}

/**
 * Obtiene el valor de dimension del atributo del tema con id [attr]
 */
fun getDimensionAttr(ctx: Context, @AttrRes attr: Int): Int {
    // The array holds only this attribute, so it is read at index 0; finally recycles it even
    // after the return.
    ctx.theme.obtainStyledAttributes(intArrayOf(attr)).run {
        try {
            return getDimensionPixelSize(0, 0)
        } finally {
            recycle()
        }
    }
}

/**
 * With references followed, a value that ends in a color resource is read through that resource
 * with the theme, while a literal such as #FF0000 is returned as its raw ARGB int from data.
 */
fun getAttrValue(ctx: Context, @AttrRes attr: Int, default: Int = 0): Int {
    val typedValue = TypedValue()
    val resolved = ctx.theme.resolveAttribute(attr, typedValue, true)
    return if (resolved) {
        if (typedValue.resourceId != 0) {
            ResourcesCompat.getColor(ctx.resources, typedValue.resourceId, ctx.theme)
        } else {
            typedValue.data
        }
    } else {
        // Used when the theme does not define the attribute at all.
        default
    }
}

/**
 * A null AttributeSet means only values from the default style attribute and default style are
 * seen; the returned ColorStateList stays valid after the array is recycled.
 */
fun resolveColorStateList(ctx: Context, @StyleableRes styleableRes: Int): ColorStateList? {
    val  array = ctx.obtainStyledAttributes(null, R.styleable.MaterialDrawerSliderView, R.attr.sliderDefStyleAttr, R.style.sliderDefaultStyle)
    val itemTextColor = array.getColorStateList(styleableRes)
    array.recycle()
    return itemTextColor
}

fun <T> Context.resolveHeaderValue(resolver: (TypedArray) -> T): T {
    return resolveStyledValue(
            R.styleable.AccountHeaderView,
            R.attr.headerDefStyleAttr,
            R.style.headerDefaultStyle,
            resolver
    )
}

/**
 * Defaults target the slider styleable; resolveHeaderValue passes the header set instead.
 */
fun <T> Context.resolveStyledValue(attrs: IntArray = R.styleable.MaterialDrawerSliderView, @AttrRes defStyleAttr: Int = R.attr.sliderDefStyleAttr, @StyleRes defStyleRes: Int = R.style.sliderDefaultStyle, resolver: (TypedArray) -> T): T {
    val array = obtainStyledAttributes(null, attrs, defStyleAttr, defStyleRes)
    // The resolver runs before recycle, so it must copy what it needs and not keep the TypedArray.
    return resolver(array).also { array.recycle() }
}
