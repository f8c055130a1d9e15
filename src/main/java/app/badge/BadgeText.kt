package app.badge

import android.content.Context
import android.view.View
import android.widget.TextView

/**
 * Holds text content for a badge.
 * Supports a text string or a resource ID.
 */
open class BadgeText(
    /**
     * Static text string
     */
    val text: CharSequence?,
) {

    /**
     * Text resource ID
     */
    private var textRes: Int = -1

    /**
     * Apply the badge text to a TextView without changing its visibility.
     * The text is cleared when no text is available.
     *
     * @param textView TextView to apply text to
     */
    open fun applyText(textView: TextView?) {
        // Text wins over the resource. Visibility is never touched here.
        when {
            text != null -> {
                textView?.text = text
            }

            // -1 means no resource has been set.
            textRes != -1 -> {
                textView?.setText(textRes)
            }

            else -> {
                textView?.text = ""
            }
        }
    }

    /**
     * Apply and show the badge text to a TextView.
     *
     * @param textView TextView to apply text to
     * @return true if text was set and view is visible, false if hidden
     */
    open fun applyTo(textView: TextView?): Boolean {
        // A null view returns false with no side effects.
        if (textView == null) return false

        val displayText = when {
            text != null -> {
                textView.text = text
                true
            }

            textRes != -1 -> {
                textView.setText(textRes)
                true
            }

            else -> false
        }

        return if (displayText) {
            textView.visibility = View.VISIBLE
            true
        } else {
            // GONE rather than INVISIBLE, so an empty badge takes no layout space.
            textView.visibility = View.GONE
            false
        }
    }

    /**
     * Resolve the actual text based on available sources.
     *
     * Priority: text string > text resource
     *
     * @param ctx Android context
     * @return Resolved text, or null if no text available
     */
    open fun resolveText(ctx: Context): String? {
        return when {
            // toString drops any span styling carried by the CharSequence.
            text != null -> text.toString()
            textRes != -1 -> ctx.getString(textRes)
            else -> null
        }
    }

    companion object {

        /**
         * Apply a text holder to a TextView if available, hiding the view otherwise.
         */
        fun applyIfPresent(text: BadgeText?, textView: TextView?): Boolean {
            // The fallback runs only for a null holder: the view is hidden and false is returned.
            return text?.applyTo(textView) ?: false.also {
                textView?.apply { visibility = View.GONE }
            }
        }

        /**
         * Apply a text holder to a TextView.
         * If no text holder, does nothing.
         */
        fun apply(text: BadgeText?, textView: TextView?) {
            // A null holder leaves the view untouched, unlike applyIfPresent.
            text?.applyText(textView)
        }
    }
}
