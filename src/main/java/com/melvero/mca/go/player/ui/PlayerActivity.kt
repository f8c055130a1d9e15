/*
 * Hosts the player screen. createExtras() builds the argument bundle by delegating to
 * PlayerFragment.newArguments(), and onCreate() opens a PlayerFragment from the intent extras when
 * no fragment is current. When an existing fragment is found while in picture-in-picture, the
 * activity finishes and removes its task.
 */
package com.melvero.mca.go.player.ui

import android.os.Bundle
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import player.content.PlayerScreenMode

class PlayerActivity: BaseActivity() {

    companion object {

        @JvmStatic
        fun createExtras(
            playableItem: PlayableItem,
            trackId: String? = "",
            uxReference: String? = "",
            disableLaunch: Boolean = true,
            playFromPanicMode: Boolean? = false,
            parentalPinChecked: Boolean? = false,
            parentalPin: String? = "",
            screenMode: PlayerScreenMode = PlayerScreenMode.FULL_SCREEN,
            playbackOrigin: PlaybackOrigin,
        ): Bundle {
            return PlayerFragment.newArguments(
                playableItem = playableItem,
                trackId = trackId,
                uxReference = uxReference,
                disableLaunch = disableLaunch,
                playFromPanicMode = playFromPanicMode,
                parentalPinChecked = parentalPinChecked,
                parentalPin = parentalPin,
                screenMode = screenMode,
                playbackOrigin = playbackOrigin
            )
        }
    }

    private fun launchFromIntent() {
        // Without intent extras, no fragment is opened.
        intent?.extras?.let {
            navigateToFragment(
            PlayerFragment.newInstance(it), NavigationDestination.BASE_PLAYER, ""
            )
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        showMainFragment()
        // A null current fragment means a fresh start, so the player is built from the intent.
        // Otherwise the fragment was restored.
        if (findCurrentFragment() == null) {
            launchFromIntent()
        }
        else if (isInPictureInPictureMode) {
            finishAndRemoveTask()
        }
    }

    /**
     * Marks this activity as not being the app's root activity.
     */
    override val isRootActivity = false
}
