/*
 * Runs the assistant screen. It reveals itself with a circular animation whose centre and radius
 * come from intent extras, then observes the view model's `userRights` LiveData. Each `AuraState`
 * it receives is turned into a fragment swap, button animations and changes to which controls are
 * visible. Taps on the bottom action row go back to the view model as `onAuraClicked`,
 * `onKeyboardClicked`, `onHelpClicked` and `onNextClicked`. Logout can come from back with an
 * empty stack, an icon tap or `CloseState`, and it plays the reveal in reverse before finishing.
 * Permission results are fed back into the same view model.
 */
package com.melvero.mca.go.aura.activities

import android.app.Activity
import androidx.lifecycle.Observer
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.drawerlayout.widget.DrawerLayout
import androidx.appcompat.widget.Toolbar
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.melvero.mca.go.R
import com.melvero.mca.go.aura.animation.AuraAnimation
import com.melvero.mca.go.aura.animation.AuraAnimationType
import com.melvero.mca.go.aura.customviews.AuraButton
import com.melvero.mca.go.aura.customviews.AuraButtonAnimationLayout
import com.melvero.mca.go.aura.customviews.AuraIcon
import com.melvero.mca.go.aura.fragments.AuraActiveFragment
import com.melvero.mca.go.aura.fragments.AuraAnswerFragment
import com.melvero.mca.go.aura.fragments.AuraBaseFragment
import com.melvero.mca.go.aura.fragments.AuraHelpFragment
import com.melvero.mca.go.aura.fragments.AuraIdleFragment
import com.melvero.mca.go.aura.fragments.AuraIntroductionFragment
import com.melvero.mca.go.aura.fragments.AuraKeyboardFragment
import com.melvero.mca.go.aura.fragments.AuraMessageFragment
import com.melvero.mca.go.aura.fragments.AuraOnboardingFragment
import com.melvero.mca.go.aura.fragments.AuraOnboardingNextFragment
import com.melvero.mca.go.aura.fragments.dialogs.AuraInfoDialogFragment
import com.melvero.mca.go.aura.fragments.dialogs.AuraWarningDialogFragment
import com.melvero.mca.go.aura.viewmodel.AuraViewModel
import com.melvero.mca.go.aura.viewmodel.state.ActiveState
import com.melvero.mca.go.aura.viewmodel.state.AnswerState
import com.melvero.mca.go.aura.viewmodel.state.AuraState
import com.melvero.mca.go.aura.viewmodel.state.CloseState
import com.melvero.mca.go.aura.viewmodel.state.HelpState
import com.melvero.mca.go.aura.viewmodel.state.HiddenActionsKind
import com.melvero.mca.go.aura.viewmodel.state.HideActionsState
import com.melvero.mca.go.aura.viewmodel.state.IdleState
import com.melvero.mca.go.aura.viewmodel.state.InfoDialogState
import com.melvero.mca.go.aura.viewmodel.state.IntroductionState
import com.melvero.mca.go.aura.viewmodel.state.KeyboardState
import com.melvero.mca.go.aura.viewmodel.state.ListeningPhase
import com.melvero.mca.go.aura.viewmodel.state.LoginState
import com.melvero.mca.go.aura.viewmodel.state.MessageState
import com.melvero.mca.go.aura.viewmodel.state.OnboardingNextState
import com.melvero.mca.go.aura.viewmodel.state.OnboardingState
import com.melvero.mca.go.aura.viewmodel.state.PermissionDeniedCause
import com.melvero.mca.go.aura.viewmodel.state.PermissionRequestState
import com.melvero.mca.go.aura.viewmodel.state.ResetCause
import com.melvero.mca.go.aura.viewmodel.state.ShowActionsState
import com.melvero.mca.go.aura.viewmodel.state.ThinkingPhase
import com.melvero.mca.go.aura.viewmodel.state.WarningDialogState
import app.inject.BaseActivity
import com.melvero.mca.go.login.dialogs.LoginDialog
import com.melvero.mca.go.utils.KeyboardUtils
import com.melvero.mca.go.utils.ViewAnimations
import com.melvero.mca.go.utils.ViewUtils
import com.melvero.mca.go.utils.livedata.LiveDataUtils
import com.melvero.mca.go.utils.permission.AppPermission
import com.melvero.mca.go.utils.permission.PermissionManager
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuraActivity : BaseActivity() {

    /**
     * The fragment most recently added by `showFragment`; it stays null until the first state
     * arrives, and `finishAura` calls `onDestroyAura` on it.
     */
    private var currentFragment: AuraBaseFragment? = null
    /**
     * Created in `onCreate` and added to the collapsing toolbar. `setUnderlyingFragmentHint` shows
     * it whenever it hides the plain toolbar, and tapping it starts logout.
     */
    private var auraIcon: AuraIcon? = null

    /**
     * Koin's `viewModel()` delegate ties the view model to this activity's lifecycle, so state
     * survives recreation on rotation.
     */
    private val viewModel: AuraViewModel by viewModel()

    /**
     * Created lazily on first use. Its `isGranted` result chooses the default keyboard icon and
     * whether the aura button is enabled when idle.
     */
    private val mPermissionManager by lazy { PermissionManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 26 the translucent window is turned back to opaque through a hidden Activity method
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Any reflection failure is caught so that `onCreate` always continues to the normal
            // setup below.
            try {
                val method = Activity::class.java.getDeclaredMethod("convertFromTranslucent")
                method.isAccessible = true
                method.invoke(this)
            } catch (e: Exception) {
                e.message
            }

        }

        super.onCreate(savedInstanceState)

        showSearchBar()

        // The drawer is given the aura colour for as long as the screen is open; `finishAura`
        // clears it again before finishing.
        findViewById<DrawerLayout>(R.id.drawer_layout).background = resources.getDrawable(R.color.aura_background, null)

        setFullScreen(false)

        auraIcon = AuraIcon(this)
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).addView(auraIcon)
        // Shows the aura icon in place of the standard toolbar.
        setUnderlyingFragmentHint(true)
        // Inflates the bottom interaction widgets into the content layout, so the lookups of
        // `interaction_container` and the buttons below can find them.
        View.inflate(this, R.layout.widget_aura_interactions, findViewById<RelativeLayout>(R.id.relativelayout_content))

        // Pins the interaction container to the bottom of the parent. The params are assigned back
        // to the view so the new rule is applied.
        val params = findViewById<ConstraintLayout>(R.id.interaction_container).layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<ConstraintLayout>(R.id.interaction_container).layoutParams = params

        // Places the fragment container above the interaction row, so fragments never draw
        // underneath the buttons.
        val frameParams: RelativeLayout.LayoutParams = findViewById<FrameLayout>(R.id.content_fragment).layoutParams as RelativeLayout.LayoutParams
        frameParams.addRule(RelativeLayout.ABOVE, R.id.interaction_container)

        findViewById<FrameLayout>(R.id.content_fragment).layoutParams = frameParams

        // Re-applies the full-screen flag after every back stack change; the listener is removed
        // in `onDestroy`.
        supportFragmentManager.addOnBackStackChangedListener(backStackListener2)

        auraIcon?.setOnClickListener {
            handleLogout()
        }

        findViewById<ImageView>(R.id.aura_next_button).setOnClickListener { viewModel.onNextClicked() }

        findViewById<AuraButton>(R.id.button_aura).background = resources.getDrawable(R.drawable.drawable_aura_icon_bg, null)

        // Only a fresh start hides the drawer and plays the reveal; a recreated activity keeps the
        // drawer visible and skips the animation.
        if (savedInstanceState == null) {
            ViewUtils.makeInvisible(findViewById<DrawerLayout>(R.id.drawer_layout))
            val viewTreeObserver = findViewById<DrawerLayout>(R.id.drawer_layout).viewTreeObserver
            if (viewTreeObserver.isAlive) {
                // Waits for the first layout pass so the drawer has a size before the circular
                // reveal starts.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself before animating, so `animateIn` runs once
                        // even though later layout passes keep happening.
                        findViewById<DrawerLayout>(R.id.drawer_layout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        animateIn()
                    }
                })
            }
        }

        // Null states are skipped; each non-null state goes through `handleViewModelEvent`.
        LiveDataUtils.observe(viewModel.userRights, this, Observer { it?.let { handleViewModelEvent(it) } })

    }

    /**
     * In landscape the toolbar and action row are hidden. Returning to portrait outside full
     * screen restores the actions. In both cases the full-screen flag is applied again afterwards.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        newConfig?.let {
            if (it.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewUtils.hide(findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar))
                closeDrawer()
            } else if (!isFullScreen()) {
                setKeepPlayerState()
            }

        }

        setFullScreen(isFullScreen())
    }

    /**
     * With an empty back stack, back behaves like logout. Otherwise it pops one entry.
     * `popBackStack` is asynchronous, so the count read just after still includes that entry. A
     * count of 1 therefore means the stack is about to be empty, and the action row is restored.
     */
    override fun onBackPressed() {

        supportFragmentManager?.let {
            if (it.backStackEntryCount == 0) {
                handleLogout()
            } else {
                it.popBackStack()
                if (it.backStackEntryCount == 1) {
                    setKeepPlayerState()
                }
            }
        }

    }

    /**
     * Unregisters the back stack listener and the state observer added in `onCreate`.
     */
    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(backStackListener2)
        viewModel.userRights.removeObservers(this)
    }

    /**
     * Kept in a field so the exact same listener instance can be removed in `onDestroy`.
     */
    private val backStackListener2 = FragmentManager.OnBackStackChangedListener { setFullScreen(isFullScreen()) }

    /**
     * Only the first result is checked. An empty result array, as with a cancelled request, counts
     * as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val viewModel = this.viewModel
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (requestCode == 5) {
            // A grant of the audio permission goes straight into listening.
            if (requestCode == AppPermission.RECORD_AUDIO.requestCode && granted) {
                viewModel.startListening()
            } else if (!viewModel.permissionDeniedHandled) {
                viewModel.permissionDeniedHandled = true
                viewModel.setState(IdleState(PermissionDeniedCause))
            }
        }
    }

    /**
     * Turns off the base activity's navigation for this screen.
     */
    override fun isNavigationEnabled(): Boolean {
        return false
    }

    /**
     * Hides `item_aura` every time the options menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.item_aura)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Shows the dialog full screen with the animated style, and hides the action row while it is
     * shown.
     */
    private fun showDialog(fragment: DialogFragment, tag: String) {
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation)
        fragment.show(supportFragmentManager?.beginTransaction(), tag)
        closeDrawer()
    }

    /**
     * Sets whether the help, keyboard and aura buttons are enabled; it does not change their
     * visibility.
     */
    private fun setBurgerIconVisible(visible: Boolean) {
        arrayListOf(findViewById<LinearLayout>(R.id.linear_button_help) as ViewGroup,
                findViewById<LinearLayout>(R.id.linear_button_keyboard) as ViewGroup,
                findViewById<AuraButton>(R.id.button_aura)).forEach { it.isEnabled = visible }
    }

    /**
     * Returns true only when the permission manager reports the permission as not granted.
     */
    private fun elvisValue(): Boolean {
        if (mPermissionManager.isGranted()) return false
        return true
    }

    /**
     * A null `show` selects the keyboard icon exactly when permission is missing; `IdleState` with
     * `ResetCause` passes false instead. Click listeners are bound again on every call. The
     * fade-in runs only when the action row is hidden, so repeated calls don't restart the
     * animation.
     */
    private fun setKeepPlayerState(show: Boolean? = null) {
        setUnderlyingFragmentHint(true)
        updateKeyboardButton(show ?: elvisValue())

        findViewById<AuraButton>(R.id.button_aura).setOnClickListener { viewModel.onAuraClicked() }
        findViewById<LinearLayout>(R.id.linear_button_keyboard).setOnClickListener {
            viewModel.onKeyboardClicked()
        }
        findViewById<LinearLayout>(R.id.linear_button_help).setOnClickListener {
            viewModel.onHelpClicked()
        }

        if (!ViewUtils.isVisible(findViewById<ConstraintLayout>(R.id.aura_actions))) {
            ViewAnimations.fadeIn(findViewById<ConstraintLayout>(R.id.aura_actions))
        }
    }

    /**
     * The collapsing toolbar is always shown. The aura icon and the plain toolbar are always set
     * to opposite visibility.
     */
    private fun setUnderlyingFragmentHint(visible: Boolean) {
        ViewUtils.show(findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar))
        auraIcon?.let { ViewUtils.setVisible(it, visible) }
        ViewUtils.setVisible(findViewById<Toolbar>(R.id.toolbar), !visible)
    }

    /**
     * Hides the soft keyboard first. On API 26 the activity finishes at once with a slide-down
     * transition; that path skips the reverse reveal and `finishAura`.
     */
    private fun handleLogout() {
        KeyboardUtils.hide(this)

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            finish()
            overridePendingTransition(R.anim.nothing, R.anim.translate_slide_down)
            return
        }

        // The reverse reveal uses the same centre and radius as `animateIn`. The first callback
        // swaps the icon back to the toolbar, and the second finishes through `finishAura`.
        AuraAnimation.animateOut(findViewById<DrawerLayout>(R.id.drawer_layout), revealX(), revealY(), radius(), false, {
            setUnderlyingFragmentHint(false)
        }, {
            finishAura()
        })
    }

    /**
     * Called once after the first layout. Its callback shows the action row and binds the button
     * listeners.
     */
    private fun animateIn() {
        AuraAnimation.animateIn(findViewById<DrawerLayout>(R.id.drawer_layout), revealX(), revealY(), radius()) { setKeepPlayerState() }
    }

    private fun handleViewModelEvent(event: AuraState) {

        event.toString()

        // Every state starts by hiding the keyboard; `KeyboardState` forces it open again further
        // down.
        KeyboardUtils.hide(this)

        when (event) {
            OnboardingState -> {
                // The first onboarding screen appears without a slide; the next button and icon
                // are shown for the onboarding flow.
                showFragment(AuraOnboardingFragment(), AuraOnboardingFragment.fragmentTag(), false)
                ViewUtils.show(findViewById<ImageView>(R.id.aura_next_button))
                ViewUtils.show(auraIcon)
            }

            is OnboardingNextState -> {
                showFragment(AuraOnboardingNextFragment(), AuraOnboardingNextFragment.fragmentTag(), true)
                ViewUtils.show(findViewById<ImageView>(R.id.aura_next_button))
            }

            is LoginState -> {
                // Login is shown as a dialog on top of the current fragment, with no fragment
                // swap.
                LoginDialog.show(supportFragmentManager, event.message)
            }

            // Introduction hides the action bar, the icon and the next button.
            IntroductionState -> {
                showFragment(AuraIntroductionFragment(), AuraIntroductionFragment.fragmentTag(), true)
                ViewUtils.hide(findViewById<ImageView>(R.id.aura_next_button))
                supportActionBar?.hide()
                ViewUtils.hide(auraIcon)
            }

            is IdleState -> {
                val cause = event.cause
                showFragment(AuraIdleFragment(), AuraIdleFragment.fragmentTag(), false)
                ViewUtils.hide(findViewById<ImageView>(R.id.aura_next_button))

                val auraButton = findViewById<AuraButton>(R.id.button_aura)
                // A permission denial leaves the button animation as it is. Every other idle cause
                // rewinds the animation to frame 0 and turns the button back to the cross.
                if (cause != PermissionDeniedCause) {
                    auraButton.animationView?.apply {
                        cancelAnimation()
                        val composition = AuraAnimation.compositionOf(AuraAnimationType.AURATOMIC)
                        if (composition != null) {
                            setComposition(composition)
                        }
                        progress = 0f
                    }
                    AuraButtonAnimationLayout.hideAuraToCross(auraButton)
                }
                // Resolves to `cause == ResetCause || isGranted()`. For example,
                // `PermissionDeniedCause` without permission gives false, while `ResetCause` gives
                // true whether or not permission was granted.
                auraButton.auraEnabled = !(cause != ResetCause && !mPermissionManager.isGranted())

                setKeepPlayerState(if (cause == ResetCause) false else null)
                updateHelpButton(false)
            }

            // The outcome arrives later in `onRequestPermissionsResult`.
            PermissionRequestState -> {
                mPermissionManager.request(this)
            }

            is ActiveState -> {
                val phase = event.phase
                showFragment(AuraActiveFragment(), AuraActiveFragment.fragmentTag(), false)
                val auraButton = findViewById<AuraButton>(R.id.button_aura)

                // The aura button is looked up again and used only when found.
                if (auraButton != null) {
                    auraButton.auraEnabled = true
                    // The mic-to-aura transition plays only when the button is not already active,
                    // so later phase changes don't replay it.
                    if (!auraButton.auraActive) {
                        AuraButtonAnimationLayout.showMicToAura(auraButton)
                    }

                    // `ListeningPhase` and `ThinkingPhase` pick the button animation; other phases
                    // leave it unchanged.
                    if (phase == ListeningPhase) {
                        AuraButtonAnimationLayout.showListening(auraButton)
                    } else if (phase is ThinkingPhase) {
                        AuraButtonAnimationLayout.showThinking(auraButton)
                    }
                }

                setKeepPlayerState()
                updateHelpButton(false)
            }

            is AnswerState -> {
                showFragment(AuraAnswerFragment(), AuraAnswerFragment.fragmentTag(), false)
                findViewById<AuraButton>(R.id.button_aura)?.apply {
                    // An active aura button drops back to the mic before the answer is shown.
                    if (auraActive) AuraButtonAnimationLayout.resetToMic(this)
                }
                setKeepPlayerState()
                updateHelpButton(false)
                // The three buttons stay disabled for 2400 ms after an answer appears. The handler
                // is created on the main thread, so the re-enable runs there.
                setBurgerIconVisible(false)
                Handler().postDelayed({ setBurgerIconVisible(true) }, 2400)
            }

            is InfoDialogState -> {
                showDialog(AuraInfoDialogFragment(), AuraInfoDialogFragment.fragmentTag())
            }

            is WarningDialogState -> {
                showDialog(AuraWarningDialogFragment(), AuraWarningDialogFragment.fragmentTag())
            }

            is MessageState -> {
                val kind = event.kind

                showFragment(AuraMessageFragment(), AuraMessageFragment.fragmentTag(), false)
                AuraButtonAnimationLayout.resetToMic(findViewById<AuraButton>(R.id.button_aura))
                ViewUtils.show(auraIcon)

                // `HiddenActionsKind` hides the action row; every other kind shows it again.
                if (kind == HiddenActionsKind) {
                    closeDrawer()
                } else {
                    setKeepPlayerState()
                }
            }

            HideActionsState -> closeDrawer()

            ShowActionsState -> setKeepPlayerState()

            // The keyboard fragment replaces the current content and the action row is hidden. The
            // soft input is then forced open, after the hide done at the top of this method.
            KeyboardState -> {
                showFragment(AuraKeyboardFragment(), AuraKeyboardFragment.fragmentTag(), false)
                closeDrawer()

                findViewById<AuraButton>(R.id.button_aura).apply {
                    if (auraActive) AuraButtonAnimationLayout.resetToMic(this)
                }

                (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

                updateHelpButton(false)
                // Only the keyboard icon is shown as selected.
                updateKeyboardButton(true)
            }

            is HelpState -> {
                // The help screen keeps the action row visible, with only the help icon selected.
                showFragment(AuraHelpFragment(), AuraHelpFragment.fragmentTag(), false)
                setKeepPlayerState()
                findViewById<AuraButton>(R.id.button_aura).apply {
                    if (auraActive) {
                        AuraButtonAnimationLayout.resetToMic(this)
                    }
                }
                updateHelpButton(true)
                updateKeyboardButton(false)
            }

            CloseState -> handleLogout()

        }

    }

    /**
     * The current fragment is told first, then the background, icon and action row are cleared,
     * and only then does the activity finish.
     */
    private fun finishAura() {
        currentFragment?.onDestroyAura()
        findViewById<DrawerLayout>(R.id.drawer_layout).background = null
        ViewUtils.hide(auraIcon)
        closeDrawer()
        finish()
    }

    /**
     * Public because other screens may need to hide the action row; it only hides the row and
     * changes nothing else.
     */
    fun closeDrawer() {
        ViewUtils.hide(findViewById<ConstraintLayout>(R.id.aura_actions))
    }

    private fun updateKeyboardButton(enabled: Boolean) {
        setButtonIcon(findViewById<ImageView>(R.id.button_keyboard), enabled, R.drawable.ic_aura_keyboard_selected, R.drawable.ic_aura_keyboard)
    }

    private fun updateHelpButton(enabled: Boolean) {
        setButtonIcon(findViewById<ImageView>(R.id.button_help), enabled, R.drawable.ic_aura_alfred_selected, R.drawable.ic_aura_alfred)
    }

    /**
     * Chooses the selected or unselected drawable from `enabled`, loaded with no theme.
     */
    private fun setButtonIcon(imageView: ImageView, enabled: Boolean, selectedId: Int, unselectedId: Int) {
        imageView.setImageDrawable(resources.getDrawable(if (enabled) selectedId else unselectedId, null))
    }

    /**
     * When a fragment with the same tag is already present, the new instance is discarded and
     * `currentFragment` stays as it was. For example, `ActiveState` with `ListeningPhase` followed
     * by `ThinkingPhase` keeps one `AuraActiveFragment`. `replace` removes the previous fragment
     * and adds nothing to the back stack. `commitAllowingStateLoss` avoids an exception when a
     * state arrives after the activity's state has been saved.
     */
    private fun showFragment(fragment: AuraBaseFragment, tag: String, animate: Boolean) {
        val fragmentManager = supportFragmentManager

        if (fragmentManager.findFragmentByTag(tag) == null) {
            currentFragment = fragment
            fragmentManager.beginTransaction().apply {
                if (animate) {
                    setCustomAnimations(R.anim.slide_enter_right, R.anim.slide_exit_left)
                }
                replace(R.id.content_fragment, fragment, tag)
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Each reveal value falls back to 0 when the intent lacks the extra.
     */
    private fun revealY() = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0)

    private fun revealX() = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0)

    private fun radius() = intent.getIntExtra("EXTRA_RADIUS", 0)

    companion object {
        private val TAG = AuraActivity::class.java.simpleName
    }

}
