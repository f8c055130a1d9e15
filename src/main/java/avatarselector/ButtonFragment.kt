/*
 * Shows one button, bound through ImageTextButtonBinding, labelled with the copy string, and sends
 * each click to the activity-scoped ProfileViewModel as onNext. The text and click listener are
 * set in onViewCreated, and only when the binding has a button.
 */
package avatarselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.profile.viewmodel.ProfileViewModel
import app.ui.binding.ImageTextButtonBinding
import app.ui.grid.BaseBindingFragment
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import util.log.PayTvLog

class ButtonFragment : BaseBindingFragment<ImageTextButtonBinding>() {
    companion object Factory {
        @JvmStatic
        fun newInstance(): ButtonFragment {
            return ButtonFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PayTvLog.debug("ButtonFragment:onCreateView")
        // The non-null assertion throws if no container is given, so this fragment must be added
        // into a parent view.
        val binding = ImageTextButtonBinding.inflate(inflater, container!!, false)
        return onCreateViewBinding(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.debug("ButtonFragment:onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        val layout = this.buttonLayout
        if (layout != null) {
            layout.setText(R.string.copy)
            layout.setOnClickListener { onButtonClick(it) }
        }
    }

    /**
     * Read from the current binding on each access, so it is null when there is no binding and the
     * setup in onViewCreated is skipped.
     */
    private val buttonLayout: ButtonLayout? get() = this.bindButtonLayout()

    private fun bindButtonLayout(): ButtonLayout? {
        return binding?.button
    }

    /**
     * Koin resolves this at activity scope, so other fragments of the same activity share this
     * ProfileViewModel instance.
     */
    private val viewModel: ProfileViewModel by activityViewModel()

    private fun onButtonClick(view: View) {
        this.viewModel.onNext()
    }
}
