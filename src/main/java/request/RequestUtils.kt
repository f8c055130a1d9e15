/*
 * Reads the channel-map filter of the user returned by GetLocalUserUseCase, gated by a settings
 * flag from ContextHolder.
 */
package request

import app.di2.GvpSettingsModule
import app.security.ContextHolder
import user.usecases.GetLocalUserUseCase

/** Returns the ChannelMap filter tied to the current user. */
suspend fun getChannelMapFilter(): String? {
    val ctx = ContextHolder.getInstance()
    val isEnableChannelMapFilter = ctx.get<() -> Boolean>(
        qualifier = GvpSettingsModule.channelMapsFilterEnabledQualifier
    )
    // When the flag is off, the function returns null without fetching the user.
    if (!isEnableChannelMapFilter()) return null

    val getLocalLoggedInUserUseCase = ContextHolder.getInstance().get<GetLocalUserUseCase>()
    val loggedInUser = getLocalLoggedInUserUseCase.fetchUser()
    // A missing user, a null filter and an empty filter all give null, so callers see either a
    // non-empty filter or null.
    return if (loggedInUser?.channelMapFilter.isNullOrEmpty()) {
        null
    } else {
        loggedInUser.channelMapFilter
    }
}
