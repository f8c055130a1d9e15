/*
 * Repository for hidden channels. It passes every dependency unchanged to
 * BaseChannelsRepositoryImpl and returns TagType.HIDDEN, so the inherited timestamp check, cache
 * and network fetch work only on hidden tags. All behaviour apart from the tag type comes from the
 * base class.
 */
package app.channels

import app.channel.EpgRepository
import app.data.LiveChannelTracker
import app.user.UserManager
import com.melvero.mca.gvpclient.model.type.TagType
import kotlinx.coroutines.CoroutineDispatcher
import user.usecases.UserTimestampUseCase

internal class HiddenChannelsRepositoryImpl(
    localDataSource: LiveChannelTracker,
    userRepository: UserManager,
    liveChannelRepository: EpgRepository,
    userTimestampUseCase: UserTimestampUseCase,
    mustCheckUserTimestamps: () -> Boolean,
    ioDispatcher: CoroutineDispatcher
): BaseChannelsRepositoryImpl(localDataSource,
    userRepository,
    liveChannelRepository,
    userTimestampUseCase,
    mustCheckUserTimestamps,
    ioDispatcher
), HiddenChannelsRepository {

    override fun getTagType(): TagType = TagType.HIDDEN

}
