/*
 * Binding dialog base whose only change is to use the status-bar dialog theme.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import com.melvero.mca.go.R

abstract class ThemedBindingDialogFragment<T : ViewBinding> : BindingDialogFragment<T>() {
    override fun getTheme (): Int = R.style.DialogThemeStatusBar
}
