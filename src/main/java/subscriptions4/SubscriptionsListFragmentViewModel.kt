/*
 * Loads the valid subscriptions grouped by purchase status and exposes progress as LiveData.
 * loadSubscriptions posts Loading, runs the use case, then posts Loaded with the data or Error.
 * Views observe state, and only the private post helpers write to it, using postValue so they may
 * run off the main thread.
 */
package subscriptions4

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.error.GVPClientException
import app.errors.CodedException
import app.subscription.usecase.GetSubscriptionsValidByPurchaseStatusUseCase
import app.viewmodel2.BaseViewModel
import app.result.Result
import com.melvero.mca.gvpclient.model.SubscriptionsByPurchaseStatus
import util.log.PayTvLog

class SubscriptionsListFragmentViewModel(
    private val getSubscriptionsValidByPurchaseStatus: GetSubscriptionsValidByPurchaseStatusUseCase,
) : BaseViewModel() {
    private val mutableState = MutableLiveData<SubscriptionsState>()

    val state: LiveData<SubscriptionsState> = mutableState

    private fun postError() = PayTvLog.d { "postError()" }
        .also { mutableState.postValue(SubscriptionsState.Error) }

    private fun postLoading() = PayTvLog.d { "postLoading()" }
        .also { mutableState.postValue(SubscriptionsState.Loading) }

    private fun postLoaded(data: SubscriptionsByPurchaseStatus) = PayTvLog.d { "postLoaded($data)" }
        .also { mutableState.postValue(SubscriptionsState.Loaded(data)) }

    fun loadSubscriptions() = launch {
        postLoading()
        when (val result = getSubscriptionsValidByPurchaseStatus()) {
            is Result.Success -> {
                PayTvLog.d { "loadSubscriptions: ${result.data}" }
                postLoaded(result.data)
            }
            is Result.Failure -> {
                // The failure data is cast only to log its message; the posted Error state carries
                // no detail about the cause.
                val error: CodedException = result.data as GVPClientException
                PayTvLog.e { "loadSubscriptionsWithOffers: ${error.message}" }
                postError()
            }
            // A null result from the use case is shown as an error, the same as a failure.
            null -> postError()
        }
    }
}
