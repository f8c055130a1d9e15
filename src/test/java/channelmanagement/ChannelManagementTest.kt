package channelmanagement

import android.app.Application
import app.config.SignedInApp
import app.lineup2.LineUpAction
import channelmanagement.viewmodels.ChannelManagementFragmentViewModel
import channelmanagement.viewmodels.LoadingChannelManagementFragmentViewModel
import com.melvero.mca.go.common.widgets.layouts.LineUpItemAction
import com.melvero.mca.go.application.AndroidHost.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zenlania.ui.ChannelManagementFragment
import zenlania.ui.LoadingChannelManagementFragment

/**
 * Favourites and hidden channels: channel management's screens as ChannelModule scopes their
 * view models. The line-up synced by the start loads, one channel is made a favourite and another hidden, and the
 * stand-in then holds both as Ana's tags (TagType 1 favourite, 5 hidden; item type 64, live channel).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelManagementTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aChannelMadeFavouriteAndAnotherHiddenAreKeptAsTheUsersTags() {
        val koin = app.koin
        // The guide's line-up, as the start syncs it when the app comes to the foreground.
        app.run { koin.get<app.epg.EPGRepository>().syncEPGSuspend() }
        val loading = koin.createScope("loading", named<LoadingChannelManagementFragment>()).get<LoadingChannelManagementFragmentViewModel>()
        val loaded = await("the line-up loaded") { loading.state.value?.takeIf { it !is LoadingChannelManagementFragmentViewModel.UiState.Loading } }
        val channels = (loaded as LoadingChannelManagementFragmentViewModel.UiState.PopulateChannels).visibleChannels
        assertEquals(listOf("Canal Uno", "Deportes 24"), channels.map { it.liveChannel.name })

        val management = koin.createScope("management", named<ChannelManagementFragment>())
            .get<ChannelManagementFragmentViewModel> { parametersOf(channels) }
        management.onClickAction(LineUpItemAction.ItemClick(channels[0]))
        await("the favourite changed") { management.viewState.value?.takeIf { it is ChannelManagementFragmentViewModel.ViewState.ChangeChannelFavouriteValue } }
        management.onDragAction(LineUpAction.Favorite(channels[1]))
        await("the channel hidden") { management.viewState.value?.takeIf { it is ChannelManagementFragmentViewModel.ViewState.ChangeChannelVisibilityValue } }

        val tags = app.state()["tags"].map { "${it["TagType"].asInt()}:${it["ItemType"].asInt()}:${it["ItemId"].asLong()}" }
        assertEquals(listOf("1:64:${channels[0].liveChannel.id}", "5:64:${channels[1].liveChannel.id}"), tags.sorted())
    }
}
