/*
 * Builds the account screen from a data-binding layout bound to the reset-PIN view model and sets
 * the activity toolbar. It also starts watching PIN dialog state for the ACCOUNT menu item. The
 * view model is scoped to the activity under the ResetPinModule qualifier, so other fragments in
 * that activity that use the same qualifier share its state.
 */
package ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.pin.initPinDialogStateObserver
import app.ui.toolbar.ToolbarBuilder
import app.ui.binding.LoginBaseBinding
import app.di.ResetPinModule
import pin.reset.ResetPinViewModel
import com.melvero.mca.go.R
import profile.ProfileMenuItem
import org.koin.androidx.scope.ScopeFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class AccountFragment : ScopeFragment() {

    /**
     * Scoped to the host activity, so the instance outlives this fragment and is shared with
     * sibling screens.
     */
    private val viewModel: ResetPinViewModel by activityViewModel(qualifier = ResetPinModule.viewModelQualifier)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LoginBaseBinding.inflate(inflater, container, false)
        binding.apply {
            viewModel = this@AccountFragment.viewModel
            // Using the view's lifecycle stops binding observers when the view is destroyed, even
            // if the fragment stays.
            lifecycleOwner = viewLifecycleOwner
            binding.loginButton.initView()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists, and the cast throws unless the fragment is attached to an
        // AppCompatActivity.
        ToolbarBuilder()
            .withTitle(R.string.msg_menu_account)
            .withActivity(activity as AppCompatActivity)
            .withColor(R.color.primary_dark)
            .resolveAction()
            .run()
        // Observes PIN dialog state on behalf of the ACCOUNT menu entry, using the shared view
        // model.
        initPinDialogStateObserver(activity, viewModel, ProfileMenuItem.ACCOUNT)
    }

    companion object {

        /**
         * JvmStatic lets Java callers write AccountFragment.create() without going through
         * Companion.
         */
        @JvmStatic
        fun create() = AccountFragment()
    }
}
