/*
 * Bottom sheet base that owns a Koin scope, created lazily on first access and closed in
 * onDestroy. It holds the view binding from onCreateViewBinding until onDestroyView.
 */
package app.dialog

import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope

abstract class KoinBindingBottomSheet <T : ViewBinding> : BottomSheetDialogFragment(),  KoinScopeComponent {
    override val scope by lazy { createScope( this ) }

    private var binding: T? = null

    /**
     * Returns null before onCreateViewBinding is called and after the view is destroyed.
     */
    protected fun getBinding() = binding

    protected fun onCreateViewBinding (viewBinding: T) : View ? {
        binding =  viewBinding
        return viewBinding?.root
    }

    override fun onDestroyView () {
        super.onDestroyView ()
        binding =  null
    }

    override fun onDestroy () {
        super.onDestroy ()
        scope.close()
    }
}
