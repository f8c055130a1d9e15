/*
 * Resolves a distributor name to its channel's distributor URL, or null.
 */
package detail

import util.log.PayTvLog
import app.thirdparty.ThirdPartyChannelLookup

class ThirdPartyUrlResolver (
    private val thirdPartyRepository: ThirdPartyChannelLookup
) {

    fun resolveUrl(distributor: String?): String? {
        val url = distributor?.let {
            // A null distributor, no channel or a null URL all end in null.
            thirdPartyRepository.findChannelByDistributor(it)?.distributorUrl
        }

        PayTvLog.i("ThirdPartyUrlResolver", "Url recovered from: %s", url)
        return url
    }
}
