/*
 * Shows a live detail in a non-root screen: onCreate sets the localized title and then adds a
 * LiveDetailFragment built from the intent extras. buildLiveBundle gathers its eleven parameters
 * into a Bundle by handing them, in the same order, to LiveDetailFragment.createArguments.
 */
package com.melvero.mca.go.detail.activities

import android.os.Bundle
import app.detail2.LiveDetailFragment
import app.inject.BaseActivity
import app.resources.getString as localizedString
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

class LiveDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun buildLiveBundle(liveScheduleId: Long, liveChannelId: Long, timeStamp: Long, trackId: String?, uxReference: String?,
                            analyticsEventType: AnalyticsEventType?,
                            position: Int, contentType: AnalyticsContentType?, notificationId: Int, autoPlay: Int, socialShare: Boolean): Bundle {
            return LiveDetailFragment.createArguments(liveScheduleId, liveChannelId, timeStamp, trackId, uxReference,
                    analyticsEventType, position, contentType, notificationId, autoPlay, socialShare)
        }
    }

    override val isRootActivity = false

    private val screenTitle: String
        get() {
            return localizedString(R.string.menu_entertainment)
        }

    /**
     * If the intent carries no extras, nothing is added. Otherwise the transaction id comes from
     * the "programId" long extra, which Bundle.getLong reports as 0 when it is missing.
     */
    private fun launchFromIntent() {
        val bundle = intent?.extras

        bundle?.let {
            createFragmentTransaction(LiveDetailFragment.newInstance(it),
                    bundle.getLong("programId"), screenTitle,
                    "LIVE_DETAIL")
        }
    }

    /**
     * The toolbar title is applied here and again in onCreate, both times from the same string
     * resource.
     */
    override fun setupToolbar() {
        updateToolbarTitle(screenTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateToolbarTitle(screenTitle)
        launchFromIntent()
    }
}
