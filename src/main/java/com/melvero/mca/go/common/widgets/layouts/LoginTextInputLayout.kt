/*
 * A TextInputLayout that restyles its error text view after each setError call, giving it a
 * blended background, full width and at most two ellipsized lines.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.textfield.TextInputLayout
import com.melvero.mca.go.R

class LoginTextInputLayout(context: Context, attrs: AttributeSet) : TextInputLayout(context, attrs) {

    /**
     * These two colors are blended to make the error background; setColorBackgroundError can
     * replace them.
     */
    @ColorRes
    private var errorTintColor = R.color.atmosphere03
    @ColorRes
    private var errorBackgroundColor = R.color.favourite

    private fun styleErrorView() {
        // The ?.run makes styling a no-op if the layout has no error view.
        val errorView =  findViewById<TextView>(R.id.textinput_error)
        errorView?.run {
            // The result is 80% background color and 20% tint color.
            val bgColor = ColorUtils.blendARGB(
                ContextCompat.getColor(context, errorBackgroundColor),
                ContextCompat.getColor(context, errorTintColor),
                0.2f
            )
            setBackgroundColor(bgColor)

            val params = layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END

            setPadding(20, 15, 20, 15)
        }
    }

    /**
     * Setting both colors to the same value makes the blend come out as exactly bgColor. It takes
     * effect on the next setError.
     */
    fun setColorBackgroundError(@ColorRes bgColor: Int){
        errorBackgroundColor = bgColor
        errorTintColor = bgColor
    }


    override fun setError(error: CharSequence?) {
        super.setError(error)
        // Styled after super, since the error view can only be found after super has set the
        // error.
        styleErrorView()
    }
}
