/*
 * Declares lookups of third-party channels by pid or distributor; the find methods return null on
 * no match.
 */
package app.thirdparty

import com.melvero.mca.gvpclient.model.app.ThirdPartyChannel

interface ThirdPartyChannelLookup {
    fun hasChannel(channelId: String?): Boolean

    fun hasDistributor(distributor: String?): Boolean

    fun findChannelByPid(channelPid: String?): ThirdPartyChannel?

    fun findChannelByDistributor(distributor: String?): ThirdPartyChannel?
}
