/*
 * Answers availability questions about third-party channels and opens them outside the app,
 * implementing ChannelDistributor on top of a ThirdPartyChannelLookup. Each query resolves a
 * channel by distributor or pid through the lookup and logs the outcome. openDistributor runs in
 * the activity's coroutine scope and either shows an interstitial dialog or calls
 * launchExternalLink. launchExternalLink obtains a deep link, either given or fetched by pid, adds
 * placement parameters through buildLinkUrl, and hands the result to playExternalLink for
 * analytics and opening.
 */
package distributor2

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.analytics2.AnalyticsGlobal
import app.breadcrumb.model.ContentSource
import app.inject.BaseActivity
import app.live.RelatedContentsFetcher
import app.result.Result
import app.result.getOrNull
import app.thirdparty.ThirdPartyChannelLookup
import app.usecases.authentication.GetExternalDistributorActionUseCase
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.ExternalDistributorAction
import com.melvero.mca.gvpclient.model.app.ThirdPartyChannel
import com.melvero.mca.gvpclient.model.app.isDisneyPlus
import com.melvero.mca.gvpclient.model.app.isSkyPlus
import com.melvero.mca.gvpclient.model.type.MovieType
import interstitial2.InterstitialDialogFragment
import kotlinx.coroutines.launch
import navigation.ExternalBrowser
import util.log.PayTvLog
import app.catalog5.parseIdFromPid

class ThirdPartyInfoProviderImpl(
    private val thirdPartyRepository: ThirdPartyChannelLookup,
    private val getExternalCatchupUrlUseCase: RelatedContentsFetcher,
    private val getExternalDistributorActionUseCase: GetExternalDistributorActionUseCase,
    private val analyticsGlobal: AnalyticsGlobal,
) : ChannelDistributor {

    override fun hasAccess(
        id: String,
        distributor: String?
    ): Boolean {
        // The result depends only on whether the lookup knows the distributor; id appears only in
        // the log.
        val value: Boolean = thirdPartyRepository.hasDistributor(distributor)
        PayTvLog.d("thirdPartyProviderInfo") { "hasAccess($id, $distributor) = $value" }


        return value
    }

    override fun hasPid(pid: String): Boolean {
        val value = thirdPartyRepository.hasChannel(pid)

        PayTvLog.d("thirdPartyProviderInfo") { "hasPid($pid) = $value" }
        return value
    }

    override fun isAvailable(
        id: String,
        distributor: String?
    ): Boolean {

        // A distributor matching isDisneyPlus() is reported available without a lookup. Any other
        // distributor needs a known channel whose directLink is true, so an unknown distributor
        // yields false.
        return when {
            distributor.isDisneyPlus() -> {
                PayTvLog.d("thirdPartyProviderInfo") { "isAvailable($id, $distributor) = Disney Plus :)" }

                return true
            }


            else -> {
                val channel = thirdPartyRepository.findChannelByDistributor(distributor)

                PayTvLog.d("thirdPartyProviderInfo") { "isAvailable($id, $distributor) = $channel" }

                return channel?.directLink == true
            }
        }
    }

    override fun getDistributorUrl(distributor: String?): String? {
        val channel = thirdPartyRepository.findChannelByDistributor(distributor)
        // Returns the channel's appName, or null when no channel matches the distributor.
        val appName = channel?.appName

        PayTvLog.d("thirdPartyProviderInfo") { "getDistributorUrl($distributor) = $appName" }

        return appName
    }

    override fun openDistributor(
        activity: AppCompatActivity,
        pid: String,
        distributor: String,
        distributorUrl: String?,
        originAccess: ContentSource?,
    ) {
        PayTvLog.d("thirdPartyProviderInfo") { "openDistributor($activity, $pid, $distributor, $distributorUrl, $originAccess)" }

        // An unknown distributor ends the call silently, with nothing shown or opened.
        val channel = thirdPartyRepository.findChannelByDistributor(distributor) ?: return

        PayTvLog.d { "channelToOpen: $channel" }

        // The work runs in the activity's lifecycleScope, so it is cancelled if the activity is
        // destroyed before the suspend calls finish.
        activity.lifecycleScope.launch {

            if (!channel.insterstitialEnabled) {
                launchExternalLink(activity, channel, pid, distributorUrl, originAccess)
                return@launch
            }

            // A failed or null action falls to the else branch, so the link is still opened. Only
            // SHOW_COMMERCIAL_ACTION shows the interstitial, which receives the fetched catchup
            // URL (null on failure) instead of the link being launched here.
            when (getExternalDistributorActionUseCase(distributor).getOrNull()?.action) {
                ExternalDistributorAction.ActionType.SHOW_COMMERCIAL_ACTION -> {
                    val fragmentManager = activity.supportFragmentManager
                    val externalCatchupUrl = fetchExternalCatchupUrl(pid)
                    InterstitialDialogFragment.newInstance(distributor, pid, externalCatchupUrl)
                        .show(fragmentManager, "INTERSTITIAL_DIALOG")
                }
                else -> {
                    launchExternalLink(activity, channel, pid, distributorUrl, originAccess)
                }
            }
        }
    }

    override fun buildChannelUrl(
        channelPid: String,
        url: String,
        originAccess: ContentSource?,
    ): String {
        val channelToOpen = thirdPartyRepository.findChannelByPid(channelPid)

        PayTvLog.d("thirdPartyProviderInfo") { "buildChannelUrl($channelPid, $url, $originAccess) with channel = $channelToOpen" }

        // Returns an empty string when no channel has this pid; otherwise the url goes through
        // buildLinkUrl with the found channel.
        return channelToOpen?.run {
            buildLinkUrl(url, originAccess, channelToOpen)
        }
            ?: ""
    }

    private fun buildLinkUrl(
        baseUrl: String,
        originAccess: ContentSource?,
        thirdPartyChannel: ThirdPartyChannel
    ): String {

        PayTvLog.d("thirdPartyProviderInfo") { "buildLinkUrl($baseUrl, $originAccess, $thirdPartyChannel)" }

        var url = baseUrl

        val placement = thirdPartyChannel.getPlacement(originAccess)
        // Channels matching isSkyPlus() never get placement parameters. Other channels get them
        // only with a non-empty distributionPartner and both placement fields non-empty.
        if (!thirdPartyChannel.isSkyPlus()) {
            thirdPartyChannel.distributionPartner?.also {
                if (it.isNotEmpty()) { // placement parameters are only added for channels with a distribution partner
                    if (placement.placement.isNotEmpty() && placement.detail.isNotEmpty()) {
                        // Each parameter is appended with a leading '&' and no '?' is inserted.
                        // Example: placement 'home', detail 'row1' and partner 'p' turn 'u?a=1'
                        // into 'u?a=1&placement=home&placementDetail=row1&distributionPartner=p'.
                        url += "&placement=" + placement.placement
                        url += "&placementDetail=" + placement.detail
                        url += "&distributionPartner=" + thirdPartyChannel.distributionPartner
                    }
                }
            }
        }

        PayTvLog.d("thirdPartyProviderInfo") { "url with placement = $placement" }
        return url
    }

    private suspend fun fetchExternalCatchupUrl(pid: String): String? {
        // Maps success to its value and failure to null, so callers treat a failed request like a
        // missing URL.
        return when (val result = getExternalCatchupUrlUseCase.fetchRelatedContents(pid)) {
            is Result.Success -> result.value
            is Result.Failure -> null
        }
    }

    private suspend fun launchExternalLink(
        activity: AppCompatActivity,
        channel: ThirdPartyChannel,
        pid: String,
        distributorUrl: String?,
        originAccess: ContentSource?,
    ) {
        val deepLink: String?

        if (distributorUrl.isNullOrEmpty()) {
            // Without a given URL, the link must be fetched by pid. This happens only for a
            // BaseActivity, whose loading dialog covers the wait; any other activity returns
            // without opening anything.
            when (activity) {
                is BaseActivity -> {
                    activity.showFullscreenLoadingDialog(
                        getDisplayName(channel),
                        isCancelable = true,
                        canceledOnTouchOutside = true
                    )
                    // A failed fetch leaves deepLink null, and playExternalLink is then called
                    // with a null deep link alongside the channel's defaultUrl.
                    deepLink = fetchExternalCatchupUrl(pid)
                        ?.let { buildLinkUrl(it, originAccess, channel) }
                    activity.dismissLoadingDialog()
                }
                else -> return
            }
        } else {
            deepLink = buildLinkUrl(distributorUrl, originAccess, channel)
        }

        PayTvLog.d("thirdPartyProviderInfo") { "launchExternalLink('$pid', '${channel.defaultUrl}', '$deepLink')" }

        playExternalLink(
            pid = pid,
            defaultUrl = channel.defaultUrl,
            deepLinkUrl = deepLink
        )
    }

    private fun playExternalLink(pid: String, defaultUrl: String, deepLinkUrl: String?) {
        PayTvLog.d("thirdPartyProviderInfo") { "playExternalLink('$pid', '$defaultUrl', '$deepLinkUrl')" }

        // Two analytics events are sent before the browser opens: a catchup play keyed by the id
        // and type parsed from pid, and a global PLAYER_EXTERNAL_PLAY event carrying the deep
        // link, which may be null.
        AnalyticsTracker.sendCatchupPlay(
            parseIdFromPid(pid),
            MovieType.fromPid(pid),
        )

        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PLAYER_EXTERNAL_PLAY)
                .setContentDeeplink(deepLinkUrl)
                .build()
        )
        ExternalBrowser.open(deepLinkUrl, defaultUrl)
    }
}
