/*
 * Shows a scrolling detail screen with a wide editorial image and one button that opens a URL in
 * the external browser. newInstance puts the URL into the fragment arguments, onCreate reads it
 * back into amazonUrl, onCreateView inflates the binding, and onViewCreated calls bindViews to
 * load the image and attach the click handler. A click opens the stored URL and sends an
 * activation-click analytics event.
 */
package app.amazon

import analytics.browse.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.detail2.BaseDetailFragment
import app.ui.binding.ScrollDetailBinding
import app.util.DeviceUtils
import com.melvero.mca.go.R
import navigation.ExternalBrowser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import services.ServicesRepository
import util.log.PayTvLog

/**
 * Fragment to show the Amazon activation/linking page
 */
class AmazonLinkFragment : BaseDetailFragment<ScrollDetailBinding>(), KoinComponent {

    /**
     * Filled only in onCreate from the arguments, so it stays null when the fragment was created
     * without the "amazonUrl" entry.
     */
    private var amazonUrl: String? = null

    private val viewModel: ServicesRepository by inject()

    companion object {
        // Passing the URL through the arguments Bundle, not a constructor, lets it be read again
        // when the framework recreates the fragment.
        fun newInstance(amazonUrl: String):AmazonLinkFragment{
            PayTvLog.d("")
            return AmazonLinkFragment().apply {
                arguments = Bundle().apply {
                    putString("amazonUrl", amazonUrl)
                }
            }
        }
    }

    /**
     * Sets the bindings for the inflated views
     */
    private fun bindViews() = with(binding) {
        PayTvLog.d("")
        // When binding is null nothing is bound, so the image and the click listener are both
        // skipped.
        this?.let {
            val item = viewModel.getAmazonHardBundle()
            // On tablets the image width is 90% of the screen width, truncated to Int, for example
            // 1200 px gives 1080 px; on phones it uses the full width.
            it.channelPhoto.loadEditorialWide(
                item,
                if (DeviceUtils.isTablet()) (DeviceUtils.getScreenWidth(it.channelPhoto.context) * 0.9).toInt() else DeviceUtils.getScreenWidth(it.channelPhoto.context),
                true
            )
            it.button.setText(R.string.amazon_button_enter)
            it.button.setOnClickListener { amazonButton ->
                openAmazonUrlOnClick(
                    amazonButton
                )
            }
        }
    }

    private fun openAmazonUrlOnClick(view: View) {
        ExternalBrowser.openUrl(amazonUrl)
        AnalyticsTracker.sendAmazonActivationClick()
    }

    // ---------- Fragment lifecycle -----------------------------

    /**
     * Called to do initial creation of a fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The key must match the one written in newInstance.
            amazonUrl = arguments?.getString("amazonUrl", null)
        }
    }

    /**
     * The screen enter, leave and resume hooks do nothing on this screen.
     */
    override fun onEnterScreen() {
    }

    override fun onLeaveScreen() {
    }

    override fun onResumeScreen() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return onCreateViewBinding(ScrollDetailBinding.inflate(inflater, container, false))
    }

    /**
     * Initializes the content after the inflation phase is completed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }
}
