/*
 * Drives a Lottie-animated Send2TV button, given either as a View or as a MenuItem whose action
 * view holds the animation, from a pairer view model. The init block registers three LiveData
 * observers on the lifecycle owner. Pair state picks animation frames and the activity's
 * volume-key stream. The isShown flag toggles visibility. Error events open dialogs and are then
 * cleared. hideButton and resetButton set a flag that makes visibility updates be ignored until it
 * is cleared.
 */
package com.melvero.mca.go.send2tv.view.pairer

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import android.media.AudioManager
import android.view.MenuItem
import android.view.View
import arrow.core.None
import arrow.core.Some
import com.melvero.mca.go.R
import com.airbnb.lottie.LottieAnimationView
import com.melvero.mca.go.common.activities.BaseActivity
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.showSend2TVDialog
import com.melvero.mca.go.send2tv.view.error.ConnectionError
import com.melvero.mca.go.send2tv.view.error.ConnectivityError
import com.melvero.mca.go.send2tv.view.error.DifferentUserLoggedError
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.GenericError
import com.melvero.mca.go.send2tv.view.error.LogoutError
import com.melvero.mca.go.send2tv.view.error.NoUserLoggedError
import com.melvero.mca.go.send2tv.view.error.PlayerSTBError
import app.text.StringFormatter
import com.melvero.mca.go.utils.hide
import com.melvero.mca.go.utils.show
import com.melvero.mca.go.utils.showDialog
import app.channel3.showMessageDialog
import org.koin.core.context.GlobalContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Makes hardware volume keys adjust the music stream; paired() calls it only when the paired
 * device is an STB.
 */
internal fun fixMusicUI(activity: BaseActivity) {
    activity.volumeControlStream = AudioManager.STREAM_MUSIC
}

/**
 * Hands volume-key stream selection back to the system default.
 */
internal fun fixDefaultUI(activity: BaseActivity) {
    activity.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
}


/**
 * Frame ranges on one animation: pairing loops frames 20..100, and paired plays 101..160 once and
 * ends on 160.
 */
private const val UNPAIRED_START_FRAME = 0
private const val PAIRING_START_FRAME = 20
private const val PAIRING_END_FRAME = 100

private const val PAIRED_START_FRAME = PAIRING_END_FRAME + 1
private const val PAIRED_END_FRAME = 160

/**
 * For views that are allowed to check Send2TV Pair state. Also, is the responsible to send a request to change the state.
 */
class Send2TVButtonWrapper(private val viewModel: Send2TVPairerViewModel,
                           baseActivity: BaseActivity,
                           lifecycleOwner: LifecycleOwner,
                           private val view: Any?) :
        LoggerSend2TV, KoinComponent {

    /**
     * Set when a not-paired or pairing state has been applied, so paired() knows whether a
     * transition should be animated.
     */
    private var existPreviousState: Boolean = false
    private val send2TVPairing: Send2TVPairing by inject()

    internal val TAG = javaClass.simpleName

    internal val pairState = viewModel.pairState

    /**
     * While true, isShownObserver ignores visibility updates; hideButton sets it and resetButton
     * clears it.
     */
    internal var shouldBeHidden: Boolean = false

    /**
     * The cast throws at construction unless view, or the MenuItem's action view, is a non-null
     * LottieAnimationView.
     */
    private val animationView: LottieAnimationView = let {
        when (view) {
            is MenuItem -> view.actionView
            else        -> view
        } as LottieAnimationView
    }

    private val pairStateObserver = Observer<PairState> { stateChanged ->
        log("[${TAG}.pairStateObserver]: $stateChanged")

        stateChanged?.let {
            when (it) {
                PairState.NOT_PAIRED -> baseActivity.notPaired()
                PairState.PAIRING    -> baseActivity.pairing()
                PairState.PAIRED     -> baseActivity.paired()
                null                 -> {

                }
            }
        }
    }

    /**
     * A null value hides a MenuItem, and for a View anything other than true hides it.
     */
    private val isShownObserver = Observer<Boolean> { show ->
        if (!shouldBeHidden) {
            when (view) {
                is MenuItem -> view.isVisible = show ?: false
                is View     -> if (show == true) view.show() else view.hide()
            }
        }
    }

    private val errorObserver = Observer<ErrorState> {
        log("[${TAG}.errorObserver]: $it ${viewModel.isShown.value}")

        // Dialogs open only while the button is shown; the error is cleared below either way.
        if (viewModel.isShown.value == true) {
            when (it) {
                is PlayerSTBError           -> baseActivity.showDialog(R.string.s2tv_error_playing_title, baseActivity.getString(R.string.s2tv_error_playing_message))
                is ConnectionError          -> baseActivity.showDialog(R.string.s2tv_error_connection_title, StringFormatter.format(baseActivity.getString(R.string.s2tv_error_connection_message), it.deviceName))
                is ConnectivityError        -> if (pairState.value != PairState.NOT_PAIRED) baseActivity.showDialog(R.string.s2tv_error_connection_title, baseActivity.getString(R.string.s2tv_error_no_connectivity_message))
                is NoUserLoggedError        -> baseActivity.showDialog(message = StringFormatter.format(baseActivity.getString(R.string.s2tv_error_user_not_logged_message), it.deviceName))
                is DifferentUserLoggedError -> baseActivity.showDialog(message = StringFormatter.format(baseActivity.getString(R.string.s2tv_error_user_different_logged_message), it.deviceName))
                is LogoutError              -> baseActivity.showDialog(R.string.s2tv_error_user_disconnect_title, StringFormatter.format(baseActivity.getString(R.string.s2tv_error_user_disconnect_message), it.deviceName))
                is GenericError             -> baseActivity.showMessageDialog(R.string.s2tv_generic_error_message)
                else                        -> log("[${TAG}.errorObserver]: It´s a strange error: $it ")
            }
        }

        // Posting null consumes the error so it is not shown again, for example when the observer
        // re-attaches. The null then reaches this observer again, and this null check stops it
        // from posting again.
        it?.let { viewModel.mutableError.postValue(null) }
    }

    init {
        // Observers are tied to lifecycleOwner, so they stop receiving updates when that owner is
        // destroyed.
        viewModel.pairState.observe(lifecycleOwner, pairStateObserver)
        viewModel.isShown.observe(lifecycleOwner, isShownObserver)
        viewModel.mutableError.observe(lifecycleOwner, errorObserver)

        // Every non-null pair state opens the same dialog; a click before any state arrives does
        // nothing.
        animationView.setOnClickListener {
            when (pairState.value) {
                PairState.NOT_PAIRED, PairState.PAIRING -> baseActivity.showSend2TVDialog()
                PairState.PAIRED                        -> baseActivity.showSend2TVDialog()
                null                                    -> {

                }
            }
        }
    }

    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    /**
     * Parks the animation on frame 0 and allows it to start from frame 0 again.
     */
    internal fun BaseActivity.notPaired() {
        existPreviousState = true

        animationView.apply {
            setMinFrame(UNPAIRED_START_FRAME)
            frame = UNPAIRED_START_FRAME
            cancelAnimation()
        }

        fixDefaultUI(this)
    }

    /**
     * Cancels first, so a running paired transition is replaced by the looping pairing range.
     */
    internal fun BaseActivity.pairing() {
        existPreviousState = true

        animationView.apply {
            cancelAnimation()
            setMinAndMaxFrame(PAIRING_START_FRAME, PAIRING_END_FRAME)
            loop(true)
            playAnimation()
        }

        fixDefaultUI(this)
    }

    internal fun BaseActivity.paired() {

        animationView.apply {
            cancelAnimation()

            // Example: NOT_PAIRED then PAIRED plays frames 101..160 once. If PAIRED is the first
            // state observed, the view jumps straight to frame 160 without animating.
            if (existPreviousState) {
                setMinAndMaxFrame(PAIRED_START_FRAME, PAIRED_END_FRAME)
                loop(false)
                playAnimation()
            } else
                frame = PAIRED_END_FRAME
        }

        // An STB switches volume keys to music, a Chromecast leaves the current stream unchanged,
        // and no device or any other type restores the default.
        when (val deviceType = send2TVPairing.currentPairedDeviceType) {
            is None -> fixDefaultUI(this)
            is Some<RemoteType> -> {
                when (deviceType.t) {
                    RemoteType.CHROMECAST -> {}
                    RemoteType.STB -> fixMusicUI(this)
                    else -> fixDefaultUI(this)
                }
            }
        }
    }

    /**
     * Only forwards to the view model; the new state arrives through pairStateObserver.
     */
    fun disconnect() {
        viewModel.disconnect()
    }

    /**
     * Hides the button at once and blocks later isShown updates from showing it.
     */
    fun hideButton() {
        shouldBeHidden = true
        when (view) {
            is MenuItem -> view.isVisible = false
            is View     -> view.hide()
        }
    }

    /**
     * Clears the flag only, so the button stays hidden until isShown changes again.
     */
    fun resetButton() {
        shouldBeHidden = false
    }
}
