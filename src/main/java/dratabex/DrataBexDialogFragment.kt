/*
 * Shows a dialog whose content is a Compose screen backed by a Koin-provided view model. The pid
 * and cwid arguments that newInstance stores are passed to the view model as parameters when it is
 * first created. The composition collects the view model's state and draws DratabexScreen, while
 * onViewCreated collects one-off events so that a Dismiss event closes the dialog. The back key
 * asks the view model to save and dismiss instead of closing the dialog directly.
 */
package dratabex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dratabex.DratabexScreen
import theme2.PayTvTheme
import app.dratabex.dialog.DrataBexDialogEvent
import app.dratabex.dialog.DrataBexDialogViewModel
import app.dialog.BackDismissDialogFragment
import app.security.launchAndCollect
import app.util.DeviceUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class DrataBexDialogFragment : BackDismissDialogFragment() {

    /**
     * Created lazily on first access, so the arguments are read at that point; a missing argument
     * is passed as null.
     */
    private val viewModel: DrataBexDialogViewModel by viewModel { createViewModelParams() }

    private fun createViewModelParams(): ParametersHolder = parametersOf(
        arguments?.getString("pid"),
        arguments?.getString("cwid")
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            // Keeps the composition until the view tree's lifecycle is destroyed, not merely until
            // the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            PayTvTheme {
                val state = viewModel.state.collectAsStateWithLifecycle()
                // The device type is read on each recomposition and passed to the screen.
                val isTablet = DeviceUtils.isTablet()
                // Nothing is drawn until the state holds a drataBex.
                state.value.drataBex?.apply {
                    DratabexScreen(drataBex = this, isTablet = isTablet)
                }
            }
        }
    }

    /** Collects [flow] into [body] while the dialog is started. */
    private fun <S> launchAndCollect(flow: kotlinx.coroutines.flow.Flow<S>, body: (S) -> Unit) =
        (this as androidx.lifecycle.LifecycleOwner).launchAndCollect(flow, body = { body(it) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Event collection starts once the view exists, and each event goes to dispatchEvent.
        launchAndCollect(viewModel.events, ::dispatchEvent)
    }

    /**
     * A null event is ignored; the when has to cover every event type plus null.
     */
    private fun dispatchEvent(event: DrataBexDialogEvent?) = when (event) {
        DrataBexDialogEvent.Dismiss -> dismiss()
        null -> Unit
    }

    override fun onBackKeyPressed() {
        // Nothing here closes the dialog; in this class only a Dismiss event from the view model
        // calls dismiss.
        viewModel.saveAndDismiss()
    }

    companion object {
        private val TAG: String = DrataBexDialogFragment::class.java.simpleName
        val tag : String get() = TAG

        /**
         * Use this factory so the view model gets pid and cwid; a fragment built without these
         * arguments passes null for both.
         */
        fun newInstance(pid: String, cwid: String): DrataBexDialogFragment {
            val args = Bundle().apply {
                putString("pid", pid)
                putString("cwid", cwid)
            }
            return DrataBexDialogFragment().apply { arguments = args }
        }
    }
}
