/*
 * Looks up third-party channels by channel pid or distributor in a list built once at
 * construction: the distributor info with nulls dropped, converted to channels and merged with the
 * extra channel data. A search only runs when the session state, read on every call, has no access
 * token and the key is non-null and non-empty. Otherwise the find methods return null and the has
 * checks report false. When several channels match, the first one in list order is returned.
 */
package app.thirdparty

import app.config.hasAnAccessToken
import app.session3.GetSessionStateUseCase
import com.melvero.mca.gvpclient.model.app.DistributorInfo
import com.melvero.mca.gvpclient.model.app.ThirdPartyChannel
import com.melvero.mca.gvpclient.model.app.toThirdPartyChannels

internal class ChannelLookupImpl(
    private val getLocalSessionUseCase: GetSessionStateUseCase,
    distributorInfoList: () -> List<DistributorInfo?>,
    extraDataList: List<ThirdPartyChannel>
) : ThirdPartyChannelLookup {
    /**
     * Built eagerly, so distributorInfoList is invoked only here and later changes to its source
     * are not seen by this instance.
     */
    private val channels = distributorInfoList().filterNotNull().toThirdPartyChannels().mergeChannels(extraDataList)

    override fun hasChannel(channelId: String?) = findChannelByPid(channelId) != null

    override fun hasDistributor(distributor: String?) = findChannelByDistributor(distributor) != null

    override fun findChannelByPid(channelPid: String?): ThirdPartyChannel? {
        // While an access token is present, every pid gives null, so hasChannel is false even for
        // channels in the list.
        if (getLocalSessionUseCase.getSessionState().hasAnAccessToken().not().and(channelPid.isNullOrEmpty().not())) {
            channels.forEach {
                if (it.channelPid == channelPid) {
                    return it
                }
            }
        }
        return null
    }

    override fun findChannelByDistributor(distributor: String?): ThirdPartyChannel? {
        // The same token and emptiness gate as the pid lookup applies, so a null or empty
        // distributor never matches.
        if (getLocalSessionUseCase.getSessionState().hasAnAccessToken().not().and(distributor.isNullOrEmpty().not())) {
            channels.forEach {
                if (it.distributor == distributor) {
                    return it
                }
            }
        }
        return null
    }
}
