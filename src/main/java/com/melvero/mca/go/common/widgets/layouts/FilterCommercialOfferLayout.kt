/*
 * Highlights one of two filter labels by giving the selected one white text and the other light
 * gray, based on a single flag.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.R

class FilterCommercialOfferLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * true makes filter_packs_text white and filter_ofertas_text light gray, and false swaps the
     * two. Each lookup is nullable, so a label missing from the children is skipped.
     */
    fun updateOfferColors (userOfferSelected: Boolean) {
        val packsText: DecoratorTextView? = findViewById(R.id.filter_packs_text)
        val ofertasText: DecoratorTextView? = findViewById(R.id.filter_ofertas_text)

        if (userOfferSelected) {
            packsText?.setTextColor(ContextCompat.getColor(context, R.color.white))
            ofertasText?.setTextColor(ContextCompat.getColor(context, R.color.light_gray_3))
        } else {
            packsText?.setTextColor(ContextCompat.getColor(context, R.color.light_gray_3))
            ofertasText?.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
