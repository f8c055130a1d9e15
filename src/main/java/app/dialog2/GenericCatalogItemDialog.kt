/*
 * Shows the shared catalog actions dialog for one cover item. A cover content presenter is built
 * from the activity and the parcelled cover content. Its published states are bound into the
 * dialog once the view exists, and each tapped action goes back to the presenter together with the
 * activity.
 */
package app.dialog2

import android.os.Bundle
import android.view.View
import app.catalog.actions.CatalogActionsFragment
import app.catalog.actions.CatalogActionsUiState
import app.catalog4.ListAction
import app.cover.CoverContentPresenter
import com.melvero.mca.gvpclient.model.app.CoverContent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class GenericCatalogItemDialog : CatalogActionsFragment() {

    companion object {
        private const val ARG_COVER_CONTENT = "coverContent"
        /**
         * The cover content is kept in the fragment arguments, so it is still there when the
         * system recreates the dialog.
         */
        fun newInstance(coverContent: CoverContent): GenericCatalogItemDialog {
            val dialog = GenericCatalogItemDialog()
            dialog.arguments = Bundle().apply { putParcelable(ARG_COVER_CONTENT, coverContent) }
            return dialog
        }
    }

    private val viewModel: CoverContentPresenter by viewModel {
        buildCoverParams()
    }

    override val actionHandler: (item: ListAction) -> Unit = { handleAction(it) }

    private fun handleAction(item: ListAction) {
        viewModel.onActionClicked(activity, item)
    }

    /**
     * The parameters are positional: the activity first, then the cover content, which is null
     * when no arguments are set.
     */
    private fun buildCoverParams(): ParametersHolder = parametersOf(activity, arguments?.getParcelable(ARG_COVER_CONTENT))

    /** Shows each state the view model publishes. */
    private fun handleState(state: CatalogActionsUiState) = bindState(state)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.state.observe(viewLifecycleOwner, ::handleState)
    }
}
