/*
 * Keeps a nullable view binding set by onCreateViewBinding and cleared in onDestroyView, so
 * subclasses see null whenever no view exists.
 */
package app.ui.grid

import android.view.View
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<T : ViewBinding> : BaseFragment() {

    protected var binding: T? = null
        private set

    protected fun onCreateViewBinding(viewBinding: T): View {
        binding = viewBinding
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
