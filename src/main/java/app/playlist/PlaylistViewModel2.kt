/*
 * Turns taps on playlist covers into catalog operations: routing to detail, playback, sharing,
 * genre search, and adding or removing list tags. onAction is the single entry point. Wishlist
 * taps first record an analytics event, then hand off to an add or remove helper that launches
 * tagItem in the base view model's scope. tagItem calls the tag or untag use case and maps the
 * outcome to a content-id kind. That kind either publishes a TagUiState.Success to the exposed
 * state flow or triggers a popup on failure.
 */
package app.playlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import analytics.browse.AnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.analytics.ActivityLauncher
import app.analytics.ContentTracker
import app.analytics2.Breadcrumb
import app.catalog.playback.CatalogItemPlayer
import app.catalog.playback.CatalogItemRouter
import app.channel.store.ChannelCatalogManager
import app.viewmodel2.BaseViewModel
import app.result.Result
import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.isLiveSeriesType
import com.melvero.mca.gvpclient.model.app.isSeriesType
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import detail.BaseContentId
import detail.IdContentId
import detail.NoContentId
import detail.PidContentId
import detail.TagItemUseCase
import detail.UnTagItemUseCase
import navigation.ExternalBrowser
import share.ShareHandler
import ui.cover.CoverAdapter.CoverAction

class PlaylistViewModel2(
    private val playGenericItemUseCase: CatalogItemPlayer,
    private val loadDetailGenericItemUseCase: CatalogItemRouter,
    private val sharingDelegate: ShareHandler,
    private val tagItemUseCase: TagItemUseCase,
    private val unTagItemUseCase: UnTagItemUseCase,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
    private val popups : ActivityLauncher,
    private val analytics : ContentTracker,
    coroutineScope: CoroutineScope): BaseViewModel(coroutineScope = coroutineScope) {

    /**
     * Starts as Empty and is written only by tagItem after a successful change, so collectors
     * always see the last success and never a failure.
     */
    private val stateFlow = MutableStateFlow<TagUiState>(TagUiState.Empty)
    val state = stateFlow.asStateFlow()


    /**
     * Delegates the lookup by string pid to the catalog manager; the nullable result passes
     * straight through.
     */
    fun getChannel(channelPid : String): QuadezoChannel? {
        return getCatalogInfoUseCase.getChannelByStringId(channelPid)
    }

    /**
     * The four add/remove helpers log the cover and launch tagItem, so the caller returns at once;
     * they differ only in tag type and the unTag flag.
     */
    private fun addFavorite(content: CoverContent, breadcrumb: Breadcrumb) {
        log(content)
        launch { tagItem(coverContent = content, tagType = TagType.FAVORITE, unTag = false, breadcrumb = breadcrumb) }
    }

    private fun addFollow(content: CoverContent, breadcrumb: Breadcrumb) {
        log(content)
        launch { tagItem(coverContent = content, tagType = TagType.FOLLOW, unTag = false, breadcrumb = breadcrumb) }
    }

    /**
     * The router receives viewModelScope, so any work it starts is cancelled with this view model.
     */
    private fun showDetail(toGenericCatalogItem: GenericCatalogItem, breadcrumb: Breadcrumb) {
            loadDetailGenericItemUseCase.route(genericCatalogItem = toGenericCatalogItem, breadcrumb = breadcrumb, scope = viewModelScope)
    }

    /**
     * Playback is launched in viewModelScope, whereas the tagging and sharing helpers use the base
     * class's launch.
     */
    private fun play(item: GenericCatalogItem, breadcrumb: Breadcrumb) {
          viewModelScope.launch {
            playGenericItemUseCase.playItem(item, breadcrumb)
          }
    }

    private fun removeFavorite(content: CoverContent, breadcrumb: Breadcrumb) {
        log(content)
        launch { tagItem(coverContent = content, tagType = TagType.FAVORITE, unTag = true, breadcrumb = breadcrumb) }
    }

    private fun removeFollow(content: CoverContent, breadcrumb: Breadcrumb) {
        log(content)
        launch { tagItem(coverContent = content, tagType = TagType.FOLLOW, unTag = true, breadcrumb = breadcrumb) }
    }

    /**
     * Sharing runs in a coroutine and publishes nothing to the state flow.
     */
    private fun shareContent(item: GenericCatalogItem) {
        launch {
             sharingDelegate.shareCatalogItem(item)
        }
    }

    /**
     * Translates the use-case result into a content-id kind. PidContentId means the item ends up
     * tagged, IdContentId means it ends up untagged, and NoContentId means the call failed.
     */
    private suspend fun tagItem(coverContent: CoverContent, tagType : TagType, unTag : Boolean, breadcrumb: Breadcrumb){

        log(coverContent)
        val contentId : BaseContentId

        // Non-live items pick the use case by direction. Untagging calls UnTagItemUseCase with
        // only the id, item type and tag type, while tagging also passes the breadcrumb's track id
        // and ux reference.
        if (!coverContent.isLiveSeriesType) {
            if(unTag){
                when(unTagItemUseCase(coverContent.id, itemTypeFromPid(coverContent.pid), tagType)) {
                    is Result.Success -> {
                        contentId = IdContentId(coverContent.id)
                    }
                    is Result.Failure -> {
                        contentId = NoContentId
                    }
                }
            }
            else{
                // select = !unTag is true here, because this branch runs only when unTag is false.
                when(tagItemUseCase(
                        contentId = coverContent.id,
                        itemType = itemTypeFromPid(coverContent.pid),
                        tagType = tagType,
                        select = !unTag,
                        trackId = breadcrumb.trackId,
                        uxReference = breadcrumb.uxReference
                )) {
                    is Result.Success -> {
                        contentId = PidContentId(coverContent.id)
                    }
                    is Result.Failure -> {
                        contentId = NoContentId
                    }
                }
            }
        } else {
            // Live series go through the tag use case both ways; its result tells whether the item ends up tagged
            when(val result = tagItemUseCase(
                    contentId = coverContent.id,
                    itemType = itemTypeFromPid(coverContent.pid),
                    tagType = tagType,
                    select = !unTag,
                    trackId = breadcrumb.trackId,
                    uxReference = breadcrumb.uxReference
            )) {
                is Result.Success -> {
                    // For live series the success value decides the kind. For example, a removal
                    // sends select = false, and if the use case then returns false, the cover is
                    // reported as untagged through IdContentId.
                    if (result.value) {
                        contentId = PidContentId(coverContent.id)
                    } else {
                        contentId = IdContentId(coverContent.id)
                    }
                }
                is Result.Failure -> {
                    contentId = NoContentId
                }
            }
        }

        contentId.toString()

        // The last Success argument is true for PidContentId and false for IdContentId. On failure
        // the state keeps its previous value and popups.launch is called instead.
        when (contentId) {
            is IdContentId -> stateFlow.value = TagUiState.Success(coverContent, tagType, false)
            is PidContentId -> stateFlow.value = TagUiState.Success(coverContent, tagType, true)
            is NoContentId -> { popups.launch() }
        }

    }

    fun onAction(action: CoverAction) {
        // Info, subscribe and purchase taps all open the detail route with the converted item and
        // breadcrumb. Any action not listed falls into the empty else and is ignored.
        when(action){
            is CoverAction.OnWishlistItemClicked -> {
                // Series toggle the FOLLOW tag and other items toggle FAVORITE, and the cover's
                // current flag picks remove or add. For example, a series with tags.follow true is
                // tracked as RemoveFromList and then unfollowed.
                if (action.coverContent.isSeriesType) {
                    if (action.coverContent.tags.follow) {
                        analytics.trackContentAction(actionType = ContentActionType.RemoveFromList, coverContent = action.coverContent)
                        removeFollow(action.coverContent, action.breadcrumb)
                    } else {
                        analytics.trackContentAction(actionType = ContentActionType.AddToList, coverContent = action.coverContent)
                        addFollow(action.coverContent, action.breadcrumb)
                    }
                } else {
                    if (action.coverContent.tags.favorite) {
                        analytics.trackContentAction(actionType = ContentActionType.RemoveFromList, coverContent = action.coverContent)
                        removeFavorite(action.coverContent, action.breadcrumb)
                    } else {
                        analytics.trackContentAction(actionType = ContentActionType.AddToList, coverContent = action.coverContent)
                        addFavorite(action.coverContent, action.breadcrumb)
                    }
                }
            }
            is CoverAction.OnGenreItemClicked -> {
                // Genre taps bypass the injected collaborators and call the static tracker and
                // browser helpers directly.
                AnalyticsTracker.sendGenreSearch(action.genre, action.contentId)
                ExternalBrowser.searchGenre(action.genre)
            }
            is CoverAction.OnInfoItemClicked -> showDetail(action.coverContent.toGenericCatalogItem(), action.breadcrumb)
            is CoverAction.OnPlayItemClicked ->  play(action.coverContent.toGenericCatalogItem(), action.breadcrumb)
            is CoverAction.OnSubscribeItemClicked -> showDetail(action.coverContent.toGenericCatalogItem(), action.breadcrumb)
            is CoverAction.OnShareItemClicked -> shareContent(action.coverContent.toGenericCatalogItem())
            is CoverAction.OnPurchaseItemClicked -> showDetail(toGenericCatalogItem = action.coverContent.toGenericCatalogItem(),breadcrumb = action.breadcrumb)
            else -> {}
        }
    }
}
