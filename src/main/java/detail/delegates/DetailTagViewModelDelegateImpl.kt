/*
 * Tags or untags the item on a detail screen. Each public request starts a coroutine in the given
 * scope, which reads the current item from the state set by setDataState and calls the tag or
 * untag use case. The result then drives an analytics content action and a TagState posted to the
 * LiveData from getNavigationEvents. Until setDataState is called, requests do nothing.
 */
package detail.delegates

import analytics.tracking2.AnalyticsEventListener
import analytics.tracking2.PurchaseDialogs
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.detail2.DetailState2
import app.detail2.TagState
import app.detail2.TagState.SuccessTagState
import app.detail2.TagState.SuccessUnTagState
import app.detail2.bffItemOf
import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.bff.isLiveSeriesType
import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import detail.IdContentId
import detail.NoContentId
import detail.PidContentId
import detail.TagItemUseCase
import detail.UnTagItemUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import util.log.PayTvLog
import app.result.Result

class DetailTagViewModelDelegateImpl(
    private val tagItemUseCase: TagItemUseCase,
    private val unTagItemUseCase: UnTagItemUseCase,
    private val popups: PurchaseDialogs,
    private val analytics: AnalyticsEventListener,
    private val trackId: String,
    private val uxReference: String,
    private val scope: CoroutineScope
) : DetailDelegate, KoinComponent {

    companion object {

        private val TAG = DetailTagViewModelDelegateImpl::class.java.simpleName
    }

    /**
     * Set through value, which LiveData allows only on the main thread, so the supplied scope must
     * dispatch there.
     */
    private val events: MutableLiveData<TagState> = MutableLiveData()
    /**
     * Stays null until setDataState is called; tagItem reads only its latest value at the moment
     * it runs.
     */
    private var dataState: StateFlow<DetailState2>? = null

    override fun onTagItem(tagType: TagType) {
        PayTvLog.i(TAG, "PUT: $tagType")
        scope.launch {
            tagItem(tagType, false)
        }
    }

    override fun onUnTagItem(tagType: TagType) {
        PayTvLog.i(TAG, "DELETE: $tagType")
        scope.launch {
            tagItem(tagType, true)
        }
    }

    /**
     * unTag true asks for removal. If there is no data state or no bff item, the method returns
     * without calling anything or posting an event.
     */
    private suspend fun tagItem(tagType: TagType, unTag: Boolean) {

        dataState?.value.bffItemOf?.run {

            PayTvLog.i(TAG, "tag $this")
            val contentId = when {

                // live series always go through the tag call; the result tells whether the item ended up tagged
                isLiveSeriesType() -> tagItemUseCase.tagItem(id, itemTypeFromPid(pid), tagType, !unTag, trackId, uxReference).run {
                    when (this) {
                        is Result.Success -> when {
                            // The Boolean in the success is the tagged state after the call. For
                            // example, onUnTagItem passes false, so Success(false) becomes
                            // IdContentId and is reported as a removal.
                            value -> PidContentId(id)
                            else -> IdContentId(id)
                        }
                        is Result.Failure -> {
                            // Unlike the other branches, this failure does not hide the dialog
                            // here; that happens below through NoContentId.
                            PayTvLog.e(TAG, "", value)
                            NoContentId
                        }
                    }

                }
                // For items that are not live series, any success counts as tagged, whatever
                // Boolean the call returns.
                !unTag -> tagItemUseCase.tagItem(id, itemTypeFromPid(pid), tagType, !unTag, trackId, uxReference).run {
                    when (this) {
                        is Result.Success -> PidContentId(id)
                        is Result.Failure -> {
                            PayTvLog.e(TAG, "", value)
                            popups.hideDialog()
                            NoContentId
                        }
                    }

                }
                else -> unTagItemUseCase(id, itemTypeFromPid(pid), tagType).run {
                    // Removal uses a separate use case, called as a function, which takes no
                    // trackId or uxReference.
                    when (this) {
                        is Result.Success -> IdContentId(id)
                        is Result.Failure -> {
                            PayTvLog.e(TAG, "", value)
                            popups.hideDialog()
                            NoContentId
                        }
                    }
                }
            }
            PayTvLog.i(TAG, "$contentId")
            // The BaseContentId subtype carries the outcome: PidContentId means tagged, IdContentId
            // means untagged, NoContentId means failed.
            when (contentId) {
                is PidContentId -> {
                    // Inside run, this is the bff item, so analytics gets the item itself.
                    analytics.onContentAction(ContentActionType.AddToList, this)
                    events.value = SuccessTagState(tagType)
                }
                is IdContentId -> {
                    analytics.onContentAction(ContentActionType.RemoveFromList, this)
                    events.value = SuccessUnTagState(tagType)
                }
                is NoContentId -> popups.hideDialog()
            }

        }
    }

    /**
     * Returned as read-only LiveData so observers cannot post states themselves.
     */
    override fun getNavigationEvents(): LiveData<TagState> = events

    override fun setDataState(dataState: StateFlow<DetailState2>) {
        this.dataState = dataState
    }

}
