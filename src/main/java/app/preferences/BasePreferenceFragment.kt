/*
 * Provides a shared base for preference screens. After the view is created, it adds list dividers,
 * top padding and a background, and keeps the host activity as `listener` when the host implements
 * PayTVPreferenceActivityInterface. It also stores the view lifecycle scope for subclasses. It
 * finds the mini player in the hosting activity and observes its `isVisible` value while the view
 * exists, resetting the view's bottom padding on each change; `onDestroyView` removes that
 * observer. Subclasses use the protected helpers to record configuration analytics, attach click
 * listeners and show snackbars. The Koin scope created for this fragment is closed in `onDestroy`.
 */
package app.preferences

import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.analytics2.AnalyticsGlobal
import analytics2.AnalyticsEventBuilder
import app.channel3.addDrawableDecoration
import app.channel3.setBottomPadding
import app.channel3.setPreferenceListener
import app.pin3.MessageView
import app.snackbar2.ErrorSnackbar
import com.melvero.mca.go.R
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import app.preferences.activities.PayTVPreferenceActivityInterface
import com.melvero.mca.go.send2tv.ui.miniplayer.Send2TVMiniPlayerView
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.ConfigurationOption
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.component.inject
import org.koin.core.scope.Scope

open class BasePreferenceFragment :
    PreferenceFragmentCompat(),
    MessageView,
    KoinScopeComponent {

    /**
     * Set only when the host activity implements PayTVPreferenceActivityInterface; reading it
     * otherwise throws UninitializedPropertyAccessException.
     */
    protected lateinit var listener: PayTVPreferenceActivityInterface
    /**
     * Assigned at the end of `onViewCreated`, so subclasses may read it only after the view
     * exists.
     */
    protected lateinit var viewLifecycleScope: LifecycleCoroutineScope

    private var miniPlayer: Send2TVMiniPlayerView? = null
    private var visibilityObserver: androidx.lifecycle.Observer<Boolean>? = null

    private val analytics: AnalyticsGlobal by inject()

    /**
     * Created on first access with this fragment as its source, and closed in `onDestroy`.
     */
    override val scope: Scope by lazy {
        createScope(this)
    }

    companion object {
        // Keeps the content clear of the mini player while it is shown.
        private fun updateListPadding(fragment: BasePreferenceFragment, isVisible: Boolean?) {
            // A null emission is ignored, and so is a missing view. The `!!` below holds because
            // this observer is only ever registered through a non-null mini player.
            if (isVisible != null) {
                fragment.view?.let { view ->
                    val paddingBottom =
                        if (fragment.miniPlayer!!.visibility == View.VISIBLE) fragment.miniPlayer!!.measuredHeight else 0
                    view.setBottomPadding(paddingBottom)
                }
            }
        }
    }

    open override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listView?.addDrawableDecoration(R.drawable.preferences_list_divider)

        if (activity is PayTVPreferenceActivityInterface) {
            listener = activity as PayTVPreferenceActivityInterface
        }

        this.view?.run {
            // The top padding is 50 raw pixels, and the other sides are reset to 0.
            setPadding(0, 50, 0, 0)
            setBackgroundResource(R.drawable.pintv_default_background)

            findViewById<ListView>(android.R.id.list)?.run {
                ViewCompat.setNestedScrollingEnabled(this, true)
            }

            setupMiniPlayer()

            viewLifecycleScope = viewLifecycleOwner.lifecycleScope
        }
    }

    private fun setupMiniPlayer() {
        visibilityObserver = androidx.lifecycle.Observer { isVisible ->
            updateListPadding(this, isVisible)
        }
        // This is null when the host is not a PayTVPreferenceActivity or lacks that view; then no
        // observer is registered and the bottom padding is left alone.
        miniPlayer = (activity as? PayTVPreferenceActivity)
            ?.findViewById(R.id.send2tv_miniplayer_container)
        // `observeForever` is not bound to any lifecycle, so only the removal in `onDestroyView`
        // stops these callbacks.
        miniPlayer?.isVisible?.observeForever(visibilityObserver!!)
    }

    protected fun trackConfigurationOption(option: ConfigurationOption) {
        analytics.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.CONFIGURATION)
                .setConfiguration(option)
                .build()
        )
    }

    protected fun addPreferenceListener(
        preferenceName: String,
        listener: Preference.OnPreferenceClickListener
    ) {
        findPreference<Preference>(preferenceName).setPreferenceListener(listener)
    }

    /**
     * The snackbar stays for 5000 ms and is tracked when dismissed; with no view, nothing is shown
     * or tracked.
     */
    protected fun showMessageRes(message: Int, isError: Boolean) {
        view?.let {
            ErrorSnackbar.makeFromResId(it, message, 5000, isError)
        }?.trackDismiss()
    }

    protected fun showMessage(message: String, isError: Boolean) {
        view?.let {
            ErrorSnackbar.make(it, message, 5000, isError)
        }?.trackDismiss()
    }

    override fun showError(@StringRes messageRes: Int) {
        showMessageRes(messageRes, true)
    }

    override fun showMessage(@StringRes messageRes: Int) {
        showMessageRes(messageRes, false)
    }

    override fun onDestroyView() {
        // The observer is removed before `super.onDestroyView()`, while `miniPlayer` still refers
        // to the same view it was registered on.
        visibilityObserver?.let {
            miniPlayer?.isVisible?.removeObserver(it)
        }
        visibilityObserver = null

        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.close()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Records MAIN only when the fragment becomes shown again, not when it is hidden.
        if (!hidden) trackConfigurationOption(ConfigurationOption.MAIN)
    }
}
