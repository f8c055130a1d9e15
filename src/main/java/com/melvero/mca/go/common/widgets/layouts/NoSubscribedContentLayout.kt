/*
 * Sets up the subscription link when the view is attached, reading the configuration again on
 * every attach. If the future guide link is enabled, the link opens the guide. Otherwise, a
 * non-blank online channel URL makes it a "more info" link that opens that URL. With neither, the
 * link is hidden.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import app.config2.GvpConfigFacade
import navigation.HomeEpgNavigator
import app.util.DeviceUtils

/**
 * Represents a custom layout to display a no subscription layout.
 */
class NoSubscribedContentLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val isActive = GvpConfigFacade.isFutureEpgLinkEnabled()
        val alternativeUrl = GvpConfigFacade.getOnlineChannelUrl()

        // The link view is optional; if it is missing, each branch does nothing.
        val link = findViewById<DecoratorTextView?>(R.id.subscription_link)

        // The guide option wins even when an alternative URL is also set.
        if (isActive) {
            link?.run {
                visibility = View.VISIBLE
                setText(R.string.global_go_to_guide)
                setOnClickListener { view -> onEpgClick(view) }
            }
        } else if (alternativeUrl==null || alternativeUrl.isBlank()) {
            // Don't show the link
            link?.visibility=View.GONE
        } else {
            // Set button listener
            link?.run {
                visibility = View.VISIBLE
                setText(R.string.general_moreinfo_title)
                setOnClickListener { view -> openExternalUrl(link, alternativeUrl, view) }
            }
        }
    }

    private fun openExternalUrl(link: DecoratorTextView, url: String, view: View) {
        // Uses the link's own context to open the URL; the view argument is not used.
        DeviceUtils.openExternalUrl(link.context, url)
    }

    private fun onEpgClick(view: View) {
        HomeEpgNavigator.openEpgScreen()
    }
}
