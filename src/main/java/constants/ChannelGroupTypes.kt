package constants

import config.PaginationDefaults

/**
 * The channel groups that the catalogue repository asks the channel source for; each is sent as the
 * page size of its request.
 */
object ChannelGroupTypes {
    const val CHANNEL_GROUP_TYPE_CATALOG = PaginationDefaults.pageSize
    const val CHANNEL_GROUP_TYPE_MENU = PaginationDefaults.pageSize
}
