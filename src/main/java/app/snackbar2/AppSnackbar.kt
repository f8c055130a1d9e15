package app.snackbar2

import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.snackbar.SnackbarQueue
import app.util.DeviceUtils
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.melvero.mca.go.common.widgets.views.snackbar.CustomSnackbarView
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.melvero.mca.go.R

/**
 * Custom Snackbar for the application.
 */
open class AppSnackbar(parent: ViewGroup, content: CustomSnackbarView) :
    BaseTransientBottomBar<AppSnackbar>(parent, content, content), KoinComponent {

    /**
     * KoinComponent initializer.
     */
    private val lazyService = inject<SnackbarQueue>()

    /**
     * KoinComponent place holder.
     */
    override fun getKoin(): Koin {
        return super.getKoin()
    }

    /**
     * Gets the Koin service when needed the first time.
     */
    private fun getService(): SnackbarQueue {
        // The queue is resolved through Koin on first access, not when the bar is built, so
        // building a bar does not need the queue yet.
        return lazyService.value
    }

    /**
     * Initializer.
     */
    init {
        // Remove all background and padding from original TransientBottomBar.
        with(view) {
            setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent))

            // getDimension returns pixels, and toInt truncates them, e.g. 16.5 becomes 16. The
            // same value is used on all four sides.
            val paddingDp = this.resources.getDimension(R.dimen.margin_large).toInt()
            setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
        }
    }

    /**
     * Passes this bar to the [SnackbarQueue].
     */
    fun trackDismiss() {
        getService().enqueue(this)
    }


    /**
     * Handles special behavior for this type of custom [AppSnackbar].
     */
    override fun show() {
        // Setup Close Click Listener.
        view.setOnClickListener { dismiss() }

        // Add margin from bottom for older version.
        if (Build.VERSION.SDK_INT <= 29) {
            // Check parent.
            view.layoutParams.let { viewParams ->
                viewParams as? FrameLayout.LayoutParams
            }?.also { parentParams ->
                parentParams.bottomMargin = DeviceUtils.getNavigationBarHeight(view.context)
                // Assigning layoutParams again makes the view request a new layout, so the bottom
                // margin takes effect.
                view.layoutParams = parentParams
            }
        }

        // Set Width to Max Width.
        view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Width and margin are set before the base call, so they are already in place when it
        // runs.
        super.show()
    }

    /**
     * Companion object, like Static Functions.
     */
    companion object {

        const val MAX_ITEMS = 8
    }
}
