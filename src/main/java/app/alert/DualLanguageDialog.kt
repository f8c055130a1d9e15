/*
 * Builds a dialog with two lists, each backed by its own LanguageAdapter: audio tracks in
 * firstList and subtitles in secondList. OK passes both adapters' selectedLanguage values to
 * positiveListener, subtitle first and then audio. Cancel calls negativeListener.
 */
package app.alert

import android.app.Activity
import android.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.getString
import app.ui.binding.DetailScrollBinding
import app.ui.selection.LanguageAdapter
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.DataRemote

class DualLanguageDialog(context: Activity,
                         title: String,
                         subtitles: List<DataRemote.LanguageDataRemote>,
                         audios: List<DataRemote.LanguageDataRemote>,
                         positiveListener: (DataRemote.LanguageDataRemote, DataRemote.LanguageDataRemote) -> Unit,
                         negativeListener: () -> Unit
) : AlertDialog.Builder(context, R.style.MyAlertDialogStyle) {

    init {
        // An empty title skips setTitle, so the dialog has no title.
        if (title.isNotEmpty()) {
            setTitle(title)
        }

        val subtitlesAdapter = LanguageAdapter()
        subtitlesAdapter.languages = subtitles
        val audiosAdapter = LanguageAdapter()
        audiosAdapter.languages = audios
        val binding = DetailScrollBinding.inflate(context.layoutInflater)

        setView(binding.root)

        with(binding.secondList) {
            layoutManager = LinearLayoutManager(context)
            adapter = subtitlesAdapter
        }
        with(binding.firstList) {
            layoutManager = LinearLayoutManager(context)
            adapter = audiosAdapter
        }

        // Both selections are read when OK is tapped, not when the dialog is built.
        setPositiveButton(getString(R.string.Dialog_Ok)) { _, _ ->
            positiveListener(subtitlesAdapter.selectedLanguage, audiosAdapter.selectedLanguage)
        }
        setNegativeButton(getString(R.string.Global_Cancel)) { _, _ ->
            negativeListener()
        }
        // With cancelling turned off, back presses don't dismiss the dialog; the cancel listener
        // runs only when cancel() is called in code.
        setCancelable(false)
        setOnCancelListener {
            negativeListener()
        }
    }
}
