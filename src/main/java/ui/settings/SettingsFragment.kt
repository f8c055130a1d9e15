/*
 * Builds the member settings screen from a data-binding layout whose presenter is the
 * activity-scoped reset-PIN view model. It also sets the activity toolbar title and color. Because
 * the view model comes from activityViewModel with the ResetPinModule qualifier, it is the same
 * instance that AccountFragment uses in the same activity.
 */
package ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.ui.toolbar.ToolbarBuilder
import app.ui.binding.LoginFormBinding3
import app.di.ResetPinModule
import pin.reset.ResetPinViewModel
import com.melvero.mca.go.R
import org.koin.androidx.scope.ScopeFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class SettingsFragment : ScopeFragment() {

    /**
     * Shared at activity scope, so state set on another screen in the same activity is visible
     * here.
     */
    private val viewModel: ResetPinViewModel by activityViewModel(qualifier = ResetPinModule.viewModelQualifier)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LoginFormBinding3.inflate(inflater, container, false)
        binding.apply {
            // The layout's presenter variable receives the shared view model that its bindings
            // read and call.
            presenter = this@SettingsFragment.viewModel
            // Observers follow the view's lifecycle, not the fragment's.
            lifecycleOwner = this@SettingsFragment.viewLifecycleOwner
            binding.loginButton.setUp()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set in onViewCreated, and the cast throws unless the host is an AppCompatActivity.
        ToolbarBuilder()
            .withTitle(R.string.panel_member_settings)
            .withActivity(activity as AppCompatActivity)
            .withColor(R.color.primary_dark)
            .resolveAction()
            .run()
    }

    companion object {

        /**
         * JvmStatic exposes create() as a static method to Java callers.
         */
        @JvmStatic
        fun create() =  SettingsFragment()
    }
}
