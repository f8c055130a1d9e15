/*
 * Looks up the third-party channel for a distributor, logs it, and returns the lookup result or
 * null.
 */
package detail

import com.melvero.mca.gvpclient.model.app.ThirdPartyChannel
import util.log.PayTvLog
import app.thirdparty.ThirdPartyChannelLookup

class GetThirdPartyChannelUseCase(
    private val thirdPartyRepository: ThirdPartyChannelLookup
) {
    fun getChannel(distributor: String?): ThirdPartyChannel? {
        // A null distributor skips the lookup and yields null, which logs as "null".
        val channel = distributor?.let {
            thirdPartyRepository.findChannelByDistributor(it)
        }

        PayTvLog.i("GetThirdPartyChannelUseCase", "Url recovered from: %s", channel.toString())
        return channel
    }
}
