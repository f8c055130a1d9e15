package com.melvero.mca.go.send2tv

import androidx.lifecycle.Observer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.widget.Toolbar
import android.view.ViewGroup
import android.widget.ImageView
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.melvero.mca.go.R
import com.melvero.mca.go.common.activities.BaseActivity
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.isCC
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.view.discover.Send2TVDialogFragment
import com.melvero.mca.go.send2tv.view.miniplayer.Send2TVMiniPlayerLayout
import com.melvero.mca.go.utils.ViewUtils
import com.melvero.mca.gvpclient.util.GvpIdParser
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.MovieType

/**
 * Send2TV Extensions
 */

/**
 * Shows a device list dialog
 */
fun BaseActivity.showSend2TVDialog() {
    val showDialog = Send2TVDialogFragment.newInstance()
    showDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation)

    showDialogFragment(showDialog, Send2TVDialogFragment.TAG)
}

/**
 * Initializes the miniplayer and load filter override listener
 *
 * @param isMiniplayerVisible Optional method. Called every time miniplayer state is changed
 */
fun BaseActivity.initMiniplayerWithFilterListener(isMiniplayerVisible: ((isMiniplayerVisible: Boolean) -> Unit)?) {
    val buttonFilter = findViewById<FloatingActionButton>(R.id.button_filter)
    val footbar = findViewById<Toolbar>(R.id.footbar)

    val buttonMarginParams: ViewGroup.MarginLayoutParams? = buttonFilter.layoutParams as? ViewGroup.MarginLayoutParams
    val footbarMarginParams: ViewGroup.MarginLayoutParams? = footbar.layoutParams as? ViewGroup.MarginLayoutParams

    // Margins default to 0 when the views have no margin params
    val buttonVerticalMargin: Int = buttonMarginParams?.bottomMargin ?: 0
    val footbarVerticalMargin: Int = footbarMarginParams?.bottomMargin ?: 0

    // Without a miniplayer in the layout, nothing is observed and the margins stay as they are.
    val miniplayer: Send2TVMiniPlayerLayout? = findViewById(R.id.s2tv_miniplayer)

    miniplayer?.isVisible()?.observe(this, Observer {
        // Null emissions are ignored, so neither the callback nor the margins change on them.
        if (it != null) {
            isMiniplayerVisible?.invoke(it)

            // The target is the miniplayer height plus the margin captured before observing, so
            // repeated toggles never accumulate. For example, with height 120 and margin 16 it
            // moves to 136 when shown and back to 16 when hidden.
            buttonFilter?.let { button -> ViewUtils.animateVerticalMarginChange(button, if (it) miniplayer.measuredHeight + buttonVerticalMargin else buttonVerticalMargin, buttonMarginParams) }
            footbar?.let { toolbar -> ViewUtils.animateVerticalMarginChange(toolbar, if (it) miniplayer.measuredHeight + footbarVerticalMargin else footbarVerticalMargin, footbarMarginParams) }
        }
    })
}

private fun BaseActivity.showDialogFragment(showDialog: DialogFragment, tag: String) {
    // A transaction is opened only when no fragment with this tag exists, so repeated calls never
    // stack a second dialog. A null manager also shows nothing.
    val transaction: FragmentTransaction? = supportFragmentManager?.let { manager ->
        if (manager.findFragmentByTag(tag) == null) manager.beginTransaction() else null
    }
    transaction?.let { t ->
        showDialog.show(t, tag)
    }
}

/**
 * Changes an ImageView icon based on a [RemoteType]
 *
 * @param remoteType device to get the icon from
 */
fun ImageView.setDeviceIcon(remoteType: RemoteType) {
    // Any type that is not chromecast gets the dial icon.
    val iconId = if (remoteType.isCC()) R.drawable.ic_cast else R.drawable.ic_dial
    setImageDrawable(ResourcesCompat.getDrawable(resources, iconId, null))
}

/**
 * Executes one of two methods depending on discovered device type
 *
 * @param ifChromeCast method that will be executed when device is chromecast
 * @param ifSTB method that will be executed when device is STB
 * @return the execution result of one of the methods
 */
fun <T: Any?> Send2TVDevice.getDeviceData(ifChromeCast: () -> T, ifSTB: () -> T): T {
    // This when is an expression without else, so it must cover every RemoteType. Adding a type
    // stops this from compiling until a branch is added.
    return when (type) {
        RemoteType.CHROMECAST -> ifChromeCast()
        RemoteType.STB -> ifSTB()
    }
}

/**
 * Filters the list to keep only allowed and enabled devices
 *
 * @return a filtered list of valid devices
 */
fun List<Send2TVDevice>.filterValid(): List<Send2TVDevice> {

    // A device must pass both unsupported lists and also be of a type whose Send2TV switch is on.
    // An allowed device of a disabled type is dropped.
    return filter { isAllowed(it)
        && (isChromecastEnabled(it) || isSTBEnabled(it)) }
}

/**
 * Checks if [it] is a chromecast and if user can see it
 *
 */
private fun isChromecastEnabled(it: Send2TVDevice) = it.type.isCC() && PayTVConfiguration.isSend2TVChromecastEnabled()

/**
 * Checks if [it] is a STB and if user can see it
 *
 */
private fun isSTBEnabled(it: Send2TVDevice) = it.type.isSTB() && PayTVConfiguration.isSend2TVSTBEnabled()

private fun isAllowed(it: Send2TVDevice) = isManufacturerAllowed(it.manufacturer) && isModelNameAllowed(it.model)

/**
 * Matching is exact but ignores case. An empty configured list allows every manufacturer.
 */
private fun isManufacturerAllowed(manufacturer: String) = PayTVConfiguration.getSend2TVUnsupportedManufacturers().toList().none { manufacturer.equals(it, true) }

private fun isModelNameAllowed(modelName: String) = PayTVConfiguration.getSend2TVUnsupportedModelName().toList().none { modelName.equals(it, true) }

/**
 * Launches only one of the command given a [RemoteType]
 *
 * @param ccCommand Command to be executed when using chromecast
 * @param stbCommand Command to be executed when using STB
 * @param noCommand Command to be executed when no device is connected
 */
fun RemoteType?.launchCommand(ccCommand: () -> Any?, stbCommand: () -> Any?, noCommand: () -> Unit) {
    // Only null reaches noCommand. Results of the chromecast and STB commands are discarded.
    when (this) {
        RemoteType.CHROMECAST -> ccCommand()
        RemoteType.STB -> stbCommand()
        null -> noCommand()
    }
}

/**
 * Converts the received [Send2TVContent] into a [Send2TVPlayerContent]
 */
fun Option<Send2TVContent>.toSend2TVPlayerContent(): Option<Send2TVPlayerContent> =
        when (this) {
            is Some -> Some(t.toSend2TVPlayerContent())
            is None -> None
        }

/**
 * Converts [Send2TVContent] into a [Send2TVPlayerContent] that will be used when opening the player
 */
fun Send2TVContent.toSend2TVPlayerContent(): Send2TVPlayerContent =

        Send2TVPlayerContent(title, content, audioList, currentAudio, subtitleList, currentSubtitle,
                currentPosition, if (isTrailer) MediaType.TRAILER else MediaType.MOVIE, content.getOrElse { "" }.toMovieType(),
                duration, quality, deviceType, eventEndTime, eventStartTime, contentMode.toSend2TVPlayerContentMode())


/**
 * Null, an empty string and any value without one of the markers all give UNKNOWN.
 */
fun String?.toMovieType(): MovieType {

    // Checks run in order and match substrings case-sensitively, so the first hit wins: a value
    // containing both "MOV" and "SEA" maps to MOVIE. Reordering these branches changes the result
    // for such values.
    return when {
        this == null                -> MovieType.UNKNOWN
        this.contains("MOV")        -> MovieType.MOVIE
        this.contains("SER")        -> MovieType.SERIES
        this.contains("SEA")        -> MovieType.SEASON
        this.contains("EPI")        -> MovieType.EPISODE
        else                        -> MovieType.UNKNOWN
    }
}

/**
 * Builds a simple VoD [PlayableItem] from a [Send2TVPlayerContent]
 */
fun getSimpleVoDPlayerItem(send2TVPlayerContent: Send2TVPlayerContent): PlayableItem {

    return PlayableItem().apply {
        // Missing content is parsed as "-1". Missing title and description become empty strings.
        id = GvpIdParser.parseId(send2TVPlayerContent.content.getOrElse { "-1" })
        title = send2TVPlayerContent.title.getOrElse { "" }
        description = send2TVPlayerContent.description.getOrElse { "" }
    }
}

//Send2TVContent.ContentMode -> Send2TVPlayerContent.ContentMode
fun Option<Send2TVContent.ContentMode>.toSend2TVPlayerContentMode(): Option<Send2TVPlayerContent.ContentMode> =
        when (this) {
            is Some -> Some(t.toSend2TVPlayerContentMode())
            is None -> None
        }

//Send2TVContent.ContentMode -> Send2TVPlayerContent.ContentMode
fun Send2TVContent.ContentMode.toSend2TVPlayerContentMode(): Send2TVPlayerContent.ContentMode {

    // Modes not listed here map to NONE.
    return when (this) {
        Send2TVContent.ContentMode.LIVE -> Send2TVPlayerContent.ContentMode.LIVE
        Send2TVContent.ContentMode.VOD -> Send2TVPlayerContent.ContentMode.VOD
        Send2TVContent.ContentMode.REC -> Send2TVPlayerContent.ContentMode.REC
        Send2TVContent.ContentMode.APP -> Send2TVPlayerContent.ContentMode.APP
        Send2TVContent.ContentMode.ATV -> Send2TVPlayerContent.ContentMode.ATV
        else -> Send2TVPlayerContent.ContentMode.NONE
    }
}
