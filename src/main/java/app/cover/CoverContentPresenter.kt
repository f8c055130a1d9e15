/*
 * Adapts a cover content item to the generic item details dialog. It converts the item with
 * toGenericCatalogItem and hands it, along with each collaborator it receives, unchanged to
 * GenericItemDetailsDialogViewModel.
 */
package app.cover

import android.app.Activity
import app.catalog.actions.GenericItemDetailsDialogViewModel
import app.catalog.playback.CatalogItemPlayer
import app.catalog.playback.CatalogItemRouter
import app.live.RelatedContentsFetcher
import app.livechannel.GetLiveChannelByIdUseCase
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.toGenericCatalogItem
import distributor2.ChannelDistributor
import kotlinx.coroutines.CoroutineScope
import share.ShareHandler

/**
 * Adds no state or behaviour of its own. Its parameters are plain constructor arguments, not
 * properties, so they are reachable only through the base class, and their order must match the
 * base constructor's.
 */
internal class CoverContentPresenter(
    coverContent: CoverContent,
    externalCatchupUseCase: RelatedContentsFetcher,
    getLiveChannelByIdUseCase: GetLiveChannelByIdUseCase,
    playGenericItemUseCase: CatalogItemPlayer,
    loadDetailGenericItemUseCase: CatalogItemRouter,
    thirdPartyInfoProvider: ChannelDistributor,
    showAmazonContent: (Activity?, String, Boolean) -> Unit,
    sharingDelegate: ShareHandler,
    coroutineScope: CoroutineScope
) : GenericItemDetailsDialogViewModel(
    coverContent.toGenericCatalogItem(),
    externalCatchupUseCase,
    getLiveChannelByIdUseCase,
    playGenericItemUseCase,
    loadDetailGenericItemUseCase,
    thirdPartyInfoProvider,
    showAmazonContent,
    sharingDelegate,
    coroutineScope
)
