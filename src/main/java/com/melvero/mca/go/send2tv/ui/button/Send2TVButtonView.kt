/*
 * A custom LinearLayout showing a Lottie pairing icon whose frames follow the pairing status from
 * Send2TVButtonViewModel. The view starts on the not-paired frame, and nothing else happens until
 * startObserving is called. That call resolves the view model from Koin, subscribes the status and
 * visibility observers to its LiveData for the given lifecycle, and wires clicks. hideButton and
 * resetButton gate the visibility observer through shouldBeHidden, while disconnect and
 * restartObservers forward to the view model only when one exists.
 */
package com.melvero.mca.go.send2tv.ui.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.models.Send2TVButtonStatus
import com.melvero.mca.go.send2tv.ui.common.setVisibility
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

@Suppress("unused")
class Send2TVButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), KoinComponent {

    companion object {
        // Frame ranges of the pairing Lottie animation
        private const val UNPAIRED_START_FRAME = 0
        private const val PAIRING_START_FRAME = 1
        private const val PAIRING_END_FRAME = 63
        private const val PAIRED_START_FRAME = 65
    }

    private val pairStateObserver = Observer<Send2TVButtonStatus> { status ->
        when (status) {
            Send2TVButtonStatus.NOT_PAIRED -> setNotPairedState()
            Send2TVButtonStatus.PAIRING -> setPairingState()
            Send2TVButtonStatus.PAIRED -> setPairedState()
        }
    }

    /**
     * While shouldBeHidden is set, visibility updates are dropped. After resetButton, the button
     * stays hidden until the next isShown value arrives.
     */
    private val isShownObserver = Observer<Boolean> { isShown ->
        if (!shouldBeHidden) setButtonVisibility(isShown)
    }

    private var menuItem: MenuItem? = null
    private val animationView: LottieAnimationView
    private var viewModel: Send2TVButtonViewModel? = null
    private var shouldBeHidden = false


    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated layout becomes a child of this view and
        // findViewById below can find the animation view.
        inflater.inflate(R.layout.icon_s2tv, this, true)
        animationView = findViewById(R.id.send2tv_pairing_animation)
        setNotPairedState()
    }

    private fun setButtonVisibility(isShown: Boolean) {
        menuItem?.isVisible = isShown
        setVisibility(isShown)
    }

    fun hideButton() {
        shouldBeHidden = true
        setButtonVisibility(false)
    }

    fun resetButton() {
        shouldBeHidden = false
    }

    private fun setNotPairedState() {
        animationView.apply {
            setMinFrame(UNPAIRED_START_FRAME)
            frame = UNPAIRED_START_FRAME
            cancelAnimation()
        }
    }

    private fun setPairedState() {
        animationView.apply {
            cancelAnimation()
            setMaxFrame(PAIRED_START_FRAME)
            frame = PAIRED_START_FRAME
        }

    }

    private fun setPairingState() {
        animationView.apply {
            cancelAnimation()
            setMinAndMaxFrame(PAIRING_START_FRAME, PAIRING_END_FRAME)
            playAnimation()
        }
    }

    fun disconnect() {
        viewModel?.disconnect()
    }

    fun restartObservers() {
        viewModel?.getConfigurationAndStartDiscovering()
    }

    fun startObserving(
        lifecycleOwner: LifecycleOwner,
        activityContext: FragmentActivity? = null,
        menuItem: MenuItem? = null
    ) {
        this.menuItem = menuItem
        // An explicit activity takes priority over the view's own context. If neither is a
        // FragmentActivity, no view model is created, so clicks, disconnect and restartObservers
        // do nothing.
        val context = activityContext ?: context
        if (context is FragmentActivity) {
            // The activity is passed to Koin as a parameter when building the view model.
            viewModel = get<Send2TVButtonViewModel> { parametersOf(context) }.also {
                it.pairState.observe(lifecycleOwner, pairStateObserver)
                it.isShown.observe(lifecycleOwner, isShownObserver)
            }
        }
        setOnClickListener {
            viewModel?.onClick()
        }
    }

    fun stopObserving() {
    }

}
