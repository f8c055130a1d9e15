/*
 * Holds two reusable composable lambdas: favorites empty-state feedback with its title, message
 * and icon, and the same content wrapped in PayTvTheme.
 */
package app.detail2

import androidx.compose.runtime.Composable
import app.resources.getString
import com.melvero.mca.go.R
import theme2.PayTvTheme
import ui.feedback.FeedbackEmpty

/**
 * Empty-state content of the detail screen, plain and wrapped in the app theme.
 */
internal object ComposableSingletons {
    val emptyFeedback: @Composable () -> Unit =
        @Composable {
            FeedbackEmpty(
                getString(R.string.favorites_empty_title),
                getString(R.string.favorites_empty_message),
                false,
                R.drawable.ic_favorites_default_feedback,
            )
        }

    /**
     * Passes emptyFeedback as the theme's content, so both variants show identical text and icon.
     */
    val themedEmptyFeedback: @Composable () -> Unit =
        @Composable { PayTvTheme(content = emptyFeedback) }
}
