/*
 * Turns download events from the repository into dialogs on an attached activity and passes the
 * user's answers back to the repository. attachActivity must be called first: it stores the
 * activity and collects interactor.sharedEvents through launchAndCollect, routing each event to
 * handleD2PEvents. The language-choice handlers keep the pending item and its dialog in two
 * fields, so closeD2pAlert can dismiss that dialog and resync the item. Both callbacks clear those
 * fields. Until an activity is attached, launchInScope runs nothing.
 */
package app.activity

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.alert.AlertHelper
import app.downloads.D2PEvent
import app.downloads.DownloadRepository
import app.downloads.LicenceRenewError
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.PlayableItem
import app.downloads.SelectAudio
import app.downloads.SelectSubtitle
import app.downloads.SelectSubtitleAndAudio
import app.downloads.SizeError
import app.format.formatWithArgs
import app.resources.getString
import app.security.launchAndCollect
import com.melvero.mca.gvpclient.model.app.DataRemote.LanguageDataRemote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BaseActivityD2PDelegateImpl : KoinComponent {

    private lateinit var activity: AppCompatActivity
    /**
     * The item whose language dialog is open. It is set before the dialog is shown, cleared by
     * either callback, and read by closeD2pAlert to resync the item.
     */
    private var selectedItem: PlayableItem? = null
    /**
     * Kept so closeD2pAlert can dismiss the open language dialog from outside the event flow.
     */
    private var dialog: AlertDialog? = null
    private val interactor: DownloadRepository by inject()

    /**
     * On confirm, resyncs the item with false as the second argument, while every other
     * syncItemById call here uses the default.
     */
    private fun showD2PLicenceRenewError(event: LicenceRenewError) {
        AlertHelper.showConfirmDialog(activity) { _, _ ->
            launchInScope { interactor.syncItemById(event.item.id, false) }
        }
    }

    /**
     * Runs for SizeError and only shows the recovery message; the stored dialog and selectedItem
     * are left unchanged.
     */
    private fun hideDialogs() {
        AlertHelper.showRecoveryMessage(activity)
    }

    private fun showSubtitles(event: SelectSubtitle) {
        // Without downloadItemInfo there is nowhere to store the choice, so the item is resynced
        // instead of asking.
        if (event.item.downloadItemInfo != null) {
            selectedItem = event.item
            val pbLegend = formatWithArgs(getString(R.string.download_choice_subtitle_legend), event.item.title)
            // Success writes the chosen subtitle into downloadItemInfo before starting the
            // download, so the download sees it; cancel resyncs instead. Both clear the fields so
            // closeD2pAlert will not act on a closed dialog.
            dialog = AlertHelper.showLanguageSingleDialog(activity, pbLegend, event.subtitles, successOption = { option: LanguageDataRemote ->
                event.item.downloadItemInfo?.subtitleSelected = option
                launchInScope { interactor.startDownloadingItem(event.item) }
                selectedItem = null
                dialog = null
            }, cancelOption = {
                launchInScope { interactor.syncItemById(event.item.id) }
                selectedItem = null
                dialog = null
            })
        } else {
            launchInScope { interactor.syncItemById(event.item.id) }
        }
    }

    private fun showAudios(event: SelectAudio) {
        // Same flow as showSubtitles, but the choice goes into audioSelected.
        if (event.item.downloadItemInfo != null) {
            selectedItem = event.item
            val pbLegend = formatWithArgs(getString(R.string.download_choice_audio_legend), event.item.title)
            dialog = AlertHelper.showLanguageSingleDialog(activity, pbLegend, event.audios, successOption = { option: LanguageDataRemote ->
                event.item.downloadItemInfo?.audioSelected = option
                launchInScope { interactor.startDownloadingItem(event.item) }
                selectedItem = null
                dialog = null
            }, cancelOption = {
                launchInScope { interactor.syncItemById(event.item.id) }
                selectedItem = null
                dialog = null
            })
        } else {
            launchInScope { interactor.syncItemById(event.item.id) }
        }
    }

    private fun showAudiosAndSubtitle(event: SelectSubtitleAndAudio) {
        // Same flow, but one dialog sets both subtitleSelected and audioSelected before the
        // download starts.
        if (event.item.downloadItemInfo != null) {
            selectedItem = event.item
            val pbLegend = formatWithArgs(getString(R.string.download_choice_message_all_languages), event.item.title)
            dialog =
                AlertHelper.showLanguageSelectionDialog(activity, pbLegend, event.subtitles, event.audios, successOption = { subtitles: LanguageDataRemote, audios: LanguageDataRemote ->
                    event.item.downloadItemInfo?.subtitleSelected = subtitles
                    event.item.downloadItemInfo?.audioSelected = audios
                    launchInScope { interactor.startDownloadingItem(event.item) }
                    selectedItem = null
                    dialog = null
                }, cancelOption = {
                    launchInScope { interactor.syncItemById(event.item.id) }
                    selectedItem = null
                    dialog = null
                })
        } else {
            launchInScope { interactor.syncItemById(event.item.id) }
        }
    }

    /**
     * SizeError is matched by equality rather than type, so it is a single object; every other
     * event falls through to Unit.
     */
    private fun handleD2PEvents(event: D2PEvent) = when (event) {
        is SelectSubtitle -> showSubtitles(event)
        is LicenceRenewError -> showD2PLicenceRenewError(event)
        is SelectAudio -> showAudios(event)
        is SelectSubtitleAndAudio -> showAudiosAndSubtitle(event)
        SizeError -> hideDialogs()
        // the remaining events need no UI here
        else -> Unit
    }


    fun updateGeoblockingInDownloadRepository() {
        launchInScope {
            interactor.resumeOrPause()
        }
    }

    fun closeD2pAlert() {
        // Dismisses only when the dialog has an owner activity that is not finishing; otherwise
        // the dialog stays open and the item is not resynced.
        if (dialog?.ownerActivity != null && !dialog?.ownerActivity!!.isFinishing) {
            if (dialog != null) {
                dialog?.dismiss()
                dialog = null
                selectedItem?.let { item ->
                    launchInScope { interactor.syncItemById(item.id) }
                }
            }
        }
    }

    /**
     * Work runs in the activity's lifecycleScope and is cancelled when that activity is destroyed.
     */
    private fun launchInScope(block: suspend CoroutineScope.() -> Unit) {
        if (::activity.isInitialized) {
            activity.lifecycleScope.launch(block = block)
        }
    }

    fun attachActivity(activity: AppCompatActivity) {
        this.activity = activity
        activity.launchAndCollect(interactor.sharedEvents) { event ->
            handleD2PEvents(event)
        }
    }
}
