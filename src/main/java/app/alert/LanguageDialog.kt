/*
 * Builds a dialog with one list whose LanguageAdapter shows the given languages. OK reports the
 * adapter's selectedLanguage to positiveListener, and Cancel calls negativeListener.
 */
package app.alert

import android.app.Activity
import android.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.getString
import app.ui.binding.ConstraintRecyclerBinding
import app.ui.selection.LanguageAdapter
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.DataRemote

class LanguageDialog(context: Activity,
                     title: String,
                     list: List<DataRemote.LanguageDataRemote>,
                     positiveListener: (DataRemote.LanguageDataRemote) -> Unit,
                     negativeListener: () -> Unit
) : AlertDialog.Builder(context, R.style.MyAlertDialogStyle) {

    init {
        // An empty title string skips setTitle, so no title is shown.
        if (title.isNotEmpty()) {
            setTitle(title)
        }

        val languageAdapter = LanguageAdapter()
        languageAdapter.languages = list
        val binding = ConstraintRecyclerBinding.inflate(context.layoutInflater)

        setView(binding.root)

        with(binding.list) {
            layoutManager = LinearLayoutManager(context)
            adapter = languageAdapter
        }

        // The selection is read at tap time, after the user has picked from the list.
        setPositiveButton(getString(R.string.Dialog_Ok)) { _, _ ->
            positiveListener(languageAdapter.selectedLanguage)
        }
        setNegativeButton(getString(R.string.Global_Cancel)) { _, _ ->
            negativeListener()
        }
        // Back presses don't dismiss the dialog; the cancel listener runs only when cancel() is
        // called in code.
        setCancelable(false)
        setOnCancelListener {
            negativeListener()
        }
    }
}
