/*
 * Each constant holds a string resource id, and getString resolves it through app.resources on
 * every call rather than keeping the text.
 */
package channelmanagement.viewmodels

import androidx.annotation.StringRes
import com.melvero.mca.go.R

/**
 * The texts of the channel-order reset prompt, read by role.
 */
enum class StringId(@StringRes val resource: Int) {
    ChannelOrderResetTitle(R.string.channel_order_reset_title),
    ChannelOrderResetDes(R.string.channel_order_reset_description),
    ChannelOrderResetSuccess(R.string.channel_order_reset_success),
    ChannelOrderResetFailure(R.string.channel_order_reset_failure),
    Ok(R.string.ok);

    fun getString(): String = app.resources.getString(resource)
}
