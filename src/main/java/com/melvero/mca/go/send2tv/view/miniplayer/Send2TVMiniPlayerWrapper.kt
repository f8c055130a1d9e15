package com.melvero.mca.go.send2tv.view.miniplayer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import com.melvero.mca.go.R

import com.melvero.mca.go.aura.activities.AuraActivity
import com.melvero.mca.go.common.activities.BaseActivity
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.go.utils.ViewUtils

/**
 * Wrapper of Send2TVMiniPlayerLayout class, used to give layout-like behaviour; encapsulates owner's lifecycle, navigator functions and subcomponent viewmodel.
 *
 * @param viewModel Miniplayer viewmodel that holds miniplayer-related logic.
 * @param baseActivity from which the miniplayer is shown.
 */
class Send2TVMiniPlayerWrapper(
        val viewModel: Send2TVMiniPlayerViewModel,
        baseActivity: BaseActivity) : LoggerSend2TV {

    /**
     * Stays null for AuraActivity hosts, so later show and hide calls do nothing there.
     */
    private var miniplayerLayout : Send2TVMiniPlayerLayout? = null

    init {
        with(baseActivity) {
            if (this@with !is AuraActivity) // Aura activities don't show the miniplayer.
            {
                //Connect miniplayer to state:
                viewModel.miniPlayerPlayerState.observe(object : LifecycleOwner {
                    // Observation follows the activity's own lifecycle, so state updates stop once
                    // the activity is destroyed.
                    override fun getLifecycle(): Lifecycle = this@with.lifecycle
                },
                        Observer { state ->
                            state?.let { showMiniplayerWithState(it) }
                        })

                // Connect errors:
                viewModel.errorLiveData.observe(this, Observer {
                    // Only launch errors are shown here; other error types are ignored by this
                    // observer.
                    if (it != null && it is LaunchPlayerError)
                        ViewUtils.showMessage(this@with, it.errorMessage)
                })

                //Initializing the miniplayerLayout:
                miniplayerLayout = findViewById<Send2TVMiniPlayerLayout>(R.id.s2tv_miniplayer).apply {
                    // Both click callbacks forward straight to the viewModel, which holds the
                    // miniplayer logic.
                    initMiniplayer(this@with,
                            { viewModel.onClickMiniplayerButton(it) },
                            { viewModel.onClickMiniplayerTitle(it) })
                }
            }
        }
    }

    /**
     * Contextually hide or show Miniplayer based on input state.
     * @param state Input state for miniplayer.
     * */
    internal fun showMiniplayerWithState(state: Option<MiniPlayerPlayerState>) {
        // None hides the miniplayer; Some enables it and refreshes state, device name and button.
        when (state) {
            is None -> hideMiniplayer()
            is Some -> state.t.let {
                miniplayerLayout?.also { miniplayerLayout ->
                    miniplayerLayout.enable()
                    miniplayerLayout.setState(it)
                    miniplayerLayout.setDeviceName(it.miniplayerContent.deviceName)
                    // The action button is enabled only for VOD and ATV content; every other type
                    // disables it.
                    miniplayerLayout.setActionButtonEnabled(it.miniplayerContent.run {
                        when (contentType) {
                            MiniplayerContent.ContentType.VOD, MiniplayerContent.ContentType.ATV -> true
                            else -> false
                        }
                    })
                }
            }
        }
    }

    private fun hideMiniplayer(){
        miniplayerLayout?.disable()
    }
}
