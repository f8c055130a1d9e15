/*
 * Renders the sticky footer Compose view from a FooterStickyViewModel's state. initView must run
 * first to find the view. A bindViewModel call before that does nothing, because composeView is
 * still null.
 */
package app.activity

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.inject.BaseActivity
import app.util.DeviceUtils
import com.melvero.mca.go.R
import org.koin.core.component.KoinComponent
import compose.button.StickyButtonLayout
import theme2.PayTvTheme

class StickyFooterDelegateImpl : KoinComponent {

    private var composeView: ComposeView? = null

    fun bindViewModel(viewModel: FooterStickyViewModel) {
        composeView?.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, not when
            // the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state = viewModel.state.collectAsStateWithLifecycle()
                PayTvTheme {
                    // Recomposes on each state change. Buttons are enabled only on Android 10 or
                    // later.
                    StickyButtonLayout(
                        title = state.value.title,
                        buttons = state.value.buttons,
                        enabled = DeviceUtils.isAndroid10OrLater()
                    )
                }
            }
        }
    }

    fun initView(activity: BaseActivity) {
        composeView = activity.findViewById(R.id.footer_sticky_cv)
    }

    fun clearContent() {
        // Replaces the content with an empty composition but keeps the view itself.
        composeView?.setContent {}
    }
}
