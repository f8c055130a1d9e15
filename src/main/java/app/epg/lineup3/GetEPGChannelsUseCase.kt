/*
 * Builds the EPG channel list from the line-up that the line-up use case returns, putting items
 * into builder sections by their line-up item type. A failure from the line-up call passes through
 * unchanged as the Left value.
 */
package app.epg.lineup3

import app.epg.lineup2.GetEpgLineUpUseCase
import app.error.GVPClientException
import arrow.core.Either
import arrow.core.flatMap
import app.result.toEither
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.toLiveChannelList
import epg.ItemEpg
import epg.LineUpBuilder

class GetEPGChannelsUseCase(
    private val getEpgLineUpUseCase: GetEpgLineUpUseCase,
) {
    /**
     * A null personal order is sent as an empty list, so the line-up call always gets a list.
     */
    suspend operator fun invoke(personalOrder: List<String>?): Either<GVPClientException, List<ItemEpg>> {
        return getEpgLineUpUseCase(personalOrder.orEmpty(), false).toEither()
            .flatMap { lineUp: List<LineUpItem> ->
                val epgChannels = LineUpBuilder().apply {
                    // Sections go to the builder in this order: editorial, last played, favourite,
                    // most played, playable, non-playable. Items of any other type are dropped.
                    addEditorial(lineUp.filter { it.lineUpItemType == LineUpItemType.EDITORIAL }.toLiveChannelList())
                    addLastPlayed(lineUp.filter { it.lineUpItemType == LineUpItemType.LAST_PLAYED }.toLiveChannelList())
                    addFavourite(lineUp.filter { it.lineUpItemType == LineUpItemType.FAVOURITE }.toLiveChannelList())
                    addMostPlayed(lineUp.filter { it.lineUpItemType == LineUpItemType.MOST_PLAYED }.toLiveChannelList())
                    addPlayable(lineUp.filter { it.lineUpItemType == LineUpItemType.PLAYABLE }.toLiveChannelList())
                    addNonPlayable(lineUp.filter { it.lineUpItemType == LineUpItemType.NON_PLAYABLE }.toLiveChannelList())
                }.items
                // This step never fails, so only the line-up call can produce a Left.
                Either.Right(epgChannels)
            }
    }
}
