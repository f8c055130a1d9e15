/*
 * The confirmation dialog from show() is the only way into cancel(). cancel() puts a progress bar
 * on the container, then calls the use case with a callback. Each branch of the callback removes
 * the bar before it reports anything. progressView is the state that showProgress and hideProgress
 * share, so a bar is added at most once and is then taken away. The listener is read when each
 * answer arrives, so it must be set before the user responds, or that answer reaches no one.
 */
package app.checkout

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import app.alert.AlertHelper
import app.config.ResultCallback
import app.error.GVPClientException
import app.format.formatWithArgs
import app.inject.BaseActivity
import app.lifecycle2.ActionListener
import app.purchase.CancelProductUseCase
import app.resources.getString
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.ProductType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Cancels a subscription in the app: asks the user to confirm, cancels the product while a
 * progress view covers the screen's container, then tells the listener. A failure is shown in the
 * error dialog.
 */
class CancelDialog(
    private val activity: BaseActivity,
    private val container: FrameLayout
) : KoinComponent {

    /**
     * Koin resolves this lazily, on the first cancel, through the class's KoinComponent.
     */
    private val cancelProductUseCase: CancelProductUseCase by inject()

    /**
     * Nullable, and every call site uses a safe call, so with no listener set the dialog still
     * works but reports nothing.
     */
    private var listener: ActionListener? = null

    /**
     * Not null only while a cancel request is waiting for its callback. showProgress and
     * hideProgress both depend on this.
     */
    private var progressView: ProgressBar? = null

    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    /**
     * The title and the confirm button both use the button_unsubscribe string, and the message has
     * the subscription's title filled in. priceItem is not read here.
     */
    fun show(subscription: Subscription, priceItem: PriceItem?) {
        AlertHelper.showTwoButtonDialog(
            activity,
            getString(R.string.button_unsubscribe),
            getString(R.string.alert_msg_cancel_subscription).formatWithArgs(subscription.title),
            R.string.button_unsubscribe,
            { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the request starts, so the progress bar is the
                // only thing on screen during the wait.
                cancel(subscription)
            },
            R.string.cancel,
            { dialog, _ ->
                dialog.dismiss()
                listener?.onCancel()
            },
            true,
            { listener?.onCancel() }
        )
    }

    private fun cancel(subscription: Subscription) {
        showProgress()
        // Passes the subscription's id with the SUBSCRIPTION product type, a null third argument,
        // the callback and the activity's lifecycleScope.
        cancelProductUseCase(
            subscription.id,
            ProductType.SUBSCRIPTION,
            null,
            object : ResultCallback<CancelProduct> {
                override fun onSuccess(result: CancelProduct) {
                    // The bar is removed before the listener is told, in case the listener closes
                    // the screen or starts another cancel.
                    hideProgress()
                    listener?.onConfirm()
                }

                override fun onError(exception: GVPClientException) {
                    hideProgress()
                    // Here the listener hears nothing: the error dialog is the only result of a
                    // failure.
                    AlertHelper.showErrorDialog(activity, exception)
                }
            },
            activity.lifecycleScope
        )
    }

    private fun showProgress() {
        // A second call while a bar is already showing adds no second bar.
        if (progressView != null) return
        // A wrap-content bar centred in the container, drawn above the container's earlier
        // children.
        progressView = ProgressBar(activity).also {
            container.addView(
                it,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
    }

    private fun hideProgress() {
        // The field is cleared after removal so the next showProgress builds a new bar.
        progressView?.let { container.removeView(it) }
        progressView = null
    }
}
