package app.snackbar2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.channel3.findParentContainer
import app.channel3.makeGone
import app.resources.getStringWithParams
import com.melvero.mca.go.common.widgets.views.snackbar.CustomSnackbarView
import com.melvero.mca.go.R

/**
 * Custom Snackbar for the application that will display information about a specific Error.
 */
class ErrorSnackbar(parent: ViewGroup, content: CustomSnackbarView) : AppSnackbar(parent, content) {

    /**
     * Companion Object, like Static Functions.
     */
    companion object Factory {

        /**
         * Make a Snackbar with a String Resource.
         * @param view
         * @param stringResId
         * @param duration
         * @param isError
         */
        fun makeFromResId(
            view: View,
            @StringRes stringResId: Int,
            duration: Int = 5000,
            isError: Boolean = false
        ): AppSnackbar? {
            // Resolves the resource to text and then builds the bar through make. The result is
            // null when no container is found.
            return make(
                view, stringResId.getStringWithParams(), duration, isError
            )
        }

        /**
         * Make a Snackbar with a String.
         * @param view
         * @param text
         * @param duration
         * @param isError
         */
        fun make(
            view: View,
            text: CharSequence,
            duration: Int = 5000,
            isError: Boolean = false
        ): AppSnackbar? {
            // Get Container.
            val container = view.findParentContainer()

            // Without a parent container the bar has nothing to attach to, so null is returned
            // instead of throwing.
            if (container != null) {

                // Inflate custom view from Xml Resource.
                val viewLayout = if (isError) {
                    // isError only changes which layout is inflated. Both layouts are cast to
                    // CustomSnackbarView.
                    R.layout.structure_snackbar_custom_error
                } else {
                    R.layout.structure_snackbar_custom
                }
                // attachToRoot is false, so the container only provides layout params. The cast
                // throws ClassCastException if the layout root is not a CustomSnackbarView.
                val snackView =
                    LayoutInflater.from(view.context).inflate(viewLayout, container, false)
                        .let {
                            it as CustomSnackbarView
                        }

                // Setup Text Message.
                snackView.tvMessage.text = text

                // Make sure the Profile Card is never used.
                snackView.profileCard.makeGone()

                // Instantiate Snackbar.
                return ErrorSnackbar(container, snackView).apply {
                    // duration is passed through unchanged. The default is 5000.
                    setDuration(duration)
                }
            }

            return null
        }
    }
}
