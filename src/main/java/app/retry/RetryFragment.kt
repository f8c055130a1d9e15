/*
 * Shows a button panel under a toolbar, and the button cancels the flow through a view model
 * shared with the hosting activity. onCreateView inflates a ButtonPanelBinding, then onViewCreated
 * sets up the toolbar and, after it, the button, which needs that binding to exist.
 */
package app.retry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.format.formatWithArgs
import app.login.LoginChallengeCodeViewModel
import app.resources.getStringWithParams
import app.ui.binding.ButtonPanelBinding
import app.ui.grid.BaseBindingFragment
import app.ui.toolbar.ToolbarBuilder
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import util.log.PayTvLog
import com.melvero.mca.go.R

class RetryFragment : BaseBindingFragment<ButtonPanelBinding>() {

    /**
     * Scoped to the activity, so this fragment and the activity's other screens share one
     * instance, and cancel() acts on that shared state.
     */
    private val viewModel: LoginChallengeCodeViewModel by activityViewModel()

    private fun setupButton() {
        // initializes the logger object
        PayTvLog
        // With a null binding nothing here runs, and the button keeps its layout defaults.
        binding?.button?.apply {
            // The quit string serves as a format, with the restricted title string filled in as
            // its argument.
            setText(formatWithArgs(
                getStringWithParams(R.string.quit),
                getString(R.string.title_restricted)
            ))
            setPrimaryButton(true)
            isEnabled = true
            setOnClickListener { viewModel.cancel() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // initializes the logger object
        PayTvLog
        return onCreateViewBinding(ButtonPanelBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initializes the logger object
        PayTvLog
        super.onViewCreated(view, savedInstanceState)

        // The cast requires the host activity to be an AppCompatActivity.
        ToolbarBuilder()
            .withTitle(R.string.title_restricted)
            .withActivity(activity as AppCompatActivity)
            .withColor(R.color.charcoal)
            .resolveAction()
            .run()

        setupButton()
    }

    companion object {
        fun newInstance(): RetryFragment {
            return RetryFragment()
        }
    }
}
