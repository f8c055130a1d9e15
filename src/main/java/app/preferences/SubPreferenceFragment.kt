/*
 * Shows a bottom sheet holding the preferences screen layout. It turns on the Up arrow in the
 * activity's action bar and treats a tap on it as a back press.
 */
package app.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.ui.binding.PreferencesScreenBinding
import app.ui.grid.BaseBindingBottomSheet

class SubPreferenceFragment : BaseBindingBottomSheet<PreferencesScreenBinding>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container is passed for layout parameters only; attachToParent is false, so the view
        // is not added to it here.
        val binding = PreferencesScreenBinding.inflate(inflater, container, false)
        return onCreateViewBinding(binding)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home item is the Up arrow. The activity's back handling runs, and returning true
            // consumes the event.
            android.R.id.home -> {
                activity?.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // actionBar is the framework action bar; when the activity has none it is null and the
        // call is skipped.
        activity?.actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object Factory {
        fun create(): SubPreferenceFragment = SubPreferenceFragment()
    }
}
