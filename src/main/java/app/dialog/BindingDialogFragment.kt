package app.dialog

import android.view.View
import androidx.viewbinding.ViewBinding

abstract class BindingDialogFragment<T : ViewBinding> : KoinDialogFragment() {
    /**
     * This is non-null only between onCreateViewBinding and onDestroyView.
     */
    private var currentBinding: T? = null

    private fun safelyNonNullBinding (): T = currentBinding!!

    /**
     * Returns non nullable binding for this dialog.
     *
     * The returned object is the same as the one that was previously passed to [onCreateViewBinding].
     * Throws a NullPointerException if you attempt to call it before a binding was passed
     * or after [onDestroyView] is called.
     */
    protected val binding: T get() = safelyNonNullBinding()

    /**
     * Set the binding object in response to [onCreateView] in your dialog. The binding
     * reference is automatically cleared for you when the corresponding view is destroyed.
     */
    protected fun onCreateViewBinding (viewBinding :  T ): View ? {
        currentBinding = viewBinding
        return viewBinding?.root
    }

    override fun onDestroyView () {
        super.onDestroyView ()
        // Dropping the reference here keeps the destroyed view hierarchy from being held after its
        // view is gone.
        currentBinding =  null
    }
}
