package countrydialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import app.viewmodel.ChangeCountryUiState
import app.viewmodel.ChangeCountryViewModel
import com.melvero.mca.go.R
import country.Country
import app.dialog.KoinDialogFragment
import app.security.launchAndCollect
import app.channel3.getCountryName
import util.log.PayTvLog
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * ChangeCountryDialogFragment is the dialog to change the user's current country.
 */
class ChangeCountryDialogFragment : KoinDialogFragment() {

    /*------------------------------------------------------------------------------
| Inner Interfaces
------------------------------------------------------------------------------*/

    interface CountryChangeListener {
        fun onCountryChanged()
    }

    /*------------------------------------------------------------------------------
    | Companion Object
    ------------------------------------------------------------------------------*/

    companion object

    /*------------------------------------------------------------------------------
    | Private Fields
    ------------------------------------------------------------------------------*/

    private var listener: CountryChangeListener? = null
    /**
     * Resolved through Koin, so the view model comes from the dependency container rather than
     * being constructed here.
     */
    private val viewModel by viewModel<ChangeCountryViewModel>()

    /*------------------------------------------------------------------------------
    | Lifecycle
    ------------------------------------------------------------------------------*/

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement CountryChangeListener. Otherwise the cast fails and is
        // rethrown with a message naming the context.
        listener = try {
            activity as CountryChangeListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ChangeCountryDialogListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Build the dialog
        return AlertDialog.Builder(activity, R.style.AlertDialogTheme).apply {
            val instanceId = viewModel.getInstanceId()
            val countries = Country.countries

            // Get the array of country keys
            val countryKeys = countries.keys.toTypedArray()
            // Keys are sorted so the list is alphabetical by key. The index of each displayed name
            // then equals its index in countryKeys.
            countryKeys.sort()

            // Translate array of country keys to array of country names
            val countryNames = countryKeys
                .map { key -> getCountryName(key) }
                .toTypedArray()

            // Get selected country index
            var selectedItem = -1
            // selectedItem stays -1 when no country's instanceid matches, and the list then opens
            // with nothing checked.
            countryKeys.forEachIndexed { index, key ->
                countries[key]?.get("instanceid")?.let {
                    if (it.toInt() == instanceId) {
                        selectedItem = index
                    }
                }
            }

            setTitle(R.string.dialog_change_country_title)
            setNegativeButton(android.R.string.cancel, ::onCancelClicked)
            // Tapping an item does not close the dialog. The dialog is dismissed only once the
            // view model reports that the country changed.
            setSingleChoiceItems(countryNames, selectedItem) { dialogInterface, which ->
                onCountryChosen(countryKeys, countries, this@ChangeCountryDialogFragment, dialogInterface, which)
            }
        }.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchAndCollect(viewModel.getState()) { uiState ->
            handleUiState(uiState)
        }
    }

    /*------------------------------------------------------------------------------
    | Private Methods
    ------------------------------------------------------------------------------*/

    /**
     * Handles a change in UI state.
     * Called every time viewModel.getState() emits a new state.
     *
     * @param uiState The new UI state
     */
    private fun handleUiState(uiState: ChangeCountryUiState) {
        PayTvLog.d(uiState.toString())

        // Only a completed change acts. Other states are just logged.
        if (uiState.isCountryChanged()) {
            // The flag is cleared before notifying and dismissing, so this change is acted on
            // once.
            viewModel.resetCountryChanged()

            listener?.onCountryChanged()
            dismiss()
        }
    }

    /**
     * Called when "Cancel" is clicked.
     */
    private fun onCancelClicked(dialogInterface: DialogInterface, index: Int) {

    }

    /**
     * Called when a country is selected.
     * Calls viewModel's changeCountry() method.
     *
     * @param countryKeys The country keys array
     * @param countries   The HashMap of all available countries.
     * @param dialogInterface The dialog interface
     * @param index       The index of the country that was chosen.
     */
    private fun onCountryChosen(countryKeys: Array<String>, countries: HashMap<String, HashMap<String, String?>>, changeCountryDialogFragment: ChangeCountryDialogFragment, dialogInterface: DialogInterface, index: Int) {
        // index is a position in the sorted countryKeys array, which has the same order as the
        // displayed names.
        val countryKey = countryKeys[index]
        val country = countries[countryKey]

        // Change current country
        @Suppress("UNCHECKED_CAST")
        viewModel.changeCountry(countryKey, country as HashMap<String, String>?)
    }
}

// The view model's values in the forms this dialog reads them.
private fun ChangeCountryViewModel.getInstanceId(): Int = instanceId

private fun ChangeCountryViewModel.getState() = state

private fun ChangeCountryUiState.isCountryChanged(): Boolean = countryChanged
