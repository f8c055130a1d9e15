package ui.style

import android.content.res.ColorStateList
import android.content.res.TypedArray
import com.melvero.mca.go.R

/**
 * Resolver que obtiene el color de subtexto de seleccion ([ColorStateList]) definido en el [TypedArray]
 */
internal object SelectionSubtextResolver : (TypedArray) -> ColorStateList {
    /**
     * Throws NullPointerException when the header style sets no selectionSubtext color.
     */
    override fun invoke(typedArray: TypedArray): ColorStateList = typedArray.getColorStateList(R.styleable.AccountHeaderView_materialDrawerHeaderSelectionSubtext)!!
}
