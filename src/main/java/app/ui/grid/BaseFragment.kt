/*
 * Base fragment that forwards display-state changes from an injected source to onStateChanged,
 * keeps first-launch, first-resume and first-hidden-change flags, and wraps calls to the hosting
 * activity. onCreate starts the collection, so onStateChanged can only fire after super.onCreate
 * has run. The activity helpers cast the activity and do nothing when it is absent or of another
 * type. Several of these helpers ignore any exception they meet.
 */
package app.ui.grid

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.activity.FooterStickyViewModel
import app.channel3.showSnackbar
import app.channel3.showSnackbarText
import app.fragment.FragmentHooks
import app.inject.BaseActivity
import app.security.launchAndCollect
import ui.display.DisplayState
import ui.display.DisplayStateSource
import app.util.DeviceUtils
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeFragment

open class BaseFragment : ScopeFragment() {

    private val displayStateSource: DisplayStateSource by inject()

    /**
     * Last state passed to onStateChanged. It is null until the first emission, so the first state
     * is always forwarded.
     */
    private var currentState: DisplayState? = null

    /**
     * Reads the source's current value directly rather than currentState, so it can be newer than
     * the last state handed to onStateChanged.
     */
    protected val uiState: DisplayState get() = displayStateSource.displayState.value

    open fun onStateChanged(state: DisplayState) {
    }

    @JvmField
    protected var isFirstLaunch: Boolean = true

    /**
     * Set to false right after super.onResume, so a subclass that reads it before calling super
     * sees true only on its first resume.
     */
    protected var isFirstResume: Boolean = true

    private var isFirstHiddenChange: Boolean = true

    protected fun notifyHostUpdate() {
        (activity as? BaseActivity)?.setupNavigation()
    }

    protected fun showActionBar() {
        try {
            val activity = activity as AppCompatActivity?
            val isPanicMode = activity is PanicModeActivity
            // Runs only when the action bar is non-null and not showing. A null activity or a null
            // action bar makes the comparison false and skips it.
            if (activity?.supportActionBar?.isShowing == false) {
                // Hosts in panic mode keep the bar hidden; any exception thrown in this block is
                // ignored.
                if (!isPanicMode) {
                    activity.supportActionBar?.show()
                }
            }
        } catch (e: Exception) {
        }
    }

    open fun onVisibilityChanged(hidden: Boolean) {
    }

    protected open fun showSnackBarResource(message: Int, isErrorMessage: Boolean) {
        showSnackbar(message, isErrorMessage)
    }

    protected open fun showSnackBar(message: String, isErrorMessage: Boolean = false) {
        showSnackbarText(message, isErrorMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FragmentHooks.beforeCreate(this)
        super.onCreate(savedInstanceState)
        // Replaces the default true with the value DeviceUtils reports, on every create.
        isFirstLaunch = DeviceUtils.isFirstLaunch()

        // Only states that differ from the last handled one are forwarded
        launchAndCollect(displayStateSource.displayState) { state ->
            if (currentState != state) {
                currentState = state
                onStateChanged(state)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The first change is not forwarded
        if (!isFirstHiddenChange) {
            onVisibilityChanged(hidden)
        }
        isFirstHiddenChange = false
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }

    protected fun bindViewModel(viewModel: FooterStickyViewModel) {
        (activity as? BaseActivity)?.bindViewModel(viewModel)
    }

    /**
     * Null before onCreateView or after onDestroyView; the catch also turns any exception from
     * viewLifecycleOwner into null.
     */
    fun getLifecycleScope(): LifecycleCoroutineScope? {
        val scope = try {
            if (view != null) viewLifecycleOwner.lifecycleScope else null
        } catch (e: Exception) {
            null
        }
        return scope
    }

    /**
     * Both type checks run, so a host that is both a BaseActivity and an AppCompatActivity gets
     * setAppBarExpanded(false) and a hidden action bar; errors are ignored.
     */
    protected fun resetActivityUi() {
        try {
            activity?.let {
                if (it is BaseActivity) {
                    it.setAppBarExpanded(false)
                }
                if (it is AppCompatActivity) {
                    it.supportActionBar?.hide()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * True only while the fragment has a view and is neither being removed nor detached.
     */
    fun isViewAttached(): Boolean =
        view != null && !isRemoving && !isDetached
}
