package textdrawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.placeholder.PlaceholderFactory
import app.placeholder.PlaceholderType
import com.melvero.mca.go.R

/** Makes placeholders that show a short text, such as a channel's name when its logo is missing. */
object TextDrawableHelper {

    fun createDrawable(type: PlaceholderType, context: Context, text: String): TextDrawable {
        val background: Drawable = PlaceholderFactory.create(type, context)
        val textSize = context.resources.getDimension(R.dimen.text_size_small)
        return TextDrawable(text, background, ContextCompat.getColor(context, android.R.color.white), textSize)
    }
}
