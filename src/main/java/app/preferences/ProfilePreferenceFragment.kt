/*
 * Shows the profile settings screen loaded from `R.xml.preference_profile`. Clicks on the age
 * rating, audio/subtitles and favorite channels entries go to the host `listener`, and the first
 * two also record an analytics option. A collector on the view model's `uiStateFlow` updates the
 * rating summary, the social sharing switch and the channel category visibility. A collector on
 * `eventFlow` turns sharing outcomes into messages. A pending deep link is consumed on each resume
 * and opens the matching screen.
 */
package app.preferences

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import app.catalog2.DeepLinkParser
import app.catalog2.Event
import app.preferences.viewmodels.PreferenceDestination
import app.preferences.viewmodels.ProfilePreferenceViewModel
import app.preferences.viewmodels.ProfilePreferencesUiState
import app.security.isNotEmpty
import app.security.launchAndCollect
import com.melvero.mca.gvpclient.model.analytics.ConfigurationOption
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog
import com.melvero.mca.go.R

class ProfilePreferenceFragment : BasePreferenceFragment() {

    private val viewModel: ProfilePreferenceViewModel by viewModel()
    private var socialSharingPreference: SwitchPreference? = null

    /**
     * Shows or hides the whole favorite channels category. If the key is absent, nothing happens.
     */
    private fun setSharingEnabled(enabled: Boolean) {
        findPreference<Preference?>("key_favorite_channels_management_category").apply {
            if (this != null) isVisible = enabled
        }
    }

    /**
     * The session is reset before the link is handled, so the same link is not handled again on
     * the next resume.
     */
    private fun checkDeeplink() {
        DeepLinkParser.getCurrentUri()?.let { uri ->
            DeepLinkParser.resetSession()
            handleDeeplink(uri)
        }
    }

    private fun openAgeRating() {
        trackConfigurationOption(ConfigurationOption.PARENTAL_CONTROL_AGE_RATING)
        listener.openAgeRating()
    }

    private fun openAudioAndSubtitles() {
        trackConfigurationOption(ConfigurationOption.CONFIGURE_AUDIO_AND_SUBTITLES)
        listener.openAudioAndSubtitles()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayTvLog.d()

        // Recorded on every creation, including re-creation.
        trackConfigurationOption(ConfigurationOption.MAIN)

        addPreferencesFromResource(R.xml.preference_profile)

        // Uses a click listener, not a change listener, so `isChecked` is read after the switch
        // has already toggled itself.
        socialSharingPreference = findPreference<SwitchPreference?>("key_social_sharing_enabled").apply {
            this?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener { onSocialSharingChanged(it) }
        }
        addPreferenceListener("key_age_rating") { onAgeRatingClicked(it) }
        addPreferenceListener("key_audio_and_subtitles") { onAudioClicked(it) }
        addPreferenceListener("key_favorite_channels_management") { onChannelsClicked(it) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        PayTvLog.d()
        // The fragment framework calls this when the hidden state changes, not at first creation.
        // Becoming visible again re-requests the profile's age rating.
        if (!hidden) viewModel.getProfileAgeRating()
    }

    override fun onResume() {
        super.onResume()
        checkDeeplink()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PayTvLog.d()
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.launchAndCollect(viewModel.uiStateFlow) {
            applyAgeRatingStatus(it)
            applyContentSharingStatus(it)
            setSharingEnabled(it.isVisibleFavoriteChannel)
        }

        viewLifecycleOwner.launchAndCollect(viewModel.eventFlow) {
            handleSharingEvent(it)
        }
    }

    private fun handleDeeplink(deeplinkUri: Uri) {
        PayTvLog.d { "deepLinkUri: $deeplinkUri" }
        // `Resumed` opens age rating, `Loading` opens audio and subtitles, and `Retry` opens
        // channels. Any other result is ignored.
        val state = DeepLinkParser.parseSettingsSection(deeplinkUri)

        when (state) {
            Event.Resumed -> openAgeRating()
            Event.Loading -> openAudioAndSubtitles()
            Event.Retry -> {
                val channelsCategory: Preference? = findPreference("key_favorite_channels_management_category")
                // The category's visibility comes from `isVisibleFavoriteChannel` through
                // `setSharingEnabled`, so a deep link cannot open channels while the category is
                // hidden.
                if (channelsCategory?.isVisible == true) {
                    listener.openChannels()
                }
            }
            else -> Unit
        }
    }

    /**
     * Forwards the new checked value to the view model. Returning false leaves the preference's
     * default click handling in place.
     */
    private fun onSocialSharingChanged(preference: Preference): Boolean {
        // A missing switch is treated as disabled.
        val enable = socialSharingPreference?.isChecked ?: false
        viewModel.setSocialSharingEnabled(enable)
        return false
    }

    private fun onAgeRatingClicked(preference: Preference): Boolean {
        openAgeRating()
        return false
    }

    private fun onAudioClicked(preference: Preference): Boolean {
        openAudioAndSubtitles()
        return false
    }

    private fun onChannelsClicked(preference: Preference): Boolean {
        listener.openChannels()
        return false
    }

    private fun applyAgeRatingStatus(ageRatingStatus: ProfilePreferencesUiState) {
        PayTvLog.d { "AgeRatingState: $ageRatingStatus" }
        // Empty text leaves the existing summary unchanged instead of clearing it.
        if (ageRatingStatus.profileAgeRatingText.isNotEmpty()) {
            findPreference<Preference>("key_age_rating").apply {
                this?.summary = ageRatingStatus.profileAgeRatingText
            }
        }
    }

    private fun applyContentSharingStatus(contentSharingStatus: ProfilePreferencesUiState) {
        PayTvLog.d { "ContentSharingStatus: $contentSharingStatus" }
        // State sets both visibility and checked value, so it overrides the user's toggle with
        // whatever value the view model emits.
        socialSharingPreference?.isVisible = contentSharingStatus.socialSharingSwitchVisible
        socialSharingPreference?.isChecked = contentSharingStatus.socialSharingPreferenceValue
    }

    private fun handleSharingEvent(event: PreferenceDestination?) {
        PayTvLog.d { "PreferenceDestination: $event" }
        // Null events show nothing, and neither does `FirstDestination`. `ThirdDestination` and
        // `SecondDestination` show errors, and `FourthDestination` shows a success message.
        if (event != null) {
            when (event) {
                PreferenceDestination.ThirdDestination -> showError(R.string.error_disable_sharing_title)
                PreferenceDestination.SecondDestination -> showError(R.string.error_enable_sharing_title)
                PreferenceDestination.FourthDestination -> showMessage(R.string.success_sharing_title)
                PreferenceDestination.FirstDestination -> Unit
            }
        }
    }

    companion object {
        fun newInstance() = ProfilePreferenceFragment()
    }
}
