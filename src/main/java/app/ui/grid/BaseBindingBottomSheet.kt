/*
 * Holds a view binding for a preference-fragment subclass from onCreateViewBinding until
 * onDestroyView; reading binding outside that span throws a NullPointerException.
 */
package app.ui.grid

import android.view.View
import androidx.viewbinding.ViewBinding
import app.preferences.BasePreferenceFragment

abstract class BaseBindingBottomSheet<T : ViewBinding> : BasePreferenceFragment() {

    private var _binding: T? = null

    protected val binding: T get() = _binding!!

    protected fun onCreateViewBinding(viewBinding: T): View {
        _binding = viewBinding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
