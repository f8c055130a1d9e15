package com.melvero.mca.go.send2tv.ui.miniplayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.api.configurator.Send2TVStringsConfiguration
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.isCC
import com.melvero.mca.go.send2tv.databinding.WidgetSend2tvMiniplayerBinding
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.Enabled
import com.melvero.mca.go.send2tv.models.Loading
import com.melvero.mca.go.send2tv.models.MiniPlayerControlsState
import com.melvero.mca.go.send2tv.models.MiniPlayerPlayerState
import com.melvero.mca.go.send2tv.models.MiniplayerContent.ContentType
import com.melvero.mca.go.send2tv.models.Pause
import com.melvero.mca.go.send2tv.models.PinRequest
import com.melvero.mca.go.send2tv.models.Play
import com.melvero.mca.go.send2tv.ui.common.applySlideUpFadeInAnimation
import com.melvero.mca.go.send2tv.ui.common.gone
import com.melvero.mca.go.send2tv.ui.common.goToGone
import com.melvero.mca.go.send2tv.ui.common.visible
import app.security.launchAndCollect
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * A view that displays the Miniplayer.
 */
class Send2TVMiniPlayerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttribute), KoinComponent {
    private var binding: WidgetSend2tvMiniplayerBinding? = null
    private val send2TVStrings: Send2TVStringsConfiguration by inject()

    private var viewModel: Send2TVMiniPlayerViewModel? = null
    private var actionButtonEnabled: Boolean = false
    private var deviceName: String = ""

    private val _isVisible = MutableLiveData<Boolean>()
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Keeps isVisible in step with every visibility change, including those from enable() and
        // goToGone(). MutableLiveData.setValue must run on the main thread.
        _isVisible.value = visibility == VISIBLE
    }
    val isVisible: LiveData<Boolean> = _isVisible
    
    init {
        // Seeds isVisible with the starting visibility so observers get a value before any
        // setVisibility call.
        _isVisible.value = visibility == VISIBLE
    }

    /**
     * Handle UI changes of the miniplayer's content area.
     * @param miniPlayerControlsState The state of the miniplayer.
     */
    private fun handleMiniplayerControlsState(miniPlayerControlsState: MiniPlayerControlsState) {
        Send2TVLog.log { "handleMiniplayerControlsState: $miniPlayerControlsState" }
        // Any state other than Enabled makes the content area unclickable.
        binding?.clContent?.isEnabled = miniPlayerControlsState == Enabled
    }

    /**
     * Handle UI changes of the miniplayer.
     * @param miniPlayerPlayerState The state of the miniplayer.
     */
    private fun handleMiniplayerPlayerState(miniPlayerPlayerState: MiniPlayerPlayerState?) {
        Send2TVLog.log { "handleMiniplayerState: $miniPlayerPlayerState" }

        showMiniplayerWithState(miniPlayerPlayerState)
    }

    override fun onAttachedToWindow() {
        // The binding exists only while attached, so every UI setter here goes through binding?
        // and does nothing before attach or after detach. The layout is inflated into this view on
        // the first attach; a later attach binds the children already there, click listeners and all.
        binding = if (childCount > 0) WidgetSend2tvMiniplayerBinding.bind(getChildAt(0))
            else WidgetSend2tvMiniplayerBinding.inflate(LayoutInflater.from(context), this, true)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the binding drops the view references, so state updates that arrive after
        // detach are ignored.
        binding = null
    }

    private fun setButtonBackground(drawableIcResource: Int) {
        binding?.apply {
            ivBlock.gone()
            // The play/pause button is shown only for VOD, REC and ATV content; for other types it
            // is hidden.
            if (actionButtonEnabled) {
                clButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.primary_button_shape_off_rounded,
                        null
                    )
                clButton.visible()

                ivButton.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        drawableIcResource,
                        null
                    )
                )

                ivButton.visible()
                // The spinner shares the button area with the icon, so it is hidden once an icon
                // is shown.
                loading.gone()
            } else {
                clButton.gone()
            }
        }
    }

    private fun setDeviceName(deviceName: String) {
        Send2TVLog.log { "setDeviceName: deviceName=$deviceName" }
        this.deviceName = deviceName
    }

    /**
     * Sets the button icon and the subtitle text and color.
     * @param iconDrawable The icon to be displayed.
     */
    private fun setIconAndSubtitle(iconDrawable: Int) {
        setButtonBackground(iconDrawable)
        (send2TVStrings.s2tvMiniplayerReproducing(deviceName))?.let { setSubtitle(it) }
        binding?.tvSubtitle?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.s2tvDiscoverDisabledColor
            )
        )
    }

    /**
     * Sets the miniplayer for a loading state.
     */
    private fun setLoadingState() {
        binding?.apply {
            // With no background, the spinner shows without the button shape.
            clButton.background = null
            clButton.visible()
            ivButton.gone()
            loading.visible()
            ivBlock.gone()

            tvSubtitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.s2tvDiscoverDisabledColor
                )
            )
        }

        send2TVStrings.getS2tvMiniplayerSending(deviceName)?.let {
            setSubtitle(it)
        }
    }

    /**
     * Sets the miniplayer's title.
     * @param title Title of the miniplayer's content.
     */
    private fun setMiniplayerTitle(title: String) {
        binding?.tvTitle?.text = title
    }

    /**
     * Sets the miniplayer for a pause state.
     */
    private fun setPauseState() {
        setIconAndSubtitle(R.drawable.ic_s2tv_pause)
    }

    /**
     * Sets the miniplayer for a PIN request state.
     * @param remoteType The type of remote that made the request.
     */
    private fun setPinRequestState(remoteType: RemoteType) {
        binding?.apply {
            ivButton.gone()
            ivBlock.visible()
            clButton.visible()
            // In the PIN state the block icon shows with no button shape, and the button icon is
            // hidden.
            clButton.background = null

            send2TVStrings.s2tvMiniplayerParentalPin?.let { setSubtitle(it) }

            // CC remotes get the accent colour; every other remote type gets the disabled colour.
            if (remoteType.isCC())
                tvSubtitle.setTextColor(
                    ContextCompat.getColor(context, R.color.accent)
                )
            else
                tvSubtitle.setTextColor(
                    ContextCompat.getColor(context, R.color.s2tvDiscoverDisabledColor)
                )

            loading.gone()
        }
    }

    /**
     * Sets the miniplayer for a play state.
     */
    private fun setPlayState() {
        setIconAndSubtitle(R.drawable.ic_s2tv_play)
    }

    /**
     * Sets the miniplayer's state.
     * @param miniPlayerState The state that will be displayed in the miniplayer.
     */
    private fun setState(miniPlayerState: MiniPlayerPlayerState) {
        // Set miniplayer title
        setMiniplayerTitle(miniPlayerState.miniplayerContent.title)

        // Set miniplayer state
        when (miniPlayerState) {
            is Play -> setPlayState()
            is Pause -> setPauseState()
            is Loading -> setLoadingState()
            is PinRequest -> setPinRequestState(miniPlayerState.remoteType)
        }
    }

    /**
     * Sets the miniplayer's subtitle.
     * @param subtitle The subtitle's text.
     */
    private fun setSubtitle(subtitle: String) {
        binding?.tvSubtitle?.text = subtitle
    }


    /**
     * Shows the miniplayer with the specified state.
     * @param miniPlayerState The miniplayer's state.
     */
    private fun showMiniplayerWithState(miniPlayerState: MiniPlayerPlayerState?) {
        miniPlayerState?.let {
            Send2TVLog.log { "showMiniplayerWithState: miniPlayerState=${miniPlayerState.miniplayerContent}" }
            enable()

            // Set device name
            setDeviceName(it.miniplayerContent.deviceName)

            // Must be set before setState, because setButtonBackground reads it. Loading and PIN
            // states show the button regardless of this flag.
            actionButtonEnabled = when (it.miniplayerContent.contentType) {
                ContentType.VOD,
                ContentType.REC,
                ContentType.ATV -> true
                else -> false
            }

            // Set state
            setState(it)
        } ?: run {
            Send2TVLog.log { "showMiniplayerWithState: hide because miniPlayerState is null" }
            // A null state hides the whole miniplayer.
            disable()
        }
    }

    fun checkCanShowMiniplayer(hasToShow: Boolean) {
        // Does nothing until startObserving has created the ViewModel.
        viewModel?.canShowMiniplayer = hasToShow
    }

    /**
     * Disables the miniplayer.
     */
    fun disable() {
        goToGone()
    }

    /**
     * Enables the miniplayer.
     * @param showAnimation It determines if it is going to apply the enable animation.
     */
    fun enable(showAnimation: Boolean = false) {
        if(showAnimation) 
            applySlideUpFadeInAnimation {}
        else
            this.visibility = VISIBLE
    }

    fun startObserving(lifecycleOwner: LifecycleOwner) {
        Send2TVLog.log { "startObserving" }
        // A ViewModel is only fetched when the context is a FragmentActivity. Otherwise no state
        // is observed and the click handlers call nothing.
        if(context != null && context is FragmentActivity) {
            viewModel = get<Send2TVMiniPlayerViewModel> {
                parametersOf(context as FragmentActivity)
            }
            viewModel?.let {
                lifecycleOwner.launchAndCollect(it.miniplayerPlayerState) { miniPlayerPlayerState ->
                    handleMiniplayerPlayerState(miniPlayerPlayerState)
                }
                lifecycleOwner.launchAndCollect(it.miniplayerControlsState) {
                    handleMiniplayerControlsState(miniPlayerControlsState = it)
                }
            }
        }
        // Listeners are only set if the binding already exists, so startObserving must run after
        // the view is attached.
        binding?.apply {
            clButton.setOnClickListener { view ->
                viewModel?.onClickMiniplayerButton()
            }

            clContent.setOnClickListener { view ->
                viewModel?.onClickMiniplayerTitle()
            }
            // Content starts clickable until the first controls state arrives and overrides it.
            clContent.isEnabled = true
        }
    }
}
