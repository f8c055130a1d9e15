package app.snackbar2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.channel3.findParentContainer
import app.channel3.makeGone
import app.channel3.makeVisible
import app.resources.getStringWithParams
import app.security.isNotNull
import com.melvero.mca.go.common.widgets.views.snackbar.CustomSnackbarView
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.go.R

/**
 * Custom Snackbar for the application that will display information about a specific profile.
 */
class ProfileSnackbar(parent: ViewGroup, content: CustomSnackbarView) :
    AppSnackbar(parent, content) {

    /**
     * Companion Object, like Static Functions.
     */
    companion object Factory {

        /**
         * Make a Snackbar with a String Resource, and a [Profile].
         * @param view
         * @param stringResId
         * @param profile
         * @param duration
         */
        fun makeFromResId(
            view: View,
            @StringRes stringResId: Int,
            profile: Profile? = null,
            duration: Int = 5000
        ): ProfileSnackbar? {
            // Resolves the resource to text and then builds the bar through make. profile stays
            // optional.
            return make(
                view,
                stringResId.getStringWithParams(),
                profile,
                duration
            )
        }

        /**
         * Make a Snackbar with a String and a [Profile].
         * @param view
         * @param text
         * @param profile
         * @param duration
         */
        fun make(
            view: View,
            text: CharSequence,
            profile: Profile? = null,
            duration: Int = 5000
        ): ProfileSnackbar? {
            // Get Container.
            val container = view.findParentContainer()

            // Null is returned when no container is found, so callers must handle a missing bar.
            if (container != null) {

                // Inflate custom view from Xml Resource.
                val viewLayout = R.layout.structure_snackbar_custom
                // attachToRoot is false, so the container only provides layout params. The cast
                // throws ClassCastException if the root is not a CustomSnackbarView.
                val snackView =
                    LayoutInflater.from(view.context).inflate(viewLayout, container, false)
                        .let { resultingView ->
                            resultingView as CustomSnackbarView
                        }

                // Setup Text Message.
                snackView.tvMessage.text = text

                // Check the Profile Avatar.
                if (profile?.avatar.isNotNull()) {
                    // profile?.avatar is null when profile itself is null, so one check covers a
                    // missing profile and a missing avatar.
                    snackView.ivImage.loadAvatar(profile?.avatar)
                    snackView.profileCard.makeVisible()
                } else {
                    // The card is always set to either visible or gone, never left at the layout's
                    // default.
                    snackView.profileCard.makeGone()
                }

                // Instantiate Snackbar.
                return ProfileSnackbar(container, snackView).apply {
                    setDuration(duration)
                }
            }

            return null
        }
    }
}
