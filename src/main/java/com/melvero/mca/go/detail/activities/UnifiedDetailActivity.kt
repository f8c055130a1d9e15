/*
 * Opens a non-root detail screen that adds a UnifiedDetailFragment built from the intent extras,
 * under the localized entertainment title. The two companion builders produce the argument Bundle
 * for either a regular detail (pid, trackId, uxReference, autoPlay, voucher and social-share
 * fields) or a recording. Each builder hands its parameters unchanged to UnifiedDetailFragment.
 */
package com.melvero.mca.go.detail.activities

import android.os.Bundle
import app.catalog5.ApiStrings
import app.detail2.UnifiedDetailFragment
import app.inject.BaseActivity
import app.resources.getString as localizedString
import com.melvero.mca.go.R

class UnifiedDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun buildDetailBundle(pidDetail: String, trackId: String?, uxReference: String?, autoPlay: Int,
                              voucher: String?, isSocialShare: Boolean?): Bundle {
            return UnifiedDetailFragment.buildArguments(pidDetail, trackId, uxReference, autoPlay, voucher, isSocialShare)
        }

        @JvmStatic
        fun buildRecordingBundle(recordingPid: String, relevantPid: String, scheduled: Boolean): Bundle {
            return UnifiedDetailFragment.buildRecordingArguments(recordingPid, relevantPid, scheduled)
        }
    }

    override val isRootActivity = false

    private val screenTitle: String
        get() {
            return localizedString(R.string.menu_entertainment)
        }

    private fun launchFromIntent() {
        val bundle = intent?.extras

        bundle?.let {
            // Nothing is added without extras. The transaction id is derived from the "pid" string
            // extra through ApiStrings.parseIdFromPid rather than read as a long.
            createFragmentTransaction(UnifiedDetailFragment.newInstance(bundle),
                    ApiStrings.parseIdFromPid(bundle.getString("pid")), screenTitle,
                    "UNIFIED_DETAIL")
        }
    }

    override fun setupToolbar() {
        updateToolbarTitle(screenTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateToolbarTitle(screenTitle)
        launchFromIntent()
    }
}
