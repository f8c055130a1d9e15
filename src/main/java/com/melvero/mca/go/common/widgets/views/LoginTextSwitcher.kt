/*
 * Builds the two child text views of a TextSwitcher in one of two styles, title or message, chosen
 * by calling useTitleFactory or useMessageFactory. Both styles share centred white_80 text and
 * differ only in text size and font. ViewSwitcher.setFactory adds two views at once, and a
 * ViewSwitcher accepts no more than two children, so pick one factory and call it once before
 * setting any text.
 */
package com.melvero.mca.go.common.widgets.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextSwitcher
import androidx.core.content.ContextCompat
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import androidx.core.content.res.ResourcesCompat

class LoginTextSwitcher(context: Context?, attrs: AttributeSet?) : TextSwitcher(context, attrs) {

    private fun createTitleView(): View {
        return DecoratorTextView(context).apply {
            setGravityAndTextColor(this)
            // getDimension already returns pixels, so the size is passed as PX to avoid scaling it
            // a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.font_size_card_deco)
            )
            typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }
    }

    private fun createMessageView(): View {
        return DecoratorTextView(context).apply {
            setGravityAndTextColor(this)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.login_tw_size_subtitle_message)
            )
            typeface = ResourcesCompat.getFont(context, R.font.roboto_light)
        }
    }

    private fun setGravityAndTextColor(textView: DecoratorTextView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.white_80))
        textView.gravity = Gravity.CENTER
    }

    fun useTitleFactory() {
        setFactory { createTitleView() }
    }

    fun useMessageFactory() {
        setFactory { createMessageView() }
    }
}
