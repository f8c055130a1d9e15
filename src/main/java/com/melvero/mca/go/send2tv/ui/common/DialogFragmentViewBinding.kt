/*
 * Base dialog fragment holding a view binding and a Koin scope tied to the fragment. Subclasses
 * pass their inflated binding to onCreateViewBinding from onCreateView; binding throws if read
 * before that or after onDestroyView, which clears it and closes the scope.
 */
package com.melvero.mca.go.send2tv.ui.common

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.scope.Scope

abstract class DialogFragmentViewBinding<T : ViewBinding> : DialogFragment(), KoinScopeComponent {
    private var _binding: T? = null

    protected val binding: T
        get() = _binding!!

    override val scope: Scope by lazy { createScope(this) }

    protected fun onCreateViewBinding(viewBinding: T): View? {
        _binding = viewBinding
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        scope.close()
    }
}
